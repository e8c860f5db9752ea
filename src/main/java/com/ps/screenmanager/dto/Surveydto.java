/*
 * Serializable model of one survey entry as it moves between screens. It combines list fields
 * (body, points, project, status, subject, time, coupon, URL, invited) with location-survey
 * fields, image and barcode settings, completion data, question and answer text, and lists of
 * SurveyImage and SurveyBarcode. All accessors are plain reads and writes with no validation.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Surveydto implements Serializable {

	private String body;
	private String points;
	private String projectId;
	private String status;
	private String subject;
	private String time;
	private String coupon;
	private String nsURL;
	/**
	 * Capitalised field name, read through getInvited and written through setInvited.
	 */
	private String Invited;

	/**
	 * lbsId is public, unlike the other fields, so it can be read or written directly as well as
	 * through getLbsId and setLbsId.
	 */
	public String lbsId;
	private String surveyId;
	private String incentives;
	private String invitedTime;
	private String pcid;
	private String surveyUrl;
	private String description;
	private String imageStatus;
	private String imageDesc;
	private String imageReq;
	private String forceLocation;

	/**
	 * geofenced and barcode_status are text flags, so checks on them compare strings.
	 */
	private String geofenced;
	private String barcode_status;
	/**
	 * Only the answer field is capitalised. It is reached through getSurveyAnswer and
	 * setSurveyAnswer.
	 */
	private String SurveyAnswer;
	/**
	 * Both lists start empty, so the getters return a non-null list until a setter replaces it. A
	 * setter passed null makes the getter return null.
	 */
	private List<SurveyImage> surveyImageList = new ArrayList<SurveyImage>();
	private List<SurveyBarcode> surveyBarcodeList = new ArrayList<SurveyBarcode>();

	/**
	 * Completion state is a String, separate from status and imageStatus. Setting one does not
	 * change the others.
	 */
	private String completion_status;

	public boolean isRedarrowstatus() {
		return redarrowstatus;
	}

	public void setRedarrowstatus(boolean redarrowstatus) {
		this.redarrowstatus = redarrowstatus;
	}

	/**
	 * A primitive boolean that reads false until setRedarrowstatus(true) is called.
	 */
	private boolean redarrowstatus;

	public String getSurveyListId() {
		return surveyListId;
	}

	public void setSurveyListId(String surveyListId) {
		this.surveyListId = surveyListId;
	}

	/**
	 * Declared after its accessors, which Java allows. It is null until set.
	 */
	private String surveyListId;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getNsURL() {
		return nsURL;
	}

	public void setNsURL(String nsURL) {
		this.nsURL = nsURL;
	}

	public String getInvited() {
		return Invited;
	}

	public void setInvited(String invited) {
		Invited = invited;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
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

	public String getGeofenced() {
		return geofenced;
	}

	public void setGeofenced(String geofenced) {
		this.geofenced = geofenced;
	}

	public String getBarcode_status() {
		return barcode_status;
	}

	public void setBarcode_status(String barcode_status) {
		this.barcode_status = barcode_status;
	}

	/**
	 * Returns the live list, so add or remove on the result changes this survey's images directly.
	 */
	public List<SurveyImage> getSurveyImageList() {
		return surveyImageList;
	}

	/**
	 * Stores the given list reference as is. Later changes to that list show up here.
	 */
	public void setSurveyImageList(List<SurveyImage> surveyImageList) {
		this.surveyImageList = surveyImageList;
	}

	/**
	 * Returns the live barcode list, with the same sharing as the image list.
	 */
	public List<SurveyBarcode> getSurveyBarcodeList() {
		return surveyBarcodeList;
	}

	public void setSurveyBarcodeList(List<SurveyBarcode> surveyBarcodeList) {
		this.surveyBarcodeList = surveyBarcodeList;
	}

	public String getCompletion_status() {
		return completion_status;
	}

	public void setCompletion_status(String completion_status) {
		this.completion_status = completion_status;
	}
	
	/**
	 * surveyType, surveyQuestion, surveyAnswerRequird and surveyCompletionMessage are declared
	 * beside or after their accessors. All are null until set.
	 */
	private String surveyType;
	public String getSurveyType() {
		return surveyType;
	}

	public void setSurveyType(String surveyType) {
		this.surveyType = surveyType;
	}
	private String surveyQuestion;
	
	public String getSurveyQuestion() {
		return surveyQuestion;
	}

	public void setSurveyQuestion(String surveyQuestion) {
		this.surveyQuestion = surveyQuestion;
	}

	public String getSurveyAnswerRequird() {
		return surveyAnswerRequird;
	}

	public void setSurveyAnswerRequird(String surveyAnswerRequird) {
		this.surveyAnswerRequird = surveyAnswerRequird;
	}

	public String getSurveyCompletionMessage() {
		return surveyCompletionMessage;
	}

	public void setSurveyCompletionMessage(String surveyCompletionMessage) {
		this.surveyCompletionMessage = surveyCompletionMessage;
	}

	/**
	 * The answer-required setting is stored as text, not as a boolean.
	 */
	private String surveyAnswerRequird;
	
	private String surveyCompletionMessage;
	
	public String getSurveyAnswer() {
		return SurveyAnswer;
	}

	public void setSurveyAnswer(String surveyAnswer) {
		SurveyAnswer = surveyAnswer;
	}

}
