/*
 * Shows a screen where the active account reports a user, a channel, or a user inside a channel
 * under one of three categories. onCreate reads the mode and names from the launching Intent,
 * finishes at once if a needed name is missing or the app object is not ready, then wires the
 * category buttons and fills the texts. A button press goes to sendReport, which for non-mesh
 * accounts first removes the user or blocks the channel locally, then starts a ReportAbuse request
 * whose callbacks either toast and finish, or hide progress and toast.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.core.Log;
import com.seldezo.client.core.ReportAbuse;
import com.seldezo.contacts.User;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.StringHelper;

public class ReportActivity extends Hilt_ReportActivity {
	public static final String TYPE_KEY = "type";
	public static final String USER_KEY = "user";
	public static final String DISPLAY_NAME_KEY = "displayName";
	public static final String CHANNEL_KEY = "channel";

	public static final String USER_TYPE_VALUE = "user";
	public static final String CHANNEL_TYPE_VALUE = "channel";
	public static final String CHANNEL_USER_TYPE_VALUE = "channel_user";

	// 10001 - user, 10002 - channel, 10003 - user in a channel
	private int reportType = 10001;
	/**
	 * Any of these may be null; onCreate requires userName for the user and channel-user modes and
	 * channelName for the channel and channel-user modes.
	 */
	private String userName;
	private String channelName;
	private String displayName;
	private Button sexButton;
	private Button hateButton;
	private Button spamButton;
	private TextView informationView;

	/**
	 * Matching ignores case: "Channel" gives 10002 and "channel_user" gives 10003, while null,
	 * "user" or any other text gives 10001, so a missing extra means a user report.
	 */
	private static int parseReportType(String value) {
		if (value != null) {
			if (value.equalsIgnoreCase(CHANNEL_TYPE_VALUE)) {
				return 10002;
			}
			if (value.equalsIgnoreCase(CHANNEL_USER_TYPE_VALUE)) {
				return 10003;
			}
		}
		return 10001;
	}

	/**
	 * A non-empty displayName wins over the type-based name, so a channel report launched with
	 * displayName "Chat" shows "Chat" instead of channelName.
	 */
	private String getReportTargetName() {
		if (!StringUtils.isNullOrEmpty(displayName)) {
			return displayName;
		}
		switch (reportType) {
			case 10001:
			case 10003:
				return userName;
			case 10002:
				return channelName;
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_user);

		Intent intent = getIntent();
		reportType = parseReportType(intent.getStringExtra(TYPE_KEY));
		userName = intent.getStringExtra(USER_KEY);
		channelName = intent.getStringExtra(CHANNEL_KEY);
		displayName = intent.getStringExtra(DISPLAY_NAME_KEY);

		// These checks run before any view is bound. Example: type "channel_user" with a user but
		// no channel finishes here.
		if (Utils.isEmpty((CharSequence) channelName)
			&& (reportType == 10002 || reportType == 10003)) {
			finish();
			return;
		}

		if (Utils.isEmpty((CharSequence) userName)
			&& (reportType == 10001 || reportType == 10003)) {
			finish();
			return;
		}

		if (Environment.getApp() == null) {
			logger.writeError("(REPORT) App is still initializing, closing");
			finish();
			return;
		}

		informationView = findViewById(R.id.report_information);
		sexButton = findViewById(R.id.report_sex);
		hateButton = findViewById(R.id.report_hate);
		spamButton = findViewById(R.id.report_spam);

		sexButton.setOnClickListener(v -> sendReport(Cat.SEX));
		hateButton.setOnClickListener(v -> sendReport(Cat.HATE));
		spamButton.setOnClickListener(v -> sendReport(Cat.SPAM));

		UiHelper.setWidth(findViewById(R.id.report_buttons), getScreenBounds().width());

		updateTexts();

		AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, findViewById(R.id.scrollView), getBottomInset());
	}

	/**
	 * Reads informationView and the buttons, so it relies on onCreate having passed its early
	 * finish() checks and bound them.
	 */
	@Override
	public void updateTexts() {
		final String name = getReportTargetName();
		if (reportType == 10002) {
			setTitle(StringHelper.replaceAll(_locale.optString("report_channel_title"), "%name%", name));
			informationView.setText(_locale.optString("report_channel_information"));
		}
		else {
			setTitle(StringHelper.replaceAll(_locale.optString("report_user_title"), "%name%", name));
			informationView.setText(_locale.optString("report_user_information"));
		}
		// In channel-user mode the third button shows the user-blocking text but still sends
		// Cat.SPAM.
		if (reportType == 10002 || reportType == 10001) {
			spamButton.setText(_locale.optString("report_spam"));
		}
		else {
			spamButton.setText(_locale.optString("report_user_blocking"));
		}
		sexButton.setText(_locale.optString("report_sex"));
		hateButton.setText(_locale.optString("report_hate"));
	}

	/**
	 * Each Cat constant has a case, so the null that sendReport guards against is not returned for
	 * these three values.
	 */
	private static String categoryToString(Cat category) {
		switch (category) {
			case SEX:
				return "sex_userpic";
			case HATE:
				return "hate";
			case SPAM:
				return "spam";
		}
		return null;
	}

	public enum Cat {
		SEX,
		HATE,
		SPAM
	}

	private String getContactName(String name) {
		if (name == null) {
			name = "";
		}
		// Null becomes an empty string before the current customization builds the name sent in
		// the report.
		return _customizations.get().provideCurrent().createUgcReportContactName(name);
	}

	/**
	 * Returns with no feedback when no account is active. For non-mesh accounts the contact
	 * removal or channel block happens before the request and is not reverted by onReportFailed;
	 * channel-user reports remove the user but do not block the channel.
	 */
	private void sendReport(Cat category) {
		Account account = _activeAccount.get().invoke();
		if(account == null) {
			return;
		}
		boolean isMesh = account.getMesh();
		String s = categoryToString(category);
		if (s == null) {
			return;
		}
		showProgress(_locale.optString("report_sending"));
		// Both handlers post their UI work with runOnUiThread, so the callbacks may arrive on any
		// thread.
		ReportAbuse task = new ReportAbuse(getApplicationContext(), account, _uiManager, logger, _httpClientFactory) {
			@Override
			public void onSuccess() {
				showSuccessAndFinish();
			}

			@Override
			public void onError(String error) {
				onReportFailed(error);
			}
		};
		if (reportType == 10001) {
			User user = account.getContactList().getUser(userName);
			if (!isMesh && user != null) {
				_contactManager.removeContact(user);
			}
			task.reportUser(getContactName(userName), s);
		}
		else if (reportType == 10002) {
			if (!isMesh && channelName != null) {
				_contactManager.blockChannel(channelName);
			}
			task.reportChannel(getContactName(channelName), s);
		}
		else if (reportType == 10003) {
			User user = account.getContactList().getUser(userName);
			if (!isMesh && user != null) {
				_contactManager.removeContact(user);
			}
			task.reportChannelUser(getContactName(userName), getContactName(channelName), s);
		}
	}

	private void showSuccessAndFinish() {
		runOnUiThread(() -> {
			setResult(24);
			_uiManager.showToast(StringHelper.replaceAll(_locale.optString("report_success"), "%name%", getReportTargetName()), null);
			finish();
		});
	}

	/**
	 * The activity stays open with the buttons active, so the user can pick a category again.
	 */
	private void onReportFailed(final String error) {
		Log.writeErrorEntry("Failed to report channel " + userName + " (" + error + ")");
		runOnUiThread(() -> {
			hideProgress();
			_uiManager.showToast(StringHelper.replaceAll(_locale.optString("report_error"), "%name%", getReportTargetName()), null);
		});
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		// The home/up item closes the screen; other items return false without calling the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reportType == 10002) {
			_analyticsProvider.get().setUserScreen("ReportChannel");
		}
		else {
			_analyticsProvider.get().setUserScreen("ReportUser");
		}
	}
}
