/*
 * Loads the signed-in user's email and phone, lets the user edit and save them, and shows the
 * phone's verification state. onCreate binds the views, keeps the form hidden and calls
 * loadUserInfo, which fills the fields and reveals the form once the request succeeds, retrying a
 * few times before giving up. The loading and saving flags make load and save mutually exclusive,
 * and loading also hides the Save menu item. Async callbacks treat a null rootView as a sign that
 * onDestroy has already run.
 */
package com.seldezo.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.TextViewKt;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.core.NetworkGetUserInfo;
import com.seldezo.client.core.NetworkUpdateInfo;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.events.Event;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.profiles.AccountVerifier;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.util.StringUtils;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * An Activity for editing private user information and verifying phone number.
 */
public class PrivateInfoActivity extends Hilt_PrivateInfoActivity {
	@Inject protected NetworkCoreEnvironment _networkEnvironment;

	/**
	 * A failed load is retried up to this many times, each retry waiting RETRY_DELAY_MS, so there
	 * are at most four attempts in total.
	 */
	private static final int MAX_RETRIES = 3;
	private static final int RETRY_DELAY_MS = 1000;

	private View rootView;
	private TextView emailLabel;
	private EditText emailInput;
	private TextView emailDetails;
	private TextView phoneLabel;
	private EditText phoneInput;
	private TextView phoneDetails;

	private boolean loading;
	private boolean saving;
	private String savedEmail;
	private String savedPhone;
	private boolean phoneVerified;

	private int retryCount;
	private Button verifyButton;
	private TextView privacyText;
	private TextView phoneVerifiedLabel;

	// Returns only the digits from the phone number in the UI.
	private String getPhoneDigits() {
		// Strips every non-digit, e.g. "+1 (555) 010-2000" becomes "15550102000".
		return phoneInput.getText().toString().replaceAll("[^\\d]", "");
	}

	// Returns true if the loaded phone number is verified and the number in the UI still equals it.
	private boolean isPhoneVerifiedUnchanged() {
		// The && short-circuits, so savedPhone is not read while phoneVerified is false.
		return phoneVerified && savedPhone.equals(getPhoneDigits());
	}

	private void loadUserInfo() {
		if (loading || saving) {
			return;
		}

		final SeldezoClient config = Environment.getClient();
		if (config == null) {
			logger.writeError("(PRIVATE INFO) App is not initialized");
			finish();
			return;
		}
		String account = config.getUsername();
		// An empty username only aborts when the client is also not signed in; a signed-in client
		// proceeds with the empty account.
		if (Utils.isEmpty((CharSequence) account)) {
			if (!config.isSignedIn()) {
				finish();
				_uiManager.showToast(_locale.optString("error_not_signed_in"), null);
				return;
			}
		}

		// Set before the request so repeated calls return early and the Save item is removed while
		// loading.
		loading = true;
		updateLoadingState();
		final NetworkGetUserInfo runner = new NetworkGetUserInfo(_networkEnvironment, account);
		runner.runAsync(_uiRunner, () -> {
			loading = false;

			if (rootView == null) {
				// The activity has been already destroyed.
				return;
			}

			if (runner.isSuccess()) {
				savedEmail = Utils.emptyIfNull(runner.getEmail());
				savedPhone = Utils.emptyIfNull(runner.getPhone());
				phoneVerified = runner.isPhoneVerified();
				emailInput.setText(savedEmail);
				phoneInput.setText(savedPhone);
				// Selecting the loaded text lets typing replace it outright.
				emailInput.selectAll();
				phoneInput.selectAll();
				updatePhoneVerification(phoneVerified);

				Animation animation = null;
				if (isAnimationEnabled()) {
					try {
						// If the fade cannot be loaded, animation stays null and the form appears
						// without animation.
						animation = AnimationUtils.loadAnimation(this, R.anim.ani_in_fade);
					} catch (Throwable ignored) {
					}
				}
				rootView.setAnimation(animation);
				rootView.setVisibility(View.VISIBLE);
				emailInput.requestFocus();
				SoftKeyboard.show(emailInput);
				updateLoadingState();
				return;
			}

			// retryCount is reset only in onCreate, so the retry budget covers this activity's
			// whole lifetime.
			if (retryCount < MAX_RETRIES) {
				retryCount++;
				_uiRunner.post(() -> {
					if (rootView == null) {
						// The activity has been already destroyed.
						return;
					}
					// Clears the flag again so the guard at the top of loadUserInfo lets the retry
					// through.
					loading = false;
					loadUserInfo();
				}, RETRY_DELAY_MS);
			} else {
				_uiManager.showToast(_locale.optString("private_info_load_error"), null);
				finish();
			}
		});
	}

	private void saveUserInfo() {
		if (loading || saving) {
			return;
		}

		final SeldezoClient config = Environment.getClient();
		if (config == null) {
			return;
		}
		final String account = config.getUsername();
		// As in loadUserInfo, an empty username blocks saving only when the client is not signed
		// in.
		if (Utils.isEmpty((CharSequence) account)){
			if (!config.isSignedIn()) {
				showError((CharSequence) _locale.optString("error_not_signed_in"));
				return;
			}
		}

		String email = emailInput.getText().toString();
		if (!StringUtils.validateEmail(email)) {
			showError((CharSequence) _locale.optString("error_invalid_email"));
			emailInput.selectAll();
			emailInput.requestFocus();
			return;
		}
		SoftKeyboard.hide(this);

		String phone = getPhoneDigits();
		// The email is compared as typed, but the phone is compared by digits only, so a saved
		// "5551234" and an input of "555-1234" count as unchanged and the screen just closes.
		if (Utils.emptyIfNull(savedEmail).equals(Utils.emptyIfNull(email))
				&& Utils.emptyIfNull(savedPhone).equals(Utils.emptyIfNull(phone))) {
			// No changes.
			finish();
			return;
		}

		saving = true;
		showSavingMessage();
		// Sends the typed email and the digit-only phone.
		final NetworkUpdateInfo runner = new NetworkUpdateInfo(_networkEnvironment, email, null, 0, phone);
		runner.runAsync(_uiRunner, () -> {
			// After destruction the result is dropped, and saving stays true on the discarded
			// instance.
			if (rootView != null) { // The activity has not been destroyed yet.
				saving = false;
				hideProgress();

				if (runner.isSuccess()) {
					finish();
					_uiManager.showToast(_locale.optString("private_info_saved"), null);
				} else {
					_uiManager.showToast(_locale.optString("private_info_save_error"), null);
				}
			}
		});
	}

	private void showSavingMessage() {
		showProgress(_locale.optString("private_info_saving"));
	}

	private void updateLoadingState() {
		// Invalidating the menu makes onPrepareOptionsMenu add or omit Save according to the
		// current loading flag.
		setBusy(loading);
		supportInvalidateOptionsMenu();
	}

	private void updatePhoneVerification(boolean verified) {
		AccountVerifier av = _accountVerifierProvider.get();
		Account a = _activeAccount.get().invoke();
		// With no verifier, no active account, or phone verification disabled for that account,
		// both the status label and the Verify button are hidden.
		if ((av == null) || (a == null) || !av.isPhoneVerificationEnabled(a)) {
			phoneVerifiedLabel.setVisibility(View.GONE);
			verifyButton.setVisibility(View.GONE);
			return;
		}

		phoneVerifiedLabel.setVisibility(View.VISIBLE);
		if (verified) {
			phoneVerifiedLabel.setText(_locale.optString("private_info_phone_verified"));
			verifyButton.setVisibility(View.GONE);
		} else {
			phoneVerifiedLabel.setText(_locale.optString("private_info_phone_not_verified"));
			verifyButton.setText(_locale.optString("private_info_phone_verify"));
			verifyButton.setVisibility(View.VISIBLE);
		}
	}
	 
	@Override
	public void updateTexts() {
		setTitle(_locale.optString("private_info_title"));
		emailLabel.setText(_locale.optString("signup_email_label"));
		emailDetails.setText(_locale.optString("private_info_email_details"));
		phoneLabel.setText(_locale.optString("signup_phone_label"));
		phoneDetails.setText(_locale.optString("private_info_phone_details"));
		privacyText.setText(_locale.optString("private_info_privacy"));
		// Recomputes the verification state from the current field text instead of the stored
		// flag, so an edited number shows as not verified.
		updatePhoneVerification(isPhoneVerifiedUnchanged());
		updateLoadingState();
	}

	@Override
	public void onEvent(Event evt) {
		super.onEvent(evt);
		switch (evt.getType()) {
			// Marks the phone as verified and puts the loaded number back into the field.
			case 183:
				// The phone number has been verified.
				phoneVerified = true;
				phoneInput.setText(savedPhone);
				updatePhoneVerification(true);
				break;
			case 124:
				// Re-evaluates the verification display from the current field contents.
				updatePhoneVerification(isPhoneVerifiedUnchanged());
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.activity_private_info, null));
		rootView = findViewById(R.id.root);
		retryCount = 0;

		emailLabel = rootView.findViewById(R.id.private_info_email_label);
		emailInput = rootView.findViewById(R.id.private_info_email_value);
		emailDetails = rootView.findViewById(R.id.private_info_email_details);
		phoneLabel = rootView.findViewById(R.id.private_info_phone_label);
		phoneInput = rootView.findViewById(R.id.private_info_phone_value);
		phoneDetails = rootView.findViewById(R.id.private_info_phone_details);
		phoneVerifiedLabel = rootView.findViewById(R.id.private_info_phone_verified);
		verifyButton = findViewById(R.id.private_info_phone_verify);
		privacyText = rootView.findViewById(R.id.private_info_privacy);

		AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, findViewById(R.id.scrollView), getBottomInset());
		// Hidden until loadUserInfo succeeds and reveals it with the fade.
		rootView.setVisibility(View.GONE);
		// The Done key on the phone field triggers the same save as the menu item.
		phoneInput.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				saveUserInfo();
				return true;
			}
			return false;
		});

		TextViewKt.doAfterTextChanged(phoneInput, editable -> {
			boolean pv = isPhoneVerifiedUnchanged();
			// A refresh is needed only when the Verify button's visibility contradicts the state:
			// visible while verified-and-unchanged, or hidden while not.
			if (pv == (verifyButton.getVisibility() == View.VISIBLE)) {
				updatePhoneVerification(pv);
			}
			return Unit.INSTANCE;
		});

		verifyButton.setOnClickListener(view -> {
			// Starts verification only for a number that is not already the verified, unchanged
			// one, sending its digits.
			if (!isPhoneVerifiedUnchanged()) {
				AccountVerifier av = _accountVerifierProvider.get();
				if (av != null) {
					av.verifyUsingPhoneNumber(this, getPhoneDigits(), null, null, null, null, null);
				}
			}
		});

		updateTexts();
		onAppearanceChanged();
		loadUserInfo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideProgress();

		// Nulling rootView is the signal the async load, retry and save callbacks check before
		// touching the views.
		rootView = null;
		emailLabel = null;
		emailInput = null;
		emailDetails = null;
		phoneLabel = null;
		phoneInput = null;
		phoneDetails = null;
		phoneVerifiedLabel = null;
		verifyButton = null;
		privacyText = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			// The keyboard is hidden explicitly because finish does not remove it at once.
			SoftKeyboard.hide(this);
			return true;
		} else if (id == R.id.menu_save) {
			saveUserInfo();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		SoftKeyboard.hide(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// Save is offered only when no load is in progress; the menu is rebuilt on every
		// updateLoadingState call.
		if (!loading) {
			MenuItem mi = menu.add(0, R.id.menu_save, 0, _locale.optString("menu_save"));
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
			addActionBarButton(mi, true, true, "ic_save");
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		_analyticsProvider.get().setUserScreen("PrivateInformation");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown; its items are added in onPrepareOptionsMenu.
		return true;
	}
}
