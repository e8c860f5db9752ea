/*
 * Plain Serializable holder for one survey history row. All values, points and time included, are
 * kept as Strings, so totals or date ordering need parsing by the caller. An unset field is null.
 */
package com.ps.screenmanager.dto;

import java.io.Serializable;

/**
 * One completed panel survey.
 */
public class NormalSurveyHistorydto implements Serializable {

	/**
	 * Fixed, so a serialized row still reads back after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String surveyHistoryId;
	private String description;
	private String projectId;
	private String project;
	private String status;
	private String time;
	/**
	 * Text, so summing points across rows needs Integer.parseInt or similar, which throws on an
	 * empty or non-numeric value.
	 */
	private String points;

	public String getSurveyHistoryId() {
		return surveyHistoryId;
	}

	public void setSurveyHistoryId(String surveyHistoryId) {
		this.surveyHistoryId = surveyHistoryId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

}
