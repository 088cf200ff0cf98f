package com.brivivia.edutrain.entity;

/**
 * One row of the category picker: a name and its category id.
 */
public class CateModel {

	private String cate_id;

	private String name;

	public CateModel() {
		cate_id = "";
		name = "";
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
}
