/*
 * Serializable wrapper for a server reply: a success flag, the response text and an error text.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class Response implements Serializable{

	/**
	 * A Boolean object rather than a primitive, so it is null until set. Unboxing that null in a
	 * condition throws NullPointerException.
	 */
	private Boolean success;
	private String parseResponseString;
	private String errorstring;
	
	
	public Boolean getSuccess() {
		return success;
	}
	public void setSuccess(Boolean success) {
		this.success = success;
	}
	public String getParseResponseString() {
		return parseResponseString;
	}
	public void setParseResponseString(String parseResponseString) {
		this.parseResponseString = parseResponseString;
	}
	public String getErrorstring() {
		return errorstring;
	}
	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

}
