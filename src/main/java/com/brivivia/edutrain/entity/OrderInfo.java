/*
 * Models a list of orders. OrderInfo adds an Orders object to Base, and Orders holds a list of
 * OrderModel entries. OrderModel is an inner class of Orders, which is itself an inner class of
 * OrderInfo, so creating one needs both enclosing instances. Its nine fields are all strings that
 * the constructor sets to empty, including price, time and status.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

public class OrderInfo extends Base {

	public Orders data;
	
	public class Orders{
		/**
		 * The field is spelled ordes, and anything that fills this object by field name has to use
		 * that exact spelling.
		 */
		public List<OrderModel> ordes;
		
		public class OrderModel implements Serializable{
			private String orderno;
			private String uid;
			private String status;
			private String ordername;
			private String orderprice;
			private String orderpic;
			private String ordertime;
			private String ordertype;
			private String productid;
			
			public OrderModel(){
				orderno = "";
				uid = "";
				status = "";
				ordername = "";
				orderprice = "";
				orderpic = "";
				ordertime = "";
				ordertype = "";
				productid = "";
			}
			
			public String getOrderno() {
				return orderno;
			}
			public void setOrderno(String orderno) {
				this.orderno = orderno;
			}
			public String getUid() {
				return uid;
			}
			public void setUid(String uid) {
				this.uid = uid;
			}
			public String getStatus() {
				return status;
			}
			public void setStatus(String status) {
				this.status = status;
			}
			/**
			 * The accessors use camel case (getOrderName) while the field is lower case ordername,
			 * so JavaBeans-style tools see a property named orderName.
			 */
			public String getOrderName() {
				return ordername;
			}
			public void setOrderName(String ordername) {
				this.ordername = ordername;
			}
			public String getOrderPrice() {
				return orderprice;
			}
			public void setOrderPrice(String orderprice) {
				this.orderprice = orderprice;
			}
			public String getOrderPic() {
				return orderpic;
			}
			public void setOrderPic(String orderpic) {
				this.orderpic = orderpic;
			}
			public String getOrderTime() {
				return ordertime;
			}
			public void setOrderTime(String ordertime) {
				this.ordertime = ordertime;
			}
			public String getOrderType() {
				return ordertype;
			}
			public void setOrderType(String ordertype) {
				this.ordertype = ordertype;
			}
			public String getProductId() {
				return productid;
			}
			public void setProductId(String productid) {
				this.productid = productid;
			}
			
		}
	}
}
