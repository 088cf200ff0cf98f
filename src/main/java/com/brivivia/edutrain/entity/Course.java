/*
 * Answer for a course list: data's course list holds Index.IndexModel.RCourse rows, the same row
 * type the home page answer uses. CourseModel is a separate, lighter row with only name, picture,
 * hits and score.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

public class Course extends Base {

	public CourseList data;

	/**
	 * course stays null until it is filled.
	 */
	public static class CourseList implements Serializable {

		/**
		 * Typed by Index's RCourse, so a change to that class changes the rows of this list too.
		 */
		public List<Index.IndexModel.RCourse> course;

		/**
		 * A course row with its hits and score kept as text.
		 */
		public static class CourseModel implements Serializable {

			private String name;

			private String pic;

			private String hits;

			private String score;

			public CourseModel() {
				name = "";
				pic = "";
				hits = "";
				score = "";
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

			public String getHits() {
				return hits;
			}

			public void setHits(String hits) {
				this.hits = hits;
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}
		}
	}
}
