/*
 * Holds one recent-activity entry and converts it to and from a JSONObject using the short keys
 * declared at the top. fromJson goes through parseJson, which rejects unsupported item types and
 * missing required fields by returning null, while toJson writes the same keys back, leaving some
 * of them out when they are empty or zero. The class's natural order uses the numeric index
 * through a shared comparator, and canRetry decides from the item type together with status,
 * author and level.
 */
package com.seldezo.client.recents;

import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.Recent;
import com.seldezo.history.EmergencyEndReason;
import com.seldezo.json.JsonLibraryAccess;
import com.seldezo.platform.Utils;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.JsonHelper;
import com.seldezo.utils.LongInt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecentImpl implements Recent {
    /**
     * Reading stored entries depends on these key strings, because parseJson and toJson share
     * them; the trailing comments give the JSON value type stored under each key.
     */
    private static final String KEY_ID = "id"; // String
    private static final String KEY_TIME = "time"; // long
    private static final String KEY_DISPLAY_TIME = "dtime"; // long
    private static final String KEY_INCOMING = "incoming"; // boolean
    private static final String KEY_TEXT = "text"; // String
    private static final String KEY_TYPE = "type"; // int
    private static final String KEY_NAME = "name"; // String
    private static final String KEY_FULL_NAME = "full_name"; // String
    private static final String KEY_ITEM_TYPE = "itemType"; // int
    private static final String KEY_AUTHOR = "author"; // String
    private static final String KEY_SUBCHANNEL = "subchannel"; // String
    private static final String KEY_CHANNEL_USER = "channel_user"; // String
    private static final String KEY_HID = "hid"; // String
    private static final String KEY_STATUS = "st"; // int
    private static final String KEY_STATUS_TIME = "sts"; // long
    private static final String KEY_SERVER_ADDRESSES = "srv"; // String or String[]
    private static final String KEY_SERVER_ID = "sid"; // String
    private static final String KEY_TRANSFERRED = "tr"; // int
    private static final String KEY_RECIPIENTS = "rcp"; // int
    private static final String KEY_RETRY_COUNT = "rc"; // int
    private static final String KEY_AUTHOR_FULL_NAME = "author_full_name"; // String
    private static final String KEY_CROSSLINK_ID = "crosslink_id"; // String
    private static final String KEY_CROSSLINK_COMPANY = "crosslink_company"; // String
    private static final String KEY_CROSSLINK_SENDER = "crosslink_sender"; // String
    private static final String KEY_SOURCE = "src"; // String
    private static final String KEY_TRANSCRIPTION = "transcription"; // String
    private static final String KEY_TIME_TAKEN = "tts"; // long
    private static final String KEY_LEVEL = "level"; // int
    private static final String KEY_LATITUDE = "lat"; // double
    private static final String KEY_LONGITUDE = "lon"; // double
    private static final String KEY_ACCURACY = "acc"; // double
    private static final String KEY_EMERGENCY_ID = "emergency_id"; // String
    private static final String KEY_EMERGENCY_START = "emergency_start"; // boolean
    private static final String KEY_EMERGENCY_END_REASON = "emergency_end_reason"; // int

    /**
     * Only these values come in here; transferred is set to 0 and every other field keeps its
     * zero, false or null default until a setter runs.
     */
    public RecentImpl(int type, String id, long time, boolean incoming, String text, int contactType, String name, String fullName, String historyId) {
        this.type = type;
        this.id = id;
        this.time = time;
        this.incoming = incoming;
        this.text = text;
        this.contactType = contactType;
        this.contactName = name;
        this.contactFullName = fullName;
        this.historyId = historyId;
        this.transferred = 0;
    }

    /**
     * Returns null for null input, for an unsupported item type, or when a required key is missing
     * or has the wrong type.
     */
    public static RecentImpl fromJson(JSONObject obj) {
        return parseJson(obj);
    }

    private static RecentImpl parseJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        try {
            // When the item type key is absent the value is 1. Only the listed values are
            // accepted, so a stored value such as 4 makes the method return null instead of
            // throwing.
            int t = obj.optInt(KEY_ITEM_TYPE, 1);
            switch (t) {
                case 1:
                case 2:
                case 8:
                case 512:
                case 4096:
                case 8192:
                case 32768:
                    break;
                default:
                    return null;
            }
            // id, time and incoming use the throwing getters, so a missing value raises
            // JSONException, which the catch below turns into null. The remaining keys use opt
            // reads that fall back to an empty string, 0 or false.
            String id = obj.getString(KEY_ID);
            long time = obj.getLong(KEY_TIME);
            boolean incoming = obj.getBoolean(KEY_INCOMING);
            String text = obj.optString(KEY_TEXT);
            // The JSON key "type" fills contactType (-1 when absent), while the item type read
            // above becomes the entry's type field.
            int type = obj.optInt(KEY_TYPE, -1);
            String name = obj.optString(KEY_NAME);
            String full_name = obj.optString(KEY_FULL_NAME);
            String hid = obj.optString(KEY_HID);
            RecentImpl recent = new RecentImpl(t, id, time, incoming, text, type, name, full_name, hid);
            recent.setDisplayTime(obj.optLong(KEY_DISPLAY_TIME));
            // The author is rebuilt from the author and crosslink keys, using empty strings from
            // optString where those keys are absent; toJson writes those keys only when an author
            // exists.
            ChannelUser author = ChannelUserImpl.createWithCrosslinkDetails(
                    obj.optString(KEY_AUTHOR),
                    obj.optString(KEY_AUTHOR_FULL_NAME),
                    0,
                    0,
                    obj.optString(KEY_CROSSLINK_ID),
                    obj.optString(KEY_CROSSLINK_COMPANY),
                    null,
                    obj.optString(KEY_CROSSLINK_SENDER));
            recent.setAuthor(author);
            // optString gives an empty string for an absent key, and nullIfEmpty turns that back
            // into null.
            recent.setSubchannel(StringUtils.nullIfEmpty(obj.optString(KEY_SUBCHANNEL)));
            recent.setChannelUser(StringUtils.nullIfEmpty(obj.optString(KEY_CHANNEL_USER)));
            recent.setStatus(obj.optInt(KEY_STATUS), obj.optLong(KEY_STATUS_TIME));
            // When the key is absent transferred stays 0 from the constructor. Example: "tr": true
            // makes optInt return -1, so the boolean read yields 1.
            if (obj.has(KEY_TRANSFERRED)) {
                // The value may also be stored as a boolean
                int tr = obj.optInt(KEY_TRANSFERRED, -1);
                if (tr == -1) {
                    tr = obj.optBoolean(KEY_TRANSFERRED) ? 1 : 0;
                }
                recent.setTransferred(tr);
            }
            recent.setRecipients(obj.optInt(KEY_RECIPIENTS));
            recent.setRetryCount(obj.optInt(KEY_RETRY_COUNT));
            // Accepts either a single string or an array, which matches toJson writing one address
            // as a plain string and several as an array.
            recent.setServerAddresses(JsonHelper.extractStringArray(obj.opt(KEY_SERVER_ADDRESSES), 1));
            recent.setServerId(obj.optString(KEY_SERVER_ID));
            recent.setSource(obj.optString(KEY_SOURCE));
            // The transcription is stored as nested JSON text and is parsed with the shared JSON
            // library only when that text is non-empty.
            String tsc = StringUtils.nullIfEmpty(obj.optString(KEY_TRANSCRIPTION));
            if (tsc != null) {
                recent.setTranscription(JsonLibraryAccess.library.parse(tsc, Transcription.class));
            }
            recent.setTimeTaken(obj.optLong(KEY_TIME_TAKEN));
            recent.setLevel(obj.optInt(KEY_LEVEL));
            // Coordinates and accuracy default to 0 when absent; toJson always writes all three.
            recent.setLatitude(obj.optDouble(KEY_LATITUDE, 0));
            recent.setLongitude(obj.optDouble(KEY_LONGITUDE, 0));
            recent.setAccuracy(obj.optDouble(KEY_ACCURACY, 0));
            recent.setEmergencyId(obj.optString(KEY_EMERGENCY_ID));
            recent.setEmergencyStart(obj.optBoolean(KEY_EMERGENCY_START));
            // An absent end reason reads as 0 before EmergencyEndReason.parse converts it.
            recent.setEmergencyEndReason(EmergencyEndReason.parse(obj.optInt(KEY_EMERGENCY_END_REASON)));
            return recent;
        } catch (JSONException ex) {
            return null;
        }
    }

    private boolean dataValid;
    /**
     * index is the only value used by compareTo and getIndexComparator; the time fields drive
     * RecentCompare instead.
     */
    private long index;
    private int type;
    private String id;
    private long time;
    /**
     * When positive, displayTime overrides time in getRecentTime.
     */
    private long displayTime;
    private boolean incoming;
    private String text;
    private int contactType;
    private int recipients;
    private int status;
    private long statusTime;
    private String source;
    private String historyId;
    private String serverId;
    private int retryCount;
    private int level;
    private boolean hasAccurateTime;
    private String[] serverAddresses;
    private int transferred;
    private Contact contact;
    /**
     * contactName is final and is set only by the constructor, so no setter can change it.
     */
    private final String contactName;
    private String contactFullName;
    private ChannelUser author;
    private String subchannel;
    private String channelUser;
    private Transcription transcription;
    private long timeTaken;
    private String preferredLanguage;
    private double latitude;
    private double longitude;
    private double accuracy;
    private String emergencyId;
    private boolean emergencyStart;
    private EmergencyEndReason emergencyEndReason;

    @Override
    public boolean canRetry() {
        switch (type) {
            case 2:
                return ((statusTime != 0) && (author == null) && (level == 0));
            case 1:
                return (!incoming) && (status != 0);
            case 8:
                return true;
            case 512:
                return statusTime != 0;
            case 4096:
                return ((statusTime != 0) && (author == null));
            default:
                return false;
        }
    }

    @Override
    public double getAccuracy() {
        return this.accuracy;
    }

    @Override
    public ChannelUser getAuthor() {
        return this.author;
    }

    @Override
    public String getChannelUser() {
        return this.channelUser;
    }

    @Override
    public Contact getContact() {
        return this.contact;
    }

    @Override
    public String getContactFullName() {
        return this.contactFullName;
    }

    @Override
    public String getContactName() {
        return this.contactName;
    }

    @Override
    public int getContactType() {
        return this.contactType;
    }

    @Override
    public String getContentType() {
        // Item type 8 is the only type that reports a content type.
        if (type == 8) {
            return "image/jpeg";
        }
        return null;
    }

    @Override
    public boolean getDataValid() {
        return this.dataValid;
    }

    @Override
    public long getDisplayTime() {
        return this.displayTime;
    }

    @Override
    public EmergencyEndReason getEmergencyEndReason() {
        return emergencyEndReason;
    }

    @Override
    public String getEmergencyId() {
        return emergencyId;
    }

    @Override
    public boolean getHasAccurateTime() {
        return this.hasAccurateTime;
    }

    @Override
    public String getHistoryId() {
        return this.historyId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public long getIndex() {
        return this.index;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public String getPreferredLanguage() {
        return preferredLanguage;
    }

    @Override
    public long getRecentTime() {
        // Example: time 1000 with displayTime 0 returns 1000, while displayTime 1500 returns 1500.
        if (this.displayTime > 0) {
            return this.displayTime;
        }
        return this.time;
    }

    @Override
    public int getRecipients() {
        return this.recipients;
    }

    @Override
    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public String[] getServerAddresses() {
        return this.serverAddresses;
    }

    @Override
    public String getServerId() {
        return this.serverId;
    }

    @Override
    public String getSource() {
        return this.source;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getSubchannel() {
        return this.subchannel;
    }

    @Override
    public String getText() {
        return this.text;
    };

    @Override
    public long getTime() {
        return this.time;
    }

    @Override
    public long getTimeTaken() {
        return this.timeTaken;
    }

    @Override
    public Transcription getTranscription() {
        return this.transcription;
    }

    @Override
    public int getTransferred() {
        return this.transferred;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public boolean isEmergency() {
        // An entry counts as an emergency only when emergencyId is non-empty; parseJson stores an
        // empty string when the key is absent, so such entries read back as non-emergency.
        return !Utils.isEmpty(emergencyId);
    }

    @Override
    public boolean isEmergencyStart() {
        return emergencyStart;
    }

    @Override
    public boolean isIncoming() {
        return this.incoming;
    }

    @Override
    public boolean isValidLocationData() {
        // Requires item type 512 plus at least one non-zero coordinate or non-empty text. Example:
        // latitude 0, longitude 0 and empty text return false.
        return ((getType() == 512) && ((getLatitude() != 0.0) || (getLongitude() != 0.0) || !StringUtils.isNullOrEmpty(getText())));
    }

    @Override
    public void setAccuracy(double value) {
        this.accuracy = value;
    }

    @Override
    public void setAuthor(ChannelUser value) {
        // Stores a copy, so later changes to the caller's object do not reach this entry; clone
        // assigns the field directly instead.
        this.author = (value != null) ? value.copy() : null;
    }

    @Override
    public void setChannelUser(String value) {
        this.channelUser = value;
    }

    @Override
    public void setContact(Contact value) {
        this.contact = value;
    }

    @Override
    public void setContactFullName(String value) {
        this.contactFullName = value;
    }

    @Override
    public void setContactType(int value) {
        this.contactType = value;
    }

    @Override
    public void setContentType(String value) {
    }

    @Override
    public void setDataValid(boolean value) {
        this.dataValid = value;
    }

    @Override
    public void setDisplayTime(long value) {
        this.displayTime = value;
    }

    @Override
    public void setEmergencyEndReason(EmergencyEndReason value) {
        emergencyEndReason = value;
    }

    @Override
    public void setEmergencyId(String value) {
        emergencyId = value;
    }

    @Override
    public void setEmergencyStart(boolean value) {
        emergencyStart = value;
    }

    @Override
    public void setHasAccurateTime(boolean value) {
        this.hasAccurateTime = value;
    }

    @Override
    public void setHistoryId(String value) {
        this.historyId = value;
    }

    @Override
    public void setId(String value) {
        this.id = value;
    }

    @Override
    public void setIncoming(boolean value) {
        this.incoming = value;
    }

    @Override
    public void setIndex(long value) {
        this.index = value;
    }

    @Override
    public void setLatitude(double value) {
        this.latitude = value;
    }

    @Override
    public void setLevel(int value) {
        this.level = value;
    }

    @Override
    public void setLongitude(double value) {
        this.longitude = value;
    }

    @Override
    public void setPreferredLanguage(String value) {
        preferredLanguage = value;
    }

    @Override
    public void setRecipients(int value) {
        this.recipients = value;
    }

    @Override
    public void setRetryCount(int value) {
        this.retryCount = value;
    }

    @Override
    public void setServerAddresses(String[] value) {
        this.serverAddresses = value;
    }

    @Override
    public void setServerId(String value) {
        this.serverId = value;
    }

    @Override
    public void setSource(String value) {
        this.source = value;
    }

    @Override
    public void setStatus(int value, long time) {
        // Status and its time are always set together; canRetry tests statusTime for item types 2,
        // 512 and 4096, and tests status for type 1.
        this.status = value;
        this.statusTime = time;
    }

    @Override
    public void setSubchannel(String value) {
        this.subchannel = value;
    }

    @Override
    public void setText(String value) {
        this.text = value;
    }

    @Override
    public void setTime(long value) {
        this.time = value;
    }

    @Override
    public void setTimeTaken(long value) {
        this.timeTaken = value;
    }

    @Override
    public void setTranscription(Transcription value) {
        this.transcription = value;
    }

    @Override
    public void setTransferred(int value) {
        this.transferred = value;
    }

    @Override
    public void setType(int value) {
        this.type = value;
    }

    @Override
    public boolean shouldDisplayUsingRotarySwitch() {
        // Returns false when no contact is attached.
        return (this.contact != null) && this.contact.shouldDisplayUsingRotarySwitch() ;
    }

    @Override
    public JSONObject toJson() {
        // text, level, historyId and emergencyId are written only when non-empty or non-zero, and
        // parseJson's defaults restore those empty or zero values. If a JSONException occurs,
        // filling stops and the object built so far is returned.
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ITEM_TYPE, type);
            json.put(KEY_ID, id);
            json.put(KEY_TIME, time);
            json.put(KEY_DISPLAY_TIME, displayTime);
            json.put(KEY_INCOMING, incoming);
            if (!Utils.isEmpty(text)) {
                json.put(KEY_TEXT, text);
            }
            if (level != 0) {
                json.put(KEY_LEVEL, level);
            }
            json.put(KEY_TYPE, contactType);
            json.put(KEY_NAME, contactName);
            json.put(KEY_FULL_NAME, contactFullName);
            // Author keys are written only when there is an author, and the crosslink keys only
            // when that author has a crosslink.
            if (author != null) {
                json.put(KEY_AUTHOR, author.getName());
                json.put(KEY_AUTHOR_FULL_NAME, author.getFullName());
                Crosslink crosslink = author.getCrosslink();
                if (crosslink != null) {
                    json.put(KEY_CROSSLINK_ID, crosslink.getId());
                    json.put(KEY_CROSSLINK_COMPANY, crosslink.getCompany());
                    json.put(KEY_CROSSLINK_SENDER, author.getCrosslinkSenderName());
                }
            }
            json.put(KEY_SUBCHANNEL, subchannel);
            json.put(KEY_CHANNEL_USER, channelUser);
            if (!Utils.isEmpty(historyId)) {
                json.put(KEY_HID, historyId);
            }
            json.put(KEY_STATUS, status);
            json.put(KEY_STATUS_TIME, statusTime);
            json.put(KEY_RETRY_COUNT, retryCount);
            // A null array writes no key. One address is written as a plain string, and any other
            // length, including zero, is written as a JSONArray.
            if (serverAddresses != null) {
                if (serverAddresses.length == 1) {
                    json.put(KEY_SERVER_ADDRESSES, serverAddresses[0]);
                } else {
                    JSONArray a = new JSONArray();
                    for (String sa : serverAddresses) {
                        a.put(sa);
                    }
                    json.put(KEY_SERVER_ADDRESSES, a);
                }
            }
            json.put(KEY_SERVER_ID, serverId);
            json.put(KEY_TRANSFERRED, transferred);
            json.put(KEY_RECIPIENTS, recipients);
            json.put(KEY_SOURCE, source);
            if (transcription != null) {
                // The transcription is serialized to a string and nested as text, which parseJson
                // parses back.
                json.put(KEY_TRANSCRIPTION, JsonLibraryAccess.library.produce(transcription, Transcription.class));
            }
            json.put(KEY_TIME_TAKEN, timeTaken);
            json.put(KEY_LATITUDE, this.latitude);
            json.put(KEY_LONGITUDE, this.longitude);
            json.put(KEY_ACCURACY, this.accuracy);
            if (!Utils.isEmpty(emergencyId)) {
                json.put(KEY_EMERGENCY_ID, emergencyId);
            }
            json.put(KEY_EMERGENCY_START, emergencyStart);
            if (emergencyEndReason != null) {
                // The end reason is written through EmergencyEndReason.save, which pairs with the
                // parse call used when reading.
                json.put(KEY_EMERGENCY_END_REASON, EmergencyEndReason.save(emergencyEndReason));
            }
        } catch (JSONException ex) {
        }
        return json;
    }

    @Override
    public String toString() {
        // contactType 0 prints as "user"; any other value, including -1, prints as "channel".
        return contactName + ((contactType == 0) ? " user" : " channel");
    }

    @Override
    public int compareTo(Recent b) {
        // Natural ordering is by index in ascending order, not by time.
        return getIndexComparator().compare(this, b);
    }

    @Override
    public Recent clone() {
        RecentImpl r = new RecentImpl(type, id, time, incoming, text, contactType, contactName, contactFullName, historyId);
        r.setDisplayTime(displayTime);
        r.setIndex(index);
        r.setContact(contact);
        r.author = author;
        r.setSubchannel(subchannel);
        r.setChannelUser(channelUser);
        r.setStatus(0, statusTime);
        r.setServerAddresses(serverAddresses);
        r.setServerId(serverId);
        r.setTransferred(transferred);
        r.setRetryCount(retryCount);
        r.setSource(source);
        r.setTranscription(transcription);
        r.setPreferredLanguage(preferredLanguage);
        r.setTimeTaken(timeTaken);
        r.setLevel(level);
        r.setLatitude(latitude);
        r.setLongitude(longitude);
        r.setAccuracy(accuracy);
        r.setEmergencyId(emergencyId);
        r.setEmergencyStart(emergencyStart);
        r.setEmergencyEndReason(emergencyEndReason);
        return r;
    }

    /**
     * Created on the first call to getIndexComparator and shared by every instance.
     */
    private static Compare indexComparator;

    public static Compare getIndexComparator() {
        if (indexComparator == null) {
            indexComparator = new Compare() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    long index1 = 0;
                    if (obj1 != null) {
                        if (obj1 instanceof Recent) {
                            index1 = ((Recent) obj1).getIndex();
                        } else if (obj1 instanceof LongInt) {
                            index1 = ((LongInt) obj1).get();
                        }
                    }
                    long index2 = 0;
                    if (obj2 != null) {
                        if (obj2 instanceof Recent) {
                            index2 = ((Recent) obj2).getIndex();
                        } else if (obj2 instanceof LongInt) {
                            index2 = ((LongInt) obj2).get();
                        }
                    }
                    return Long.compare(index1, index2);
                }
            };
        }
        return indexComparator;
    }
}
