/*
 * Answer for one course's detail: Base's code and msg plus a CourseDetailModel in data that
 * carries the course, its first video and its teacher, every value as a string.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;

public class CourseDetail extends Base {

	public CourseDetailModel data;

	/**
	 * One course with its first video (video_id for the play check, vid for the player) and its
	 * teacher. Every field starts as "". course_id is also read directly. collects is "0" when
	 * the user has not collected the course.
	 */
	public static class CourseDetailModel implements Serializable {

		/**
		 * Public as well as reachable through its getter and setter, so renaming it breaks both
		 * the direct reads and the accessors.
		 */
		public String course_id;

		private String name;

		private String pic;

		private String video_id;

		private String vid;

		/**
		 * Price kept as text, so any arithmetic on it needs parsing first.
		 */
		private String course_price;

		/**
		 * Total time kept as text, in whatever form the answer sends it.
		 */
		private String totaltime;

		private String describe;

		private String teacher;

		private String teacherPic;

		private String teacherDes;

		/**
		 * Compared as text, so only the string "0" stands for not collected.
		 */
		private String collects;

		/**
		 * Because no field starts null, callers can use equals or length on any value unless a
		 * setter was given null.
		 */
		public CourseDetailModel() {
			course_id = "";
			name = "";
			pic = "";
			video_id = "";
			vid = "";
			course_price = "";
			totaltime = "";
			describe = "";
			teacher = "";
			teacherPic = "";
			teacherDes = "";
			collects = "";
		}

		public String getCourse_id() {
			return course_id;
		}

		public void setCourse_id(String course_id) {
			this.course_id = course_id;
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

		public String getCourse_price() {
			return course_price;
		}

		public void setCourse_price(String course_price) {
			this.course_price = course_price;
		}

		public String getTotaltime() {
			return totaltime;
		}

		public void setTotaltime(String totaltime) {
			this.totaltime = totaltime;
		}

		public String getDescribe() {
			return describe;
		}

		public void setDescribe(String describe) {
			this.describe = describe;
		}

		public String getTeacher() {
			return teacher;
		}

		public void setTeacher(String teacher) {
			this.teacher = teacher;
		}

		public String getTeacherPic() {
			return teacherPic;
		}

		public void setTeacherPic(String teacherPic) {
			this.teacherPic = teacherPic;
		}

		public String getTeacherDes() {
			return teacherDes;
		}

		public void setTeacherDes(String teacherDes) {
			this.teacherDes = teacherDes;
		}

		public String getCollects() {
			return collects;
		}

		public void setCollects(String collects) {
			this.collects = collects;
		}
	}
}
