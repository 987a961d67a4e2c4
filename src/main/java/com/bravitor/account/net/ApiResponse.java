/*
 * Result filled in by ApiClient: the request type and name identify the call, statusCode 200 alone
 * means success, and on other codes errorMessage carries the server or network text.
 */
package com.bravitor.account.net;

import org.json.JSONObject;

public class ApiResponse<T> {

	private int statusCode;
	private String requestName;
	private int requestType;
	private String errorMessage;
	private JSONObject responseJson;
	private T payload;

	public String getRequestName() {
		return requestName;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public void setPayload(T payload) {
		this.payload = payload;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public void setResponseJson(JSONObject json) {
		this.responseJson = json;
	}

	public JSONObject getResponseJson() {
		return responseJson;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returned as Object, so callers cast it; sendRequest stores the content string and
	 * sendRawRequest the whole body.
	 */
	public Object getPayload() {
		return payload;
	}

	public boolean isSuccess() {
		return statusCode == 200;
	}
}
