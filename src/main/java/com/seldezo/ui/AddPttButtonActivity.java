/*
 * Shows a transparent activity with a popup dialog that captures the next key or wireless button
 * press and registers it as a new PTT button. On resume it puts the PttKeyProcessor into adding
 * mode, with this activity and the ButtonCallbackImpl as callbacks. When the dialog is shown, BLE
 * scanning and SPP connections are opened so that wireless buttons can report presses, and the
 * dialog forwards key events through handleKeyEvent. An identified button, an add error or a
 * dismissed dialog each finish the activity. onPause stops adding, and onStop removes the BLE
 * listener, re-enables PTT keys, stops scanning and closes connections other than those for
 * registered SPP buttons.
 */
package com.seldezo.ui;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.audio.AudioManager;
import com.seldezo.config.ConfigEntry;
import com.seldezo.core.Permissions;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothDeviceDescription;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothLeEvents;
import com.seldezo.messages.MessageManager;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.buttons.BluetoothLePttButton;
import com.seldezo.platform.input.ButtonCallbackImpl;
import com.seldezo.pttbuttons.HardwareKeyIdentifier;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonCreationCallback;
import com.seldezo.pttbuttons.PttKeyProcessor;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AddPttButtonActivity extends Hilt_AddPttButtonActivity implements PttButtonCreationCallback {

	@Override
	public void finish() {
		// The flag is set before super.finish so that shouldIgnoreKeys drops key events and BLE
		// state changes that arrive while the activity is closing.
		finishing = true;
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before calling super.onCreate
		setTheme(isLightTheme() ? R.style.Invisible_White : R.style.Invisible_Black);

		super.onCreate(savedInstanceState);
		// Normal PTT key handling is off while a button is being captured, and onStop turns it
		// back on.
		setPttKeysEnabled(false);
		// With the Invisible theme, clearing both the window and decor backgrounds leaves only the
		// popup dialog drawn.
		getWindow().setBackgroundDrawable(null);
		getWindow().getDecorView().setBackgroundDrawable(null);

		// A null processor means startup has not finished, so the activity finishes and every
		// later keyProcessor-guarded step is skipped.
		keyProcessor = _keyProcessorProvider.get();
		if (keyProcessor == null) {
			logger.writeError("(BUTTONS) App is still starting");
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (keyProcessor != null) {
			keyProcessor.stopAdding();
			// onButtonAddCompleted is called only when onResume actually called
			// onButtonAddStarted, which requires both Bluetooth permissions.
			if (blueParrottAddStarted) {
				_blueParrottSdkProvider.get().onButtonAddCompleted();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		_analyticsProvider.get().setUserScreen("SettingsPttButtonAddButton");
		if (keyProcessor != null) {
			// The adding flag stays true until onStop clears it.
			_pttButtonsProvider.get().setAddingButtons(true);
			Permissions permissions = _permissionsProvider.get();
			if (permissions.checkBluetoothScan() && permissions.checkBluetoothConnect()) {
				_blueParrottSdkProvider.get().onButtonAddStarted();
				blueParrottAddStarted = true;
			}
			else {
				logger.writeError("(BLE) Bluetooth scan and connect permissions are not granted");
			}
			final ButtonCallbackImpl buttonCallback = _buttonCallbackProvider.get();
			// Both callbacks receive add events: this activity updates the dialog and finishes,
			// and the shared ButtonCallbackImpl gets the same notifications.
			keyProcessor.startAdding(new PttButtonCreationCallback[]{this, buttonCallback});
		}
		// This also runs when keyProcessor is null, but showAddButtonDialog returns early once the
		// activity is finishing.
		showAddButtonDialog();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The listener is cleared only when the client is available, so a later
		// showAddButtonDialog does not register a second listener.
		if (bleListener != null) {
			BluetoothLeClient bleClient = _bleClient.get();
			if (bleClient != null) {
				bleClient.removeListener(bleListener);
				bleListener = null;
			}
		}
		setPttKeysEnabled(true);
		_pttButtonsProvider.get().setAddingButtons(false);
		// Scanning stops before BLE connections are closed, and SPP connections of already
		// registered buttons stay open.
		stopBleScan();
		closeUnneededBleConnections();
		closeSppConnectionsExceptButtons();
		dismissDialog();
	}

	@Override
	public void clearDialogState() {
		super.clearDialogState();
		dialogView = null;
		ainaSwitch = null;
		instructionsText = null;
		if (ainaSppConfig != null) {
			// Removes the observer added in showAddButtonDialog, so config changes no longer post
			// updates for a discarded switch.
			ainaSppConfig.deleteAllObservers();
			ainaSppConfig = null;
		}
	}

	@Override
	public void onPttButtonAddStarted() {
		// No instructions view exists until the dialog has been built, so the event is dropped.
		if (instructionsText == null) {
			return;
		}
		// Add events may come from any thread; the view is only touched on the main thread, so the
		// call is re-posted there.
		if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
			runOnUiThread(this::onPttButtonAddStarted);
			return;
		}
		instructionsText.setText(_locale.optString("advanced_ptt_key_waiting_instructions_release"));
	}

	@Override
	public boolean onNewPttButtonIdentified(PttButton btn, HardwareKeyIdentifier id) {
		// Any identified button closes the dialog by finishing the activity, and true is returned
		// in every case.
		finish();
		return true;
	}

	@Override
	public void onPttButtonAddError() {
		_uiManager.showToast(_locale.optString("ptt_buttons_error_detecting"), null);
		finish();
	}

	@Override
	public void logKeyEvent(int keyCode, KeyEvent event) {
		// Every dialog key event is logged, including ones handleKeyEvent later drops.
		logger.write("(BUTTONS) While adding PTT buttons, got key event: " + keyCode + " with action: " + event.getAction());
	}

	/**
	 * Stays null when the app had not finished starting in onCreate.
	 */
	private PttKeyProcessor keyProcessor;
	@Inject
	protected Lazy<AudioManager> _audioManagerProvider;
	@Inject
	protected Lazy<BlueParrottSdkConnection> _blueParrottSdkProvider;
	@Inject
	protected Lazy<ButtonCallbackImpl> _buttonCallbackProvider;
	@Inject
	protected Lazy<MessageManager> _messageManagerProvider;
	private boolean finishing;
	private boolean blueParrottAddStarted;
	/**
	 * True only after startScanning was called, so stopBleScan never stops a scan that was not
	 * started.
	 */
	private boolean bleScanning;
	private BluetoothLeEvents bleListener;
	private TextView instructionsText;
	private View dialogView;
	/**
	 * Owned by the current dialog, and released with its observers in clearDialogState.
	 */
	private ConfigEntry<Boolean> ainaSppConfig;
	private CompoundButton ainaSwitch;

	private void closeUnneededBleConnections() {
		BluetoothLeClient bleClient = _bleClient.get();
		if (bleClient == null) {
			return;
		}
		bleClient.closeUnneededConnections();
	}

	private void closeSppConnectionsExceptButtons() {
		// The IDs of registered SPP buttons form the exception list; a null list leaves it empty,
		// so every SPP connection is closed.
		List<PttButton> sppButtons = _pttButtonsProvider.get().getBluetoothSppButtons();
		ArrayList<String> except = new ArrayList<>();
		if (sppButtons != null) {
			for (int i = 0; i < sppButtons.size(); i++) {
				except.add(sppButtons.get(i).getId());
			}
		}
		_audioManagerProvider.get().closeAllSppConnectionsExcept(except);
	}

	private boolean hasAinaSppDevice() {
		AudioManager manager = _audioManagerProvider.get();
		// The switch is meaningful only if some listed SPP device has a name accepted by
		// isAinaPttName; an empty list yields false.
		BluetoothDeviceDescription[] devices = manager.listBluetoothSppDevices(false);
		for (BluetoothDeviceDescription device : devices) {
			String name = device.getName();
			if (BluetoothLePttButton.isAinaPttName(name)) {
				return true;
			}
		}
		return false;
	}

	private boolean shouldIgnoreKeys() {
		// Keys are handled only while the dialog is showing, the activity is resumed and finish
		// has not been called.
		return !isDialogShowing() || !isActivityResumed() || finishing;
	}

	private void showAddButtonDialog() {
		if (!isActivityStarted() || isFinishing()) {
			return;
		}
		// A repeated onResume with the dialog still up only refreshes the text and creates no
		// second dialog or listener.
		if (isDialogShowing()) {
			updateInstructions();
			return;
		}
		MessageManager messageManager = _messageManagerProvider.get();
		if (messageManager != null) {
			messageManager.endOutgoingMessage();
		}
		// Drops references and observers from any earlier dialog before new ones are created.
		clearDialogState();
		ainaSppConfig = _config.getAinaPttSpp();
		// The config observer may fire off the main thread, so the switch refresh is posted to the
		// UI runner.
		ainaSppConfig.addObserver(entry -> _uiRunner.post(this::updateAinaSwitch));
		dialogView = getLayoutInflater().inflate(R.layout.dialog_add_ptt_button, null);
		ainaSwitch = dialogView.findViewById(R.id.ainaSppSwitch);
		updateInstructions();
		updateAinaSwitch();
		// After the setting changes, SPP connections are closed and reopened and the BLE scan is
		// restarted, so device discovery follows the new value.
		ainaSwitch.setOnCheckedChangeListener((view, checked) -> {
			if (ainaSppConfig != null) {
				ainaSppConfig.setValue(checked);
				closeSppConnectionsExceptButtons();
				openSppConnections();
				closeUnneededBleConnections();
				stopBleScan();
				startBleScan();
			}
		});
		// Dismissing the dialog, including through the cancel button, finishes the activity.
		PopupDialog popupDialog = new PopupDialog(true, true, false) {
			@Override
			public void onDismiss() {
				finish();
			}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				handleKeyEvent(keyCode, event);
				// Every key event is reported as consumed after being passed to handleKeyEvent.
				return true;
			}

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				handleKeyEvent(keyCode, event);
				return true;
			}
		};
		setDialog(popupDialog.create(this, null, dialogView));
		popupDialog.setupButtonPositive(_locale.optString("button_cancel"), null, (dialogInterface, i) -> popupDialog.dismiss());
		// If the dialog could not be shown, there is no way to capture a press, so the activity
		// finishes.
		if (popupDialog.show() != null) {
			BluetoothLeClient bleClient = _bleClient.get();
			if (bleClient != null && bleListener == null) {
				bleClient.addListener(bleListener = new BluetoothLeEvents() {
					@Override
					public void onBluetoothLeConnectionChange(String address, String aliasName, boolean connected) {
						// not used
					}

					@Override
					public void onBluetoothDeviceStateChanged(int bondState, int stateNumber) {
						AddPttButtonActivity.this.onBleDeviceStateChanged(bondState, stateNumber);
					}
				});
			}
			// Scanning and SPP connections start only once the dialog is visible and able to take
			// presses.
			startBleScan();
			openSppConnections();
		}
		else {
			finish();
		}
	}

	private void startBleScan() {
		// Each required permission is checked in turn, and a missing one logs and skips scanning;
		// for example, when only coarse location is required, either the coarse or the fine grant
		// is enough.
		Permissions permissions = _permissionsProvider.get();
		if (permissions.needBluetoothScanToDiscoverBluetoothLeDevices()) {
			if (!permissions.checkBluetoothScan()) {
				logger.writeError("(BLE) Not scanning the devices (bluetooth scan permission is not granted)");
				return;
			}
		}
		if (permissions.needCoarseLocationToDiscoverBluetoothLeDevices() || permissions.needFineLocationToDiscoverBluetoothLeDevices()) {
			if (!SystemInformation.isLocationEnabled(getApplicationContext())) {
				logger.writeError("(BLE) Not scanning the devices (location is not enabled)");
				return;
			}
		}
		if (permissions.needCoarseLocationToDiscoverBluetoothLeDevices()) {
			if (!permissions.checkAccessCoarseLocation() && !permissions.checkAccessFineLocation()) {
				logger.writeError("(BLE) Not scanning the devices (location permission is not granted)");
				return;
			}
		}
		if (permissions.needFineLocationToDiscoverBluetoothLeDevices()) {
			if (!permissions.checkAccessFineLocation()) {
				logger.writeError("(BLE) Not scanning the devices (fine location permission is not granted)");
				return;
			}
		}
		BluetoothLeClient bleClient = _bleClient.get();
		// bleScanning is set only when the client exists and is enabled, so a disabled adapter
		// leaves no scan to stop.
		if (bleClient != null && bleClient.isEnabled()) {
			bleScanning = true;
			bleClient.startScanning();
		}
	}

	private void openSppConnections() {
		AudioManager manager = _audioManagerProvider.get();
		manager.openAllSppConnections();
	}

	private void stopBleScan() {
		if (bleScanning) {
			BluetoothLeClient bleClient = _bleClient.get();
			if (bleClient != null) {
				bleClient.stopScanning();
				bleScanning = false;
			}
		}
	}

	private void updateAinaSwitch() {
		if (ainaSwitch == null || ainaSppConfig == null) {
			return;
		}
		ainaSwitch.setText(_locale.optString("advanced_ptt_key_waiting_aina_switch"));
		ainaSwitch.setVisibility(hasAinaSppDevice() ? View.VISIBLE : View.GONE);
		// The switch is locked whenever the value comes from a server entry.
		ainaSwitch.setEnabled(!ainaSppConfig.getServerEntryExists());
		ainaSwitch.setChecked(ainaSppConfig.getValue());
	}

	private void updateInstructions() {
		if (dialogView == null) {
			return;
		}
		String text;
		BluetoothLeClient bleClient = _bleClient.get();
		// The view is looked up again on each call and reset to the press text, so a refresh
		// replaces any release prompt.
		instructionsText = dialogView.findViewById(R.id.additional_instructions);
		instructionsText.setText(_locale.optString("advanced_ptt_key_waiting_instructions_press"));
		// Text priority for BLE: the base description, replaced by help text if location or BLE is
		// off, replaced again by the permission message when a required location grant is missing.
		if (bleClient != null && bleClient.isSupported()) {
			text = SystemInformation.hasBluetooth(getApplicationContext()) ?
				_locale.optString("advanced_ptt_key_waiting_description_bluetooth_ble") :
				_locale.optString("advanced_ptt_key_waiting_description_ble");
			if (!SystemInformation.isLocationEnabled(getApplicationContext()) || !bleClient.isEnabled()) {
				text = _locale.optString("advanced_ptt_key_waiting_help");
			}
			Permissions permissions = _permissionsProvider.get();
			if (permissions.needCoarseLocationToDiscoverBluetoothLeDevices()
					&& !permissions.checkAccessCoarseLocation() && !permissions.checkAccessFineLocation()) {
				text = _locale.optString("advanced_ptt_key_waiting_location_permission");
			}
			else if (permissions.needFineLocationToDiscoverBluetoothLeDevices() && !permissions.checkAccessFineLocation()) {
				text = _locale.optString("advanced_ptt_key_waiting_location_permission");
			}
		}
		else {
			text = SystemInformation.hasBluetooth(getApplicationContext()) ?
				_locale.optString("advanced_ptt_key_waiting_description_bluetooth") :
				_locale.optString("advanced_ptt_key_waiting_description");
		}
		TextView message = dialogView.findViewById(R.id.message);
		message.setText(text);
	}

	private void onBleDeviceStateChanged(int bondState, int stateNumber) {
		if (!shouldIgnoreKeys()) {
			// STATE_ON restarts discovery and STATE_OFF tears it down; any other state only
			// refreshes the instructions.
			switch (stateNumber) {
				case BluetoothAdapter.STATE_ON:
					startBleScan();
					openSppConnections();
					break;
				case BluetoothAdapter.STATE_OFF:
					stopBleScan();
					closeUnneededBleConnections();
					closeSppConnectionsExceptButtons();
					break;
			}
			updateInstructions();
		}
	}

	// Navigation keys are left to the dialog and never become PTT buttons
	private boolean isReservedKey(int keyCode) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_UP_LEFT:
			case KeyEvent.KEYCODE_DPAD_DOWN_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP_RIGHT:
			case KeyEvent.KEYCODE_DPAD_DOWN_RIGHT:
				return true;
		}
		return false;
	}

	private void handleKeyEvent(int keyCode, KeyEvent event) {
		// Logging happens before filtering, so ignored and reserved keys still appear in the log.
		logKeyEvent(keyCode, event);
		if (shouldIgnoreKeys()) {
			return;
		}
		if (isReservedKey(keyCode)) {
			return;
		}
		if (keyProcessor != null) {
			// Only keys that pass both filters reach the processor, which identifies the new
			// button.
			keyProcessor.onKeyEvent(event);
		}
	}
}
