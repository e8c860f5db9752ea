/*
 * Plain holder for one row of redemption history. Dates, points and status are all Strings, so
 * ordering by date or summing points works on text in the caller. Unset fields stay null.
 */
package com.ps.screenmanager.dto;

/**
 * One redemption request.
 */
public class RedemptionHistorydto {

	private String redemptionId;
	/**
	 * Neither date is parsed or checked here, so whatever format they arrive in passes through
	 * unchanged.
	 */
	private String dateCreated;
	private String dateModified;
	/**
	 * Text, so summing redeemed points needs parsing first.
	 */
	private String points;
	private String status;
	private String rhType;

	public String getRedemptionId() {
		return redemptionId;
	}

	public void setRedemptionId(String redemptionId) {
		this.redemptionId = redemptionId;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRhType() {
		return rhType;
	}

	public void setRhType(String rhType) {
		this.rhType = rhType;
	}

}
