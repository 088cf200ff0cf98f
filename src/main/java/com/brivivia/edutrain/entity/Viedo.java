package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

public class Viedo extends Base {

	public ViedoList data;

	/**
	 * Non-static, so it is created through a Viedo instance. Serializable, because a ViedoModel
	 * that goes into a Bundle writes the ViedoList it belongs to.
	 */
	public class ViedoList implements Serializable {

		public List<ViedoModel> videos;

		/**
		 * A video of a course: vid for the player, video_id for the play check.
		 */
		public class ViedoModel implements Serializable {

			private String video_id;

			private String vid;

			private String video_name;

			private String course_name;

			private String pic;

			private String addtime;

			public ViedoModel() {
				video_id = "";
				vid = "";
				video_name = "";
				course_name = "";
				pic = "";
				addtime = "";
			}

			public String getVideo_id() {
				return video_id;
			}

			public void setVideo_id(String video_id) {
				this.video_id = video_id;
			}

			public String getVid() {
				return vid;
			}

			public void setVid(String vid) {
				this.vid = vid;
			}

			public String getVideo_name() {
				return video_name;
			}

			public void setVideo_name(String video_name) {
				this.video_name = video_name;
			}

			public String getCourse_name() {
				return course_name;
			}

			public void setCourse_name(String course_name) {
				this.course_name = course_name;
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
