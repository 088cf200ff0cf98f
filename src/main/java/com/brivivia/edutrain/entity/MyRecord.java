package com.brivivia.edutrain.entity;

import java.util.List;

public class MyRecord extends Base {

	public MyRecordList data;

	/**
	 * The user's watched videos of today (list1), this week (list2) and before (list3). Each
	 * list stays null until it is filled.
	 */
	public static class MyRecordList {

		public List<RecordModel> list1;

		public List<RecordModel> list2;

		public List<RecordModel> list3;

		/**
		 * A watched video. Static, so the screen can also build the group header rows, which
		 * carry only timeName and timeType "1000". Every field starts as "".
		 */
		public static class RecordModel {

			private String timeName;

			private String timeType;

			private String vid;

			private String video_name;

			private String total_time;

			private String teacher_name;

			private String pic;

			private String addtime;

			public RecordModel() {
				timeName = "";
				timeType = "";
				vid = "";
				video_name = "";
				total_time = "";
				teacher_name = "";
				pic = "";
				addtime = "";
			}

			public String getTimeName() {
				return timeName;
			}

			public void setTimeName(String timeName) {
				this.timeName = timeName;
			}

			public String getTimeType() {
				return timeType;
			}

			public void setTimeType(String timeType) {
				this.timeType = timeType;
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

			public String getTotal_time() {
				return total_time;
			}

			public void setTotal_time(String total_time) {
				this.total_time = total_time;
			}

			public String getTeacher_name() {
				return teacher_name;
			}

			public void setTeacher_name(String teacher_name) {
				this.teacher_name = teacher_name;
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
