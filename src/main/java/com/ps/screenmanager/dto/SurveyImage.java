/*
 * Serializable description of one survey image: panel and panellist ids, the image path, the image
 * id, geofence, description and required settings, the location survey id, coordinates and a
 * background colour.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

public class SurveyImage implements Serializable {
	/**
	 * panel_id is an int here, while panellist_id and lbsId are Strings.
	 */
	private int panel_id;
	private String panellist_id;
	private String image_path;
	private String surveyimageid;

	/**
	 * geofenced, description and required are kept as text, so flags are compared as strings.
	 */
	private String geofenced;
	private String description;
	private String required;

	private String lbsId;

	public int getPanel_id() {
		return panel_id;
	}

	public void setPanel_id(int panel_id) {
		this.panel_id = panel_id;
	}

	public String getPanellist_id() {
		return panellist_id;
	}

	public void setPanellist_id(String panellist_id) {
		this.panellist_id = panellist_id;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public double getLat() {
		return lat;
	}

	/**
	 * The parameter is named latitude but is stored in lat.
	 */
	public void setLat(double latitude) {
		this.lat = latitude;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	/**
	 * lat and lon are doubles that default to 0.0, so an image whose location was never set reads
	 * as 0.0, 0.0.
	 */
	private double lat;
	private double lon;

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible edits.
	 * Changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The colour is stored as a plain int with no range check.
	 */
	private int mBackgroundColor;

	public int getmBackgroundColor() {
		return mBackgroundColor;
	}

	public void setmBackgroundColor(int mBackgroundColor) {
		this.mBackgroundColor = mBackgroundColor;
	}

	public String getSurveyimageid() {
		return surveyimageid;
	}

	public void setSurveyimageid(String surveyimageid) {
		this.surveyimageid = surveyimageid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRequired() {
		return required;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public String getGeofenced() {
		return geofenced;
	}

	public void setGeofenced(String geofenced) {
		this.geofenced = geofenced;
	}

	public String getLbsId() {
		return lbsId;
	}

	public void setLbsId(String lbsId) {
		this.lbsId = lbsId;
	}

}
