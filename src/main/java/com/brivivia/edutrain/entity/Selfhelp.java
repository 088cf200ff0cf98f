/*
 * Answer for the inspirational video list: data holds a SelfhelpList whose selfhelp list carries
 * SelfhelpModel rows with id, vid, name, remark, type, picture and added time, each starting as
 * "". Both nested classes are inner classes, so each row is tied to a list instance and each list
 * to a Selfhelp instance.
 */
package com.brivivia.edutrain.entity;

import java.util.List;

public class Selfhelp extends Base {

	public SelfhelpList data;

	/**
	 * Non-static, so it is created through a Selfhelp instance. selfhelp stays null until it is
	 * filled.
	 */
	public class SelfhelpList {

		/**
		 * Public and null until set; each element is an inner SelfhelpModel of this list.
		 */
		public List<SelfhelpModel> selfhelp;

		/**
		 * An inspirational video; type is 1 or 2 (the two tabs of its list).
		 */
		public class SelfhelpModel {

			private String selfhelp_id;

			private String vid;

			private String name;

			private String remark;

			/**
			 * Kept as text, so telling the two tabs apart means comparing strings, not ints.
			 */
			private String type;

			private String pic;

			private String addtime;

			/**
			 * As an inner class constructor it also takes the enclosing SelfhelpList as a hidden
			 * argument, so a row is built as list.new SelfhelpModel().
			 */
			public SelfhelpModel() {
				selfhelp_id = "";
				vid = "";
				name = "";
				remark = "";
				type = "";
				pic = "";
				addtime = "";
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

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}

			public String getAddtime() {
				return addtime;
			}

			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}
		}
	}
}
