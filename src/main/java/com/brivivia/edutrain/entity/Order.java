/*
 * Wraps a single order number in a data field on top of Base. OrderModel starts with an empty
 * order number instead of null.
 */
package com.brivivia.edutrain.entity;

public class Order extends Base{

	public OrderModel  data;
	
	public static class OrderModel {
		public String orderno;
		public OrderModel(){
			orderno = "";
		}
		public String getOrderno() {
			return orderno;
		}
		public void setOrderno(String orderno) {
			this.orderno = orderno;
		}
		
		
	}
}
