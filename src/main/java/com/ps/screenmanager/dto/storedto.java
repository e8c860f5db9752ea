/*
 * Holds a single store name with a getter and setter, and is not Serializable.
 */
package com.ps.screenmanager.dto;

public class storedto {

	String storename;

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}
}
