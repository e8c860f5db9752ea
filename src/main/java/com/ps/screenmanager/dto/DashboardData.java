/*
 * Plain holder that the dashboard request fills from its reply; the counts are ints, so a reply
 * that never sets them reads as 0 unread.
 */
package com.ps.screenmanager.dto;

/**
 * The dashboard's reply: whether the request worked and the unread survey and message counts.
 */
public class DashboardData {

	/**
	 * Defaults to false, so an object that was never filled reads as a failed request.
	 */
	private boolean responseStatus;
	private String responseMessage;
	private int lbsCount;
	private int messageCount;

	public boolean isResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public int getLbsCount() {
		return lbsCount;
	}

	public void setLbsCount(int lbsCount) {
		this.lbsCount = lbsCount;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

}
