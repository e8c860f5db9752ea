/*
 * Serializable bean for the result of a Facebook-linked login: a success flag, the Facebook id and
 * email, a mapped user name and password, and a status message.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class FacebookUserDto implements Serializable{

	/**
	 * A primitive boolean, so it reads false until setSuccess is called.
	 */
	private boolean success;
	private String facebookId;
	private String facebookEmail;
	private String userNameMapped;
	private String passwordMapped;
	private String statusString;
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getFacebookId() {
		return facebookId;
	}
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}
	public String getFacebookEmail() {
		return facebookEmail;
	}
	public void setFacebookEmail(String facebookEmail) {
		this.facebookEmail = facebookEmail;
	}
	public String getUserNameMapped() {
		return userNameMapped;
	}
	public void setUserNameMapped(String userNameMapped) {
		this.userNameMapped = userNameMapped;
	}
	public String getPasswordMapped() {
		return passwordMapped;
	}
	public void setPasswordMapped(String passwordMapped) {
		this.passwordMapped = passwordMapped;
	}
	public String getStatusString() {
		return statusString;
	}
	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}
	
	
}
