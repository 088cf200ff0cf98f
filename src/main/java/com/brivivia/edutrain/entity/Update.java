/*
 * Carries app update details in a data field on top of Base: a version number plus a URL, update
 * notes, a name, a description and one further text field. UpdateModel starts with version 0 and
 * empty strings, so a response that never sets the version reads as 0.
 */
package com.brivivia.edutrain.entity;

public class Update  extends Base {

	public UpdateModel data;
	
	
	public static class UpdateModel{
		/**
		 * This is the only numeric field, so versions compare as integers. The default of 0 is
		 * lower than any positive version.
		 */
		private int App_vesion;
		private String App_url;
		private String App_updatecontent;
		private String App_name;
		private String App_desc;
		private String App_requst;
		
		public UpdateModel(){
			App_vesion = 0;
			App_url = "";
			App_updatecontent = "";
			App_name = "";
			App_desc = "";
			App_requst = "";
		}
		public int getApp_vesion() {
			return App_vesion;
		}
		public void setApp_vesion(int app_vesion) {
			App_vesion = app_vesion;
		}
		public String getApp_url() {
			return App_url;
		}
		public void setApp_url(String app_url) {
			App_url = app_url;
		}
		public String getApp_updatecontent() {
			return App_updatecontent;
		}
		public void setApp_updatecontent(String app_updatecontent) {
			App_updatecontent = app_updatecontent;
		}
		public String getApp_name() {
			return App_name;
		}
		public void setApp_name(String app_name) {
			App_name = app_name;
		}
		public String getApp_desc() {
			return App_desc;
		}
		public void setApp_desc(String app_desc) {
			App_desc = app_desc;
		}
		public String getApp_requst() {
			return App_requst;
		}
		public void setApp_requst(String app_requst) {
			App_requst = app_requst;
		}
	}
}
