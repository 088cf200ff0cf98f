package com.brivivia.edutrain.entity;

import java.util.List;

public class ViedoComment extends Base {

	public ViedoCommentList data;

	/**
	 * A course video's comments come in video_comments, an inspirational video's in comments.
	 * Both stay null until they are filled.
	 */
	public static class ViedoCommentList {

		public List<ViedoCommentModel> video_comments;

		public List<ViedoCommentModel> comments;

		/**
		 * One comment: who wrote it (name, pic), the text and when.
		 */
		public static class ViedoCommentModel {

			private String name;

			private String pic;

			private String content;

			private String addtime;

			public ViedoCommentModel() {
				name = "";
				pic = "";
				content = "";
				addtime = "";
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

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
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
