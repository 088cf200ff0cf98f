package com.brivivia.edutrain.entity;

/**
 * Answer head with public fields, read as base.code.
 */
public class BaseResult {

	public int code;

	public String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
