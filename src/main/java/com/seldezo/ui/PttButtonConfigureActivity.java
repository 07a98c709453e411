/*
 * Activity screen that edits one PTT button's settings, picked by the id passed in the launching
 * intent. onCreate binds the views and wires the spinner, switch and radio listeners, each of
 * which changes the button and writes it back through the injected PttButtons store with
 * saveButton. onResume, locale changes and the event callbacks all call refreshButton, which
 * reloads the button, wraps or unwraps it as an emergency button, rebuilds the contact rows and
 * then either lets a type-specific view holder update or runs the configure method for the
 * button's type. Choosing the last contact spinner entry opens a contact picker. Its result comes
 * back to onActivityResult, which uses the remembered contactIndex slot to attach the contact.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.UiManager;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothLeExtrasEvents;
import com.seldezo.emergency.Emergency;
import com.seldezo.events.Event;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.platform.buttons.BlacklistPttButton;
import com.seldezo.platform.buttons.BluetoothLePttButton;
import com.seldezo.platform.buttons.BluetoothSppPttButton;
import com.seldezo.platform.buttons.BuiltinEmergencyButton;
import com.seldezo.platform.buttons.HardwarePttButton;
import com.seldezo.platform.buttons.HeadsetPttButton;
import com.seldezo.platform.buttons.UsbPttButton;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.HardwareKeyIdentifierRegistry;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonAddRemoveAnalytics;
import com.seldezo.pttbuttons.PttButtonKeyCode;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.pttbuttons.PttButtons;
import com.seldezo.recents.Recents;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;
import com.seldezo.ui.pttbuttons.PttButtonViewHolder;
import com.seldezo.ui.pttbuttons.PttButtonViewHolderRecentOverlay;
import com.seldezo.ui.pttbuttons.PttButtonViewHolderVox;
import com.seldezo.ui.pttbuttons.PttButtonViewHost;

import dagger.Lazy;
import dagger.hilt.android.AndroidEntryPoint;

import java.text.NumberFormat;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Implements BluetoothLeExtrasEvents so BLE RSSI and battery changes refresh the screen while it
 * is resumed, and PttButtonViewHost so the type-specific view holders can drive the mode and
 * description widgets.
 */
@AndroidEntryPoint
public class PttButtonConfigureActivity
		extends Hilt_PttButtonConfigureActivity
		implements BluetoothLeExtrasEvents, PttButtonViewHost
{
	/**
	 * Intent extra key holding the id passed to PttButtons.getButtonWithId; a missing or unknown
	 * id makes onCreate finish the activity.
	 */
	public final static String BUTTON_ID = "buttonId";
	/**
	 * Request code for the contact picker; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final static int REQUEST_PICK_CONTACT = 0;
	/**
	 * Bundle key that keeps contactIndex across recreation, so a picker result that arrives after
	 * the activity was rebuilt still goes to the right slot.
	 */
	private final static String STATE_CONTACT_INDEX = "contactIndex";

	/**
	 * Picker tabs; tabName turns them into the strings sent in the picker's "TABS" and "TAB"
	 * extras.
	 */
	public enum Tab
	{
		RECENTS,
		USERS,
		CHANNELS,
	}

	private TextView modeTitle;					//	Title label
	private Spinner modeSpinner;				//	Mode combobox
	private TextView typeTitle;					//	Button description (VOX, Headset, etc.)
	private TextView connectionText;			//	Connection status
	private TextView rssiText;					//	RSSI
	private TextView batteryText;				//	Battery level
	private SwitchCompat backgroundSwitch;		//	Remote control checkbox
	private TextView contactTitle;				//	First contact title (Contact / Primary / Emergency)
	private TextView contactTitle2;				//	Second contact title (Secondary / Emergency)
	private TextView contactTitle3;				//	Third contact title (Emergency)
	private Spinner contactSpinner;				//	First contact combobox
	private TextView contactLocked;				//	First contact locked box
	private Spinner contactSpinner2;			//	Second contact combobox
	private TextView contactLocked2;			//	Second contact locked box
	private TextView contactLocked3;			//	Third contact locked box
	private Button deleteButton;				//  Delete button
	private RadioGroup typeGroup;				//	Type option group
	private RadioButton typeOption1;			//	Type option 1
	private RadioButton typeOption2;			//	Type option 2

	private String accountId;					//	Account ID
	/**
	 * Filled from the "TAB" extra the picker returns, so the next pick reopens on the tab the user
	 * last used.
	 */
	private String openingTab;					//	Opening tab ("RECENTS", "USERS" or "CHANNELS")
	/**
	 * 0 for the primary spinner and 1 for the secondary one. It stays -1 until a contact spinner
	 * reports a selection, and onActivityResult ignores picker results while it is negative.
	 */
	private int contactIndex = -1;				//	Index of contact being set
	/**
	 * Set only for Vox and RecentOverlay buttons; when it is non-null, refreshButton calls its
	 * update instead of the per-type configure methods.
	 */
	private PttButtonViewHolder viewHolder;		//  Button type specific UI
	/**
	 * Non-null only while setModeEnabled(false) has swapped in a clear background;
	 * setModeEnabled(true) restores it.
	 */
	private Drawable oldSpinnerBackground;		//  Old spinner background
	@Inject protected PttButtons _buttons;
	@Inject protected Lazy<BlueParrottSdkConnection> _blueParrottSdkConnectionProvider;
	@Inject protected PttButtonAddRemoveAnalytics _pttButtonAddRemoveAnalytics;
	@Inject protected Emergency _emergency;
	@Inject protected Recents _recents;
	@Inject protected com.seldezo.core.Permissions _permissions;
	@Inject protected Provider<AnalyticsController> analytics;

	/**
	 * Replaced in onCreate by the button found for the intent id, and on every refreshButton by
	 * the stored or emergency-wrapped version of it.
	 */
	private PttButtonImpl button = new BlacklistPttButton(
			null,
			null,
			PttButtonMode.DISABLED,
			false,
			_diagnosticsProvider,
			_audioManagerProvider,
			_blueParrottSdkConnectionProvider,
			_config,
			logger
	);	//  Current button

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View rootView = null;
		try
		{
			// Any Throwable during inflation is logged and ends the screen before any view lookup
			// runs.
			LayoutInflater inflater = LayoutInflater.from(this);
			rootView = inflater.inflate(R.layout.activity_ptt_button_configure, null);
			setContentView(rootView);
		}
		catch (Throwable e)
		{
			logger.writeError("Can't start ptt button configure activity", e);
			finish();
			return;
		}
		logger.writeDiagnostic("(BUTTONS) Opening PTT button configuration screen");

		modeTitle = findViewById(R.id.configureModeTitle);
		modeSpinner = findViewById(R.id.configureModeSpinner);
		typeTitle = findViewById(R.id.buttonTypeTitle);
		connectionText = findViewById(R.id.buttonConnectionTextView);
		rssiText = findViewById(R.id.buttonRSSITextView);
		batteryText = findViewById(R.id.buttonBatteryLevelTextView);

		contactTitle = findViewById(R.id.contactTextView);
		contactTitle2 = findViewById(R.id.contactTextView2);
		contactTitle3 = findViewById(R.id.contactTextView3);
		contactSpinner = findViewById(R.id.buttonContactSpinner);
		contactLocked = findViewById(R.id.contactLockedTextView);
		contactSpinner2 = findViewById(R.id.buttonContactSpinner2);
		contactLocked2 = findViewById(R.id.contactLockedTextView2);
		contactLocked3 = findViewById(R.id.contactLockedTextView3);

		backgroundSwitch = findViewById(R.id.backgroundRemoteControlCheckBox);
		deleteButton = findViewById(R.id.buttonDelete);
		typeGroup = findViewById(R.id.buttonTypeOptions);
		typeOption1 = findViewById(R.id.buttonType1);
		typeOption2 = findViewById(R.id.buttonType2);

		// Later code calls these views without null checks, so a missing control ends the screen
		// here.
		if (modeTitle == null ||
			modeSpinner == null ||
			typeTitle == null ||
			connectionText == null ||
			rssiText == null ||
			batteryText == null ||
			contactTitle == null ||
			contactTitle2 == null ||
			contactSpinner == null ||
			contactSpinner2 == null ||
			backgroundSwitch == null ||
			deleteButton == null)
		{
			logger.writeError("(BUTTONS) Can't start ptt button configure activity (can't find a control)");
			finish();
			return;
		}
		AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, findViewById(R.id.scrollView), getBottomInset());

		Intent intent = getIntent();
		if (intent == null)
		{
			logger.writeError("(BUTTONS) Can't start ptt button configure activity, null intent");
			finish();
			return;
		}

		// Restoring here as well as in onRestoreInstanceState makes the saved slot available from
		// onCreate onward.
		restoreContactIndex(savedInstanceState);

		SeldezoClient client = Environment.getClient();
		if (client == null)
		{
			logger.writeError("(BUTTONS) Can't start ptt button configure activity: app is still starting");
			finish();
			return;
		}

		// Account id used for every getContactId lookup; refreshButton reads it again in case the
		// current account changed.
		accountId = client.getCurrentAccount().getId();

		PttButton pttButton = _buttons.getButtonWithId(intent.getStringExtra(BUTTON_ID));
		// A null result or a button that is not a PttButtonImpl both end the screen, because the
		// rest of the class uses PttButtonImpl methods.
		if (!(pttButton instanceof PttButtonImpl)) {
			logger.writeError("(BUTTONS) Can't start ptt button configure activity, no button found for id: " + intent.getStringExtra(BUTTON_ID));
			finish();
			return;
		}
		button = (PttButtonImpl)pttButton;

		logger.writeDiagnostic("(BUTTONS) Configuring button: " + button.getName() + ", type: " + button.getType());

		// A Spinner also reports a selection after showModes sets its adapter and selection.
		// setModeFromIndex only saves when the mode actually differs, so this initial callback
		// does not write.
		modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				setModeFromIndex(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Slot 0 is the primary contact.
		contactSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				onContactSelected(contactSpinner, position, 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Slot 1 is the secondary contact.
		contactSpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				onContactSelected(contactSpinner2, position, 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// The configure methods call setChecked on every refresh, which fires this listener; the
		// comparison keeps those calls from saving an unchanged button.
		backgroundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (button.getHandleInBackground() != isChecked)
			{
				button.setHandleInBackground(isChecked);
				_buttons.saveButton(button);
			}
		});

		// Only Vox and RecentOverlay get a view holder; for every other type viewHolder stays null
		// and refreshButton uses the type switch instead.
		boolean needsCreate = false;
		switch (button.getType())
		{
			case Vox:
				viewHolder = new PttButtonViewHolderVox(_locale, this);
				needsCreate = true;
				break;
			case RecentOverlay:
				viewHolder = new PttButtonViewHolderRecentOverlay(this, analytics.get(), _imageLoader);
				needsCreate = true;
				break;
		}

		if (needsCreate)
		{
			// The holder's view goes into the buttonSpecific container at full width with its own
			// height.
			ViewGroup group = findViewById(R.id.buttonSpecific);
			group.addView(viewHolder.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The holder is reset and cleared so that no later refresh reaches a holder whose views
		// were released.
		UiHelper.releaseActivityViews(this);
		if (viewHolder != null)
		{
			viewHolder.reset();
			//noinspection AssignmentToNull
			viewHolder = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data returns before openingTab is touched, so the previous tab choice
		// is kept.
		if (data == null)
			return;

		// Stored before the result checks, so even a cancelled pick that carries data remembers
		// the tab.
		openingTab = data.getStringExtra("TAB");

		// A result only counts if a spinner set a slot, the request code matches and the pick was
		// confirmed.
		if (contactIndex < 0 || requestCode != REQUEST_PICK_CONTACT || resultCode != RESULT_OK)
		{
			logger.writeDiagnostic("(BUTTONS) User did not assign a contact for button");
			return;
		}

		String name = data.getStringExtra("CONTACT_NAME");
		// The contact is looked up by name and type together; the type defaults to 0 when the
		// extra is absent.
		int type = data.getIntExtra("CONTACT_TYPE", 0);
		if (Utils.isEmpty(name))
		{
			logger.writeDiagnostic("(BUTTONS) No contact name found for button assignment");
			return;
		}

		Account account = _activeAccount.get().invoke();
		if (account == null)
		{
			logger.writeDiagnostic("(BUTTONS) No active account during button contact assignment");
			return;
		}

		Contact contact = account.getContactList().getContact(name, type);

		if (contact == null)
		{
			logger.writeDiagnostic("(BUTTONS) No matching contact found for " + name + " during button assignment");
			return;
		}

		// The contact id is stored in the chosen slot under the active account's id. saveButton
		// then persists the change, and onResume's refreshButton shows it.
		button.addButtonContact(contactIndex, account.getId(), contact.getId());
		_pttButtonAddRemoveAnalytics.trackContactAssignment(contact, contactIndex);
		_buttons.saveButton(button);
		logger.writeDiagnostic("(BUTTONS) Successfully added contact " + name + " to button " + button.getName());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		analytics.get().setUserScreen("SettingsPTTButtonConfigure");
		if (viewHolder != null)
		{
			viewHolder.resume();
		}
		// The extras listener is registered only while resumed and removed in onPause.
		// refreshButton runs last so the screen shows anything that changed while it was hidden.
		BluetoothLeClient client = _bleClient.get();
		if (client != null)
		{
			client.addExtrasListener(this);
		}
		refreshButton();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		BluetoothLeClient client = _bleClient.get();
		if (client != null)
			client.removeExtrasListener(this);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		restoreContactIndex(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keeps the slot being picked, so a recreated activity can still apply the picker result.
		outState.putInt(STATE_CONTACT_INDEX, contactIndex);
	}

	private void restoreContactIndex(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
			return;

		// Passing the current value as the default leaves contactIndex unchanged when the bundle
		// has no entry.
		contactIndex = savedInstanceState.getInt(STATE_CONTACT_INDEX, contactIndex);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item)
	{
		// The toolbar home/up item just closes the screen; other items are not handled here.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Positions follow the item order in showModes: 0 is hold-to-talk, 1 is toggle, and any other
	 * position, such as the disabled entry at 2, maps to DISABLED. The button is saved only when
	 * the mode changes.
	 */
	private void setModeFromIndex(int index)
	{
		PttButtonMode mode = PttButtonMode.DISABLED;
		switch (index)
		{
			case 0:
			{
				mode = PttButtonMode.HOLD_TO_TALK;
				break;
			}
			case 1:
			{
				mode = PttButtonMode.TOGGLE;
				break;
			}
		}
		if (button.getMode() != mode)
		{
			button.setMode(mode);
			_buttons.saveButton(button);
		}
	}

	/**
	 * Replaces a contact spinner with a locked label showing the emergency channel's name and a
	 * lock icon on the title. The spinner may be null for the third row, which has no spinner.
	 */
	private void showEmergencyContact(Spinner spinner, TextView title, TextView source, Contact contact)
	{
		source.setVisibility(View.VISIBLE);
		if (spinner != null)
		{
			spinner.setVisibility(View.GONE);
		}
		title.setText(_locale.optString("advanced_button_emergency_contact_title"));
		source.setText(_displayNamesProvider.get().getContactDisplayNameSafe(contact));
		title.setCompoundDrawables(null, null, SettingsHelper.getSmallLockedDrawable(title, _imageLoader), null);
	}

	/**
	 * Binds a slot without touching any label views.
	 */
	private void bindContactSpinner(Spinner spinner, String contactId)
	{
		bindContactSpinnerWithLabels(spinner, contactId, null, null);
	}

	/**
	 * Builds the choices [contact, none, select] when the slot's contact id resolves in the active
	 * account, otherwise [none, select], and selects entry 0. The title argument is hidden and the
	 * source argument has its compound drawables cleared.
	 */
	private void bindContactSpinnerWithLabels(Spinner spinner, String contactId, TextView source, TextView title)
	{
		if (title != null)
		{
			title.setVisibility(View.GONE);
		}

		if (source != null)
		{
			source.setCompoundDrawables(null, null, null, null);
		}

		Account account = _activeAccount.get().invoke();
		Contact contact = (account == null ? null : account.getContactList().findById(contactId));

		SpinnerAdapterEx adapter = new SpinnerAdapterEx(this, com.seldezo.core.R.layout.spinner_view_item);
		adapter.setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item);
		if (contact != null)
		{
			adapter.addItem(_displayNamesProvider.get().getContactDisplayNameSafe(contact), _displayNamesProvider.get().getContactDefaultName(contact.getType()));
			adapter.setSecondaryEnabled(true);
		}
		adapter.add(_locale.optString("advanced_button_contact_none"));
		adapter.add(_locale.optString("advanced_button_contact_select"));
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
	}

	/**
	 * Position 0 (the current contact, or "none" when the slot is empty) does nothing. Example:
	 * with a contact there are 3 entries, so position 1 removes the contact and position 2 opens
	 * the picker. Without one there are 2 entries, the removal test fails, and position 1 opens
	 * the picker.
	 */
	private void onContactSelected(Spinner spinner, int position, int index)
	{
		contactIndex = index;
		Account account = _activeAccount.get().invoke();
		if (account == null)
		{
			return;
		}
		String aid = account.getId();
		if (button.getContactId(index, accountId) != null && position == 1)
		{
			logger.writeDiagnostic("(BUTTONS) User removed button contact for button: " + button.getName());
			button.removeButtonContact(index, aid);
			_buttons.saveButton(button);
			return;
		}
		if (position != spinner.getAdapter().getCount() - 1)
		{
			return;
		}
		logger.writeDiagnostic("(BUTTONS) User is trying to assign a contact for button: " + button.getName());
		try
		{
			Intent intent = new Intent(this, com.seldezo.sdk.Activity.class);
			intent.setAction("android.intent.action.PICK");

			// The tab the picker last returned wins. Otherwise USERS is used, falling back to
			// CHANNELS when there are no users but some channels, and to RECENTS when there are
			// neither but recents or ad-hoc entries exist.
			String tab = openingTab;
			if (Utils.isEmpty(tab))
			{
				tab = tabName(Tab.USERS);
				ContactList contactList = account.getContactList();
				if (contactList.getUserCount() == 0)
				{
					if (contactList.getChannelCount() > 0)
					{
						tab = tabName(Tab.CHANNELS);
					}
					else if(_recents.hasRecentsOrAdhocs())
					{
						tab = tabName(Tab.RECENTS);
					}
				}
			}

			// The picker offers all three tabs ("RECENTS,USERS,CHANNELS") and opens on the chosen
			// one.
			intent.putExtra("TABS", tabsToString(new Tab[] { Tab.RECENTS, Tab.USERS, Tab.CHANNELS }));
			intent.putExtra("TAB", tab);
			intent.putExtra("THEME", "SELDEZO");
			intent.putExtra("configuringButton", true);

			// The result returns to onActivityResult under REQUEST_PICK_CONTACT; any failure to
			// start the picker is swallowed.
			startActivityForResult(intent, REQUEST_PICK_CONTACT);
		}
		catch (Throwable ignored)
		{
		}
	}

	/**
	 * Joins tab names with commas and skips null names. Example: {RECENTS, CHANNELS} gives
	 * "RECENTS,CHANNELS". A null array returns null, and an array with no names returns "".
	 */
	private static String tabsToString(Tab[] tabs)
	{
		if (tabs == null)
		{
			return null;
		}
		StringBuilder b = null;
		for (Tab tab : tabs)
		{
			String name = tabName(tab);
			if (name != null)
			{
				if (b == null)
				{
					b = new StringBuilder(name);
				}
				else
				{
					b.append(",").append(name);
				}
			}
		}
		if (b != null)
		{
			return b.toString();
		}
		return "";
	}

	/**
	 * Maps each tab to its fixed picker string; null is returned only when no case matches.
	 */
	private static String tabName(Tab tab)
	{
		switch (tab)
		{
			case RECENTS:
			{
				return "RECENTS";
			}
			case USERS:
			{
				return "USERS";
			}
			case CHANNELS:
			{
				return "CHANNELS";
			}
		}
		return null;
	}

	/**
	 * Returns without any change while the client is unavailable, since the account id and sign-in
	 * state come from it.
	 */
	private void refreshButton()
	{
		SeldezoClient client = Environment.getClient();
		if (client == null)
		{
			return;
		}
		// Reloads the button so saves made elsewhere show up; if the store no longer has this id,
		// the current object is kept.
		PttButton pttButton = _buttons.getButtonWithId(button.getId());
		button = (pttButton == null ? button : (PttButtonImpl)pttButton);

		Emergency emergency = _emergency;
		Channel ec = emergency.getEmergencyChannel();
		// While an emergency channel exists, any non-emergency button is wrapped in a
		// BuiltinEmergencyButton. A key-code button gets the registry's hardware identifier only
		// when its key code is that identifier's SOS key; otherwise null is passed.
		boolean eom = ec != null;
		if (eom && !(button instanceof BuiltinEmergencyButton))
		{
			HardwareKeyIdentifier id = null;
			if (button instanceof PttButtonKeyCode)
			{
				id = HardwareKeyIdentifierRegistry.getIdentifier();
				if (id != null)
				{
					int keyCode = ((PttButtonKeyCode)button).getKeyCode();
					if (!id.isSosKeycode(keyCode))
						id = null;
				}
			}

			BuiltinEmergencyButton emergencyButton = BuiltinEmergencyButton.create(
				button,
				ec,
				id,
				_diagnosticsProvider,
				_audioManagerProvider,
				_blueParrottSdkConnectionProvider,
				_config,
				_locale,
				logger
			);

			// When create returns null, the unwrapped button stays current.
			if (emergencyButton != null)
			{
				button = emergencyButton;
			}
		}
		// When the emergency channel is gone, a wrapped button is unwrapped back to its hardware
		// button.
		if (!eom && button instanceof BuiltinEmergencyButton)
		{
			button = ((BuiltinEmergencyButton) button).getHardwareButton();
		}

		updateTitle();
		accountId = client.getCurrentAccount().getId();

		// Texts are set on every refresh so a locale change is picked up.
		deleteButton.setText(_locale.optString("menu_button_delete"));
		backgroundSwitch.setText(_locale.optString("advanced_background_remote_control_enable"));
		if (button.isRemovable())
		{
			deleteButton.setVisibility(View.VISIBLE);
			// Deleting records analytics, removes the button from the store and closes the screen.
			deleteButton.setOnClickListener(v -> {
				_pttButtonAddRemoveAnalytics.trackButtonRemoved("manual", button.getName());
				_buttons.removeButton(button);
				finish();
			});
		}
		else
		{
			deleteButton.setVisibility(View.GONE);
		}

		// The emergency row is only shown for an enabled emergency setup whose channel is not
		// listen-only.
		boolean emergencyChannelValid = emergency.isEnabled() && ec != null && !ec.getOptionListenOnly();
		boolean canStartEmergency = button.getCanStartEmergency();

		int count = 0;
		// count is the number of user-assignable contact slots: the connected flag minus the one
		// taken by the emergency contact. Example: flag 2 with canStartEmergency gives 1. It stays
		// 0 when the button has no contact support or the client is neither signed in nor signing
		// in.
		boolean canConnectContacts = button.supportsButtonContacts() && (client.isSignedIn() || client.isSigningIn());
		if (canConnectContacts)
		{
			count = button.getConnectedFlag() - (canStartEmergency ? 1 : 0);
		}

		// Every contact row is hidden first, so rows shown by an earlier refresh don't linger.
		contactTitle.setVisibility(View.GONE);
		contactSpinner.setVisibility(View.GONE);
		contactLocked.setVisibility(View.GONE);
		contactTitle2.setVisibility(View.GONE);
		contactSpinner2.setVisibility(View.GONE);
		contactLocked2.setVisibility(View.GONE);
		contactTitle3.setVisibility(View.GONE);
		contactLocked3.setVisibility(View.GONE);
		typeGroup.setVisibility(View.GONE);

		// With no free slot but emergency ability, only a locked emergency row is shown. With one
		// slot, the primary spinner is shown and the emergency row follows it. With two, the
		// secondary spinner takes row 2 and the emergency row moves to row 3.
		if (count == 0 && canStartEmergency)
		{
			contactTitle.setVisibility(View.VISIBLE);
			contactLocked.setVisibility(View.VISIBLE);
			contactTitle.setText(_locale.optString("advanced_button_emergency_contact_title"));
		}
		else if (count >= 1)
		{
			contactTitle.setVisibility(View.VISIBLE);
			contactSpinner.setVisibility(View.VISIBLE);
			contactTitle.setText(_locale.optString("advanced_button_primary_contact_title"));
			if (canStartEmergency && emergencyChannelValid)
			{
				contactTitle2.setVisibility(View.VISIBLE);
				contactLocked2.setVisibility(View.VISIBLE);
				contactTitle2.setText(_locale.optString("advanced_button_emergency_contact_title"));
			}
			if (count == 2)
			{
				contactTitle2.setVisibility(View.VISIBLE);
				contactSpinner2.setVisibility(View.VISIBLE);
				contactTitle2.setText(_locale.optString("advanced_button_secondary_contact_title"));
				if (canStartEmergency && emergencyChannelValid)
				{
					contactTitle3.setVisibility(View.VISIBLE);
					contactLocked3.setVisibility(View.VISIBLE);
					contactTitle3.setText(_locale.optString("advanced_button_emergency_contact_title"));
				}
			}
		}

		// Buttons with a view holder never reach the type switch; types without a case leave only
		// the common rows set above.
		if (viewHolder != null)
		{
			viewHolder.update();
		}
		else
		{
			switch (button.getType())
			{
				case Screen:
					configureScreen();
					break;
				case Hardware:
					configureHardware();
					break;
				case BluetoothSpp:
					configureBluetoothSpp();
					break;
				case Media:
					configureMedia();
					break;
				case Usb:
					configureUsb();
					break;
				case Headset1:
					configureHeadset();
					break;
				case Headset2:
				case Headset3:
					configureSpecializedHeadset();
					break;
				case BluetoothLe:
					configureBluetoothLe();
					break;
				case CodaWheel:
					configureCodaWheel();
					break;
				case Plantronics:
					configurePlantronics();
					break;
				case Dellking:
					configureDellking();
					break;
				case BlueParrott:
					configureBlueParrott();
					break;
				case Emergency:
					configureEmergency();
					break;
			}
		}
	}

	private void updateTitle()
	{
		setTitle(button.getDisplayName());
	}

	@Override
	public void setModeVisible(boolean visible)
	{
		// The title and the spinner are shown or hidden together.
		modeTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
		modeSpinner.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setModeTitle(CharSequence title)
	{
		modeTitle.setText(title);
	}

	@Override
	public void showModes(PttButtonMode mode)
	{
		// The item order must match setModeFromIndex. The disabled entry is added only when the
		// button reports isAvailable.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, com.seldezo.core.R.layout.spinner_view_item);
		adapter.setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item);
		adapter.add(_locale.optString("advanced_key_action_type_ptt"));
		adapter.add(_locale.optString("advanced_key_action_type_toggle"));
		if (button.isAvailable())
		{
			adapter.add(_locale.optString("advanced_key_action_type_disabled"));
		}

		// Modes other than hold-to-talk and toggle select position 2, the disabled entry.
		int position = 2;
		switch (mode)
		{
			case HOLD_TO_TALK:
				position = 0;
				break;
			case TOGGLE:
				position = 1;
				break;
		}

		modeSpinner.setAdapter(adapter);
		modeSpinner.setSelection(position);
	}

	@Override
	public void setModeEnabled(boolean allowToggle)
	{
		// Disabling saves the original background once and shows a clear one. A second disable
		// keeps the first saved background, and enabling restores it only if one was saved.
		modeSpinner.setEnabled(allowToggle);
		if (allowToggle)
		{
			if (oldSpinnerBackground != null)
			{
				modeSpinner.setBackground(oldSpinnerBackground);
				oldSpinnerBackground = null;
			}
		}
		else
		{
			if (oldSpinnerBackground == null)
			{
				oldSpinnerBackground = modeSpinner.getBackground();
				int clear = ContextCompat.getColor(this, com.seldezo.core.R.color.Clear);
				modeSpinner.setBackgroundColor(clear);
			}
		}
	}

	@Override
	public void setDescription(CharSequence value)
	{
		typeTitle.setText(value);
	}

	@Override
	public void setDescriptionVisible(boolean visible)
	{
		typeTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/* Emergency */

	private void configureEmergency()
	{
		// The channel's name replaces the first spinner with a locked label. The description
		// becomes the trigger delay, and the connection text shows the configured hardware press
		// duration in seconds.
		Channel ec = _emergency.getEmergencyChannel();
		if (ec == null)
		{
			return;
		}

		contactLocked.setVisibility(View.VISIBLE);
		contactSpinner.setVisibility(View.GONE);
		contactLocked.setText(_displayNamesProvider.get().getContactDisplayNameSafe(ec));

		setModeVisible(false);
		setDescription(_locale.optString("advanced_key_trigger_delay"));

		connectionText.setVisibility(View.VISIBLE);
		connectionText.setText(_locale.getSecondsString((_config.getEmergencyButtonHardwarePressDurationMs().getValue())));
	}

	/* Headset */

	private void configureHeadset()
	{
		// Assumes Headset1 buttons, and the Headset2/3 buttons handled through
		// configureSpecializedHeadset, are HeadsetPttButton instances; the cast throws otherwise.
		HeadsetPttButton headset = (HeadsetPttButton)button;

		setModeTitle(_locale.optString("advanced_key_action_type"));
		showModes(button.getMode());

		// A USB headset's mode is shown but cannot be changed.
		if (headset.getUsb())
		{
			setModeEnabled(false);
		}

		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		bindContactSpinner(contactSpinner2, button.getContactId(1, accountId));

		backgroundSwitch.setChecked(headset.getHandleInBackground());
		backgroundSwitch.setVisibility(View.VISIBLE);

		setDescriptionVisible(false);
	}

	/* Specialized headsets (Headset2, Headset3) */

	private void configureSpecializedHeadset()
	{
		// Reuses the plain headset setup, then locks the mode. A USB headset stops there without
		// the type choice.
		HeadsetPttButton headset = (HeadsetPttButton)button;

		configureHeadset();
		setModeEnabled(false);

		if (headset.getUsb())
		{
			return;
		}

		setDescription(_locale.optString("options_ptt_button_headset_type_selection"));
		typeGroup.setVisibility(View.VISIBLE);
		// The listener is removed before check() so that selecting the current type
		// programmatically does not save the button.
		typeGroup.setOnCheckedChangeListener(null);

		typeOption1.setText(_locale.optString("options_ptt_button_headset_specialized_1"));
		typeOption2.setText(_locale.optString("options_ptt_button_headset_specialized_2"));

		if (button.getType() == PttButtonType.Headset3)
		{
			typeGroup.check(R.id.buttonType2);
		}
		else
		{
			typeGroup.check(R.id.buttonType1);
		}

		Config config = _config;
		// When the server sets the headset mode, the choice is shown but its radio buttons are
		// disabled.
		boolean enforcePreference = config.getPttHeadsetMode().getServerEntryExists();
		if (enforcePreference)
		{
			UiHelper.setChildrenEnabled(typeGroup, false);
		}
		else
		{
			UiHelper.setChildrenEnabled(typeGroup, true);
			typeGroup.setOnCheckedChangeListener((radioGroup, i) -> {
				// Option 2 maps to Headset3 and anything else to Headset2; the title is refreshed
				// because the display name can depend on the type.
				PttButtonType type = i == R.id.buttonType2 ? PttButtonType.Headset3 : PttButtonType.Headset2;
				button.setType(type);
				_buttons.saveButton(button);
				updateTitle();
			});
		}
	}

	/* Media */

	private void configureMedia()
	{
		setModeTitle(_locale.optString("advanced_key_action_type"));
		showModes(button.getMode());

		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		bindContactSpinner(contactSpinner2, button.getContactId(1, accountId));

		backgroundSwitch.setChecked(button.getHandleInBackground());
		backgroundSwitch.setVisibility(View.VISIBLE);

		setDescriptionVisible(false);
	}

	/* Plantronics */

	private void configurePlantronics()
	{
		configureCommon();
	}

	/* Codawheel */

	private void configureCodaWheel()
	{
		configureCommon();
	}

	/* BlueParrott */

	private void configureBlueParrott()
	{
		configureCommon();
	}

	/* Dellking */

	private void configureDellking()
	{
		configureCommon();
	}

	/**
	 * Shared by Plantronics, CodaWheel, BlueParrott and Dellking: both contact slots, with mode
	 * and description hidden.
	 */
	private void configureCommon()
	{
		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		bindContactSpinner(contactSpinner2, button.getContactId(1, accountId));
		setModeVisible(false);
		setDescriptionVisible(false);
	}

	/* Screen */

	private void configureScreen()
	{
		setModeTitle(_locale.optString("advanced_screen_key_action_type"));
		showModes(button.getMode());
		setDescriptionVisible(false);
	}

	/* Hardware */

	private void configureHardware()
	{
		// -1 marks a button without a key code; the description and connection text then stay
		// hidden.
		int keyCode = button instanceof HardwarePttButton ? ((HardwarePttButton)button).getKeyCode() : -1;

		setModeTitle(_locale.optString("advanced_key_action_type"));
		showModes(button.getMode());

		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		bindContactSpinner(contactSpinner2, button.getContactId(1, accountId));

		backgroundSwitch.setChecked(button.getHandleInBackground());
		backgroundSwitch.setVisibility(View.VISIBLE);

		setDescriptionVisible(keyCode >= 0);
		connectionText.setVisibility(keyCode < 0 ? View.GONE : View.VISIBLE);
		if (keyCode >= 0)
		{
			setDescription(_locale.optString("configure_ptt_button_keycode"));
			// The key code is shown with the default locale's number format.
			connectionText.setText(NumberFormat.getInstance().format(keyCode));
		}
	}

	/* USB */

	private void configureUsb()
	{
		UsbPttButton usb = (UsbPttButton)button;

		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		updateEmergencyContacts();

		setModeTitle(_locale.optString("advanced_key_action_type"));
		showModes(button.getMode());
		setModeEnabled(false);

		backgroundSwitch.setChecked(usb.getHandleInBackground());
		backgroundSwitch.setVisibility(View.VISIBLE);

		setDescriptionVisible(false);
	}

	/**
	 * Fills the rows after the primary slot, which the caller binds. count is the connected flag
	 * minus one for the primary slot and minus one more for emergency. Example: flag 2 with
	 * emergency gives 0, so row 2 shows the locked emergency contact. Flag 3 gives 1, so row 2
	 * becomes the secondary spinner and row 3 the emergency contact.
	 */
	private void updateEmergencyContacts()
	{
		Emergency emergency = _emergency;
		Channel ec = emergency.getEmergencyChannel();

		boolean emergencyChannelValid = emergency.isEnabled() && ec != null && !ec.getOptionListenOnly();
		boolean canStartEmergency = button.getCanStartEmergency();

		int count = button.getConnectedFlag() - 1;
		count -= (canStartEmergency ? 1 : 0);

		if (count == 0 && canStartEmergency)
		{
			if (emergencyChannelValid)
			{
				showEmergencyContact(contactSpinner2, contactTitle2, contactLocked2, ec);
			}
		}
		else if (count == 1)
		{
			bindContactSpinnerWithLabels(contactSpinner2, button.getContactId(1, accountId), contactTitle2, contactLocked2);
			if (emergencyChannelValid)
			{
				showEmergencyContact(null, contactTitle3, contactLocked3, ec);
			}
		}
	}

	/* Bluetooth SPP */

	private void configureBluetoothSpp()
	{
		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		updateEmergencyContacts();

		setModeVisible(false);

		connectionText.setVisibility(View.VISIBLE);
		setDescription(_locale.optString("configure_ptt_button_bluetooth"));

		// The connection state is read from the button's monitor at refresh time; later changes
		// appear on the next refresh.
		boolean connected = ((BluetoothSppPttButton)button).getMonitor().isConnected();
		connectionText.setText(connected ? _locale.optString("configure_ptt_button_connected") : _locale.optString("configure_ptt_button_disconnected"));
	}

	/* Bluetooth LE */

	private void configureBluetoothLe()
	{
		bindContactSpinner(contactSpinner, button.getContactId(0, accountId));
		updateEmergencyContacts();

		setModeVisible(false);

		connectionText.setVisibility(View.VISIBLE);

		boolean connected = ((BluetoothLePttButton)button).getMonitor().isConnected();
		setDescription(_locale.optString("configure_ptt_button_bluetooth_le"));
		connectionText.setText(connected ? _locale.optString("configure_ptt_button_connected") : _locale.optString("configure_ptt_button_disconnected"));

		// RSSI and battery are hidden when the device is disconnected or no BLE client exists, so
		// stale values are never left on screen.
		if (!connected)
		{
			rssiText.setVisibility(View.GONE);
			batteryText.setVisibility(View.GONE);
			return;
		}

		BluetoothLeClient client = _bleClient.get();
		if (client == null)
		{
			rssiText.setVisibility(View.GONE);
			batteryText.setVisibility(View.GONE);
			return;
		}

		// Both values are looked up by the button id; a null value hides its row.
		Integer totalRSSI = client.getRSSI(button.getId());
		Integer level = client.getBatteryLevel(button.getId());

		if (totalRSSI != null)
		{
			String value = _locale.optString("configure_ptt_button_rssi");
			// The localized template's "%value%" placeholder is replaced with the formatted
			// number.
			String result = value.replace("%value%", NumberFormat.getInstance().format(totalRSSI));
			rssiText.setText(result);
			rssiText.setVisibility(View.VISIBLE);
		}
		else
		{
			rssiText.setVisibility(View.GONE);
		}
		if (level != null)
		{
			String value = _locale.optString("util_percent");
			String result = value.replace("%value%", NumberFormat.getInstance().format(level));
			batteryText.setText(result);
			batteryText.setVisibility(View.VISIBLE);
		}
		else
		{
			batteryText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEvent(Event event)
	{
		super.onEvent(event);
		// Only the listed event types refresh the screen; all events still reach the superclass
		// first.
		switch (event.getType())
		{
			case 7:
			case 72:
			case 100:
			case 118:
				refreshButton();
				break;
		}
	}

	@Override
	public void onBluetoothLeDeviceExtrasUpdate(String deviceId)
	{
		// Updates for other devices, or while the current button is not a BLE button, are ignored;
		// the device id is compared with the button id.
		if (button.getType() != PttButtonType.BluetoothLe || !deviceId.equals(button.getId()))
		{
			return;
		}
		refreshButton();
	}

	@Override
	public LanguageManager getLocale()
	{
		return _locale;
	}

	@Override
	public UiManager getUiManager()
	{
		return _uiManager;
	}

	@Override
	public com.seldezo.core.Permissions getPermissions()
	{
		return _permissions;
	}

	@Override
	public void onLocaleChanged()
	{
		// Texts are updated first, then the rows and the title are rebuilt in the new language.
		super.updateTexts();
		refreshButton();
		updateTitle();
	}

	@Override
	public Config getConfig()
	{
		return _config;
	}

	@Override
	public PttButton getButton()
	{
		// May return the emergency wrapper set by refreshButton rather than the stored button.
		return button;
	}

	@Override
	public PttButtons getButtons()
	{
		return _buttons;
	}

	@Override
	public android.app.Activity getActivity()
	{
		return this;
	}
}
