/*
 * Serializable description of one location-based survey invitation. It carries its list, location
 * and survey ids, incentives, invite time, pcid, subject, URL and description. It also carries
 * image and location settings and a barcode status. All values are Strings with plain getters and
 * setters, and the class does no validation or conversion.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class LbsSurveydto implements Serializable{

	
	/**
	 * surveyListId, lbsId and surveyId are three separate identifiers. Setting one does not fill
	 * in the others.
	 */
	private String surveyListId;
	private String lbsId;
	private String surveyId;
	private String incentives;
	/**
	 * The invite time is text, so any ordering by time is a string comparison.
	 */
	private String invitedTime;
	private String pcid;
	private String subject;
	private String surveyUrl;
	private String description;
	/**
	 * imageStatus, imageDesc, imageReq and forceLocation hold flag-like settings as text. A check
	 * on any of them has to compare strings rather than read a boolean.
	 */
	private String imageStatus;
	private String imageDesc;
	private String imageReq;
	/**
	 * forceLocation is stored as given. This class enforces nothing about location.
	 */
	private String forceLocation;
	public String getSurveyListId() {
		return surveyListId;
	}

	public void setSurveyListId(String surveyListId) {
		this.surveyListId = surveyListId;
	}

	public String getLbsId() {
		return lbsId;
	}

	public void setLbsId(String lbsId) {
		this.lbsId = lbsId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getIncentives() {
		return incentives;
	}

	public void setIncentives(String incentives) {
		this.incentives = incentives;
	}

	public String getInvitedTime() {
		return invitedTime;
	}

	public void setInvitedTime(String invitedTime) {
		this.invitedTime = invitedTime;
	}

	public String getPcid() {
		return pcid;
	}

	public void setPcid(String pcid) {
		this.pcid = pcid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSurveyUrl() {
		return surveyUrl;
	}

	public void setSurveyUrl(String surveyUrl) {
		this.surveyUrl = surveyUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageStatus() {
		return imageStatus;
	}

	public void setImageStatus(String imageStatus) {
		this.imageStatus = imageStatus;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}

	public String getImageReq() {
		return imageReq;
	}

	public void setImageReq(String imageReq) {
		this.imageReq = imageReq;
	}

	public String getForceLocation() {
		return forceLocation;
	}

	public void setForceLocation(String forceLocation) {
		this.forceLocation = forceLocation;
	}

	/**
	 * Declared after the other accessors, and null until setBarcodeStatus is called.
	 */
	private String barcodeStatus;

	public String getBarcodeStatus() {
		return barcodeStatus;
	}

	public void setBarcodeStatus(String barcodeStatus) {
		this.barcodeStatus = barcodeStatus;
	}

}
