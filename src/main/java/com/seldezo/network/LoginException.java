package com.seldezo.network;

import com.seldezo.accounts.Account;
import com.seldezo.util.StringUtils;

public class LoginException extends NetworkException {
	public LoginException(int code, String errorCode, String errorText, Account account) {
		this(code, errorCode, errorText, account, null, null);
	}

	public LoginException(int code, String errorCode, String errorText, Account account, String errorDetail, String redirectUrl) {
		super(code, errorText);
		_errorText = errorCode;
		_account = account;
		_errorDetail = errorDetail;
		_redirectUrl = redirectUrl;
	}

	private final String _errorText;
	private final Account _account;
	private final String _errorDetail;
	private final String _redirectUrl;

	public Account getAccount() {
		return _account;
	}

	public int getErrorCode() {
		return getCode();
	}

	public String getErrorDetail() {
		return _errorDetail;
	}

	public String getErrorInfo() {
		return super.getMessage();
	}

	public String getErrorText() {
		return _errorText;
	}

	@Override
	public String getMessage() {
		if (!StringUtils.isNullOrEmpty(_errorText)) {
			return _errorText;
		}
		return super.getMessage();
	}

	public String getRedirectUrl() {
		return _redirectUrl;
	}
}
