/*
 * Plain holder shared by two kinds of list, points records and reward types, so which fields are
 * filled depends on the list it came from. RedimTask sends the type field of the chosen reward to
 * the server.
 */
package com.ps.screenmanager.dto;

/**
 * One points record, or one reward type that the points can be redeemed for.
 */
public class Pointsdto {

	private String pointsListId;
	private String name;
	private String type;
	private String note;
	/**
	 * Text, so adding up points means parsing each value first.
	 */
	private String points;
	private String time;
	private String projectId;

	public String getPointsListId() {
		return pointsListId;
	}

	public void setPointsListId(String pointsListId) {
		this.pointsListId = pointsListId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

}
