/*
 * Serializable record of one past location-based survey entry. It holds its ids, subject,
 * description, time, incentives, image URL, coupon, coupon PIN, barcode status and redemption
 * instruction. Every value is a String with a matching getter and setter, and no field is checked
 * or converted.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class LbsHistorydto implements Serializable{

	
	private String lbsHistoryId;
	private String surveyId;
	private String subject;
	private String description;
	/**
	 * The time is kept as plain text, with no parsing or format check. Comparing or sorting by it
	 * is a string operation.
	 */
	private String time;
	/**
	 * incentives and incentivecode are two separate fields. Setting one leaves the other
	 * unchanged.
	 */
	private String incentives;
	private String incentivecode;
	private String imageurl;
	/**
	 * coupon and couponpin are stored independently, so either can be set while the other stays
	 * null.
	 */
	private String coupon;
	private String couponpin;

	public String getLbsHistoryId() {
		return lbsHistoryId;
	}

	public void setLbsHistoryId(String lbsHistoryId) {
		this.lbsHistoryId = lbsHistoryId;
	}

	public String getSurveyId() {
		return surveyId;
	}

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIncentives() {
		return incentives;
	}

	public void setIncentives(String incentives) {
		this.incentives = incentives;
	}

	public String getIncentivecode() {
		return incentivecode;
	}

	public void setIncentivecode(String incentivecode) {
		this.incentivecode = incentivecode;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getImageurl() {
		return imageurl;
	}
	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCoupon() {
		return coupon;
	}
	public void setCouponpin(String couponpin) {
		this.couponpin = couponpin;
	}

	public String getCouponpin() {
		return couponpin;
	}
	/**
	 * Declared after the earlier accessors. Java allows this, and it starts as null like every
	 * other field here.
	 */
	private String barcodestatus;
	public void setBarcodestatus(String barcodestatus) {
		this.barcodestatus = barcodestatus;
	}

	public String getBarcodestatus() {
		return barcodestatus;
	}
	/**
	 * Redemption text is stored exactly as given, with no trimming or length limit.
	 */
	private String redemptioninstruction;

	public void setRedemptioninstruction(String redemptioninstruction) {
		this.redemptioninstruction = redemptioninstruction;
	}

	public String getRedemptioninstruction() {
		return redemptioninstruction;
	}

}
