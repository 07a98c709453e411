package com.seldezo.client.history;

import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactList;
import com.seldezo.core.links.Link;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.history.HistoryItem;
import com.seldezo.history.HistoryItemStatus;
import com.seldezo.json.JsonLibraryAccess;
import com.seldezo.pin.PinnedStoredData;
import com.seldezo.platform.Utils;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;
import com.seldezo.utils.Hex;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

/**
 * Base for history items: keeps the ID, timestamp, contact and pin state, and gives neutral
 * defaults (null, 0, false, no-op setters) that subclasses override for the fields they actually
 * carry.
 */
public abstract class HistoryItemImpl implements HistoryItem {

	public HistoryItemImpl(long timestamp, boolean read, String id, Crypto crypto) {
		this.timestamp = timestamp;
		this.read = read;
		// An ID is kept only if it is exactly 32 characters long; null or any other length is
		// replaced with a freshly generated one, so two items built from the same bad ID get
		// different IDs.
		this.id = resolveId(id, timestamp, crypto);
		this.crypto = crypto;
	}

	/**
	 * Leaves the timestamp at 0 and the ID null, so the caller must set them before the item is
	 * compared or stored.
	 */
	public HistoryItemImpl(Crypto crypto) {
		this.crypto = crypto;
	}

	/** Generates an ID to be used for a new item. */
	public static String generateId(long timestamp, Crypto crypto) {
		// The random part makes two calls with the same timestamp give different IDs; if the sum
		// overflows it just wraps, which only changes the hashed text.
		String r = Hex.toHexString(random.nextLong() + timestamp);
		return StringHelper.md5Hex(r, crypto);
	}

	/** Generates an ID from the contact and the timestamp. */
	public static String makeId(Contact contact, long timestamp, Crypto crypto) {
		// Deterministic, unlike generateId: the same normalized name, contact type and timestamp
		// always give the same ID, e.g. type 1 and timestamp 1000 hash "<name>\n1\n1000". The
		// newlines keep the fields from running into each other.
		String name = contact.getName();
		name = Utils.normalizeCase(name);
		String val = name + "\n" + contact.getType() + "\n" + timestamp;
		return StringHelper.md5Hex(val, crypto);
	}

	/** Comparer for item timestamps; can accept LongInt. */
	public static Compare getTimestampComparator() {
		// Built on first use and reused after that.
		if (timestampComparator == null) {
			timestampComparator = (o1, o2) -> {
				// Accepts a LongInt so a bare timestamp can be used as a search key against items;
				// null and any other type count as 0 and sort before every positive timestamp.
				long v1 = 0;
				if (o1 != null) {
					if (o1 instanceof HistoryItemImpl) {
						v1 = ((HistoryItemImpl) o1).getTimestamp();
					} else if (o1 instanceof LongInt) {
						v1 = ((LongInt) o1).get();
					}
				}
				long v2 = 0;
				if (o2 != null) {
					if (o2 instanceof HistoryItemImpl) {
						v2 = ((HistoryItemImpl) o2).getTimestamp();
					} else if (o2 instanceof LongInt) {
						v2 = ((LongInt) o2).get();
					}
				}
				return Long.compare(v1, v2);
			};
		}
		return timestampComparator;
	}

	/** Returns the storage key for the specified data flag. */
	public static String getDataKey(int flag) {
		// For example, flag 3 gives "d3".
		return "d" + flag;
	}

	/** Returns the storage key for the specified status flag. */
	public static String getStatusKeyName(int flag) {
		// Flags 0 and 1 have named keys, and any other flag is prefixed, e.g. 5 gives "l5".
		switch (flag) {
			case 0:
				return STATUS_TIME_KEY;
			case 1:
				return TRANSCRIPTION_TIME_KEY;
			default:
				return "l" + flag;
		}
	}

	/** Returns the storage key for the specified value. */
	public static String getTypeKey(int type) {
		// Types 0 to 2 have named keys, and any other type is prefixed, e.g. 7 gives "i7".
		switch (type) {
			case 0:
				return STATUS_KEY;
			case 1:
				return TRANSFER_KEY;
			case 2:
				return RECORDING_KEY;
			default:
				return "i" + type;
		}
	}

	/** Returns a value for the specified string field; empty if the field is not known. */
	public String getStringField(int flag) {
		// Flag 8 is the sender name and flag 12 is the pinned data serialized to JSON. A missing
		// pinned value gives null, while an unknown flag gives "", so callers can tell them apart.
		switch (flag) {
			case 8:
				return getSenderDisplayName();
			case 12: {
				if (getPinnedData() == null) {
					return null;
				}
				return JsonLibraryAccess.library.produce(getPinnedData(), PinnedStoredData.class);
			} default:
				return "";
		}
	}

	/** Returns a value for the specified double field; 0 if such a value cannot be retrieved. */
	public double getDoubleField(int flag) {
		return 0d;
	}

	/** Returns a value for the specified integer field; 0 if such a value cannot be retrieved. */
	public int getIntField(int flag) {
		return 0;
	}

	/** Returns a value for the specified long integer field; 0 if such a value cannot be retrieved. */
	public long getLongField(int flag) {
		switch (flag) {
			case 5:
				// This is -1 when no dispatch call ID was set.
				return getDispatchCallId();
			default:
				return 0L;
		}
	}

	/** Sets a value for the specified string field. */
	public void setStringField(int flag, String s) {
		// Unknown flags are ignored. A null string for flag 12 clears the pinned data instead of
		// parsing it.
		switch (flag) {
			case 8:
				setSenderDisplayName(s);
				return;
			case 12:
				setPinnedData(s != null ? JsonLibraryAccess.library.parse(s, PinnedStoredData.class) : null);
				return;
		}
	}

	/** Sets a value for the specified double field. */
	public void setDoubleField(int flag, double dval) {
	}

	/** Sets a value for the specified integer field. */
	public void setIntField(int flag, int ival) {
	}

	/** Sets a value for the specified long integer field. */
	public void setLongField(int flag, long lval) {
		switch (flag) {
			case 5:
				setDispatchCallId(lval);
				return;
		}
	}

	/** Changes the author of this item. */
	public void setAuthor(ChannelUser author) {
	}

	public void setAddress(String address) {
	}

	/** Case-insensitive comparison that treats null as empty. */
	public static boolean equalsIgnoreEmpty(String s1, String s2) {
		// Null and "" compare equal, so two items without a value match each other.
		s1 = StringUtils.emptyIfNull(s1);
		s2 = StringUtils.emptyIfNull(s2);
		return s1.equalsIgnoreCase(s2);
	}

	/** ID-based comparer. */
	public static Compare getIdComparator() {
		if (idComparator == null) {
			idComparator = (o1, o2) -> {
				// Null and any other type become "", so they sort first. This ordering is
				// case-sensitive, while isSameId and isEqual ignore case.
				String s1 = "";
				if (o1 != null) {
					if (o1 instanceof HistoryItemImpl) {
						s1 = ((HistoryItemImpl) o1).id;
					} else if (o1 instanceof String) {
						s1 = (String) o1;
					}
				}
				String s2 = "";
				if (o2 != null) {
					if (o2 instanceof HistoryItemImpl) {
						s2 = ((HistoryItemImpl) o2).id;
					} else if (o2 instanceof String) {
						s2 = (String) o2;
					}
				}
				// The guard is needed because an item made by the crypto-only constructor can
				// still have a null ID.
				return StringUtils.emptyIfNull(s1).compareTo(StringUtils.emptyIfNull(s2));
			};
		}
		return idComparator;
	}

	/** Returns the storage key for the specified string flag. */
	public static String getStorageKey(int flag) {
		// STATE_6 and STATE_7 are 6 and 7, so those flags map to the named keys; any other flag is
		// prefixed, e.g. 3 gives "s3".
		switch (flag) {
			case 0:
				return SERVER_KEY;
			case 1:
				return SESSION_ID_KEY;
			case STATE_6:
				return RESHARE_KEY;
			case STATE_7:
				return EMERGENCY_KEY;
			default:
				return "s" + flag;
		}
	}

	/** Returns a null string. */
	public String getNullString() {
		return null;
	}

	public boolean deleteData(HistoryDataStorage dataStorage, HistoryImageStorage imageStorage) {
		return true;
	}

	/** Indicates if the current item is waiting for translation. */
	@Override
	public boolean getWaitingForTranslation() {
		return false;
	}

	/** Changes the status of the current item. */
	@Override
	public void setStatus(int status, long time) {
	}

	public void onStart(int flag) {
	}

	public void onStop(int flag) {
	}

	public void onFinish(int flag) {
	}

	public boolean isOptionEnabled(int option) {
		return false;
	}

	public boolean isSupported(int option) {
		return false;
	}

	/** If specified field is the dispatch call ID. */
	public boolean isDispatchCall(int flag) {
		return flag == 5;
	}

	/** If specified field is Sender or Pinned. */
	public boolean isSenderOrPinnedField(int flag) {
		return flag == 8 || flag == 12;
	}

	/** If this item has links. */
	public boolean hasLinks() {
		// An empty list still counts as having links; only null means none.
		return links != null;
	}

	/** List of links of this item. */
	public List<Link> getLinks() {
		return links;
	}

	/** Changes links of this item. */
	public void setLinks(List<Link> links) {
		this.links = links;
	}

	/**
	 * The index columns of the typed fields: integer field n is stored in column "in", long
	 * field n in "ln", string field n in "sn" and double field n in "dn".
	 */
	public static String getIntFieldName(int field) {
		return "i" + field;
	}

	public static String getLongFieldName(int field) {
		return "l" + field;
	}

	public static String getStringFieldName(int field) {
		return "s" + field;
	}

	public static String getDoubleFieldName(int field) {
		return "d" + field;
	}

	/**
	 * Whether two keys (server ids, recording hashes) are the same; an empty key matches nothing.
	 */
	public static boolean isSameKey(String key1, String key2) {
		return key1 != null && !key1.isEmpty() && key1.equals(key2);
	}

	public String getCachedKey() {
		return cachedKey;
	}

	/**
	 * The language the user picked to show the message in (a translation, or null for the
	 * original); history keeps it as the cached key.
	 */
	public String getSelectedLanguage() {
		return cachedKey;
	}

	public void setCachedKey(String key) {
		// Setting the same key again, including null after null, keeps the cached links.
		if (!Objects.equals(cachedKey, key)) {
			// Links are reset when the key changes
			links = null;
		}
		cachedKey = key;
	}

	/**
	 * Writes the data an item holds in memory to the storages before the item is stored; false
	 * drops the item. An item without such data has nothing to write.
	 */
	public boolean restoreFromStorage(HistoryDataStorage storage, HistoryImageStorage images) {
		return true;
	}

	/** If this item can be retried by the user. */
	@Override
	public boolean canRetry() {
		return false;
	}

	/** If this item will be retried automatically by the code. */
	@Override
	public boolean willRetry() {
		return false;
	}

	/** If this is a live media item. */
	@Override
	public boolean isLive() {
		return false;
	}

	@Override
	public boolean performPeriodicCheck(long now) {
		return false;
	}

	@Override
	public boolean isPendingSend() {
		return false;
	}

	@Override
	public boolean isPendingOffline() {
		return false;
	}

	@Override
	public boolean isOld() {
		return false;
	}

	@Override
	public boolean isThereAnyDataAt(int key, int slotIndex) {
		return false;
	}

	@Override public ChannelUser getAuthor() {
		return null;
	}

	@Override public String getChannelUser() {
		return null;
	}

	@Override public String getCodec() {
		return null;
	}

	/** Content type of this item. */
	@Override public String getContentType() {
		return null;
	}

	@Override public int getDownloaded() {
		return 0;
	}

	@Override public int getDuration() {
		return 0;
	}

	/** Emergency ID. */
	@Override public String getEmergencyId() {
		return null;
	}

	@Override public int getInboxType() {
		return 0;
	}

	/** Accuracy. */
	@Override public double getAccuracy() {
		return 0;
	}

	/** Latitude. */
	@Override public double getLatitude() {
		return 0;
	}

	/** Longitude. */
	@Override public double getLongitude() {
		return 0;
	}

	/** News ID. */
	@Override public long getNewsId() {
		return 0;
	}

	@Override public int getOffset() {
		return 0;
	}

	/** Number of recipients. */
	@Override public int getRecipients() {
		return 0;
	}

	/** Recording ID, if known. */
	@Override public long getRecordingId() {
		return 0;
	}

	/** Retry count. */
	@Override public int getRetryCount() {
		return 0;
	}

	@Override public int getReviewed() {
		return 0;
	}

	/** Server addresses. */
	@Override public String[] getServerAddresses() {
		return null;
	}

	@Override public String getServerId() {
		return null;
	}

	@Override public boolean getShow() {
		// Items are shown unless a subclass says otherwise.
		return true;
	}

	@Override public int getSize() {
		return 0;
	}

	@Override public int getStatus() {
		return 0;
	}

	@Override public long getStatusTime() {
		return 0;
	}

	/** Subchannel for a channel address. */
	@Override public String getSubchannel() {
		return null;
	}

	/** Text of this message, if any. */
	@Override public String getText() {
		return null;
	}

	@Override public long getTimeTaken() {
		return 0;
	}

	/** Information about a transcription. */
	@Override public Transcription getTranscription() {
		return null;
	}

	@Override public int getTransferred() {
		return 0;
	}

	/** Changes the emergency ID of the item. */
	@Override public void setEmergencyId(String id) {
	}

	/** Sets the latitude of this item. */
	@Override public void setLatitude(double latitude) {
	}

	/** Sets the longitude of this item. */
	@Override public void setLongitude(double longitude) {
	}

	/** Sets the recording ID and hash for this item. */
	@Override public void setRecordingIdAndHash(Contact contact, long recordingId) {
	}

	/** Changes the retry count. */
	@Override public void setRetryCount(int retryCount) {
	}

	/** Changes the reviewed code and comment for this item. */
	@Override public void setReviewed(int reviewCode, String reviewComment) {
	}

	/** Changes the channel user of this item. */
	@Override public void setChannelUser(String stream) {
	}

	/** Sets subchannel for a channel address. */
	@Override public void setSubchannel(String subchannel) {
	}

	@Override public void setTransferred(int transferred) {
	}

	@Override public void setDownloaded(int downloaded) {
	}

	@Override public void setImageCmd(String imageCmd) {
	}

	/** Changes the item text. */
	@Override public void setText(String text) {
	}

	/** Changes the transcription. */
	@Override public void setTranscription(Transcription transcription) {
	}

	/** Changes if this item is pending a translation. */
	@Override public void setWaitingForTranslation(boolean waitingForTranslation) {
	}

	/** Changes if this is a live media item. */
	@Override public void setLive(boolean live) {
	}

	/** Changes the accuracy of this item. */
	@Override public void setAccuracy(double accuracy) {
	}

	/** Changes the number of recipients of this item. */
	@Override public void setRecipients(int recipients) {
	}

	/** Changes the news ID of this item. */
	@Override public void setNewsId(long newsId) {
	}

	/** Changes server addresses. */
	@Override public void setServerAddresses(String[] addresses) {
	}

	/** Changes the server ID. */
	@Override public void setServerId(String id) {
	}

	/** Clears audio data. */
	@Override public void resetAudioData() {
	}

	/** Changes the content type of the item. */
	@Override
	public void setContentType(String s) {
	}

	public static class Inbox {
		public static final int INBOX_FLAG_1 = 1;
		public static final int INBOX_FLAG_2 = 2;
		public static final int INBOX_FLAG_4 = 4;
		public static final int INBOX_FLAG_8 = 8;
		public static final int INBOX_FLAG_16 = 16;
		public static final int INBOX_FLAG_32 = 32;
	}

	public static class Transfer {
		public static final int TRANSFER_NONE = 0;
		public static final int TRANSFER_UPLOAD = 1;
		public static final int TRANSFER_DOWNLOAD = 2;
	}

	public static class Download {
		public static final int DOWNLOAD_NONE = 0;
		public static final int DOWNLOAD_PARTIAL = 1;
		public static final int DOWNLOAD_COMPLETE = 2;
		public static final int DOWNLOAD_FAILED = 3;
	}

	private static String resolveId(String id, long timestamp, Crypto crypto) {
		if (id == null || id.length() != 32) {
			return generateId(timestamp, crypto);
		}
		return id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isSameId(String _id) {
		// Case-insensitive, with null treated as empty.
		return equalsIgnoreEmpty(_id, id);
	}

	@Override
	public String getUumid() {
		return uumid;
	}

	@Override
	public void setUumid(String uumid) {
		this.uumid = uumid;
	}

	@Override
	public boolean isSameUumid(String uumid) {
		return equalsIgnoreEmpty(uumid, this.uumid);
	}

	@Override
	public boolean getHasValidUumid() {
		// An empty UUMID counts as missing.
		return !StringUtils.isNullOrEmpty(uumid);
	}

	@Override
	public boolean getCanBePinned() {
		int type = getType();
		// Needs a UUMID and one of the same five types that isMessage accepts.
		return getHasValidUumid() && (type == 4096 || type == 512 || type == 8 || type == 1 || type == 2);
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public long getDispatchCallId() {
		return dispatchCallId;
	}

	@Override
	public void setDispatchCallId(long dispatchCallId) {
		this.dispatchCallId = dispatchCallId;
	}

	@Override
	public boolean isEqual(HistoryItem other) {
		if (other == this) {
			return true;
		}
		if (other == null) {
			return false;
		}
		// Compares IDs ignoring case, so two items whose IDs are both null or empty are equal.
		return equalsIgnoreEmpty(this.getId(), other.getId());
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public boolean isRead() {
		return read;
	}

	@Override
	public void setRead(boolean read) {
		this.read = read;
	}

	@Override
	public long getArrivalTime() {
		return arrivalTime;
	}

	@Override
	public void setArrivalTime(long arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isStatusTerminal() {
		// Uses getStatus, which is 0 here unless a subclass overrides it.
		return HistoryItemStatus.isTerminal(getStatus());
	}

	@Override
	public boolean isMessage() {
		int type = getType();
		return type == 1 || type == 8 || type == 4096 || type == 2 || type == 512;
	}

	@Override
	public String getSenderDisplayName() {
		return senderDisplayName;
	}

	@Override
	public void setSenderDisplayName(String authorDisplayName) {
		this.senderDisplayName = authorDisplayName;
	}

	@Override
	public PinnedStoredData getPinnedData() {
		return pinnedData;
	}

	@Override
	public void setPinnedData(PinnedStoredData pinnedData) {
		this.pinnedData = pinnedData;
	}

	@Override
	public int getIndex() {
		return this.index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean isPinned() {
		// Pinned data on an item that cannot be pinned is ignored here.
		return this.getCanBePinned() && this.getPinnedData() != null;
	}

	@Override
	public Contact getContact(ContactList contactList) {
		// contactChannel picks which lookup is used; without a list the result is null.
		if (contactList == null) {
			return null;
		}
		if (contactChannel) {
			return contactList.getChannelOrGroupOrAdhoc(contactName);
		} else {
			return contactList.getUser(contactName);
		}
	}

	@Override
	public boolean getContactChannel() {
		return contactChannel;
	}

	@Override
	public String getContactName() {
		return contactName;
	}

	@Override
	public void setContactChannel(boolean contactChannel) {
		this.contactChannel = contactChannel;
	}

	@Override
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	@Override
	public boolean getUserNotified() {
		return userNotified;
	}

	@Override
	public void setUserNotified(boolean userNotified) {
		this.userNotified = userNotified;
	}

	@Override
	public boolean getNewPending() {
		return newPending;
	}

	@Override
	public void setNewPending(boolean newPending) {
		this.newPending = newPending;
	}

	public HistoryItemImpl asImpl() {
		return this;
	}

	@Override
	public boolean matchContact(Contact contact) {
		if (contact == null) {
			// A null contact matches every item, and a channel-versus-user mismatch is rejected
			// before the names are compared.
			return true;
		}
		if (contact.isChannel() != this.contactChannel) {
			return false;
		}
		return Contact.isSameName(contact.getHistoryItemName(), contactName);
	}

	@Override
	public String toString() {
		// Uses the device time zone and the root locale so the digits stay ASCII. Calendar months
		// start at 0, hence the +1, and the time prints zero-padded, e.g. "09:05:03.007".
		Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.ROOT);
		calendar.setTimeInMillis(getTimestamp());
		return String.format(Locale.ROOT, "%1$04d/%2$02d/%3$02d %4$02d:%5$02d:%6$02d.%7$03d (%8$s %9$s)",
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
				calendar.get(Calendar.MILLISECOND), getContactChannel() ? "channel" : "user", getContactName());
	}

	protected long timestamp;
	protected boolean read;
	protected String id;

	protected Crypto crypto;
	protected long arrivalTime;

	/**
	 * -1 means no dispatch call; getLongField(5) returns it unchanged.
	 */
	protected long dispatchCallId = -1;
	private PinnedStoredData pinnedData;

	protected String senderDisplayName;
	protected String uumid;
	protected String contactName;
	protected boolean contactChannel;
	protected boolean userNotified;
	protected boolean active = false;
	protected int index = 0;
	protected boolean newPending;
	private String cachedKey;
	protected List<Link> links;

	private static Compare timestampComparator;
	private static Compare idComparator;
	/**
	 * Shared by every generateId call.
	 */
	private static final Random random = new Random();

	public static final int TYPE_ID_14 = 14;
	public static final int FLAG_ID_2 = 2;
	public static final int TYPE_ID_8 = 8;
	public static final int TYPE_ID_18 = 18;

	public static final int KIND_4 = 4;
	public static final int KIND_5 = 5;
	public static final int KIND_6 = 6;
	public static final int KIND_7 = 7;
	public static final int KIND_8 = 8;
	public static final int KIND_9 = 9;

	public static final int KIND_12 = 12;
	public static final int KIND_13 = 13;

	public static final int SUBKIND_0 = 0;
	public static final int SUBKIND_1 = 1;
	public static final int SUBKIND_2 = 2;
	public static final int SUBKIND_3 = 3;
	public static final int SUBKIND_4 = 4;
	public static final int SUBKIND_5 = 5;
	public static final int SUBKIND_6 = 6;
	public static final int SUBKIND_7 = 7;

	public static final int KIND_3 = 3;
	public static final int KIND_0 = 0;
	public static final int KIND_1_ALT = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_11 = 11;
	public static final int KIND_3_A = 3;
	public static final int KIND_1 = 1;
	public static final int KIND_3_D = 3;
	public static final int KIND_10 = 10;
	public static final int KIND_3_B = 3;
	public static final int KIND_3_C = 3;

	public static final int STATE_0 = 0;
	public static final int STATE_0_ALT = 0;
	public static final int STATE_0_ALT2 = 0;
	public static final int STATE_1 = 1;
	public static final int STATE_2 = 2;
	public static final int STATE_3 = 3;
	public static final int STATE_4 = 4;
	public static final int STATE_5 = 5;
	public static final int STATE_6 = 6;
	public static final int STATE_7 = 7;
	public static final int STATE_8 = 8;
	public static final int STATE_9 = 9;
	public static final int STATE_10 = 10;
	public static final int STATE_11 = 11;
	public static final int STATE_12 = 12;
	public static final int STATE_13 = 13;
	public static final int STATE_14 = 14;
	public static final int STATE_15 = 15;
	public static final int STATE_16 = 16;
	public static final int STATE_17 = 17;

	/** Storage keys. */
	public static final String STATUS_KEY = "st";
	public static final String TRANSFER_KEY = "tr";
	public static final String RECORDING_KEY = "rc";
	public static final String STATUS_TIME_KEY = "sts";
	public static final String TRANSCRIPTION_TIME_KEY = "tts";
	public static final String SERVER_KEY = "srv";
	public static final String SESSION_ID_KEY = "sid";
	public static final String RESHARE_KEY = "rsh";
	public static final String EMERGENCY_KEY = "emg";

	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;

}
