/*
 * Passes the panel user from login onward as one Serializable object, so it can be stored as text
 * through ObjectSerializer or put in an Intent. Every value except success is a String, so
 * totPoints and the coordinates must be parsed by whoever does arithmetic with them. Any field
 * left unset stays null.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

/**
 * The signed-in panel user: the login request values, the login reply and the User table row.
 */
public class KinesisUserDto implements Serializable {

	/**
	 * Fixed, so an object written before a compatible change to the fields still reads back
	 * instead of failing with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String userid;
	private String userName;
	/**
	 * Held as plain text and written out whenever the object is serialized, since it is not
	 * transient.
	 */
	private String password;
	private String panelId;
	private String portalId;
	private String sessionKey;
	private String email;
	private String panelListId;
	private String fullName;
	private String lastLatitude;
	private String lastLongitude;
	private String totPoints;
	/**
	 * Defaults to false until the login reply sets it.
	 */
	private boolean success;
	private String errorString;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPanelId() {
		return panelId;
	}

	public void setPanelId(String panelId) {
		this.panelId = panelId;
	}

	public String getPortalId() {
		return portalId;
	}

	public void setPortalId(String portalId) {
		this.portalId = portalId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPanelListId() {
		return panelListId;
	}

	public void setPanelListId(String panelListId) {
		this.panelListId = panelListId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getLastLatitude() {
		return lastLatitude;
	}

	public void setLastLatitude(String lastLatitude) {
		this.lastLatitude = lastLatitude;
	}

	public String getLastLongitude() {
		return lastLongitude;
	}

	public void setLastLongitude(String lastLongitude) {
		this.lastLongitude = lastLongitude;
	}

	public String getTotPoints() {
		return totPoints;
	}

	public void setTotPoints(String totPoints) {
		this.totPoints = totPoints;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

}
