/*
 * Holds the state shared by every push-to-talk button kind: id, name, type, mode, connect and
 * disconnect times, a background flag and a two-level map from account and button code to contact
 * id. Subclasses answer the abstract capability methods, and those answers steer the base logic:
 * supportsButtonContacts gates adding, removing and writing contacts, isCompareNameAsId widens
 * match, and isBackgroundCapable gates background handling. toJson writes through writeJsonFields,
 * and loadButtonContacts reads the same nested buttonContacts shape back. Every access to the
 * contact map locks on the map itself, and getButtonContacts hands out a shallow copy.
 */
package com.seldezo.client.core;

import com.seldezo.audio.AudioManager;
import com.seldezo.config.Config;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.bluetooth.BlueParrottSdkConnection;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.util.StringUtils;

import dagger.Lazy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for PTT button implementations, holding button-specific data and data serialization logic.
 */
public abstract class PttButtonImpl implements PttButton {

    protected PttButtonType type;
    protected PttButtonMode mode;
    /**
     * Zero until a constructor or setter sets them; writeJsonFields leaves out either time while
     * it is not positive.
     */
    protected long lastConnectTime;
    protected long lastDisconnectTime;
    protected String id;
    protected final String name;
    protected boolean handleInBackground;
    /**
     * The map object is also the lock that every method holds while reading or changing it; it is
     * never replaced, only cleared and refilled.
     */
    private final Map<String, Map<String, String>> buttonContacts = new HashMap<>();  // First-level key is the account, second-level key is the button code, value is the contact id.


    /**
     * Resolved only when loadButtonContacts reports a failure.
     */
    protected Lazy<Diagnostics> diagnostics;
    protected Lazy<AudioManager> audioManager;
    protected Lazy<BlueParrottSdkConnection> bluetoothConnection;
    protected Config config;
    protected Logger logger;


    /**
     * Instantiate a PTT button.
     */
    public PttButtonImpl(String id, String name, PttButtonMode mode, PttButtonType type, boolean handleInBackground, Lazy<Diagnostics> diagnostics,
                         Lazy<AudioManager> audioManager, Lazy<BlueParrottSdkConnection> bluetoothConnection, Config config, Logger logger) {
        this.id = id;
        this.name = name;
        this.mode = mode;
        this.type = type;
        this.handleInBackground = handleInBackground;
        this.diagnostics = diagnostics;
        this.audioManager = audioManager;
        this.bluetoothConnection = bluetoothConnection;
        this.config = config;
        this.logger = logger;
    }


    public static final String EMERGENCY_ONLY_KEY = "emergencyOnly";
    public static final String IS_EMERGENCY_KEY = "isEmergency";
    public static final String BLUETOOTH_LE_DEVICE_KEY = "bluetoothLeDevice";
    public static final String USB_BUTTON_LIST_KEY = "usbButtonList";
    public static final String IS_AINA_KEY = "isAINA";
    public static final String USB_PTT_VALUE = "usb-ptt";
    public static final String USB_VALUE = "usb";
    public static final String KEEP_ENABLED_WHEN_SCREEN_LOCKED_KEY = "keepEnabledWhenScreenLocked";

    /**
     * Key handling declines every key code by default; subclasses that react to hardware keys
     * override these.
     */
    public boolean handlesKeyDown(int keyCode) {
        return false;
    }

    public boolean handlesKeyUp(int keyCode) {
        return false;
    }

    public boolean handlesKeyRepeat(int keyCode) {
        return false;
    }

    public boolean handlesKeyLongPress(int keyCode) {
        return false;
    }

    /**
     * Capability defaults: no emergency start and no need for activity key events or a media
     * session.
     */
    @Override
    public boolean getCanStartEmergency() {
        return false;
    }

    @Override
    public boolean getNeedsActivityKeyEvents() {
        return false;
    }

    @Override
    public boolean getNeedsMediaSessionInBackground() {
        return false;
    }

    @Override
    public boolean getNeedsMediaSessionInForeground() {
        return false;
    }

    /**
     * A plain button counts as connected, enabled and shown unless a subclass overrides these.
     */
    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isShown() {
        return true;
    }

    /**
     * Yields 1 when the subclass keeps button contacts and 0 otherwise, so it follows that
     * capability and not any live connection state.
     */
    public int getConnectedFlag() {
        return supportsButtonContacts() ? 1 : 0;
    }

    @Override
    public boolean equals(Object o) {
        // Compares id and name of both buttons, with null read as empty on both sides. Last
        // connect and disconnect times and button contacts are ignored.
        if (!(o instanceof PttButtonImpl))
            return false;
        // Beyond id and name, mode, type and handleInBackground must also be equal; any
        // PttButtonImpl subclass is accepted, so buttons of two different subclasses with the same
        // fields compare equal.
        return
            StringUtils.emptyIfNull(id).equals(StringUtils.emptyIfNull(((PttButtonImpl)o).id))&&
            StringUtils.emptyIfNull(name).equals(StringUtils.emptyIfNull(((PttButtonImpl)o).name))&&
            mode == ((PttButtonImpl)o).mode&&
            type == ((PttButtonImpl)o).type&&
            handleInBackground == ((PttButtonImpl)o).handleInBackground;
    }

    /**
     * The name shown for the button; buttons with a friendlier name override it.
     */
    @Override
    public String getDisplayName() {
        return getName();
    }

    /**
     * Whether the button can be used on this device now; buttons that need hardware override it.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Whether the user may remove the button; built-in buttons override it.
     */
    @Override
    public boolean isRemovable() {
        return true;
    }

    /**
     * Falls back to the display name, and through it to the raw name, unless a subclass overrides
     * either.
     */
    @Override
    public String getAnalyticsAccessoryName() {
        return getDisplayName();
    }

    @Override
    public Map<String, Map<String, String>> getButtonContacts() {
        // Only the outer map is copied under the lock; the inner per-account maps are the same
        // objects the button keeps, so changes made to them skip the lock.
        synchronized(buttonContacts) {
            return new HashMap<>(buttonContacts);
        }
    }

    @Override
    public String getContactId(int buttonCode, String channel) {
        // A null or empty channel returns null without locking. The button code is looked up as
        // its decimal string, so code 24 reads key "24", the same form addButtonContact writes.
        if (StringUtils.isNullOrEmpty(channel))
            return null;
        synchronized(buttonContacts) {
            Map<String, String> contacts = buttonContacts.get(channel);
            if (contacts == null)
                return null;
            return contacts.get(Integer.toString(buttonCode));
        }
    }

    @Override
    public int contactIndexForButton(int savedButtonCode) {
        // Base buttons map every saved code to index 0.
        return 0;
    }

    @Override
    public boolean getHandleInBackground() {
        return handleInBackground;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getKeyCode() {
        // Reads the key code from the name: a name of "131" yields 131, while a null or
        // non-numeric name lands in the catch and yields 0.
        try {
            return Integer.parseInt(StringUtils.emptyIfNull(getName()));
        } catch (Throwable ignored) {}
        return 0;
    }

    @Override
    public long getLastConnectTime() {
        return lastConnectTime;
    }

    @Override
    public long getLastDisconnectTime() {
        return lastDisconnectTime;
    }

    @Override
    public PttButtonMode getMode() {
        return mode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        // For example id "usb-1" and name "131" give "usb-1 (131)"; toString returns the same
        // text.
        return id + " (" + name + ")";
    }

    @Override
    public boolean getShouldHandleInBackground() {
        // True only when the subclass can run in the background and the stored flag is on, so
        // setHandleInBackground(true) has no effect on a button that is not background capable.
        return isBackgroundCapable() && getHandleInBackground();
    }

    @Override
    public int getSortOrder() {
        // Sorting by enum ordinal groups buttons by type in the declaration order of
        // PttButtonType; buttons of the same type tie.
        return type.ordinal();
    }

    @Override
    public PttButtonType getType() {
        return type;
    }

    @Override
    public boolean isDisabled() {
        return mode == PttButtonMode.DISABLED;
    }

    @Override
    public boolean isToggleMode() {
        return mode == PttButtonMode.TOGGLE;
    }

    @Override
    public boolean match(PttButton that) {
        if (that == null)
            return false;
        // Ids match with null read as empty on both sides. The name fallback depends only on this
        // button's isCompareNameAsId, so a.match(b) and b.match(a) can differ when the two kinds
        // answer it differently.
        return StringUtils.emptyIfNull(getId()).equals(StringUtils.emptyIfNull(that.getId())) || (isCompareNameAsId() && StringUtils.emptyIfNull(getName()).equals(StringUtils.emptyIfNull(that.getName())));
    }

    @Override
    public void setButtonContacts(Map<String, ? extends Map<String, String>> data) {
        // The button's own map must return early here, because clearing it first would empty the
        // source before putAll copies it. The copy is shallow, so inner maps from data are kept by
        // reference, and null data just clears.
        if (buttonContacts == data)
            return;
        synchronized(buttonContacts) {
            buttonContacts.clear();
            if (data != null)
                buttonContacts.putAll(data);
        }
    }

    @Override
    public void setMode(PttButtonMode value) {
        mode = value;
    }

    /**
     * Serialize button data to JSON.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        writeJsonFields(o);
        return o;
    }

    @Override
    public String toString() {
        return getShortName();
    }

    @Override
    public void translateAccountId(Function1<? super String, String> translateAccountFrom) {
        // Builds the renamed map under the lock, then replaces the contents through
        // setButtonContacts. Accounts whose translation is null are dropped; if two accounts
        // translate to the same key, whichever the HashMap iterates later wins. Inner maps carry
        // over by reference.
        HashMap<String, Map<String, String>> result = new HashMap<>();
        synchronized(buttonContacts) {
            for (Map.Entry<String, Map<String, String>> buttonContact : buttonContacts.entrySet()) {
                String key = translateAccountFrom.invoke(buttonContact.getKey());
                if (key != null)
                    result.put(key, buttonContact.getValue());
            }
        }
        setButtonContacts(result);
    }

    public void setHandleInBackground(boolean value) {
        handleInBackground = value;
    }

    public void setLastDisconnectTime(long value) {
        lastDisconnectTime = value;
    }

    public boolean isSupported() { return true; }
    /**
     * These answers drive getShouldHandleInBackground, match and the button-contact methods
     * respectively.
     */
    public abstract boolean isBackgroundCapable();
    public abstract boolean isCompareNameAsId();
    public abstract boolean supportsButtonContacts();

    @Override
    public abstract PttButton clone();


    // JSON keys for persisting button info.
    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String TYPE_KEY = "type";
    public static final String MODE_KEY = "mode";
    public static final String LAST_CONNECT_TIME_KEY = "lastConnectTime";
    public static final String LAST_DISCONNECT_TIME_KEY = "lastDisconnectTime";
    public static final String COMPARE_NAME_AS_ID_KEY = "compareNameAsId";
    public static final String HANDLE_IN_BACKGROUND_KEY = "handleInBackground";
    public static final String BUTTON_CONTACTS_KEY = "buttonContacts";


    @Override
    public void copy(PttButton that) {
        // Copies from this button into that one: a self-copy and a target that is not a
        // PttButtonImpl are both ignored.
        if (this == that)
            return;
        if (!(that instanceof PttButtonImpl))
            return;

        PttButtonImpl button = (PttButtonImpl)that;
        // The name is final and the type is left alone, so only mode, background flag, id, both
        // times and contacts move across.
        button.setMode(mode);
        button.setHandleInBackground(handleInBackground);
        button.id = id;
        button.lastConnectTime = lastConnectTime;
        button.lastDisconnectTime = lastDisconnectTime;
        // Takes a snapshot under this button's lock, then the target takes its own lock in
        // setButtonContacts. The target then shares this button's inner maps.
        button.setButtonContacts(getButtonContacts());
    }

    /**
     * Constructor used to subclass instances.
     */
    public PttButtonImpl(String id, String name, PttButtonMode mode, PttButtonType type, long lastConnectTime,
                         long lastDisconnectTime, boolean handleInBackground, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager,
                         Lazy<BlueParrottSdkConnection> bluetoothConnection, Config config, Logger logger) {
        // Runs the main constructor first, then sets the saved times, which that constructor
        // leaves at zero.
        this(id, name, mode, type, handleInBackground, diagnostics, audioManager, bluetoothConnection, config, logger);

        this.lastConnectTime = lastConnectTime;
        this.lastDisconnectTime = lastDisconnectTime;
    }


    public void setLastConnectTime(long value) {
        lastConnectTime = value;
    }


    public void setType(PttButtonType type) {
        this.type = type;
    }

    /**
     * Writes the button's fields to the given JSON object.
     */
    public void writeJsonFields(JSONObject o) throws JSONException {
        // Mode is written through toInt and type by enum name. A JSONException from any put is
        // caught below, so the object keeps the fields written up to that point and the caller
        // sees no exception.
        try {
            o.put(NAME_KEY, getName());
            o.put(TYPE_KEY, getType().name());
            o.put(MODE_KEY, getMode().toInt());
            if (lastConnectTime > 0)
                o.put(LAST_CONNECT_TIME_KEY, lastConnectTime);
            if (lastDisconnectTime > 0)
                o.put(LAST_DISCONNECT_TIME_KEY, lastDisconnectTime);
            o.put(COMPARE_NAME_AS_ID_KEY, isCompareNameAsId());
            o.put(ID_KEY, getId());
            o.put(HANDLE_IN_BACKGROUND_KEY, getHandleInBackground());
            // Buttons without contact support write no buttonContacts key. Supporting buttons
            // write it even when it is empty, shaped as {"account":{"24":"contactId"}} for each
            // entry.
            if (supportsButtonContacts()) {
                synchronized(buttonContacts) {
                    JSONObject buttonContactsObject = new JSONObject();
                    // Any failure inside the loop is swallowed and the partly filled object is
                    // still stored; accounts whose inner map is null are skipped.
                    try {
                        for (Map.Entry<String, Map<String, String>> buttonContact: buttonContacts.entrySet()) {
                            Map<String, String> value = buttonContact.getValue();
                            if (value == null)
                                continue;
                            JSONObject valueObject = new JSONObject();
                            for (Map.Entry<String, String> part: value.entrySet()) {
                                valueObject.put(part.getKey(), part.getValue());
                            }
                            buttonContactsObject.put(buttonContact.getKey(), valueObject);
                        }
                    } catch (Throwable ignored) {}
                    o.put(BUTTON_CONTACTS_KEY, buttonContactsObject);
                }
            }
        } catch (JSONException e) {
        }
    }


    public void addButtonContact(int buttonCode, String channel, String contact) {
        // Adds or overwrites one mapping. The call is ignored when contacts are unsupported or
        // when the channel or contact is null or empty, and a missing inner map is created on
        // first use.
        if (!supportsButtonContacts())
            return;
        if (StringUtils.isNullOrEmpty(channel))
            return;
        if (StringUtils.isNullOrEmpty(contact))
            return;
        synchronized(buttonContacts) {
            Map<String, String> value = buttonContacts.get(channel);
            if (value == null)
                value = new HashMap<>();
            value.put(Integer.toString(buttonCode), contact);
            buttonContacts.put(channel, value);
        }
    }


    /**
     * Removes button contacts under the given key that are no longer in the contact list.
     */
    @Override
    public void checkButtonContacts(String channel, ContactList contacts) {
        // Unlike add and remove, this runs whatever supportsButtonContacts says. Keys to drop are
        // gathered first and removed after the scan, because removing from the keySet during
        // iteration would throw ConcurrentModificationException. Entries with a null contact id
        // are kept.
        synchronized(buttonContacts) {
            Map<String, String> value = buttonContacts.get(channel);
            if (value == null || value.isEmpty())
                return;
            HashSet<String> removing = new HashSet<>();
            for (String key: value.keySet()) {
                String valueKey = value.get(key);
                if (valueKey == null)
                    continue;
                if (contacts.findById(valueKey) == null)
                    removing.add(key);
            }
            for (String key: removing) {
                value.remove(key);
            }
            // An inner map emptied here stays under its channel key.
            buttonContacts.put(channel, value);
        }
    }


    public void loadButtonContacts(JSONObject data) {
        try {
            // A missing buttonContacts key leaves the current contacts untouched. Loading does not
            // check supportsButtonContacts.
            JSONObject buttonContactsObject = (JSONObject)data.opt(BUTTON_CONTACTS_KEY);
            if (buttonContactsObject == null)
                return;
            HashMap<String, Map<String, String>> buttonContacts = new HashMap<>();
            Iterator<String> iterator = buttonContactsObject.keys();
            while(iterator.hasNext()) {
                String id = iterator.next();
                JSONObject valueObject = (JSONObject)buttonContactsObject.opt(id);
                // A value that is not a JSON object fails the cast and sends the whole load to the
                // catch.
                if (valueObject == null)
                    continue;
                Map<String, String> buttonCodeMap = new HashMap<>();
                Iterator<String> codeIterator = valueObject.keys();
                while(codeIterator.hasNext()) {
                    String code = codeIterator.next();
                    String name = valueObject.getString(code);
                    buttonCodeMap.put(code, name);
                }
                buttonContacts.put(id, buttonCodeMap);
            }
            // Applied only after every entry has parsed, so any failure above leaves the stored
            // contacts as they were.
            setButtonContacts(buttonContacts);
        } catch (Throwable e) {
            // The failure is logged and reported as non-fatal, and it is not rethrown.
            logger.writeError("(BUTTONS) Button contacts failure");
            diagnostics.get().reportNonFatalException(e);
        }
    }


    /**
     * Ignored when contacts are unsupported or the channel is null or empty; the inner map stays
     * even after its last code is removed.
     */
    public void removeButtonContact(int buttonCode, String channel) {
        if (!supportsButtonContacts())
            return;
        if (StringUtils.isNullOrEmpty(channel))
            return;
        synchronized(buttonContacts) {
            Map<String, String> value = buttonContacts.get(channel);
            if (value == null)
                return;
            value.remove(Integer.toString(buttonCode));
            buttonContacts.put(channel, value);
        }
    }

}
