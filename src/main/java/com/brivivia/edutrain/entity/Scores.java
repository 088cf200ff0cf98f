package com.brivivia.edutrain.entity;

import java.util.List;

public class Scores extends Base {

	public ScoresList data;

	/**
	 * scores stays null until it is filled.
	 */
	public static class ScoresList {

		public List<ScoresModel> scores;

		/**
		 * One change of the user's points: the amount, what it was for and when.
		 */
		public static class ScoresModel {

			private String score;

			private String remark;

			private String addtime;

			public ScoresModel() {
				score = "";
				remark = "";
				addtime = "";
			}

			public String getScore() {
				return score;
			}

			public void setScore(String score) {
				this.score = score;
			}

			public String getRemark() {
				return remark;
			}

			public void setRemark(String remark) {
				this.remark = remark;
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
