package com.brivivia.edutrain.entity;

/**
 * Answer to an avatar upload. Success is code 1, not 10000.
 */
public class headimg extends Base {

	public HeadimgModel data;

	/**
	 * filepath is the address of the stored picture.
	 */
	public static class HeadimgModel {

		private String filepath;

		public HeadimgModel() {
			filepath = "";
		}

		public String getFilepath() {
			return filepath;
		}

		public void setFilepath(String filepath) {
			this.filepath = filepath;
		}
	}
}
