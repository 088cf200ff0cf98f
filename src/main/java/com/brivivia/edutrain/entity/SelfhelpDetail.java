/*
 * Answer for one inspirational video: data holds a SelfhelpDetailModel with its id, vid, name,
 * short remark and full content text.
 */
package com.brivivia.edutrain.entity;

public class SelfhelpDetail extends Base {

	public SelfhelpDetailModel data;

	/**
	 * One inspirational video with its text. Every field starts as "".
	 */
	public static class SelfhelpDetailModel {

		private String selfhelp_id;

		private String vid;

		private String name;

		private String remark;

		/**
		 * The body text, held as a plain string.
		 */
		private String content;

		public SelfhelpDetailModel() {
			selfhelp_id = "";
			vid = "";
			name = "";
			remark = "";
			content = "";
		}

		public String getSelfhelp_id() {
			return selfhelp_id;
		}

		public void setSelfhelp_id(String selfhelp_id) {
			this.selfhelp_id = selfhelp_id;
		}

		public String getVid() {
			return vid;
		}

		public void setVid(String vid) {
			this.vid = vid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
