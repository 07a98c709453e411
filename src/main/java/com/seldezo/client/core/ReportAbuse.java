package com.seldezo.client.core;

import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.core.Logger;
import com.seldezo.core.UiManager;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.util.SystemUtils;

import org.json.JSONObject;

import javax.inject.Provider;

/**
 * Sends a report of abusive content (a user, a channel, a user in a channel, or an image) to the
 * report service of the account's network. The outcome goes to onSuccess or onError.
 */
public abstract class ReportAbuse {
	private final Context context;
	private final Account account;
	private final UiManager uiManager;
	private final Logger logger;
	private final Provider<HttpClient> httpClientFactory;

	public ReportAbuse(Context context, Account account, UiManager uiManager, Logger logger, Provider<HttpClient> httpClientFactory) {
		this.context = context;
		this.account = account;
		this.uiManager = uiManager;
		this.logger = logger;
		this.httpClientFactory = httpClientFactory;
	}

	public abstract void onSuccess();

	public abstract void onError(String error);

	public void reportUser(String userName, String category) {
		send("user", userName, null, category, null);
	}

	public void reportChannel(String channelName, String category) {
		send("channel", null, channelName, category, null);
	}

	public void reportChannelUser(String userName, String channelName, String category) {
		send("channel_user", userName, channelName, category, null);
	}

	/**
	 * Reports an image that the author sent to the contact.
	 */
	public void report(String authorName, String contactName, String imageId) {
		send("image", authorName, contactName, null, imageId);
	}

	private void send(String type, String userName, String channelName, String category, String imageId) {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type);
			json.put("reporter", account.getUsername());
			json.put("network", account.getNetworkUrl());
			json.putOpt("user", userName);
			json.putOpt("channel", channelName);
			json.putOpt("category", category);
			json.putOpt("image", imageId);
			json.put("app", uiManager.getAppName() + " " + uiManager.getAppVersion());
		} catch (Exception e) {
			onError(e.getMessage());
			return;
		}
		String url = account.getCustomization().getProblemReportUrl();
		logger.write("Reporting " + type + " " + (userName != null ? userName : channelName));
		HttpClient client = httpClientFactory.get();
		client.setListener(new HttpClientListenerAdapter() {
			@Override
			public void onHttpSuccess(HttpClient sender, byte[][] response) {
				client.setListener(null);
				onSuccess();
			}

			@Override
			public void onHttpError(HttpClient sender, int error, String message, byte[][] response) {
				client.setListener(null);
				logger.writeError("Failed to send the report (" + error + "; " + message + ")");
				onError(message);
			}
		});
		client.post(url, json, SystemUtils.createUserAgent(context, uiManager.getAppName()), true, false, null, false);
	}
}
