package com.brivivia.edutrain.entity;

import java.io.Serializable;

/**
 * Head of every server answer: code 10000 is success, 10001 and above a refusal whose msg is
 * shown. Serializable, so answers can be cached and their models put into a Bundle.
 */
public class Base implements Serializable {

	private int code;

	private String msg;

	public Base() {

		msg = "";

	}

	public int getCode() {

		return code;

	}

	public void setCode(int code) {

		this.code = code;

	}

	public String getMsg() {

		return msg;

	}

	public void setMsg(String msg) {

		this.msg = msg;

	}
}
