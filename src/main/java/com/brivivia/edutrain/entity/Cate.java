package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The category tree. Cached under "Cate", so every nested class is Serializable.
 */
public class Cate extends Base {

	public CateList data;

	/**
	 * cate holds the first level; it stays null until it is filled.
	 */
	public static class CateList implements Serializable {

		public List<CateModel> cate;

		/**
		 * A category and, in child_cates, the next level below it (three levels in all).
		 */
		public static class CateModel implements Serializable {

			private String cate_id;

			private String name;

			private String level;

			public List<CateModel> child_cates;

			public CateModel() {
				cate_id = "";
				name = "";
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

			public String getLevel() {
				return level;
			}

			public void setLevel(String level) {
				this.level = level;
			}
		}
	}
}
