/*
 * Answer for the user center: Base's code and msg plus data holding the user's current points, as
 * a string that starts as "".
 */
package com.brivivia.edutrain.entity;

public class UserCenter extends Base {

	public UserCenterModel data;

	/**
	 * The user's current points, kept as text.
	 */
	public static class UserCenterModel {

		private String points;

		public UserCenterModel() {
			points = "";
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}
	}
}
