package com.brivivia.edutrain.entity;

import java.io.Serializable;

public class User extends Base {

	public Users data;

	/**
	 * The logged-in user. Static, so it can be built without a User. Every field starts as "",
	 * so a fresh instance stands for nobody logged in. points is kept as text.
	 */
	public static class Users implements Serializable {

		private String user_id;

		private String name;

		private String pic;

		private String points;

		private String mobile;

		public Users() {

			user_id = "";

			name = "";

			pic = "";

			points = "";

			mobile = "";

		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
	}
}
