/*
 * Lets the user type an alert of up to 140 characters for one contact and send it, with user,
 * channel or ad hoc wording and routing chosen by the contact's numeric type. onCreate resolves
 * the contact from the intent extra and the active account, and finishes at once if that fails.
 * onRefreshUi fills the title, the info text and, for scoped alerts, the scope spinner. sendAlert
 * checks the text, sets the sending flag, disables input and passes a CallAlertEvents listener to
 * the message environment. The listener's callbacks clear the flag on the UI thread, show a result
 * toast, and then either finish or re-enable input so the user can retry.
 */
package com.seldezo.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.core.Log;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.User;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.CallAlertEvents;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.dispatch.DispatchInfo;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.text.NumberFormat;

import javax.inject.Inject;

/**
 * Activity for sending a user or a channel alert.
 */

public class SendAlertActivity extends Hilt_SendAlertActivity {
	private TextView typeInfoView;
	private TextView alertInfoView;
	private Spinner typeSpinner;
	private EditText dataEditText;
	/**
	 * Resolved once in onCreate; it stays null if that fails, and later methods check it before
	 * touching the views.
	 */
	private Contact contact;
	/**
	 * Set when a send starts and cleared only by the listener callbacks; while it is true,
	 * sendAlert ignores further requests and the delayed progress check may show its dialog.
	 */
	private boolean sending;
	private View rootView;

	@Inject
	protected Lazy<MessageEnvironment> _messageEnvironmentProvider;

	@Inject
	protected Lazy<PowerManager> _powerManagerProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Paired with onDestroy, which allows the inactivity timer again.
		setInactivityTimerAllowed(false);

		// Controls.
		try {
			// Inflate UI
			LayoutInflater inflater = getLayoutInflater();
			setContentView(rootView = inflater.inflate(R.layout.activity_send_alert, null));

			// Controls.
			typeInfoView = rootView.findViewById(R.id.type_info);
			typeSpinner = rootView.findViewById(R.id.type);
			alertInfoView = rootView.findViewById(R.id.alert_info);
			dataEditText = rootView.findViewById(R.id.data);
			// A missing view is handled like a failed lookup: the catch block logs the error and
			// finishes the activity.
			if (typeInfoView == null || typeSpinner == null || alertInfoView == null || dataEditText == null) {
				throw new Exception("no controls");
			}

			// Context.
			String contactId = getIntent().getStringExtra("com.seldezo.contactId");
			Account a = _activeAccount.get().invoke();
			// A missing account and an id that is not in the contact list both leave contact null
			// and end the activity.
			contact = a == null ? null : a.getContactList().findById(contactId);
			if (contact == null) {
				throw new Exception("no id");
			}
		}
		catch (Throwable ex) {
			Log.error("Can't start user alert activity", ex);
			finish();
			return;
		}

		// Alert type and content.
		int type = getContactType();
		boolean supportsScopedAlerts = contact.getSupportsScopedAlerts();
		typeInfoView.setVisibility(supportsScopedAlerts ? View.VISIBLE : View.GONE);
		typeSpinner.setVisibility(supportsScopedAlerts ? View.VISIBLE : View.GONE);
		// Runs before the spinner has an adapter, so onRefreshUi does not rebuild it;
		// setupTypeSpinner below then builds it with the first item selected.
		onRefreshUi();

		// Alert type spinner.
		if (supportsScopedAlerts) {
			setupTypeSpinner(0);
		}

		// Alert message input.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(140);
		dataEditText.setFilters(filterArray);
		dataEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Done on the soft keyboard sends just like the menu button; other actions fall
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sendAlert();
					return true;
				}
				return false;
			}
		});
		dataEditText.requestFocus();

		// Bottom inset.
		AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, findViewById(R.id.scrollView), getBottomInset());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		setInactivityTimerAllowed(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// contact is null when onCreate gave up, so analytics and focus are skipped for a screen
		// that is closing.
		if (contact != null) {
			_analyticsProvider.get().setUserScreen("AlertMessage");
			findViewById(R.id.data).requestFocus();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SoftKeyboard.hide(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items lets the menu be shown; its items are rebuilt in
		// onPrepareOptionsMenu.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first because this runs again after every supportInvalidateOptionsMenu call, and
		// adding without clearing would duplicate the send item.
		menu.clear();
		MenuItem mSend = menu.add(0, R.id.menu_send, 0, _locale.optString("button_send"));
		mSend.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		addActionBarButton(mSend, true, true, "ic_send");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int itemId = mi.getItemId();
		if (itemId == android.R.id.home) {
			finish();
			return true; 
		}
		else if (itemId == R.id.menu_send) {
			sendAlert();
			return true;
		}
		return false;
	}

	@Override
	public void onRefreshUi() {
		// Skips the refresh before setup completes or while the activity is inactive or finishing.
		if (contact == null || dataEditText == null || !isActive() || isFinishing()) {
			return;
		}

		int type = getContactType();
		String title = null;
		String info = null;
		// Types 1 and 3 share the channel strings, 4 uses the ad hoc strings and 0 the user
		// strings; any other type leaves title and info null.
		if (type == 1 || type == 3) {
			title = _locale.optString("alert_channel");
			info = _locale.optString("alert_channel_info");
		}
		else if (type == 4) {
			title = _locale.optString("alert_adhoc");
			info = _locale.optString("alert_adhoc_info");
		}
		else if (type == 0) {
			title = _locale.optString("alert_user");
			info = _locale.optString("alert_user_info");
		}

		setTitle(title);
		if (type == 1 || type == 3) {
			typeInfoView.setText(_locale.optString("alert_channel_type"));
			// Rebuilding keeps the current selection while reloading item texts, which come from
			// locale strings and the account's mesh flag.
			if (typeSpinner.getAdapter() != null) {
				setupTypeSpinner(typeSpinner.getSelectedItemPosition());
			}
		}
		// The %name% placeholder in the info text becomes the contact's display name, styled as a
		// link whose style depends on the theme.
		alertInfoView.setText(CoreUiHelper.buildSpannedString(this, info, "%name%", _displayNamesProvider.get().getContactDisplayNameSafe(contact), isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link));
		// Re-labels a progress dialog that is already showing with the current sending text.
		showSendingFeedback();

		supportInvalidateOptionsMenu();
	}

	private int getContactType() {
		// Returns -1 without a contact, which matches none of the type branches.
		return contact == null ? -1 : contact.getType();
	}

	private void showSendingFeedback() {
		if (isProgressDialogShowing()) {
			showProgress(_locale.optString("feedback_sending"));
		}
	}

	/**
	 * Schedules the sending progress to be shown after a short delay or shows it right away.
	 * Delay is in milliseconds.
	 */
	private void setSending(boolean value) {
		// True only schedules a check 250 ms later: if the send is still running and the activity
		// active, the recursive call with false shows the progress dialog, so a reply within 250
		// ms shows no progress at all.
		if (value) {
			_powerManagerProvider.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!sending || !isActive()) {
						return;
					}
					setSending(false);
				}
			}, 250);
		}
		else {
			showProgress(_locale.optString("alert_sending"));
		}
	}

	/**
	 * Sends an alert to a user or a channel.
	 */
	private void sendAlert() {
		// Alert type and contact.
		if (contact == null || dataEditText == null || sending || !isActive() || isFinishing()) {
			return;
		}
		int contactType = contact.getType();

		// Body.
		String body = dataEditText.getText().toString();
		// Normalizing and escaping happen before the empty check, so the check applies to the text
		// that would actually be sent.
		body = Utils.normalize(body);
		body = StringHelper.escapeText(body, true);

		// Whether it is a dispatch alert.
		DispatchInfo dispatchInfo = contact instanceof ChannelImpl ? ((ChannelImpl)contact).getDispatchInfo() : null;
		// A dispatch alert targets a channel with dispatch info whose getDispatcher() is false; it
		// changes the toast wording and whether a sent-to-none failure closes the screen.
		boolean dispatch = dispatchInfo != null && !dispatchInfo.getDispatcher();

		// Show validation errors.
		if (body.isEmpty() && (contactType == 1 || contactType == 4 || contactType == 3)) {
			showToast(_locale.optString("alert_channel_empty"));
			return;
		}

		// Start sending.
		final boolean dispatchCopy = dispatch;

		sending = true;
		setSending(true);
		// Input stays disabled while sending; only the failure callback enables it again, because
		// success always finishes the screen.
		rootView.setEnabled(false);
		SoftKeyboard.hide(this);

		CallAlertEvents listener = new CallAlertEvents() {
			@Override
			public void onFailed(boolean sentToNone) {
				final boolean d = dispatchCopy;
				runOnUiThread(
						() -> {
							// Cleared before the active check, so the flag never stays set after
							// the activity becomes inactive.
							sending = false;
							if (!isActive()) {
								return;
							}
	
							dismissProgressDialog();
							rootView.setEnabled(true);
	
							String textId = null;
							String name = null;
							boolean replaceInternalName = false;
							// For types 1, 3 and 4, sentToNone chooses the sent-none text,
							// otherwise the ad hoc or channel failure text; a user alert fills
							// %user% instead of %name%.
							if ((contactType == 1) || (contactType == 3) || (contactType == 4)) {
								if (sentToNone) {
									textId = d ? "toast_dispatch_alert_sent_none" : "toast_channel_alert_sent_none";
									name = "%name%";
									replaceInternalName = d;
								}
								else {
									textId = contactType == 4 ? "toast_adhoc_alert_failed" : "toast_channel_alert_failed";
									name = "%name%";
								}
							}
							else if (contactType == 0) {
								textId = "toast_call_alert_failed";
								name = "%user%";
							}
	
							if (textId != null) {
								// Only a dispatch sent-to-none failure goes through the UI manager
								// and closes the screen; any other failure toasts on this activity
								// and leaves it open for a retry.
								if (replaceInternalName) {
									_uiManager.showToast(CoreUiHelper.buildSpannedString(SendAlertActivity.this,
											_locale.optString(textId), name, _displayNamesProvider.get().getContactDisplayNameSafe(contact),
											isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link), null);
								}
								else {
									showToast(CoreUiHelper.buildSpannedString(SendAlertActivity.this,
											_locale.optString(textId), name, _displayNamesProvider.get().getContactDisplayNameSafe(contact),
											isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link));
								}
							}
	
							if (replaceInternalName) {
								finish();
							}
						}
				);
			}

			@Override
			public void onSucceeded(int sentCount) {
				final boolean d = dispatchCopy;
				_uiRunner.post(
						() -> {
							sending = false;
							if (!isActive()) {
								return;
							}
	
							dismissProgressDialog();
	
							String textId = null;
							String name = null;
							if ((contactType == 1) || (contactType == 3)) {
								// A count above 1 selects the many text, e.g. 12 recipients
								// replaces %count% with "12"; 0 or 1 uses the one text with the
								// contact name. Type 0 matches no branch, so it finishes without a
								// toast.
								if (sentCount > 1) {
									textId = d ? "toast_dispatch_alert_sent_many" : "toast_channel_alert_sent_many";
									name = "%count%";
								}
								else {
									textId = d ? "toast_dispatch_alert_sent_one" : "toast_channel_alert_sent_one";
									name = "%name%";
								}
							}
							else if (contactType == 4) {
								if (sentCount > 1) {
									textId = "toast_adhoc_alert_sent_many";
									name = "%count%";
								}
								else {
									textId = "toast_adhoc_alert_sent_one";
									name = "%name%";
								}
							}
	
							if (textId != null) {
								// The count is formatted with the default locale's NumberFormat,
								// e.g. 1500 becomes "1,500" in English, before %name% is filled in
								// the same string.
								if (sentCount > 1) {
									_uiManager.showToast(CoreUiHelper.buildSpannedString(SendAlertActivity.this,
											_locale.optString(textId).replace(name, NumberFormat.getInstance().format(sentCount)), "%name%",
											_displayNamesProvider.get().getContactDisplayNameSafe(contact),
											isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link), null);
								}
								else {
									_uiManager.showToast(CoreUiHelper.buildSpannedString(SendAlertActivity.this,
											_locale.optString(textId), name,
											_displayNamesProvider.get().getContactDisplayNameSafe(contact),
											isLightTheme() ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link), null);
								}
							}
	
							finish();
						}
				);
			}
		};

		MessageEnvironment env = _messageEnvironmentProvider.get();
		// Types 1, 3 and 4 are cast to Channel and sent with the selected scope; type 0 is cast to
		// User.
		if ((contactType == 1) || (contactType == 3) || (contactType == 4)) {
			env.sendChannelAlert((Channel)contact, body, getChannelAlertScope(), listener, PttButtonType.Screen);
		}
		else if (contactType == 0) {
			env.sendUserAlert((User)contact, body, listener, true);
		}
	}

	private int getChannelAlertScope() {
		// Ad hoc contacts (type 4) always get scope 3; otherwise the second spinner item gives 3,
		// and anything else, including no selection, gives 1.
		if (getContactType() == 4) {
			return 3;
		}
		if (!(typeSpinner == null)) {
			if (typeSpinner.getSelectedItemPosition() == 1) {
				return 3;
			}
		}
		return 1;
	}

	private void setupTypeSpinner(int selected) {
		// A new adapter is built on each call, so a rebuild from onRefreshUi replaces the items
		// instead of appending to them.
		SpinnerAdapterEx adapter = new SpinnerAdapterEx(this, com.seldezo.core.R.layout.spinner_view_item);
		adapter.setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item);
		typeSpinner.setAdapter(adapter);
		boolean mesh = false;
		Account a = _activeAccount.get().invoke();
		if (!(a == null)) {
			mesh = a.getMesh();
		}
		adapter.addItem(_locale.optString("alert_channel_type_connected"), _locale.optString(mesh ? "alert_channel_type_connected_info_atwork" : "alert_channel_type_connected_info"));
		adapter.addItem(_locale.optString("alert_channel_type_all"), _locale.optString(mesh ? "alert_channel_type_all_info_atwork" : "alert_channel_type_all_info"));
		// Positions outside 0..1, such as -1 when nothing is selected, fall back to the first
		// item.
		typeSpinner.setSelection(selected >= 0 && selected < 2 ? selected : 0);
	}
}
