/*
 * Keeps the app's in-memory list of push-to-talk buttons and a separate blacklist, and mirrors
 * both to the config as a "pttButtons" JSON array holding one group object with one array per
 * button category. init stores a change callback, seeds that group from older single-key settings
 * when none is stored, and then updateButtons rebuilds both lists from it. Later changes go
 * through addButton, removeButton or saveButton, each of which rewrites the whole group with
 * saveButtons and then fires the callback. Screen, vox and overlay buttons are created on demand
 * when missing, and server config changes add or remove headset, media and hardware buttons. Each
 * list is guarded by synchronizing on the list itself, and the Bluetooth clients are resolved
 * through lazy providers only when a lookup or connection needs them.
 */
package com.seldezo.pttbuttons;

import android.content.Context;

import com.seldezo.accounts.Account;
import com.seldezo.audio.AudioManager;
import com.seldezo.client.core.PttButtonImpl;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.core.bluetooth.BluetoothLeClient;
import com.seldezo.core.bluetooth.BluetoothSppClient;
import com.seldezo.crypto.Crypto;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.buttons.AinaBlePttButton;
import com.seldezo.platform.buttons.BlacklistPttButton;
import com.seldezo.platform.buttons.BlueParrottPttButton;
import com.seldezo.platform.buttons.BluetoothLePttButton;
import com.seldezo.platform.buttons.BluetoothSppPttButton;
import com.seldezo.platform.buttons.CodaWheelPttButton;
import com.seldezo.platform.buttons.DellkingPttButton;
import com.seldezo.platform.buttons.HardwarePttButton;
import com.seldezo.platform.buttons.HeadsetPttButton;
import com.seldezo.platform.buttons.LockablePttButton;
import com.seldezo.platform.buttons.MediaPttButton;
import com.seldezo.platform.buttons.OverlayPttButton;
import com.seldezo.platform.buttons.PlantronicsPttButton;
import com.seldezo.platform.buttons.ScreenPttButton;
import com.seldezo.platform.buttons.UsbPttButton;
import com.seldezo.platform.buttons.VoxPttButton;
import com.seldezo.platform.input.PttButtonIdentifier;
import com.seldezo.util.ArrayUtils;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.CrashReporter;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PttButtonsImpl implements PttButtons {
    /**
     * Category names that match the group keys written by buildInitialButtons and saveButtons;
     * KEY_SCREEN, KEY_VOX and KEY_OVERLAY are also used as the name of the screen, vox and overlay
     * buttons created in this class.
     */
    private static final String KEY_PLANTRONICS = "plantronics";
    private static final String KEY_DELLKING = "dellking";
    private static final String KEY_BLUE_PARROTT = "blueParrott";
    private static final String KEY_BLACKLIST = "blacklist";
    private static final String KEY_SCREEN = "screen";
    private static final String KEY_OVERLAY = "overlay";
    private static final String KEY_VOX = "vox";
    private static final String KEY_HARDWARE = "hardware";
    private static final String KEY_USB = "usb";
    private static final String KEY_BLUETOOTH_SPP = "bluetoothspp";
    private static final String KEY_MEDIA = "media";
    private static final String KEY_HEADSET = "headset";
    private static final String KEY_BLUETOOTH_LE = "bluetoothle";
    private static final String KEY_CODA_WHEEL = "codawheel";

    /**
     * Passed only to the USB and headset button types, whose factories and constructors take a
     * Context.
     */
    private final Context context;
    private final Config config;
    private final Logger logger;
    /**
     * The lazy providers below are resolved with get() where they are needed; diagnostics, audio
     * and the BlueParrott SDK are also handed unresolved into every button factory and
     * constructor.
     */
    private final Lazy<Diagnostics> diagnostics;
    private final Lazy<BluetoothLeClient> bluetoothLeClient;
    private final Lazy<AudioManager> audioManager;
    private final Lazy<PttButtonAddRemoveAnalytics> buttonAnalytics;
    private final LanguageManager languageManager;
    private final Lazy<BlueParrottSdkConnection> blueParrottSdk;
    private final Lazy<BluetoothSppClient> bluetoothSppClient;
    private final Lazy<Crypto> crypto;

    /**
     * Live buttons in load and add order. Every access takes this list's monitor, and the order
     * matters: addButton replaces the first matching entry, and findLastConnectedButton lets a
     * later entry win a timestamp tie.
     */
    private final List<PttButton> buttons = new ArrayList<>();
    /**
     * Buttons removed with blacklisting on, guarded by their own monitor. addButton with
     * checkBlacklist set refuses anything equal to or matching an entry here, and a fresh add
     * purges matching entries.
     */
    private final List<PttButton> blacklist = new ArrayList<>();

    /**
     * Null until init runs; notifyButtonsChanged does nothing before then.
     */
    private Function0<Unit> updateCallback;
    /**
     * Set only through setAddingButtons; while it is true, restoreConnection returns without
     * connecting anything.
     */
    private boolean addingButtons;

    @Inject
    public PttButtonsImpl(
            Context context,
            Config config,
            Logger logger,
            LanguageManager languageManager,
            Lazy<Diagnostics> diagnostics,
            Lazy<BluetoothLeClient> bluetoothLeClient,
            Lazy<AudioManager> audioManager,
            Lazy<PttButtonAddRemoveAnalytics> buttonAnalytics,
            Lazy<BlueParrottSdkConnection> blueParrottSdk,
            Lazy<BluetoothSppClient> bluetoothSppClient,
            Lazy<Crypto> crypto) {
        this.context = context;
        this.config = config;
        this.logger = logger;
        this.languageManager = languageManager;
        this.diagnostics = diagnostics;
        this.bluetoothLeClient = bluetoothLeClient;
        this.audioManager = audioManager;
        this.buttonAnalytics = buttonAnalytics;
        this.blueParrottSdk = blueParrottSdk;
        this.bluetoothSppClient = bluetoothSppClient;
        this.crypto = crypto;
    }

    /**
     * Hands the lookup to the BLE client, which reports the outcome through the callback; nothing
     * is added to the list here directly. When the lazy client yields null the call returns
     * silently and the callback is never invoked.
     */
    @Override
    public void addBleButton(String address, String name, boolean restoring, Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback) {
        BluetoothLeClient btle = bluetoothLeClient.get();
        if (btle == null) {
            return;
        }
        logger.write("(BUTTONS) Looking for BLE device " + address + " (" + name + ")");

        btle.addKnownButton(address, name, restoring, callback);
    }

    /**
     * Same as addButton(button, false): the blacklist is not consulted, so a blacklisted button
     * can be re-added this way, and if it is new to the list its blacklist entries are then
     * purged.
     */
    @Override
    public PttAddButtonResult addButton(PttButton button) {
        return addButton(button, false);
    }

    @Override
    public void addSppButton(String id, String name, boolean checkBlacklist, Function2<? super PttButton, ? super PttAddButtonResult, Unit> callback) {
        BluetoothSppClient spp = bluetoothSppClient.get();
        logger.write("(BUTTONS) Looking for SPP device " + id + " (" + name + ")");

        // The predicate is run by the SPP client for known devices. It adds nothing and returns
        // false for a device whose id differs from the requested one or that is already listed
        // under that exact id; otherwise it adds the device, passes the result to the callback,
        // and returns true unless the add failed.
        spp.findKnownDevicesAndConnect(device -> {
            if (!id.equals(device.getId()) || (getButtonWithId(device.getId()) != null)) {
                return false;
            }
            PttAddButtonResult result = addButton(device, checkBlacklist);
            callback.invoke(device, result);
            return result != PttAddButtonResult.ADD_FAILED;
        });
    }

    @Override
    public void buildInitialButtons() {
        // Runs only on a first start: when the config returns any stored "pttButtons" array, even
        // an empty one, nothing is touched.
        JSONArray buttons = this.config.optJsonArray("pttButtons");
        if (buttons != null) {
            return;
        }

        // The category arrays live outside the try, so whatever was filled before a failure is
        // still written by the second block; a failure partway simply leaves the later categories
        // empty.
        JSONArray list = new JSONArray();
        JSONArray screen = new JSONArray();
        JSONArray vox = new JSONArray();
        JSONArray headset = new JSONArray();
        JSONArray media = new JSONArray();
        JSONArray hardware = new JSONArray();
        try {
            this.logger.write("(BUTTONS) Attempting to build initial button list");

            // Screen button
            PttButtonMode pttScreenMode = this.config.optBoolean("pttScreenKeyToggle") ? PttButtonMode.TOGGLE : PttButtonMode.HOLD_TO_TALK;
            // Mode comes from the pttScreenKeyToggle setting: true gives TOGGLE, false or absent
            // gives HOLD_TO_TALK. The entry is named KEY_SCREEN and flagged to handle input in the
            // background.
            screen.put(createButtonJson(KEY_SCREEN, pttScreenMode.toInt(), true));

            // Vox button
            vox.put(createButtonJson(KEY_VOX, VoxPttButton.defaultToggleMode.toInt(), true));

            // Hardware/media/headset button
            int pttKey = this.config.getPttKey().getValue();
            // A media key that is not also a wired or USB headset key is replaced by its
            // normalized media key first, the same form getMediaButton compares against; headset
            // keys keep their raw code.
            if (PttButtonUtils.isMediaKey(pttKey) && !PttButtonUtils.isWiredHeadsetKey(pttKey) && !PttButtonUtils.isUsbHeadsetKey(pttKey)) {
                pttKey = PttButtonUtils.normalizeMediaPttKey(pttKey);
            }

            // A negative key produces no hardware, media or headset entry at all, leaving those
            // three arrays empty.
            if (pttKey >= 0) {
                PttButtonMode pttMode = this.config.optBoolean("pttKeyToggle") ? PttButtonMode.TOGGLE : PttButtonMode.HOLD_TO_TALK;
                boolean backgroundMode = this.config.getEnableBackgroundRemoteControl().getValue();

                // The entry's name is the key code as decimal text, for example key 24 gives the
                // name "24"; its background flag follows the enableBackgroundRemoteControl setting
                // rather than being fixed as for screen and vox.
                JSONObject mi = createButtonJson(Integer.toString(pttKey), pttMode.toInt(), backgroundMode);
                // Headset keys are tested before media keys, so a code that qualifies as both ends
                // up under "headset"; the "usb" field records which headset flavor it is.
                if (PttButtonUtils.isWiredHeadsetKey(pttKey) || PttButtonUtils.isUsbHeadsetKey(pttKey)) {
                    mi.put("usb", PttButtonUtils.isUsbHeadsetKey(pttKey));
                    headset.put(mi);
                } else if (PttButtonUtils.isMediaKey(pttKey)) {
                    media.put(mi);
                } else {
                    hardware.put(mi);
                }
            }

            this.logger.write("(BUTTONS) Built initial button list");
        } catch (Throwable migrationEx) {
            this.logger.writeError("(BUTTONS) Button migration failure");
            this.diagnostics.get().reportNonFatalException(migrationEx);
        }

        try {
            // Writes one group with every category key present, empty where nothing was built,
            // wrapped in a one-element array because updateButtons reads only index 0. A failure
            // here is only logged, not reported to diagnostics like the block above.
            JSONObject jb = new JSONObject();
            jb.put("screen", screen);
            jb.put("vox", vox);
            jb.put("headset", headset);
            jb.put("media", media);
            jb.put("hardware", hardware);
            jb.put("usb", new JSONArray());
            jb.put("bluetoothspp", new JSONArray());
            jb.put("bluetoothle", new JSONArray());
            jb.put("codawheel", new JSONArray());
            jb.put("plantronics", new JSONArray());
            jb.put("dellking", new JSONArray());
            jb.put("blueParrott", new JSONArray());
            jb.put("blacklist", new JSONArray());
            list.put(jb);
            this.config.putJsonArray("pttButtons", list);
        } catch (Throwable saveEx) {
            this.logger.writeError("(BUTTONS) Button save failure");
        }
    }

    @Override
    public void checkButtonContacts(Account account, ContactList contacts) {
        // Accounts whose getValid is false are ignored; otherwise each button checks its own
        // contacts against the account id, under the buttons lock.
        if (!account.getValid()) {
            return;
        }

        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                button.checkButtonContacts(account.getId(), contacts);
            }
        }
    }

    public List<CodaWheelPttButton> getCodaWheelButtons() {
        return findButtonsByType(PttButtonType.CodaWheel);
    }

    public List<DellkingPttButton> getDellkingButtons() {
        return findButtonsByType(PttButtonType.Dellking);
    }

    @Override
    public PttButton findLastConnectedButton() {
        // Quick exit when nothing is stored; the lock is taken only for the scan below.
        if (this.buttons.isEmpty()) {
            return null;
        }

        // Search connected buttons for one that used most recently.
        // If none are connected then search all disconnected buttons for one that was used most recently.
        long lastConnectTime = 0;
        PttButton found = null;
        long lastDisconnectTime = 0;
        PttButton lastConnectedDevice = null;
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                PttButtonType type = button.getType();
                // Only these three connection-based types take part; every other button is skipped
                // whatever its state.
                if (type != PttButtonType.BluetoothLe &&
                        type != PttButtonType.BluetoothSpp &&
                        type != PttButtonType.BlueParrott) {
                    continue;
                }

                if (button.isConnected()) {
                    long d = button.getLastConnectTime();
                    // The >= lets a later button win a tie and accepts a time of 0, so a connected
                    // candidate is always found. Example: connected times 200 then 200 pick the
                    // second; a button connected at 100 still beats one disconnected at 500.
                    if (d >= lastConnectTime) {
                        lastConnectTime = d;
                        found = button;
                    }
                } else {
                    long d = button.getLastDisconnectTime();
                    if (d >= lastDisconnectTime) {
                        lastDisconnectTime = d;
                        lastConnectedDevice = button;
                    }
                }
            }
        }

        return (found != null) ? found : lastConnectedDevice;
    }

    /**
     * Never returns null: a missing screen button is rebuilt with a fresh UUID and added, which
     * also saves and notifies.
     */
    @Override
    public ScreenPttButton getScreenButton() {
        ScreenPttButton button = findScreenButton();
        return (button != null) ? button : restoreScreenButton();
    }

    @Override
    public boolean getAddingButtons() {
        return this.addingButtons;
    }

    @Override
    public List<PttButton> getBlueParrottButtons() {
        return findButtonsByType(PttButtonType.BlueParrott);
    }

    /**
     * Matches only AinaBlePttButton instances, comparing names case-insensitively; the first match
     * in list order is returned.
     */
    @Override
    public PttButton getBluetoothLeButtonByName(String name) {
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (!(button instanceof AinaBlePttButton)) {
                    continue;
                }
                if (StringUtils.compareCaseInsensitive(name, button.getName()) == 0) {
                    return button;
                }
            }
        }
        return null;
    }

    @Override
    public List<PttButton> getBluetoothLeButtons() {
        return findButtonsByType(PttButtonType.BluetoothLe);
    }

    @Override
    public List<PttButton> getBluetoothSppButtons() {
        return findButtonsByType(PttButtonType.BluetoothSpp);
    }

    @Override
    public boolean getButtonIsBlacklisted(PttButton button) {
        // Null is never blacklisted. An equal entry is looked for first through contains; failing
        // that, any entry accepted by the button's own match counts.
        if (button == null) {
            return false;
        }

        synchronized (this.blacklist) {
            if (this.blacklist.contains(button)) {
                return true;
            }

            for (int i = 0; i < this.blacklist.size(); ++i) {
                if (button.match(this.blacklist.get(i))) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public PttButton getButtonWithId(String identifier) {
        // Exact, case-sensitive comparison; null or empty input returns null, and a button whose
        // id is null is compared as empty, so it never matches.
        if (StringUtils.isNullOrEmpty(identifier)) {
            return null;
        }

        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (StringUtils.emptyIfNull(button.getId()).equals(identifier)) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list, so adding to or removing from it leaves the live list alone; the button
     * objects themselves are shared.
     */
    @Override
    public List<PttButton> getButtons() {
        return getButtons(null);
    }

    @Override
    public boolean getCanStartEmergency() {
        // True as soon as any single button reports it can start an emergency; false for an empty
        // list.
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (button.getCanStartEmergency()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<PttButton> getHardwareButtons() {
        return findButtonsByType(PttButtonType.Hardware);
    }

    @Override
    public boolean getHasDisconnectedBleButtons() {
        // Only BluetoothLePttButton instances count, judged by their monitor's connection state;
        // an empty list gives false.
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (!(button instanceof BluetoothLePttButton)) {
                    continue;
                }
                BluetoothLePttButton btle = (BluetoothLePttButton)button;
                if (!btle.getMonitor().isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<PttButton> getMediaButtons() {
        return findButtonsByType(PttButtonType.Media);
    }

    @Override
    public boolean getNeedsActivityKeyEvents() {
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (button.getNeedsActivityKeyEvents()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean getNeedsMediaSessionInBackground() {
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (button.getNeedsMediaSessionInBackground()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean getNeedsMediaSessionInForeground() {
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (button.getNeedsMediaSessionInForeground()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Never null: when no RecentOverlay button exists, a new one is created with the screen
     * button's current mode.
     */
    @Override
    public PttButton getOverlayButton() {
        OverlayPttButton button = findRecentOverlayButton();
        return (button != null) ? button : createOverlayButton();
    }

    @Override
    public List<PttButton> getPlantronicsButtons() {
        return findButtonsByType(PttButtonType.Plantronics);
    }

    @Override
    public List<PttButton> getUsbButtons() {
        return findButtonsByType(PttButtonType.Usb);
    }

    /**
     * Never null: a missing vox button is replaced by a default one, which is added, saved and
     * announced.
     */
    @Override
    public VoxPttButton getVoxButton() {
        VoxPttButton button = findVoxButton();
        return (button != null) ? button : addDefaultVoxButton();
    }

    @Override
    public boolean hasButtonsOfType(PttButtonType type) {
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (button.getType() == type) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order matters: the callback is set first so notifications from buttons created during
     * updateButtons reach it, and buildInitialButtons must run before updateButtons so a first
     * start has a group to load.
     */
    @Override
    public void init(Function0<Unit> updateCallback) {
        this.updateCallback = updateCallback;

        buildInitialButtons();
        updateButtons();
    }

    /**
     * Rebuilds the whole group from the live list and stores it in a single write at the end, so
     * any exception leaves the previously stored array unchanged. Each category is built as JSON
     * text by joining the buttons' toJson output between brackets and parsing it back into a
     * JSONArray. Only the first screen and vox buttons and at most one wired and one USB headset
     * are written, and overlay buttons have no category, so they are never stored.
     */
    public void saveButtons() {
        // There is only one entry in the buttons array, which is a group of buttons.

        this.logger.write("(BUTTONS) Saving buttons");
        try {
            JSONArray array = new JSONArray();
            JSONObject group = new JSONObject();
            array.put(group);
            StringBuilder sb = new StringBuilder();

            sb.append("[");
            ScreenPttButton screen = findScreenButton();
            if (screen != null) {
                JSONObject o = screen.toJson();
                sb.append(o);
            }
            sb.append("]");
            String serialized = sb.toString();
            JSONArray a = new JSONArray(serialized);
            group.put("screen", a);

            sb = new StringBuilder();
            sb.append("[");
            // The typed getters return null when no button has the type, which is written as the
            // empty array "[]".
            List<PttButton> list = getHardwareButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("hardware", a);

            sb = new StringBuilder();
            sb.append("[");
            list = getUsbButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("usb", a);

            sb = new StringBuilder();
            sb.append("[");
            list = getBluetoothSppButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("bluetoothspp", a);

            sb = new StringBuilder();
            sb.append("[");
            list = getMediaButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("media", a);

            sb = new StringBuilder();
            sb.append("[");
            // Wired headset first, then USB; a comma is added only when both exist, so a lone USB
            // headset gives "[{...}]".
            PttButtonImpl headset = getHeadsetButton(false);
            if (headset != null) {
                JSONObject o = headset.toJson();
                sb.append(o);
            }
            PttButtonImpl usbHeadset = getHeadsetButton(true);
            if (usbHeadset != null) {
                if (headset != null) {
                    sb.append(",");
                }
                JSONObject o = usbHeadset.toJson();
                sb.append(o);
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("headset", a);

            sb = new StringBuilder();
            sb.append("[");
            list = getBluetoothLeButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("bluetoothle", a);

            sb = new StringBuilder();
            sb.append("[");
            // CodaWheel and Dellking buttons come from their own typed getters but are serialized
            // the same way as the others.
            List<CodaWheelPttButton> codaWheelButtons = getCodaWheelButtons();
            if (codaWheelButtons != null) {
                for (int i = 0; i < codaWheelButtons.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = codaWheelButtons.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("codawheel", a);

            sb = new StringBuilder();
            sb.append("[");
            list = getPlantronicsButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("plantronics", a);

            sb = new StringBuilder();
            sb.append("[");
            List<DellkingPttButton> list1 = getDellkingButtons();
            if (list1 != null) {
                for (int i = 0; i < list1.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list1.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("dellking", a);

            sb = new StringBuilder();
            sb.append("[");
            list = getBlueParrottButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("blueParrott", a);

            sb = new StringBuilder();
            sb.append("[");
            // The blacklist is saved next to the live buttons, from a copy taken under the
            // blacklist lock.
            list = getBlacklistedButtons();
            if (list != null) {
                for (int i = 0; i < list.size(); ++i) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    JSONObject o = list.get(i).toJson();
                    sb.append(o);
                }
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("blacklist", a);

            sb = new StringBuilder();
            sb.append("[");
            VoxPttButton vox = findVoxButton();
            if (vox != null) {
                JSONObject o = vox.toJson();
                sb.append(o);
            }
            sb.append("]");
            serialized = sb.toString();
            a = new JSONArray(serialized);
            group.put("vox", a);

            // The stored array always holds exactly this one group.
            this.config.putJsonArray("pttButtons", array);
        } catch (Throwable ex) {
            this.logger.writeError("(BUTTONS) Button save failure");
            this.diagnostics.get().reportNonFatalException(ex);
        }
    }

    /**
     * Reads the field once into a local so the null check and the call see the same value.
     */
    @Override
    public void notifyButtonsChanged() {
        Function0<Unit> callback = this.updateCallback;
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * This overload always blacklists what it removes, so later adds with checkBlacklist set will
     * refuse that button.
     */
    @Override
    public boolean removeButton(PttButton button) {
        return removeButton(button, true);
    }

    @Override
    public void restoreConnection(PttButton button) {
        // Skipped while buttons are being added. BlueParrott buttons only tell the SDK that adding
        // completed; BLE and SPP buttons ask their client to connect by the button's id; other
        // types do nothing. A null BLE client returns silently.
        if (getAddingButtons()) {
            return;
        }

        PttButtonType type = button.getType();
        if (type == PttButtonType.BlueParrott) {
            this.blueParrottSdk.get().onButtonAddCompleted();
        } else if (type == PttButtonType.BluetoothLe) {
            BluetoothLeClient btle = bluetoothLeClient.get();
            if (btle == null) {
                return;
            }
            btle.connectDevice(button.getId());
        } else if (type == PttButtonType.BluetoothSpp) {
            this.bluetoothSppClient.get().connectDevice(button.getId());
        }
    }

    @Override
    public void saveButton(PttButton button) {
        // Replaces the entry found by equals or, failing that, by a case-insensitive id match; a
        // button not in the list is ignored without saving or notifying. Saving and notifying run
        // after the lock is released.
        if (button == null) {
            return;
        }

        synchronized (this.buttons) {
            int index = indexOfButton(button, false);
            if (index < 0) {
                return;
            }

            this.logger.write("(BUTTONS) Saved button " + button.getShortName());
            this.buttons.set(index, button);
        }
        saveButtons();
        notifyButtonsChanged();
    }

    @Override
    public void setAddingButtons(boolean value) {
        this.addingButtons = value;
    }

    /**
     * Discards the live list and reloads it from the stored group in a fixed category order:
     * screen, hardware, USB, SPP, media, headset, BLE, CodaWheel, Plantronics, Dellking,
     * BlueParrott, vox. An entry that fails to parse is logged and skipped rather than aborting
     * the load.
     */
    @Override
    public void updateButtons() {
        JSONArray array = this.config.optJsonArray("pttButtons");

        PttButtonImpl button;
        this.logger.write("(BUTTONS) Attempting to update buttons");
        // Only the first group is read. With no stored array or no object at index 0, both lists
        // are emptied and nothing is recreated, not even screen, vox or overlay.
        JSONObject group = (array != null) ? array.optJSONObject(0) : null;
        if (group == null) {
            synchronized (this.blacklist) {
                this.blacklist.clear();
            }
            synchronized (this.buttons) {
                this.buttons.clear();
            }
            return;
        }

        boolean needToFixButtons = false;
        synchronized (this.buttons) {
            this.buttons.clear();

            // Screen button
            array = group.optJSONArray("screen");
            // Only the first screen entry is loaded; any extras are ignored and disappear at the
            // next save.
            JSONObject item = (array != null && array.length() > 0) ? array.optJSONObject(0) : null;
            if (item != null) {
                ScreenPttButton screen = ScreenPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
                if (screen != null) {
                    this.buttons.add(screen);
                } else {
                    this.logger.writeError("(BUTTONS) Can't load the screen button " + item);
                    CrashReporter.logEvent("can't load the screen button " + item);
                }
            }

            // Hardware buttons
            array = group.optJSONArray("hardware");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    HardwarePttButton hardware = HardwarePttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
                    if (hardware != null) {
                        this.buttons.add(hardware);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a hardware button " + item);
                        CrashReporter.logEvent("can't load a hardware button " + item);
                    }
                }
            }

            // USB buttons
            array = group.optJSONArray("usb");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    UsbPttButton usb = UsbPttButton.fromJson(item, this.context, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (usb != null) {
                        this.buttons.add(usb);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a usb button " + item);
                        CrashReporter.logEvent("can't load a usb button " + item);
                    }
                }
            }

            // SPP buttons
            array = group.optJSONArray("bluetoothspp");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    BluetoothSppPttButton spp = BluetoothSppPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.bluetoothSppClient, this.config, this.logger);
                    if (spp != null) {
                        this.buttons.add(spp);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load an spp button " + item);
                        CrashReporter.logEvent("can't load an spp button " + item);
                    }
                }
            }

            // Media buttons
            array = group.optJSONArray("media");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    MediaPttButton media = MediaPttButton.create(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
                    if (media != null) {
                        this.buttons.add(media);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a media button " + item);
                        CrashReporter.logEvent("can't load a media button " + item);
                    }
                }
            }

            // Headset buttons
            array = group.optJSONArray("headset");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    HeadsetPttButton headset = HeadsetPttButton.create(item, this.context, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
                    if (headset != null) {
                        this.buttons.add(headset);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a headset button " + item);
                        CrashReporter.logEvent("can't load a headset button " + item);
                    }
                }
            }

            // BTLE buttons
            array = group.optJSONArray("bluetoothle");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    // The BLE client is resolved here and passed as an instance, unlike the other
                    // dependencies, which stay lazy.
                    BluetoothLePttButton btle = BluetoothLePttButton.fromJson4(item, this.bluetoothLeClient.get(), this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (btle != null) {
                        this.buttons.add(btle);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a ble button " + item);
                        CrashReporter.logEvent("can't load a ble button " + item);
                    }
                }
            }

            // CodaWheel buttons
            array = group.optJSONArray("codawheel");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    CodaWheelPttButton codawheel = CodaWheelPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (codawheel != null) {
                        this.buttons.add(codawheel);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a codawheel button " + item);
                        CrashReporter.logEvent("can't load a codawheel button " + item);
                    }
                }
            }

            // Plantronics buttons
            array = group.optJSONArray("plantronics");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    PlantronicsPttButton plantronics = PlantronicsPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (plantronics != null) {
                        this.buttons.add(plantronics);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a plantronics button " + item);
                        CrashReporter.logEvent("can't load a plantronics button " + item);
                    }
                }
            }

            // Dellking buttons
            array = group.optJSONArray("dellking");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    DellkingPttButton dellking = DellkingPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (dellking != null) {
                        this.buttons.add(dellking);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a dellking button " + item);
                        CrashReporter.logEvent("can't load a dellking button " + item);
                    }
                }
            }

            // BlueParrott buttons
            array = group.optJSONArray("blueParrott");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    item = array.optJSONObject(i);
                    BlueParrottPttButton bluParrott = BlueParrottPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (bluParrott != null) {
                        this.buttons.add(bluParrott);
                    } else {
                        this.logger.writeError("(BUTTONS) Can't load a blueparrot button " + item);
                        CrashReporter.logEvent("can't load a blueparrot button " + item);
                    }
                }
            }

            // Vox buttons
            array = group.optJSONArray("vox");
            // A vox button always exists after loading a group: a missing, empty or unparseable
            // vox entry is replaced by a default one. addDefaultVoxButton goes through addButton,
            // which re-enters the buttons lock held here on the same thread and saves at once.
            if (array != null && array.length() > 0) {
                item = array.optJSONObject(0);
                VoxPttButton vox = VoxPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
                if (vox != null) {
                    this.buttons.add(vox);
                } else {
                    this.logger.writeError("(BUTTONS) Can't load a vox button " + item);
                    CrashReporter.logEvent("can't load a vox button " + item);
                    addDefaultVoxButton();
                }
            } else {
                addDefaultVoxButton();
            }

            // "Recent overlay" button
            createOverlayButton();
            // The adds above saved before the blacklist below was loaded, so save again afterwards.
            needToFixButtons = true;
        }

        // The blacklist is rebuilt after the buttons. An entry that strictly matches a loaded
        // button is dropped instead of kept, which also forces the extra save below.
        synchronized (this.blacklist) {
            this.blacklist.clear();
            array = group.optJSONArray("blacklist");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.optJSONObject(i);
                    button = BlacklistPttButton.fromJson(item, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.logger);
                    if (button != null) {
                        // Strict mode compares with the blacklisted entry's match rather than by
                        // id.
                        int index = indexOfButton(button, true);
                        if (index < 0) {
                            this.blacklist.add(button);
                        } else {
                            this.logger.writeError("(BUTTONS) Unblacklisting an incorrectly blacklisted " + button.getShortName());
                            needToFixButtons = true;
                        }
                    } else {
                        CrashReporter.logEvent("can't load a blacklisted button " + item);
                    }
                }
            }
        }

        if (needToFixButtons) {
            saveButtons();
        }

        this.logger.write("(BUTTONS) Updated buttons");
    }

    @Override
    public void updateButtonsFromServerConfig(JSONObject json, int oldKey) {
        // A missing pttKey reads as -1. Only when the key changed is the new key's button added,
        // before the old key's button is removed; for example old 24 and new -1 only removes. The
        // headset-mode and USB headset buttons are offered to addButton on every call, whatever
        // happened to the key.
        int newKey = json.optInt("pttKey", -1);

        if (oldKey != newKey) {
            if (newKey >= 0) {
                addServerConfigButton(newKey);
            }

            if (oldKey >= 0) {
                removeServerConfigButton(oldKey);
            }
        }

        addHeadsetButtonFromConfig(json);
        addUsbHeadsetButton();
    }

    @Override
    public PttAddButtonResult addButton(PttButton newItem, boolean checkBlacklist) {
        // Null, an empty id, an empty name, or a blacklisted button when checkBlacklist is set
        // each return ADD_FAILED without saving or notifying.
        if (newItem == null) {
            this.logger.writeError("(BUTTONS) Add failed (null button)");
            return PttAddButtonResult.ADD_FAILED;
        }
        if (StringUtils.isNullOrEmpty(newItem.getId())) {
            this.logger.writeError("(BUTTONS) Add failed (tried to add button with null id)");
            return PttAddButtonResult.ADD_FAILED;
        }
        if (StringUtils.isNullOrEmpty(newItem.getName())) {
            this.logger.writeError("(BUTTONS) Add failed (tried to add button with null name)");
            return PttAddButtonResult.ADD_FAILED;
        }

        if (checkBlacklist && getButtonIsBlacklisted(newItem)) {
            this.logger.writeError("(BUTTONS) Add failed (tried to add blacklisted button)");
            return PttAddButtonResult.ADD_FAILED;
        }

        int index;
        PttAddButtonResult result;
        synchronized (this.buttons) {
            // An existing entry is looked up by equals first, then by the new button's match in
            // list order; the new object always takes over that slot.
            index = this.buttons.indexOf(newItem);

            if (index < 0) {
                index = -1;
                for (int i = 0; i < this.buttons.size(); ++i) {
                    if (newItem.match(this.buttons.get(i))) {
                        index = i;
                        break;
                    }
                }
            }

            if (index >= 0) {
                PttButton old = this.buttons.get(index);
                PttButtonMode mode = null;
                // State is carried over only between buttons of the same class, through copy on
                // the old entry. For headsets whose types differ, the new button's mode from
                // before copy is set again afterwards.
                if (old.getClass().equals(newItem.getClass())) {
                    if ((old instanceof HeadsetPttButton) &&
                            ((HeadsetPttButton)old).getType() != newItem.getType()) {
                        mode = newItem.getMode();
                    }
                    old.copy(newItem);
                    if (mode != null) {
                        newItem.setMode(mode);
                    }
                }

                this.logger.write("(BUTTONS) Updated button " + newItem.getShortName());
                this.buttons.set(index, newItem);
                result = PttAddButtonResult.UPDATED;
            } else {
                this.logger.write("(BUTTONS) Added button " + newItem.getShortName());
                this.buttons.add(newItem);
                result = PttAddButtonResult.ADD_SUCCESSFUL;
            }
        }

        // Only a fresh add purges the blacklist; an update leaves matching blacklist entries in
        // place.
        if (index < 0) {
            removeFromBlacklist(newItem);
        }

        // Saving and notifying run outside the lock, after every successful add or update.
        saveButtons();
        notifyButtonsChanged();
        return result;
    }

    @Override
    public List<PttButton> getButtons(PttButtonType[] blacklist) {
        // The parameter lists button types to leave out, not buttons; null keeps everything. The
        // result is a new list.
        List<PttButton> list = new ArrayList<>();
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (blacklist != null && ArrayUtils.contains(blacklist, button.getType())) {
                    continue;
                }
                list.add(button);
            }
        }
        return list;
    }

    @Override
    public boolean removeButton(PttButton button, boolean addToBlacklist) {
        // Buttons whose isRemovable is false are refused with false. The lookup uses equals or a
        // case-insensitive id match, and the button passed in is what gets blacklisted and
        // disconnected.
        if (!button.isRemovable()) {
            return false;
        }

        this.logger.write("(BUTTONS) Attempting to remove a button " + button.getShortName());
        synchronized (this.buttons) {
            int index = indexOfButton(button, false);
            if (index < 0) {
                return false;
            }

            this.logger.write("(BUTTONS) Removed button " + button.getShortName());
            this.buttons.remove(index);
        }

        if (addToBlacklist) {
            synchronized (this.blacklist) {
                // ArrayList.add returns true, so this logs on every blacklisting; duplicates are
                // possible, and removeFromBlacklist removes until no entry matches.
                if (this.blacklist.add(button)) {
                    this.logger.write("(BUTTONS) Blacklisted button " + button.getShortName());
                }
            }
        }

        saveButtons();
        notifyButtonsChanged();
        // Disconnecting comes last, after the list, the blacklist and the stored config already
        // reflect the removal.
        disconnectButton(button);

        return true;
    }

    @Override
    public MediaPttButton getMediaButton(int key) {
        // Both the stored key code and the requested one are normalized before comparing, so any
        // two codes that normalize alike find the same button. Null when there are no media
        // buttons or none match.
        List<PttButton> items = getMediaButtons();
        if (items == null) {
            return null;
        }

        for (int i = 0; i < items.size(); ++i) {
            PttButton button = items.get(i);
            if (!(button instanceof MediaPttButton)) {
                continue;
            }
            if (PttButtonUtils.normalizeMediaPttKey(button.getKeyCode()) == PttButtonUtils.normalizeMediaPttKey(key)) {
                return (MediaPttButton)button;
            }
        }

        return null;
    }

    @Override
    public HardwarePttButton getHardwareButton(int key) {
        // Exact key code comparison with no normalization, unlike getMediaButton.
        List<PttButton> items = getHardwareButtons();
        if (items == null) {
            return null;
        }

        for (int i = 0; i < items.size(); ++i) {
            PttButton button = items.get(i);
            if (!(button instanceof HardwarePttButton)) {
                continue;
            }
            if (button.getKeyCode() == key) {
                return (HardwarePttButton)button;
            }
        }

        return null;
    }

    @Override
    public BluetoothSppPttButton getBluetoothSppButton(String identifier) {
        // Exact, case-sensitive id match; a null identifier matches nothing.
        List<PttButton> list = getBluetoothSppButtons();
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.size(); ++i) {
            PttButton button = list.get(i);
            if (!(button instanceof BluetoothSppPttButton)) {
                continue;
            }
            if (StringUtils.emptyIfNull(button.getId()).equals(identifier)) {
                return (BluetoothSppPttButton)button;
            }
        }
        return null;
    }

    /**
     * Copy taken under the blacklist lock, so callers can iterate it while the blacklist changes.
     */
    public List<PttButton> getBlacklistedButtons() {
        synchronized (this.blacklist) {
            return new ArrayList<>(this.blacklist);
        }
    }

    private void addHeadsetButtonFromConfig(JSONObject json) {
        // headsetMode defaults to -1 and is mapped to a button type by PttButtonIdentifier. With
        // simulateToggleMode set, a missing or Headset1 type becomes Headset2, so the flag alone
        // can create a headset button; with neither, nothing is added.
        int newMode = json.optInt("headsetMode", -1);

        PttButtonType type = PttButtonIdentifier.typeForCode(newMode);
        if (json.optBoolean("simulateToggleMode")) {
            if (type == null || type == PttButtonType.Headset1) {
                type = PttButtonType.Headset2;
            }
        }

        if (type == null) {
            return;
        }

        String id = this.crypto.get().generateUuid();
        // Built on the wired headset key with a fresh UUID and the USB flag off, the same flag
        // addUsbHeadsetButton turns on.
        PttButtonImpl result = new HeadsetPttButton(id, Integer.toString(PttButtonUtils.getWiredHeadsetKey()), PttButtonIdentifier.modeForType(type), type, true, false, this.diagnostics, this.audioManager, this.blueParrottSdk, this.context, this.config, this.languageManager, this.logger);
        result.setMode(PttButtonIdentifier.modeForType(type));

        // Each result, ADD_FAILED included, is reported to analytics as an automatic add.
        PttAddButtonResult r = addButton(result);
        trackButtonAdded(result, r);
    }

    /**
     * Removes every entry equal to or matching the button, rescanning from the start after each
     * removal until none is left, so duplicates are all cleared.
     */
    private void removeFromBlacklist(PttButton button) {
        if (button == null) {
            return;
        }

        synchronized (this.blacklist) {
            while (true) {
                int index = this.blacklist.indexOf(button);
                if (index < 0) {
                    index = -1;
                    for (int i = 0; i < this.blacklist.size(); ++i) {
                        if (button.match(this.blacklist.get(i))) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index < 0) {
                    break;
                }
                this.blacklist.remove(index);
            }
        }
    }

    /**
     * Records the mapping start time and then the add itself under the "automatic" source, back to
     * back.
     */
    private void trackButtonAdded(PttButton button, PttAddButtonResult result) {
        this.buttonAnalytics.get().trackPttButtonMapStartTime();
        this.buttonAnalytics.get().trackPttButtonMapAdded(button, result, "automatic");
    }

    /**
     * Each call builds a new overlay button with a fresh UUID and the screen button's current
     * mode; getScreenButton may itself recreate and add a screen button first. Overlay buttons are
     * never written by saveButtons, so every updateButtons call that finds a group creates one.
     */
    private OverlayPttButton createOverlayButton() {
        String id = this.crypto.get().generateUuid();
        PttButtonMode mode = getScreenButton().getMode();
        PttButtonImpl result = new OverlayPttButton(id, KEY_OVERLAY, mode, this.diagnostics, this.audioManager, this.config, this.languageManager, this.blueParrottSdk, this.logger);
        addButton(result);
        return (OverlayPttButton) result;
    }

    private void disconnectButton(PttButton button) {
        // Only ConnectedPttButton instances are disconnected; other types are left as they are.
        if (!(button instanceof ConnectedPttButton)) {
            return;
        }

        ((ConnectedPttButton)button).disconnect();
    }

    @Override
    public HeadsetPttButton getHeadsetButton(boolean usb) {
        // Returns the first headset whose USB flag equals the argument, so at most one of each
        // flavor is reachable through this method.
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (!(button instanceof HeadsetPttButton)) {
                    continue;
                }
                HeadsetPttButton headset = (HeadsetPttButton)button;
                if (headset.getUsb() == usb) {
                    return headset;
                }
            }
        }
        return null;
    }

    @Override
    public BluetoothLePttButton getBluetoothLeButtonByAddress(String address) {
        // BLE buttons are looked up by comparing their id with the address, exactly and
        // case-sensitively.
        List<PttButton> items = getBluetoothLeButtons();
        if (items == null) {
            return null;
        }

        for (int i = 0; i < items.size(); ++i) {
            PttButton button = items.get(i);
            if (!(button instanceof BluetoothLePttButton)) {
                continue;
            }
            if (StringUtils.emptyIfNull(button.getId()).equals(address)) {
                return (BluetoothLePttButton)button;
            }
        }

        return null;
    }

    /**
     * Builds one stored entry with a name, the mode as an int, a fresh UUID as id, and the
     * handleInBackground flag.
     */
    private JSONObject createButtonJson(Object name, int mode, boolean background) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("name", name);
        result.put("mode", mode);
        result.put("id", this.crypto.get().generateUuid());
        result.put("handleInBackground", background);
        return result;
    }

    /**
     * Returns null rather than an empty list when no button has the type, so every caller checks
     * for null. The cast to T is unchecked, so T must match the classes stored under that type.
     */
    private <T extends PttButton> List<T> findButtonsByType(PttButtonType type) {
        List<T> result = null;
        synchronized (this.buttons) {
            for (PttButton button : this.buttons) {
                if (button.getType() == type) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    result.add((T)button);
                }
            }
        }
        return result;
    }

    /**
     * Takes no lock itself; saveButton and removeButton call it inside the buttons lock. Tries
     * equals first; then strict mode asks the saved button's match, while loose mode compares ids
     * case-insensitively, so "ABC" and "abc" count as one.
     */
    private int indexOfButton(PttButton saved, boolean strict) {
        int result = this.buttons.indexOf(saved);
        if (result >= 0) {
            return result;
        }

        for (int i = 0; i < this.buttons.size(); ++i) {
            PttButton button = this.buttons.get(i);

            if (strict ?
                    saved.match(button) :
                    StringUtils.compareCaseInsensitive(button.getId(), saved.getId()) == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Branch order decides the type: wired headset, then USB headset, then media, else hardware.
     * Headsets start as Headset1 with that type's mode; media buttons are named by the normalized
     * key and the others by the raw key.
     */
    private void addServerConfigButton(int keyCode) {
        this.logger.write("(BUTTONS) Adding new server config button");

        String id = this.crypto.get().generateUuid();
        LockablePttButton button;
        if (PttButtonUtils.isWiredHeadsetKey(keyCode)) {
            PttButtonType type = PttButtonType.Headset1;
            button = new HeadsetPttButton(id, Integer.toString(keyCode), PttButtonIdentifier.modeForType(type), type, true, false, this.diagnostics, this.audioManager, this.blueParrottSdk, this.context, this.config, this.languageManager, this.logger);
        } else if (PttButtonUtils.isUsbHeadsetKey(keyCode)) {
            PttButtonType type = PttButtonType.Headset1;
            button = new HeadsetPttButton(id, Integer.toString(keyCode), PttButtonIdentifier.modeForType(type), type, true, true, this.diagnostics, this.audioManager, this.blueParrottSdk, this.context, this.config, this.languageManager, this.logger);
        } else if (PttButtonUtils.isMediaKey(keyCode)) {
            button = new MediaPttButton(id, Integer.toString(PttButtonUtils.normalizeMediaPttKey(keyCode)), PttButtonIdentifier.modeForType(PttButtonType.Media), true, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
        } else {
            button = new HardwarePttButton(id, Integer.toString(keyCode), PttButtonIdentifier.modeForType(PttButtonType.Hardware), true, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
        }

        PttAddButtonResult r = addButton(button);
        trackButtonAdded(button, r);
    }

    /**
     * Takes its mode from the pttScreenKeyToggle setting, as the first-start seeding does, and is
     * added without a blacklist check.
     */
    private ScreenPttButton restoreScreenButton() {
        this.logger.write("(BUTTONS) Restoring screen button");

        String id = this.crypto.get().generateUuid();
        PttButtonMode pttScreenMode = this.config.optBoolean("pttScreenKeyToggle") ? PttButtonMode.TOGGLE : PttButtonMode.HOLD_TO_TALK;
        ScreenPttButton result = new ScreenPttButton(id, KEY_SCREEN, pttScreenMode, true, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
        addButton(result);

        return result;
    }

    /**
     * Uses VoxPttButton.defaultToggleMode, as the first-start seeding does; the button is returned
     * as built, whatever addButton reported.
     */
    private VoxPttButton addDefaultVoxButton() {
        String id = this.crypto.get().generateUuid();
        VoxPttButton button = new VoxPttButton(id, KEY_VOX, VoxPttButton.defaultToggleMode, true, false, this.diagnostics, this.audioManager, this.blueParrottSdk, this.config, this.languageManager, this.logger);
        addButton(button);
        return button;
    }

    private void removeServerConfigButton(int keyCode) {
        // Headset keys remove whichever headset of that flavor is stored, not one keyed by code.
        // Removal goes through removeButton, so the button is also blacklisted, and analytics
        // records a server_enforced removal whatever removeButton returned.
        PttButtonImpl button = null;

        // A key that is neither a wired nor a USB headset key goes to the media lookup if
        // isMediaKey accepts it, otherwise to the hardware lookup.
        if (PttButtonUtils.isWiredHeadsetKey(keyCode)) {
            button = getHeadsetButton(false);
        } else if (PttButtonUtils.isUsbHeadsetKey(keyCode)) {
            button = getHeadsetButton(true);
        } else if (PttButtonUtils.isMediaKey(keyCode)) {
            button = getMediaButton(keyCode);
        } else {
            button = getHardwareButton(keyCode);
        }

        if (button == null) {
            return;
        }

        this.logger.write("(BUTTONS) Removing old server config button");
        removeButton(button);
        this.buttonAnalytics.get().trackButtonRemoved("server_enforced", button.getName());
    }

    /**
     * Only the first overlay in list order is returned; null when there is none.
     */
    private OverlayPttButton findRecentOverlayButton() {
        List<OverlayPttButton> list = findButtonsByType(PttButtonType.RecentOverlay);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    private ScreenPttButton findScreenButton() {
        List<ScreenPttButton> list = findButtonsByType(PttButtonType.Screen);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    private VoxPttButton findVoxButton() {
        List<VoxPttButton> list = findButtonsByType(PttButtonType.Vox);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    private void addUsbHeadsetButton() {
        // The stored USB PTT headset mode is mapped to a button type, and a null type adds
        // nothing. Otherwise a USB-flavored headset on the USB headset key, with a fresh UUID, is
        // offered to addButton on every call.
        UsbHeadsetModeConfig usbMode = UsbHeadsetModeConfig.Companion.fromServerName(config.getUsbPttHeadsetMode().getValue());
        PttButtonType type = PttButtonIdentifier.typeForUsbConfig(usbMode);
        if (type == null) {
            return;
        }
        String id = this.crypto.get().generateUuid();
        PttButtonImpl result = new HeadsetPttButton(id, Integer.toString(PttButtonUtils.getUsbHeadsetKey()), PttButtonIdentifier.modeForType(type), type, true, true, this.diagnostics, this.audioManager, this.blueParrottSdk, this.context, this.config, this.languageManager, this.logger);

        PttAddButtonResult r = addButton(result);
        trackButtonAdded(result, r);
    }
}
