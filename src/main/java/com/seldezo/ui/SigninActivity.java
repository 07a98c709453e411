/*
 * Runs the sign-in screen: it collects a username, password and optional work-network address,
 * validates them, and hands a new or existing account to the view model to sign in, with SSO and a
 * recent-account list as alternative paths. Intent extras are read by applyIntent, both at
 * creation and on a new intent; it picks the SignInWorkflow variant, fills the fields, stores the
 * network URL on the view model and then recomputes labels, visibility and the home button. A view
 * flipper holds the form and the account list, the navigator chooses the panel, and the flipper
 * events reset the error, move focus and pause or resume the SSO fragment. Three view-model flows
 * drive the rest: a failure shows an error, a list of account names opens the account list, and a
 * sign-in event opens the main screen and finishes. The saved-password field, suppressTextEvents
 * and the password watcher work together so that a stored hashed password is reused until the user
 * types a new one.
 */
package com.seldezo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.navigation.NavigationTarget;
import com.seldezo.accounts.AccountAuthType;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.DebugUtils;
import com.seldezo.consumer.ConsumerUpsellManager;
import com.seldezo.consumer.ConsumerUpsellType;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.core.Customization;
import com.seldezo.core.SignInWorkflow;
import com.seldezo.core.SignInWorkflowType;
import com.seldezo.core.analytics.SignInContext;
import com.seldezo.core.analytics.SignInMethod;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.login.SignInError;
import com.seldezo.core.shareddevices.Shifts;
import com.seldezo.events.Event;
import com.seldezo.platform.Environment;
import com.seldezo.platform.NormalizeSeldezoWorkUrlUseCase;
import com.seldezo.platform.Utils;
import com.seldezo.platform.UtmHelper;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.ui.signin.SignInNavigator;
import com.seldezo.ui.signin.view.SignInFragmentSso;
import com.seldezo.ui.singin.CreateCustomSsoAccountsUseCase;
import com.seldezo.util.ArrayUtils;
import com.seldezo.util.EditTextUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TextWatcherAdapter;
import com.seldezo.utils.InvalidCustomization;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Sign in activity.
 */
public class SigninActivity extends Hilt_SigninActivity {

	/**
	 * Error code [int].
	 */
	public static final String ERROR_CODE_EXTRA = "errorCode";

	/**
	 * Error text [String].
	 */
	public static final String ERROR_TEXT_EXTRA = "errorText";

	/**
	 * Current account in string form [String].
	 */
	public static final String ACCOUNT_EXTRA = "account";

	/**
	 * Seldezo Work entry mode [boolean].
	 */
	public static final String MESH_EXTRA = "mesh";

	/**
	 * Statistics context [String].
	 */
	public static final String CONTEXT_EXTRA = "context";

	/**
	 * E-mail address.
	 */
	public static final String EMAIL_EXTRA = "com.seldezo.email";

	/**
	 * Sign in context.
	 */
	public static final String SIGN_IN_CONTEXT_EXTRA = "com.seldezo.signInContext";

	/**
	 * Sign in type.
	 */
	public static final String SIGN_IN_TYPE_EXTRA = "com.seldezo.signInType";

	/**
	 * Network URL [String].
	 */
	public static final String NETWORK_URL_EXTRA = "networkUrl";

	/**
	 * Creates a SigninActivity object.
	 */
	public SigninActivity() {
	}

	/**
	 * Shown in the password box when a saved password exists, so the box looks filled without
	 * holding the real value; the focus listener swaps it for an empty box while editing.
	 */
	private static final String SPACES_PLACEHOLDER = "          "; // shown in place of a saved password

	/**
	 * True only while the password box has focus; while it is true, any edit of that box clears
	 * the saved password. Code that sets text programmatically turns it off first so the saved
	 * password survives.
	 */
	private boolean suppressTextEvents;
	/**
	 * Rebuilt on every updateTexts call; whether it is null decides if the upsell description is
	 * shown.
	 */
	private Clickify.Span.OnClickListener upsellLinkListener;
	private TextWatcher passwordWatcher;

	/**
	 * Non-null means the account-list panel should be shown; it is filled from the view model's
	 * account-name flow and cleared on back or when an entry is picked.
	 */
	private List<String> ssoAccountNames;

	/**
	 * Created lazily the first time the SSO panel is displayed, and resumed or paused as panels
	 * change.
	 */
	private SignInFragmentSso ssoFragment;

	private ViewFlipper viewFlipper;
	private EditText usernameEditText;
	private EditText passwordEditText;
	private CompoundButton seldezoWorkCheckBox;
	private EditText networkEditText;
	private TextView errorTextView;
	private View forgotPasswordWrapper;
	private Button forgotPasswordButton;
	private Button signInButton;
	private Button continueWithSsoButton;
	private Button signInWithOtherButton;
	private MaterialButton scanQrButton;
	private View networkContainer;
	private View networkConfiguredView;
	private TextView networkConfiguredLabel;
	private TextView networkConfiguredValue;
	private ListViewEx accountList;
	/**
	 * intentMesh is fixed by the MESH_EXTRA of the last applied intent, while meshChecked follows
	 * the checkbox and starts from the same value.
	 */
	private boolean intentMesh;
	private String intentNetworkUrl;
	private boolean meshChecked;
	private boolean showSeldezoWorkUpsell;
	/**
	 * Starts as the Standard workflow in onCreate and is replaced in applyIntent for add-account
	 * contexts and for existing accounts.
	 */
	private SignInWorkflow signInWorkflow;
	private SignInActivityViewModel viewModel;
	private TextInputLayout usernameLayout;
	private TextInputLayout passwordLayout;
	private TextInputLayout networkLayout;
	/**
	 * A new SignInError is how the error is cleared; updateErrorView shows text only when isSet
	 * reports true.
	 */
	private SignInError signInError = new SignInError();

	@Inject
	protected ContactInfoUseCase contactInfo;

	@Inject
	protected SignInNavigator _signInNavigator;

	@Inject
	protected CreateCustomSsoAccountsUseCase _createCustomSsoAccountsUseCase;

	@Inject
	protected Shifts _shifts;

	@Inject
	protected NormalizeSeldezoWorkUrlUseCase _normalizeSeldezoWorkUrl;

	@Inject
	Provider<ConsumerUpsellManager> _upsellManagerProvider;

	/**
	 * Uses the account's customization when it is valid and otherwise falls back to the default
	 * one, so callers always get a usable customization.
	 */
	private Customization getCurrentCustomization() {
		Customization customization = viewModel.getAccount().getCustomization();
		if (customization.isValid()) {
			return customization;
		}

		return _customizations.get().provideDefault();
	}

	@Override
	public boolean showsWithoutAccount() {
		return true;
	}

	@Override
	public boolean isAccountIndependent() {
		return true;
	}

	@Override
	public boolean isSignInActivity() {
		return true;
	}

	/**
	 * Shows the up arrow only when the workflow allows going back; handleBackPressed reads the
	 * same flag.
	 */
	@Override
	public void updateHomeButton() {
		setHomeAsUpEnabled(signInWorkflow.getShowBack());
	}

	@Override
	public SignInActivityViewModelBase getSignInViewModel() {
		return viewModel;
	}

	@Override
	public void onBackNavigation() {
		if (handleBackPressed()) {
			return;
		}
		super.onBackNavigation();
	}

	/**
	 * Returns true when back was consumed. The checks run in a fixed order: a workflow without
	 * back finishes with result 18, then the SSO fragment may consume it, then an open account
	 * list closes, then a Seldezo-auth account returns to the form. It returns false only when
	 * none applies, leaving the default behaviour to the caller.
	 */
	private boolean handleBackPressed() {
		if (!signInWorkflow.getShowBack()) {
			setResult(18);
			finish();
			return true;
		}
		if ((ssoFragment != null) && ssoFragment.handleOnBackPressed()) {
			return true;
		}
		if (ssoAccountNames != null) {
			// Clearing the names makes refreshNavigation choose the SSO or sign-in panel instead
			// of the list.
			ssoAccountNames = null;
			refreshNavigation(true);
			return true;
		}

		// For Seldezo-auth accounts, back from any other panel returns to the sign-in form before
		// the activity itself handles back.
		if ((viewModel.getAccount().getAuthType() == AccountAuthType.Seldezo) && !_signInNavigator.isSignInShown()) {
			_signInNavigator.showSignIn(true);
			return true;
		}
		return false;
	}

	/**
	 * Submits credentials.
	 */
	private void submitCredentials() {
		// Clears any earlier error before validation so a stale message does not stay next to a
		// new attempt.
		if (signInError.isSet()) {
			signInError = new SignInError();
			updateErrorView();
		}

		// Checks run in the order username, password, network; each failure focuses the offending
		// box, shows a localized error and returns without starting sign-in.
		String username = usernameEditText.getText().toString();
		if (Utils.isEmpty(username)) {
			SoftKeyboard.focusAndShowKeyboard(usernameEditText);
			showError(_locale.getErrorString(28, _accounts.get().getCurrent().getCustomization()));
			return;
		}

		// A saved password is treated as already hashed and takes priority over the box, which
		// only holds the placeholder; the password watcher drops it once the user types, so the
		// typed text is hashed below instead.
		String password = viewModel.getSavedPassword();
		boolean passwordHashed = false;
		if (password == null) {
			password = passwordEditText.getText().toString();
		} else {
			passwordHashed = true;
		}
		if (Utils.isEmpty(password)) {
			SoftKeyboard.focusAndShowKeyboard(passwordEditText);
			showError(_locale.getErrorString(29, _accounts.get().getCurrent().getCustomization()));
			return;
		}

		// The workflow's mesh URL wins; the view model's network URL is the fallback.
		String meshUrl = signInWorkflow.getMeshUrl();
		if (meshUrl == null) {
			meshUrl = viewModel.getNetworkUrl();
		}

		// The network box is only read when the work checkbox is checked and either no URL is
		// known or the workflow is not a mesh workflow. Normalizing returns null for text it
		// rejects, which gives error 31 instead of an account.
		if (meshChecked && (Utils.isEmpty(meshUrl) || !signInWorkflow.isMeshWorkflow())) {
			String networkText = networkEditText.getText().toString();
			if (Utils.isEmpty(networkText)) {
				SoftKeyboard.focusAndShowKeyboard(networkEditText);
				showError(_locale.getErrorString(30, null));
				return;
			}
			meshUrl = _normalizeSeldezoWorkUrl.invoke(networkText);
			if (meshUrl == null) {
				SoftKeyboard.focusAndShowKeyboard(networkEditText);
				showError(_locale.getErrorString(31, null));
				return;
			}
		}

		// At this point the fields are good
		SignInContext signInContext = new SignInContext(SignInMethod.MANUAL);
		// An account that has a network URL but still carries InvalidCustomization.INSTANCE is
		// rebuilt through the new-account path, the same as a brand-new account.
		boolean unconfiguredNetwork = (viewModel.getAccount().getNetworkUrl() != null)
			&& (viewModel.getAccount().getCustomization() == InvalidCustomization.INSTANCE);

		Account account;
		// An existing account keeps its settings: it is cloned with the typed username and given a
		// hashed password, then added through signInAddAccount.
		if (!viewModel.isNewAccount() && !unconfiguredNetwork) {
			account = viewModel.getAccount().cloneWithNewUsername(username);
			account.setPassword(passwordHashed ? password : StringHelper.hashPassword(password, _cryptoProvider.get()));
		} else {
			Customization customization;
			// Without a mesh URL the customization is the default one when the intent asked for
			// work mode and the consumer one otherwise. With a URL it is
			// InvalidCustomization.INSTANCE, the same marker unconfiguredNetwork tests for.
			if (StringUtils.isNullOrEmpty(meshUrl)) {
				customization = intentMesh
					? _customizations.get().provideDefault()
					: _customizations.get().provideConsumer();
			} else {
				customization = InvalidCustomization.INSTANCE;
			}

			account = _accounts
				.get()
				.create(
					username,
					passwordHashed ? password : StringHelper.hashPassword(password, _cryptoProvider.get()),
					meshUrl,
					customization
				);

			// Mesh accounts are marked MDM when the intent carried a network URL and are signed in
			// through signInMeshNetwork; the return skips signInAddAccount.
			if (account.getMesh()) {
				if (!StringUtils.isNullOrEmpty(intentNetworkUrl)) {
					account.setMdm(true);
				}
				viewModel.signInMeshNetwork(account, meshUrl, signInContext, null);
				return;
			}
		}

		viewModel.signInAddAccount(account, signInContext, null, null);
	}

	/**
	 * The LiveData observers are tied to this activity's lifecycle, so button texts update only
	 * while it is active.
	 */
	private void bindViewActions() {
		viewModel.getContinueWithSsoText().observe(this, text -> continueWithSsoButton.setText(text));

		continueWithSsoButton.setOnClickListener(view -> startSsoSignIn());

		viewModel.getSignInWithOtherText().observe(this, text -> signInWithOtherButton.setText(text));

		signInWithOtherButton.setOnClickListener(view -> showSsoDialog());
	}

	/**
	 * Dismisses any current dialog, then builds one that asks for an SSO provider name. The
	 * Continue button and the Done key both run onSubmit. Success hides the keyboard and closes
	 * the dialog; an unknown name leaves it open with an inline error.
	 */
	private void showSsoDialog() {
		dismissDialog();

		View view = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
		TextInputLayout layout = view.findViewById(R.id.edit_layout);
		layout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
		layout.setErrorEnabled(true);

		EditText editText = layout.getEditText();
		// Without an edit text there is nothing to read, so no dialog is shown.
		if (editText == null) {
			return;
		}
		editText.setHint(_locale.optString("login_sign_in_with_sso_hint"));
		EditTextUtils.setAllCaps(editText);

		// Holds cleanup actions run from onDismiss; the list exists before the dialog so the
		// anonymous subclass can capture it and have the watcher removal added afterwards.
		List<Runnable> runnables = new ArrayList<>();
		PopupDialog dialog =
			new PopupDialog(false, true, true) {
				@Override
				public void onDismiss() {
					super.onDismiss();
					for (Runnable r : runnables) {
						r.run();
					}
				}
			};

		final TextWatcher watcher =
			new TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable s) {
					// Any edit clears the previous error and enables Continue only when at least
					// one character is present.
					layout.setError(null);
					dialog.enableButton(DialogInterface.BUTTON_POSITIVE, s != null && s.length() > 0);
				}
			};
		runnables.add(() -> editText.removeTextChangedListener(watcher));
		editText.addTextChangedListener(watcher);

		setDialog(
			dialog.create(
				this,
				_locale.optString("login_sign_in_with_sso"),
				view
			)
		);

		DialogInterface.OnClickListener onSubmit =
			(DialogInterface dialogInterface, int i) -> {
				String text = UiHelper.getEditTextString(editText);
				// signInWithSsoProvider returns true only when it moved to an SSO panel, and only
				// then is the dialog closed.
				if (signInWithSsoProvider(text)) {
					SoftKeyboard.hide(dialog.getDialog());
					dialog.dismiss();
					return;
				}
				layout.setError(
					_locale.optString("login_sign_in_with_sso_id_error")
				);
			};

		editText.setOnEditorActionListener(
			(v, actionId, event) -> {
				// The Done key calls onSubmit directly, so it runs even while Continue is
				// disabled, for example with an empty name.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					onSubmit.onClick(null, DialogInterface.BUTTON_POSITIVE);
					return true;
				}
				return false;
			}
		);

		dialog.setupButtonPositive(
			_locale.optString("button_continue"),
			null,
			onSubmit
		);
		dialog.setupButtonNegative(
			_locale.optString("button_cancel"),
			null,
			(DialogInterface dialogInterface, int i) -> {
				SoftKeyboard.hide(dialog.getDialog());
				dialog.dismiss();
			}
		);

		dialog.show();
		// Continue starts disabled because the box is empty; the watcher enables it once text is
		// typed.
		dialog.enableButton(DialogInterface.BUTTON_POSITIVE, false);
		dialog.overrideButtonAction(
			DialogInterface.BUTTON_POSITIVE,
			() -> onSubmit.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE)
		);
		UiHelper.adjustDialog(dialog.getDialog(), true);

		SoftKeyboard.focusAndShowKeyboard(editText);
	}

	private void showSsoFragment() {
		// Adds the fragment once, into the signInFragmentSso container with tag "sso"; later calls
		// return early.
		if (ssoFragment != null) {
			return;
		}

		ssoFragment = new SignInFragmentSso();

		getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.signInFragmentSso, ssoFragment, "sso")
			.show(ssoFragment)
			.commit();
	}

	/**
	 * Creates an SSO account for the current network URL and opens the SSO panel; it always
	 * returns true, so callers treat the action as handled.
	 */
	private boolean startSsoSignIn() {
		Account account = _accounts.get().createSso(viewModel.getNetworkUrl());
		_signInNavigator.showSso(true, account);
		return true;
	}

	/**
	 * Built-in provider names; input is lower-cased and trimmed before comparison.
	 */
	private static final String[] SSO_PROVIDERS = new String[] {
		"okta",
		"azure"
	};

	/**
	 * @return Indicates that the action has been processed (handled) and no other action should be performed.
	 */
	private boolean signInWithSsoProvider(String name) {
		// For example " Azure " becomes "azure", matches the built-in list and starts the standard
		// SSO flow; any other name goes to the custom-account use case, and a null result returns
		// false so the dialog shows its error.
		name = StringUtils.emptyIfNull(name).toLowerCase(Locale.ROOT).trim();
		if (ArrayUtils.contains(SSO_PROVIDERS, name)) {
			return startSsoSignIn();
		}

		Account account = _createCustomSsoAccountsUseCase.invoke(name);
		if (account == null) {
			return false;
		}
		_signInNavigator.showSso(true, account);
		return true;
	}

	private void submitFromEditor() {
		// prepareSignIn runs before the keyboard is hidden and the fields are validated.
		prepareSignIn();
		SoftKeyboard.hide(this);
		submitCredentials();
	}

	/**
	 * Displays recent accounts as suggestions.
	 */
	private void showAccountSuggestions() {
		// Builds one AccountItem per remembered name, each from a user contact marked as not in
		// the contact list; it expects ssoAccountNames to be non-null.
		List<ContactListItem> items = new ArrayList<>();
		for (int i = 0; i < ssoAccountNames.size(); i++) {
			ContactImpl contact = new UserImpl(_contactDependencies.get(), ssoAccountNames.get(i));
			contact.setInList(false);
			ContactListItem c = new AccountItem(_contactListItemDependencies.get());
			c.bind(contact, ContactListItem.Container.ADD_CONTACT, true, getListStyle());
			items.add(c);
		}
		ListAdapter adapter = new ListAdapter();
		adapter.setItems(items);
		accountList.setAdapter(adapter);
	}

	/**
	 * Displays the selected network.
	 */
	private void updateNetworkLabel() {
		// The configured-network row is shown only when the view model holds a non-empty URL.
		String hostName = viewModel.getNetworkUrl();
		boolean noNetwork = StringUtils.isNullOrEmpty(hostName);
		networkConfiguredValue.setText(noNetwork ? null : hostName);
		networkConfiguredView.setVisibility((!noNetwork) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the text and visibility of the error text box.
	 */
	private void updateErrorView() {
		// Explicit error text wins; otherwise the localized string for the error code is used. An
		// empty result hides the box.
		CharSequence error = "";
		if (signInError.isSet()) {
			error = signInError.getText();
			if (Utils.isEmpty(error)) {
				error = _locale.getErrorString(signInError.getCode(), getCurrentCustomization());
			}
		}

		errorTextView.setText(error);
		errorTextView.setVisibility(Utils.isEmpty(error) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets the IME action of the password box.
	 */
	private void updateImeOptions() {
		// 0xFF covers the IME action bits of EditorInfo, so only the action is replaced and the
		// other option flags are kept. For example options 0x10000006 (a flag plus Done) become
		// 0x10000005 (Next) while the network box is visible. This matters because the password
		// box submits only on Done.
		int mask = 0xFF;
		int imeOptions = (networkContainer.getVisibility() == View.VISIBLE) ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
		passwordEditText.setImeOptions(imeOptions | (passwordEditText.getImeOptions() & ~mask));
	}

	/**
	 * Sets visibility of controls based on the current UI mode.
	 */
	private void updateControlVisibility() {
		// The checkbox needs adding mode, an unlocked URL, no work-mode intent and no known
		// network. The network box needs the same conditions except that it requires the box to be
		// checked instead of no intent. So with the work-mode extra and no network, the checkbox
		// is hidden but the network box is shown, because meshChecked starts true.
		boolean adding = viewModel.isNewAccount();
		boolean noNetwork = StringUtils.isNullOrEmpty(viewModel.getNetworkUrl());

		boolean seldezoWorkVisible = adding && !signInWorkflow.getLockMeshUrl() && !intentMesh && noNetwork;
		seldezoWorkCheckBox.setVisibility(seldezoWorkVisible ? View.VISIBLE : View.GONE);
		boolean networkLayoutVisible = adding && meshChecked && !signInWorkflow.getLockMeshUrl() && noNetwork;
		networkContainer.setVisibility(networkLayoutVisible ? View.VISIBLE : View.GONE);

		continueWithSsoButton.setVisibility(adding ? View.VISIBLE : View.GONE);
		signInWithOtherButton.setVisibility(adding ? View.VISIBLE : View.GONE);

		// The forgot-password link is hidden when the customization has none, or while a new work
		// account is being added.
		String link = getCurrentCustomization().getForgotPasswordUrl();
		forgotPasswordWrapper.setVisibility(
			(Utils.isEmpty(link) || (meshChecked && adding)) ? View.GONE : View.VISIBLE);

		// Runs last because the IME action depends on the network box visibility set above.
		updateImeOptions();
	}

	/**
	 * Focuses a specified text box and selects its text.
	 *
	 * @param editText Text box to focus and select.
	 */
	private void focusAndSelect(EditText editText) {
		// Selection is deferred by 100 ms, and aliveness is checked again when the task runs
		// because the activity may have been destroyed in between.
		if ((editText != null) && isActivityAlive()) {
			// selection does not clear correctly when starting immediately
			_uiRunner.post(() -> {
				if (!isActivityAlive()) {
					return;
				}
				editText.selectAll();
				SoftKeyboard.focusAndShowKeyboard(editText);
			}, 100);
		}
	}

	/**
	 * Displays a panel in the navigator.
	 */
	private void refreshNavigation(boolean cancelled) {
		// Does nothing before the views exist or after onDestroy has cleared viewFlipper. The
		// account list wins while names are set, then SSO for SSO accounts; otherwise the form is
		// shown only when the list is currently displayed. cancelled is passed through to the
		// navigator.
		if (!isActivityAlive() || (viewFlipper == null)) {
			return;
		}

		if (ssoAccountNames != null) {
			_signInNavigator.showAccountList(cancelled);
		} else {
			AccountAuthType authType = viewModel.getAccount().getAuthType();
			if (authType == AccountAuthType.Sso) {
				_signInNavigator.showSso(cancelled, viewModel.getAccount());
			} else if (_signInNavigator.isAccountListShown()) {
				_signInNavigator.showSignIn(cancelled);
			}
		}

		// The menu and title depend on the visible panel, so both are refreshed after a switch.
		supportInvalidateOptionsMenu();
		updateTitle();
	}

	public void updateTitle() {
		String title;
		if (_signInNavigator.isSsoShown()) {
			title = _locale.optString("sign_in_sso_title");
		} else {
			title = _signInNavigator.isAccountListShown()
				? _locale.optString("login_select_account_title")
				: _locale.optString("login_title");
		}
		setTitle(title);
	}

	@Override
	public void updateTexts() {
		// Reapplies every localized string; it is called on creation, on resume and on event type
		// 127, and exits if the activity is no longer alive.
		if (!isActivityAlive()) {
			return;
		}

		updateTitle();

		usernameLayout.setHint(_locale.optString("login_username_label"));
		passwordLayout.setHint(_locale.optString("login_password_label"));
		seldezoWorkCheckBox.setText(_locale.optString("login_atwork"));
		String networkHint = _locale.optString("login_network_label");
		networkLayout.setHint(networkHint);
		networkConfiguredLabel.setText(networkHint);

		// The upsell type is read when the link is clicked, from showSeldezoWorkUpsell; without an
		// upsell manager the listener stays null and the description is hidden.
		upsellLinkListener = null;
		TextView upsellDescription = findViewById(R.id.login_upsell_info);
		ConsumerUpsellManager upsellManager = _upsellManagerProvider.get();
		if (upsellManager != null) {
			upsellLinkListener = (url, view) -> {
				startActivity(upsellManager.getActivityIntent(
					showSeldezoWorkUpsell
						? ConsumerUpsellType.FROM_SELDEZO_WORK_SIGNIN
						: ConsumerUpsellType.FROM_CONSUMER_SIGNIN
				));
			};
			Clickify.clickify(
				upsellDescription,
				_config.getLightTheme().getValue().isLight(),
				upsellManager.getSeldezoWorkDescription(),
				"%link%",
				upsellManager.getUpsellSubtitle(),
				upsellLinkListener
			);
		}
		upsellDescription.setVisibility((upsellLinkListener != null) ? View.VISIBLE : View.GONE);

		forgotPasswordButton.setText(_locale.optString("login_forgot_password"));
		signInButton.setText(_locale.optString("login_sign_in"));

		scanQrButton.setText(_locale.optString("login_scan_qr_code"));

		updateErrorView();
		supportInvalidateOptionsMenu();
	}

	@Override
	public void updateOverscroll() {
		super.updateOverscroll();

		// The same overscroll value is applied to both ends of the account list.
		int overscroll = _uiManager.getListViewOverscroll();
		accountList.setBaseTopOverscroll(overscroll);
		accountList.setBaseBottomOverscroll(overscroll);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Standard workflow is the default; applyIntent may replace it before the screen is
		// shown.
		signInWorkflow =
			new SignInWorkflow(
				_activeAccount.get().invoke(),
				_customizations.get(),
				_shifts,
				SignInWorkflowType.Standard.INSTANCE
			);

		_signInNavigator.attach(this);

		try {
			// If the view model cannot be created, the activity logs the failure and finishes,
			// because every later step depends on it.
			viewModel = new ViewModelProvider(this).get(SignInActivityViewModel.class);
		} catch (Throwable e) {
			logger.writeError("(SIGN IN UI) Failed to create SignInActivityViewModel", e);
			finish();
			return;
		}

		View root;
		try {
			root = getLayoutInflater().inflate(R.layout.activity_signin, null);

			viewFlipper = root.findViewById(R.id.login_flipper);
			// The flipper's child 0 must be the form and child 1 the account list; the cast and
			// the lookups rely on that order.
			View signInForm = viewFlipper.getChildAt(0);
			accountList = (ListViewEx)viewFlipper.getChildAt(1);

			usernameLayout = signInForm.findViewById(R.id.login_username);
			if (usernameLayout != null) {
				usernameEditText = usernameLayout.getEditText();
				usernameLayout.clearFocus();
			}

			passwordLayout = signInForm.findViewById(R.id.login_password);
			if (passwordLayout != null) {
				passwordEditText = passwordLayout.getEditText();
			}

			seldezoWorkCheckBox = signInForm.findViewById(R.id.login_seldezo_work);

			networkContainer = signInForm.findViewById(R.id.login_seldezo_work_network);
			networkLayout = networkContainer.findViewById(R.id.login_network);
			networkEditText = networkLayout.getEditText();

			networkConfiguredView = signInForm.findViewById(R.id.login_network_configured);
			networkConfiguredLabel = networkConfiguredView.findViewById(R.id.login_network_configured_label);
			networkConfiguredValue = networkConfiguredView.findViewById(R.id.login_network_configured_value);

			errorTextView = signInForm.findViewById(R.id.login_error);

			forgotPasswordWrapper = signInForm.findViewById(R.id.login_forgot_password_wrapper);
			if (forgotPasswordWrapper != null) {
				forgotPasswordButton = forgotPasswordWrapper.findViewById(R.id.login_forgot_password);
			}

			signInButton = signInForm.findViewById(R.id.login_signin);

			continueWithSsoButton = signInForm.findViewById(R.id.login_continue_with_sso);
			signInWithOtherButton = signInForm.findViewById(R.id.login_signin_with_other);
			scanQrButton = signInForm.findViewById(R.id.scan_qr_code_button);

			// Any missing control throws into the catch, which logs and finishes, so the rest of
			// onCreate uses these fields without null checks.
			if (viewFlipper == null
				|| accountList == null
				|| usernameLayout == null
				|| usernameEditText == null
				|| passwordLayout == null
				|| passwordEditText == null
				|| seldezoWorkCheckBox == null
				|| networkContainer == null
				|| networkLayout == null
				|| networkEditText == null
				|| scanQrButton == null
				|| networkConfiguredView == null
				|| networkConfiguredLabel == null
				|| networkConfiguredValue == null
				|| forgotPasswordWrapper == null
				|| forgotPasswordButton == null
				|| errorTextView == null
				|| signInButton == null
				|| continueWithSsoButton == null
				|| signInWithOtherButton == null) {
				throw new Exception("can't find a control");
			}
		} catch (Throwable ex) {
			logger.writeError("(SIGN IN UI) Can't start the sign in activity", ex);
			finish();
			return;
		}

		bindViewActions();

		viewFlipper.setEvents(new ViewFlipperEvents() {
			@Override
			public void onBeforeChildHidden(int position) {
				// Before a panel is hidden the keyboard is closed, and a running SSO sign-in is
				// paused.
				SoftKeyboard.hide(SigninActivity.this);
				if (_signInNavigator.isSsoShown()) {
					SignInFragmentSso fragment = ssoFragment;
					if (fragment != null) {
						fragment.pauseSignIn();
					}
				}
			}

			@Override
			public void onAfterChildDisplayed(int position) {
				// reset the last error (if it is set)
				signInError = new SignInError();
				updateErrorView();

				updateTitle();

				if (_signInNavigator.isSignInShown()) {
					focusAndSelect(usernameEditText);
				}
				if (_signInNavigator.isAccountListShown()) {
					showAccountSuggestions();
				}
				if (_signInNavigator.isSsoShown()) {
					SignInFragmentSso fragment = ssoFragment;
					if (fragment == null) {
						showSsoFragment();
					} else {
						fragment.resumeSignIn();
					}
				}
			}
		});

		suppressTextEvents = false;

		// The form is shown first; applyIntent below may switch to SSO.
		_signInNavigator.showSignIn(false);

		// link interactivity in error text box
		errorTextView.setLinksClickable(true);
		errorTextView.setMovementMethod(LinkMovementMethod.getInstance());

		usernameEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The upsell type is fixed once here, from a mesh workflow or from the intent extra.
		showSeldezoWorkUpsell = signInWorkflow.isMeshWorkflow() || getIntent().getBooleanExtra(MESH_EXTRA, false);

		// Applied before the checkbox listener is set, so the setChecked call in applyIntent does
		// not trigger it; meshChecked is set directly there.
		applyIntent(getIntent());

		setContentView(root);

		// events
		seldezoWorkCheckBox.setOnCheckedChangeListener(
			(buttonView, isChecked) -> {
				meshChecked = isChecked;
				updateControlVisibility();
			}
		);
		// Done on the password or network box submits; other actions fall through to the default
		// handling.
		TextView.OnEditorActionListener l = (TextView view, int actionId, KeyEvent nullableEvent) -> {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				submitFromEditor();
				return true;
			}
			return false;
		};
		usernameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(64) });
		passwordEditText.setOnEditorActionListener(l);
		networkEditText.setOnEditorActionListener(l);

		scanQrButton.setIcon(_imageLoader.getDrawable("ic_qrcode", ImageType.WHITE));
		scanQrButton.setOnClickListener(v -> {
			// QR capture does not start while the view model is busy.
			if (!viewModel.isBusy()) {
				new SignInHelper(this).startQrCodeCapture(_permissionsProvider.get(), QRCodeCaptureActivity.Mode.NETWORK);
			}
		});

		forgotPasswordButton.setOnClickListener(
			(View view) -> {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				// The link is read on each click from the current customization; an empty link
				// does nothing, otherwise UTM parameters are added before the browser opens.
				String link = getCurrentCustomization().getForgotPasswordUrl();
				if (Utils.isEmpty(link)) {
					return;
				}
				browserIntent.setData(Uri.parse(UtmHelper.buildUtmUrlNoKeyword(getApplicationContext(), link, "signin_forgot_password")));
				startActivity(browserIntent);
			}
		);
		signInButton.setOnClickListener((View view) -> submitFromEditor());
		passwordEditText.setOnFocusChangeListener(
			(view, hasFocus) -> {
				if (!hasFocus) {
					suppressTextEvents = false;
				}
				if (viewModel.getSavedPassword() != null) {
					passwordEditText.setText(hasFocus ? "" : SPACES_PLACEHOLDER);
				}
				if (hasFocus) {
					suppressTextEvents = true;
				}
			}
		);

		// Typing in the focused password box drops the saved password, so submitCredentials hashes
		// the typed text.
		passwordWatcher =
			new TextWatcherAdapter() {
				@Override
				public void afterTextChanged(Editable s) {
					if (suppressTextEvents) {
						viewModel.setSavedPassword(null);
					}
				}
			};
		passwordEditText.addTextChangedListener(passwordWatcher);

		accountList.setOnItemClickListener(
			(parent, view, position, id) -> {
				// The item id is used as the position, and out-of-range ids are ignored. Picking
				// an entry fills the username, closes the list and submits immediately with the
				// current password state.
				position = (int)id;
				ListAdapter adapter = UiHelper.getListAdapter(accountList);
				if ((adapter == null) || (position < 0) || (position >= adapter.getCount())) {
					return;
				}

				AccountItem item = (AccountItem)adapter.getItem(position);
				Contact contact = item.getContact();
				usernameEditText.setText((contact == null) ? "" : contact.getName());

				ssoAccountNames = null;

				refreshNavigation(true);

				submitFromEditor();
			}
		);

		updateTexts();
		updateOverscroll();
		refreshNavigation(false);

		// Error code 50 from the intent puts focus on the password box.
		if (signInError.getCode() == 50) {
			focusAndSelect(passwordEditText);
		}

		// Upsell content is requested on each creation when a manager is provided.
		ConsumerUpsellManager upsellManager = _upsellManagerProvider.get();
		if (upsellManager != null) {
			upsellManager.loadContent(false);
		}

		View bottomEdge = root.findViewById(R.id.bottom_edge);
		AppCompatActivityExtensions.applyBottomEdgeSpacer(this, bottomEdge, getBottomInset());
		AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, accountList, getBottomInset());

		// On failure the error is stored, the sign-in manager's reconnect is cancelled and its
		// last error reset, and the error is shown.
		collectFlow(viewModel.getSignInFailed(), event -> {
			if (event != null) {
				signInError = new SignInError(event.getErrorCode(), event.getErrorText());
				signInManager.cancelReconnect("sign in failed");
				signInManager.resetLastError();
				updateErrorView();
			}
		});

		// A non-null list opens the account list; a null list returns to the other panels.
		collectFlow(viewModel.getAccountNames(), names -> {
			ssoAccountNames = names;
			refreshNavigation(true);
		});

		// onSignInEvent opens the main screen and finishes.
		collectFlow(viewModel.getSignInEvents(), this::onSignInEvent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		// Listeners and view references are released; the null checks cover an onCreate that
		// finished early. Clearing viewFlipper makes refreshNavigation return without acting
		// afterwards.
		super.onDestroy();

		EditTextUtils.cleanupForDestroy(usernameEditText);
		EditTextUtils.cleanupForDestroy(passwordEditText);
		EditTextUtils.cleanupForDestroy(networkEditText);
		ContactListItem.recycleList(accountList);

		if ((passwordEditText != null) && (passwordWatcher != null)) {
			passwordEditText.removeTextChangedListener(passwordWatcher);
		}
		passwordWatcher = null;

		UiHelper.releaseActivityViews(this);
		upsellLinkListener = null;
		if (viewFlipper != null) {
			viewFlipper.setEvents(null);
		}
		viewFlipper = null;
		usernameLayout = null;
		usernameEditText = null;
		passwordLayout = null;
		passwordEditText = null;
		seldezoWorkCheckBox = null;
		networkLayout = null;
		networkEditText = null;
		errorTextView = null;
		forgotPasswordWrapper = null;
		forgotPasswordButton = null;
		signInButton = null;
		continueWithSsoButton = null;
		signInWithOtherButton = null;
		networkContainer = null;
		networkConfiguredView = null;
		networkConfiguredLabel = null;
		networkConfiguredValue = null;
		accountList = null;
		ssoFragment = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		_analyticsProvider.get().setUserScreen("Login");

		updateTexts();
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		// A new intent reapplies its extras to this same instance.
		super.onNewIntent(newIntent);
		applyIntent(newIntent);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The keyboard is hidden only when the activity is finishing, not on every pause.
		if (isFinishing()) {
			SoftKeyboard.hide(this);
		}
	}

	@Override
	public void onEvent(Event evt) {
		super.onEvent(evt);

		// Event type 127 refreshes texts, but only when an Environment instance exists.
		if ((Environment.getInstance() != null) && (evt.getType() == 127)) {
			updateTexts();
		}
	}

	/**
	 * A non-empty ACCOUNT_EXTRA selects existing-account mode. An add-account context picks the
	 * AddAccount workflow, and a parsable existing account then overrides it with ExistingAccount.
	 * The network comes from the workflow for an existing account; for a mesh workflow it comes
	 * from the default host, else the workflow URL; otherwise from the intent URL.
	 */
	private void applyIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		intentNetworkUrl = intent.getStringExtra(NETWORK_URL_EXTRA);

		String accountJson = intent.getStringExtra(ACCOUNT_EXTRA);
		boolean newAccount = Utils.isEmpty(accountJson);
		viewModel.setNewAccount(newAccount);

		intentMesh = intent.getBooleanExtra(MESH_EXTRA, false);
		meshChecked = intentMesh;
		seldezoWorkCheckBox.setChecked(intentMesh);

		String ctx = intent.getStringExtra(CONTEXT_EXTRA);
		// Both context values are matched case-insensitively.
		if ((ctx != null) &&
			(ctx.equalsIgnoreCase("add_account") || ctx.equalsIgnoreCase("add_account_zellowork_btn"))) {
			signInWorkflow =
				new SignInWorkflow(
					_activeAccount.get().invoke(),
					_customizations.get(),
					_shifts,
					new SignInWorkflowType.AddAccount(
						viewModel.getAccount()
					)
				);
		}

		String account = null;
		String password = null;
		String network = null;

		if (!newAccount) {
			Account accountObject = _accounts.get().createFromJsonString(accountJson);
			// A missing error code defaults to -1.
			int errorCode = intent.getIntExtra(ERROR_CODE_EXTRA, -1);
			String errorText = intent.getStringExtra(ERROR_TEXT_EXTRA);
			signInError = new SignInError(errorCode, errorText);

			if (accountObject != null) {
				signInWorkflow =
					new SignInWorkflow(
						_activeAccount.get().invoke(),
						_customizations.get(),
						_shifts,
						new SignInWorkflowType.ExistingAccount(
							accountObject
						)
					);

				account = accountObject.getUsername();
				password = accountObject.getPassword();
				network = signInWorkflow.getMeshUrl();

				if (accountObject.getAuthType() == AccountAuthType.Sso) {
					_signInManager.get().resetLastError();
				}
			}

			// An empty stored password becomes null, which leaves no saved password and an empty
			// password box.
			password = (String) Utils.emptyToNull(password);
			// Fields and the view-model account are overwritten only for a different account, so
			// reapplying the same account keeps the user's edits; the saved password is still
			// reset below.
			if (!viewModel.getAccount().isSame(accountObject)) {
				setCredentials(account, password, network);
				viewModel.getAccount().copyFrom(accountObject);
			}
			viewModel.setSavedPassword(password);
		} else if (signInWorkflow.isMeshWorkflow()) {
			network = _customizations.get().provideDefault().getNetworkHost();
			if (StringUtils.isNullOrEmpty(network)) {
				network = signInWorkflow.getMeshUrl();
			}
		} else if (!StringUtils.isNullOrEmpty(intentNetworkUrl)) {
			network = intentNetworkUrl;
		}

		// If the authentication type is SSO we will jump to the SSO view.
		AccountAuthType authType = viewModel.getAccount().getAuthType();
		if (authType == AccountAuthType.Sso) {
			_signInNavigator.showSso(false, viewModel.getAccount());
		} else {
			_signInNavigator.showSignIn(false);
		}

		// The URL is stored before the update calls because they all read it from the view model.
		viewModel.setNetworkUrl(network);

		updateErrorView();
		updateNetworkLabel();
		updateControlVisibility();
		updateHomeButton();
	}

	/**
	 * The account has signed in: the main screen takes over.
	 */
	private void onSignInEvent(Event event) {
		// Events arriving while the activity is inactive or already finishing are ignored.
		if (!isActive() || isFinishing()) {
			return;
		}
		_navigator.navigateTo(new NavigationTarget.Main());
		finish();
	}

	@Override
	public void setCredentials(String account, String password, String network) {
		// Suppression is switched off so these setText calls do not clear the saved password, then
		// restored to its earlier value. A non-null password shows the placeholder instead of its
		// value.
		boolean oldSuppress = suppressTextEvents;
		suppressTextEvents = false;

		usernameEditText.setText(Utils.emptyIfNull(account));
		usernameEditText.selectAll();

		passwordEditText.setText((password == null) ? "" : SPACES_PLACEHOLDER);
		networkEditText.setText(Utils.emptyIfNull(network));

		suppressTextEvents = oldSuppress;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt on each prepare; if inflation fails it stays empty and true is still
		// returned. The developer item is visible only in developer mode.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		android.view.MenuItem item;

		try {
			inflater.inflate(R.menu.signin, menu);
		} catch (Throwable ex) {
			logger.writeError("(SIGN IN UI) Can't inflate base options menu", ex);
			return true;
		}

		item = UiHelper.findMenuItem(menu, R.id.menu_options);
		if (item != null) {
			item.setVisible(true);
			item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
			item.setTitle(_locale.optString("menu_options"));
		}

		item = UiHelper.findMenuItem(menu, R.id.menu_developer);
		if (item != null) {
			item.setVisible(DebugUtils.isDeveloperModeEnabled());
			item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
			item.setTitle("Developer");
		}

		item = UiHelper.findMenuItem(menu, R.id.menu_exit);
		if (item != null) {
			item.setVisible(true);
			item.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_NEVER);
			item.setTitle(_locale.optString("menu_exit"));
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home uses the same back handling; when nothing consumes it, the activity
				// finishes and hides the keyboard. Other items are delegated to handleOptionsItem.
				if (!handleBackPressed()) {
					finish();
					SoftKeyboard.hide(this);
				}
				return true;
		}
		return handleOptionsItem(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Model for the account item in suggestions list.
	 */
	public static class AccountItem extends ContactListItem {
		public AccountItem(ContactListItemDependencies contactListItemDependencies) {
			super(contactListItemDependencies);
		}

		@Override
		public CharSequence getDisplayText(View owner) {
			return ((contact != null) ? contact.getName() : null);
		}

		@Override
		public int getItemViewType() {
			return Type.USER.ordinal();
		}

		@Override
		public boolean isContactImageVisible(boolean large) {
			return true;
		}

		@Override
		public CharSequence getDescriptionText() {
			return ((contact != null) ? ContactImageListItem.getDisplayLocation(contact, contact.getName()) : null);
		}
	}
}
