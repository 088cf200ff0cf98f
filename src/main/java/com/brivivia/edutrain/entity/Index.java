/*
 * Answer for the home page: data holds an IndexModel with six lists of banners, first-level
 * categories, hot courses, recommended courses, recommended combos and short videos. Each nested
 * row class sets every string field to "" in its constructor and exposes it through a getter and
 * setter, while the lists themselves are public fields. IndexModel.Cate has the same simple name
 * as entity.Cate, so inside this file Cate means the nested class. RCourse is also the row type of
 * Course.CourseList, so the home page and the course list share one course shape.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The home page: banners, categories, courses, combos and short videos. Cached under "Index", so
 * every nested class is Serializable.
 */
public class Index extends Base {

	/**
	 * Public and null until set, so callers check it before reading the lists.
	 */
	public IndexModel data;

	/**
	 * The lists stay null until they are filled.
	 */
	public static class IndexModel implements Serializable {

		/**
		 * The field is spelled baner, and the nested type Baner matches it.
		 */
		public List<Baner> baner;

		/**
		 * Inside IndexModel this Cate is IndexModel.Cate, which has cate_id, name, pic and level,
		 * not the entity.Cate tree.
		 */
		public List<Cate> cate;

		/**
		 * hot_course and r_course share the RCourse type, so one adapter can show either list.
		 */
		public List<RCourse> hot_course;

		public List<RCourse> r_course;

		/**
		 * RSet keeps the capitalised field names SetID, SetName, SetPicture and SetPrice, and its
		 * accessors follow them as getSetID and setSetID.
		 */
		public List<RSet> r_set;

		public List<SVideo> s_video;

		/**
		 * A banner: its picture, the page it opens and that page's title.
		 */
		public static class Baner implements Serializable {
			private String name;
			private String pic;
			private String link;

			public Baner() {
				name = "";
				pic = "";
				link = "";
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
			public String getLink() {
				return link;
			}
			public void setLink(String link) {
				this.link = link;
			}
		}

		/**
		 * A first-level category shown on the home page.
		 */
		public static class Cate implements Serializable {
			/**
			 * Unlike entity.Cate's rows, this category also carries a picture and has no child
			 * list.
			 */
			private String cate_id;
			private String name;
			private String pic;
			private String level;

			public Cate() {
				cate_id = "";
				name = "";
				pic = "";
				level = "";
			}

			public String getCate_id() {
				return cate_id;
			}
			public void setCate_id(String cate_id) {
				this.cate_id = cate_id;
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
			public String getLevel() {
				return level;
			}
			public void setLevel(String level) {
				this.level = level;
			}
		}

		/**
		 * A recommended combo, named like Combo.ComboList.ComboModel.
		 */
		public static class RSet implements Serializable {
			private String SetID;
			private String SetName;
			private String SetPicture;
			/**
			 * Price kept as text, like RCourse's course_price.
			 */
			private String SetPrice;

			public RSet() {
				SetID = "";
				SetName = "";
				SetPicture = "";
				SetPrice = "";
			}

			public String getSetID() {
				return SetID;
			}
			public void setSetID(String SetID) {
				this.SetID = SetID;
			}
			public String getSetName() {
				return SetName;
			}
			public void setSetName(String SetName) {
				this.SetName = SetName;
			}
			public String getSetPicture() {
				return SetPicture;
			}
			public void setSetPicture(String SetPicture) {
				this.SetPicture = SetPicture;
			}
			public String getSetPrice() {
				return SetPrice;
			}
			public void setSetPrice(String SetPrice) {
				this.SetPrice = SetPrice;
			}
		}

		/**
		 * A short video.
		 */
		public static class SVideo implements Serializable {
			private String vid;
			private String video_name;
			private String pic;
			/**
			 * Added time kept as text, in whatever form the answer sends it.
			 */
			private String addtime;

			public SVideo() {
				vid = "";
				video_name = "";
				pic = "";
				addtime = "";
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

		/**
		 * A course in a list. Numbers (hours, hits, score, price) are kept as text; addtime, hits
		 * and score are the keys the course list sorts by.
		 */
		public static class RCourse implements Serializable {
			/**
			 * Every value, the id included, is a string; any change here also changes
			 * Course.CourseList, which reuses this class.
			 */
			private String course_id;
			private String name;
			private String pic;
			private String totaltime;
			private String teacher;
			private String hits;
			private String score;
			private String course_price;
			private String describe;
			private String addtime;

			/**
			 * Empty strings rather than nulls, so list adapters can set text from any field
			 * directly.
			 */
			public RCourse() {
				course_id = "";
				name = "";
				pic = "";
				totaltime = "";
				teacher = "";
				hits = "";
				score = "";
				course_price = "";
				describe = "";
				addtime = "";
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
			public String getTotaltime() {
				return totaltime;
			}
			public void setTotaltime(String totaltime) {
				this.totaltime = totaltime;
			}
			public String getTeacher() {
				return teacher;
			}
			public void setTeacher(String teacher) {
				this.teacher = teacher;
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
			public String getCourse_price() {
				return course_price;
			}
			public void setCourse_price(String course_price) {
				this.course_price = course_price;
			}
			public String getDescribe() {
				return describe;
			}
			public void setDescribe(String describe) {
				this.describe = describe;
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
