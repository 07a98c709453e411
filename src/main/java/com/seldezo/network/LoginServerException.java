package com.seldezo.network;

import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;

import org.json.JSONObject;

class LoginServerException extends Exception {
	public LoginServerException(String errorText, String errorInfo, JSONObject json) {
		super(errorInfo);
		this.errorText = errorText;
		this.json = json;
		this.errorDetail = null;
		this.redirectUrl = null;
	}

	private final String errorText;
	private final JSONObject json;
	private final String errorDetail;
	private final String redirectUrl;

	public String getErrorDetail() {
		return errorDetail;
	}

	public String getErrorText() {
		return errorText;
	}
	
	public String getErrorInfo() {
		return super.getMessage();
	}

	public JSONObject getJson() {
		return json;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	@Override
	public String getMessage() {
		String message = super.getMessage();
		if (!Utils.isEmpty(message)) {
			return message;
		}
		return errorText;
	}

	public LoginServerException(
		String errorCode,
		String errorText,
		JSONObject json,
		String errorDetail,
		String redirectUrl
	) {
		super(errorText);
		this.errorText = errorCode;
		this.errorDetail = StringUtils.nullIfEmpty(errorDetail);
		this.redirectUrl = StringUtils.nullIfEmpty(redirectUrl);
		this.json = json;
	}
}
