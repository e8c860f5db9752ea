/*
 * Carries one request to WebClientImpl and brings its result back. The caller fills the URL parts
 * and the form list, and WebClientImpl.execute writes responseString and responseStatus before the
 * observer sees the object.
 */
package com.ps.screenmanager.dto;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One server request and its reply, handed to WebClient: the URL is serverUrl followed by
 * methodName, and requestString holds the form fields (none for a plain GET).
 */
public class APIParamsDTO {

	private String serverUrl;
	/**
	 * May be null; WebClientImpl then uses serverUrl alone as the URL.
	 */
	private String methodName;
	private List<NameValuePair> requestString;
	private String responseString;
	/**
	 * Stays false unless the server answered with HTTP 200.
	 */
	private boolean responseStatus;

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public List<NameValuePair> getRequestString() {
		return requestString;
	}

	public void setRequestString(List<NameValuePair> requestString) {
		this.requestString = requestString;
	}

	public String getResponseString() {
		return responseString;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public boolean isResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(boolean responseStatus) {
		this.responseStatus = responseStatus;
	}

}
