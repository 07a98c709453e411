package com.seldezo.pttbuttons;

import com.seldezo.accounts.Account;
import com.seldezo.contacts.ContactList;
import com.seldezo.platform.buttons.BluetoothLePttButton;
import com.seldezo.platform.buttons.BluetoothSppPttButton;
import com.seldezo.platform.buttons.HardwarePttButton;
import com.seldezo.platform.buttons.HeadsetPttButton;
import com.seldezo.platform.buttons.MediaPttButton;
import com.seldezo.platform.buttons.ScreenPttButton;
import com.seldezo.platform.buttons.VoxPttButton;

import org.json.JSONObject;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The PTT buttons the user has: building the built-in ones, adding and removing accessory buttons,
 * saving them, and finding them by kind.
 */
public interface PttButtons {

	void init(Function0<Unit> updateCallback);

	void buildInitialButtons();

	void updateButtons();

	void updateButtonsFromServerConfig(JSONObject json, int oldKey);

	void notifyButtonsChanged();

	List<PttButton> getButtons();

	List<PttButton> getButtons(PttButtonType[] blacklist);

	PttButton getButtonWithId(String identifier);

	boolean hasButtonsOfType(PttButtonType type);

	PttAddButtonResult addButton(PttButton button);

	PttAddButtonResult addButton(PttButton newItem, boolean checkBlacklist);

	void addBleButton(String address, String name, boolean restoring, Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback);

	void addSppButton(String id, String name, boolean checkBlacklist, Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback);

	boolean removeButton(PttButton button);

	boolean removeButton(PttButton button, boolean addToBlacklist);

	void saveButton(PttButton button);

	void restoreConnection(PttButton button);

	boolean getButtonIsBlacklisted(PttButton button);

	/**
	 * True while the user is adding a button, when presses identify buttons instead of talking.
	 */
	boolean getAddingButtons();

	void setAddingButtons(boolean value);

	void checkButtonContacts(Account account, ContactList contacts);

	PttButton findLastConnectedButton();

	ScreenPttButton getScreenButton();

	VoxPttButton getVoxButton();

	PttButton getOverlayButton();

	HeadsetPttButton getHeadsetButton(boolean usb);

	MediaPttButton getMediaButton(int key);

	HardwarePttButton getHardwareButton(int key);

	BluetoothSppPttButton getBluetoothSppButton(String identifier);

	BluetoothLePttButton getBluetoothLeButtonByAddress(String address);

	PttButton getBluetoothLeButtonByName(String name);

	List<PttButton> getHardwareButtons();

	List<PttButton> getMediaButtons();

	List<PttButton> getUsbButtons();

	List<PttButton> getPlantronicsButtons();

	List<PttButton> getBlueParrottButtons();

	List<PttButton> getBluetoothLeButtons();

	List<PttButton> getBluetoothSppButtons();

	boolean getHasDisconnectedBleButtons();

	boolean getCanStartEmergency();

	boolean getNeedsActivityKeyEvents();

	boolean getNeedsMediaSessionInBackground();

	boolean getNeedsMediaSessionInForeground();
}
