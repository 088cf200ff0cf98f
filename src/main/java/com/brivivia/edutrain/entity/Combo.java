/*
 * Models a paged list of course sets. Combo adds a ComboList to Base, and ComboList holds a page
 * count and a list of ComboModel entries. The ComboModel constructor sets all nine fields to empty
 * strings, so its getters return "" rather than null before any values are set. Prices and counts
 * are kept as strings, so callers must parse them before doing arithmetic.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

public class Combo extends Base {

	public ComboList data;

	public static class ComboList implements Serializable {
		/**
		 * Number of pages in the listing. It stays 0 unless it is assigned.
		 */
		public int pagecount;

		public List<ComboModel> course;

		/**
		 * Because this class is not static, each ComboModel holds a reference to a ComboList, and
		 * creating one needs an instance (list.new ComboModel()).
		 */
		public class ComboModel implements Serializable {

			private String SetID;

			private String SetName;

			private String SetPicture;

			private String ProfessionName;

			private String CourseCount;

			private String LiveSetPrice;

			private String LiveSetPrice2;

			private String SetPrice;

			private String LiveSetDescribe;

			public ComboModel(){

				SetID = "";

				SetName = "";

				SetPicture = "";

				ProfessionName = "";

				CourseCount = "";

				LiveSetPrice = "";

				LiveSetPrice2 = "";

				SetPrice = "";

				LiveSetDescribe = "";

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



			public String getProfessionName() {

				return ProfessionName;

			}



			public void setProfessionName(String ProfessionName) {

				this.ProfessionName = ProfessionName;

			}



			public String getCourseCount() {

				return CourseCount;

			}



			public void setCourseCount(String CourseCount) {

				this.CourseCount = CourseCount;

			}



			public String getSetPrice() {

				return SetPrice;

			}



			public void setSetPrice(String SetPrice) {

				this.SetPrice = SetPrice;

			}



			public String getLiveSetPrice() {

				return LiveSetPrice;

			}



			public void setLiveSetPrice(String LiveSetPrice) {

				this.LiveSetPrice = LiveSetPrice;

			}



			public String getLiveSetPrice2() {

				return LiveSetPrice2;

			}



			public void setLiveSetPrice2(String LiveSetPrice2) {

				this.LiveSetPrice2 = LiveSetPrice2;

			}



			public String getLiveSetDescribe() {

				return LiveSetDescribe;

			}



			public void setLiveSetDescribe(String LiveSetDescribe) {

				this.LiveSetDescribe = LiveSetDescribe;

			}



		}
	}
}
