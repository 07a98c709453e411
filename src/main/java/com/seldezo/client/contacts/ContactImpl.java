/*
 * Holds the client-side state of one contact (identity, presence status, features, inbox flags,
 * network locations, profile, badges and message queues) and implements the Contact interface over
 * it, leaving profile creation and cloning to subclasses. Missed, pending and pending-delivery
 * history items sit in id-sorted lists guarded by the object's own monitor, while badges and each
 * listener set use their own locks. User edits such as rename, smart add or remove and the channel
 * setting toggles go through a single pending Change: a start method applies the new value at once
 * and records how to revert it, and a finish method keeps it or rolls it back. serialize writes a
 * small JSON entry that fromJson rebuilds, and the copy methods move state between instances.
 */
package com.seldezo.client.contacts;

import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactActions;
import com.seldezo.contacts.ContactAnalyticsIdUseCase;
import com.seldezo.contacts.ContactBadge;
import com.seldezo.contacts.ContactIdUseCase;
import com.seldezo.contacts.DetailsListener;
import com.seldezo.contacts.LocationsListener;
import com.seldezo.contacts.profiles.Profile;
import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.fuzzysearch.LevenshteinSearchKt;
import com.seldezo.history.HistoryItem;
import com.seldezo.messages.MessageAction;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.Counter;
import com.seldezo.util.Time;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity is the id derived from name and type, so equals, hashCode and isSameContact compare
 * contacts by that id rather than by object or other fields; subclasses supply the profile object
 * and clone().
 */
public abstract class ContactImpl implements Contact {

    /**
     * Records one in-flight user edit. The start factories apply the new value to the contact
     * immediately and keep what is needed to undo it; apply() restores the earlier value and
     * cancel() just forgets it. For the three boolean channel settings the originalName field is
     * reused as a flag: non-null means the setting was true before the edit, null means it was
     * false.
     */
    public static class Change {
        private int type;
        private String originalName;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_REMOVE = 2;
        public static final int TYPE_RENAME = 3;
        public static final int TYPE_SET_IMAGES = 4;
        public static final int TYPE_SET_IGNORE_UNTRUSTED = 5;
        public static final int TYPE_SET_TEXTS = 6;

        /**
         * Captures the current full name before overwriting it, so apply() can restore it, and a
         * null original is restored as null. Example: with full name Ops and argument Night Ops,
         * the contact shows Night Ops immediately and apply() puts Ops back.
         */
        public static Change startRename(ContactImpl contact, String name) {
            Change op = new Change();
            op.type = TYPE_RENAME;
            op.originalName = contact.getFullName();
            contact.setFullName(name);
            return op;
        }

        public static Change startRemove() {
            Change op = new Change();
            op.type = TYPE_REMOVE;
            return op;
        }

        public static Change startAdd() {
            Change op = new Change();
            op.type = TYPE_ADD;
            return op;
        }

        /**
         * Also false for a rename whose earlier full name was null and for a boolean toggle whose
         * setting was false before the edit, since both store null.
         */
        public boolean hasOriginalName() {
            return (originalName != null);
        }

        public boolean hasPreviousName() {
            return (originalName != null);
        }

        public String getOriginalName() {
            return originalName;
        }

        /**
         * A pending remove hides the contact and blocks messaging at once, before the removal is
         * finished; a pending add is still shown and messaged.
         */
        public boolean shouldDisplay() {
            return (type != TYPE_REMOVE);
        }

        public boolean shouldMessage() {
            return (type != TYPE_REMOVE);
        }

        /**
         * Only a pending add returns false, so a contact that is still being added is not saved
         * until its change is finished.
         */
        public boolean shouldSave() {
            return (type != TYPE_ADD);
        }

        public int getType() {
            return type;
        }

        /**
         * Type 0 matches none of the TYPE_ constants, so apply() on a cleared change restores
         * nothing.
         */
        public void clear() {
            type = 0;
            originalName = null;
        }

        /**
         * Stores the channel's current images flag as a non-null or null marker and then sets the
         * new value; ContactImpl.startSetImages only calls this when the value actually differs.
         */
        public static Change startSetImages(ChannelImpl channel, boolean images) {
            Change op = new Change();
            op.type = TYPE_SET_IMAGES;
            op.originalName = channel.getImages() ? "" : null;
            channel.setImages(images);
            return op;
        }

        public static Change startSetTexts(ChannelImpl channel, boolean texts) {
            Change op = new Change();
            op.type = TYPE_SET_TEXTS;
            op.originalName = channel.getTexts() ? "" : null;
            channel.setTexts(texts);
            return op;
        }

        public static Change startSetIgnoreUntrusted(ChannelImpl channel, boolean ignore) {
            Change op = new Change();
            op.type = TYPE_SET_IGNORE_UNTRUSTED;
            op.originalName = channel.getIgnoreUntrusted() ? "" : null;
            channel.setIgnoreUntrusted(ignore);
            return op;
        }

        /**
         * Reverts rather than commits: a rename restores the captured full name and each channel
         * toggle restores its earlier flag from the null marker. Add and remove have nothing to
         * restore. Toggle branches do nothing when the contact is not a ChannelImpl. The change is
         * cleared afterwards, so a second apply() restores nothing.
         */
        public void apply(ContactImpl contact) {
            if (type == TYPE_RENAME) {
                contact.setFullName(originalName);
            } else if (type == TYPE_SET_IMAGES) {
                if (contact instanceof ChannelImpl) {
                    ((ChannelImpl)contact).setImages(originalName != null);
                }
            } else if (type == TYPE_SET_IGNORE_UNTRUSTED) {
                if (contact instanceof ChannelImpl) {
                    ((ChannelImpl)contact).setIgnoreUntrusted(originalName != null);
                }
            } else if (type == TYPE_SET_TEXTS) {
                if (contact instanceof ChannelImpl) {
                    ((ChannelImpl)contact).setTexts(originalName != null);
                }
            }
            clear();
        }

        /**
         * Leaves the contact with the value set by the start factory, which is how finishChange
         * keeps an edit.
         */
        public void cancel() {
            clear();
        }
    }

    public static final int MAX_PENDING_ITEMS = 64;
    
    // Time after the last outgoing message during which the contact is
    // considered as "replying".
    public static final int REPLY_WINDOW_MS = 60000;

    // The number of milliseconds in one day.
    public static final int ONE_DAY_MS = 1000 * 60 * 60 * 24;

    // Similarity threshold for fuzzy search.
    protected static final double SIMILARITY_THRESHOLD  = 0.3;

    // Cached contact id.
    protected String cachedId;

    // The contact's name.
    protected String name;

    // The contact's full name.
    protected String fullName;

    /**
     * Changed through setMuted, which reports whether the value flipped; copyTo and copyHistoryTo
     * both copy it.
     */
    protected boolean muted;

    // The contact's profile.
    protected ProfileImpl profile;
    
    // Timestamp of the latest known profile; a value of 1 means the profile
    // is considered up to date.
    protected long profileTimestamp;

    // Contact type.
    protected int type;

    // Contact status.
    protected int status = 0;

    // Contact platform.
    protected int platform;

    // The contact version.
    protected int version;

    // Missed messages, sorted.
    protected List<HistoryItem> missedMessages;

    /**
     * Optional external tally set by setMissedCounter; each missed-message add or remove adjusts
     * it in step with missedMessages, and removing all of them invalidates it.
     */
    protected Counter missedCounter;

    // The most recent incoming and outgoing message timestamps.
    protected long lastIncomingTimestamp;
    protected long lastOutgoingTimestamp;

    // Supported and disabled features, see {@link ClientFeatures}.
    protected long features;
    protected long disabledFeatures;

    // Supported envelope types.
    protected Set<String> envelopeTypes;

    // The list of actions disabled for this contact, empty for no
    // restrictions.
    private final List<ContactActions> restrictContactActions
        = new ArrayList<ContactActions>();

    /**
     * Bit flags of disabled inboxes.
     */
    protected int disabledInboxes;

    // Bit flags of supported codecs.
    protected int codecs;

    // Contact location to use for message delivery.
    protected NetworkAddress alternateLocation;

    // Contact addresses.
    protected List<NetworkAddress> locations;

    // Contact public key.
    protected RsaKeyPublic publicKey;

    // True if the contact is in the local contact list.
    protected boolean inList = true;

    // Connection rank reported for the contact.
    protected int connectionRank = 20;

    // Image support level; 2 is reported for contacts without known
    // capabilities.
    protected int imageSupport = 0;

    /**
     * Contact details changed callbacks.
     */
    private final Set<DetailsListener> detailsListeners = new HashSet<DetailsListener>();
    
    /**
     * Contact locations changed callbacks.
     */
    private final Set<LocationsListener> locationsListeners = new HashSet<LocationsListener>();

    /**
     * Contact badges.
     */
    private final List<ContactBadge> badges = new ArrayList<ContactBadge>();
    /**
     * Merged view of badges, recomputed by ContactBadge.mergeAll on every add and successful
     * remove and reset to DEFAULT together with the list; getBadge reads it without locking.
     */
    private ContactBadge badge = ContactBadge.DEFAULT;

    /**
     * True if the contact is a favorite.
     */
    protected boolean favorite = false;

    /**
     * True if this is a default contact.
     */
    protected boolean defaultContact = false;
    
    /** 
     * Add a contact badge.
     */
    @Override
    public void addBadge(ContactBadge badge) {
        // Equal badges are kept as separate entries, which lets each missed message contribute its
        // own count-1 badge and have it removed individually later.
        synchronized(badges) {
            badges.add(badge);
            this.badge = ContactBadge.mergeAll(badges);
        }
    }

    /**
     * Adds a listener for contact details changes.
     */
    @Override
    public void addDetailsListener(DetailsListener l) {
        synchronized (detailsListeners) {
            detailsListeners.add(l);
        }
    }

    /**
     * Adds a listener for contact location changes.
     */
    @Override
    public void addLocationsListener(LocationsListener l) {
        synchronized (locationsListeners) {
            locationsListeners.add(l);
        }
    }
    
    /**
     * Adds a missed message to the collection.
     */
    @Override
    public boolean addMissedMessage(HistoryItem historyItem) {
        // Takes this object's lock and then, inside addBadge, the badges lock; the other
        // missed-message methods nest the two locks in the same order. The list is created on
        // first use.
        synchronized (this) {
            if (missedMessages == null) {
                missedMessages = new ArrayList<HistoryItem>();
            }
            // The insert keeps missedMessages ordered by history item id; the badge and counter
            // are bumped only when an insertion is reported, so badge count, list size and counter
            // move together.
            if (Algorithms.sortedListAdd(HistoryItemImpl.getIdComparator(), missedMessages, historyItem)) {
                addBadge(new ContactBadge(1, null));
                if (missedCounter != null) {
                    missedCounter.increase();
                }
                return true;
            } else {
                return false;
            }
        }
    }
    
    // Pending history items, sorted.
    private List<HistoryItem> pendingHistoryItems;
    
    // Outgoing items pending delivery.
    private List<HistoryItem> pendingDeliveryItems;

    // The newest outgoing item passed to updatePendingDeliveryHistoryItem.
    private HistoryItem latestPendingDeliveryItem;
    
    /**
     * At most one user edit at a time: every start method refuses while this is non-null, and
     * finishChange, finishPendingChange or transferChange clear it.
     */
    protected Change pendingChange;

    /**
     * Last status payload, paired with the service timestamp in lastAppliedStatusTimestamp;
     * setCachedStatusJson sets both together and resetStatus zeroes only the timestamp.
     */
    private JSONObject cachedStatusJson;
    private long lastAppliedStatusTimestamp;

    /**
     * Supplies the id, analytics id and time use cases through providers; each getter casts the
     * provider's result to the expected type.
     */
    protected ContactDependencies dependencies;

    /**
     * Resolved through the use case on every call; unlike getId, nothing is cached here.
     */
    @Override
    public String getAnalyticsId() {
        return getContactAnalyticsIdUseCase().invoke(this);
    }

    @Override
    public ContactAnalyticsIdUseCase getContactAnalyticsIdUseCase() {
        return (ContactAnalyticsIdUseCase) dependencies.getContactAnalyticsIdUseCase().get();
    }

    @Override
    public int getImageSupport() {
        // A contact with no known capabilities (offline with features 0) reports 2 whatever is
        // stored, so the stored level only matters once a status or features arrive.
        if (hasNoCapabilities()) {
            return 2;
        }
        return imageSupport;
    }

    public void setImageSupport(int value) {
        imageSupport = value;
    }

    @Override
    public ContactIdUseCase getContactIdUseCase() {
        return (ContactIdUseCase) dependencies.getContactIdUseCase().get();
    }

    /**
     * createProfile is invoked from this constructor before any subclass constructor body runs, so
     * an override must not depend on subclass fields being set.
     */
    public ContactImpl(ContactDependencies dependencies, int type) {
        this.dependencies = dependencies;
        this.type = type;
        this.profile = createProfile();
    }

    /**
     * Copies identity, presence and capability fields, then history through copyHistoryTo. The
     * envelope type set and the locations list are assigned by reference, so both contacts share
     * those objects, while restricted actions are copied element by element into the target's own
     * list. Status is assigned directly, bypassing the range check in setStatus, and no listeners
     * are notified.
     */
    public void copyTo(ContactImpl contact) {
        if (contact == null) {
            return;
        }
        contact.cachedId = cachedId;
        contact.name = name;
        contact.fullName = fullName;
        contact.inList = inList;
        contact.muted = muted;
        contact.status = status;
        contact.platform = platform;
        contact.version = version;
        contact.features = features;
        contact.envelopeTypes = envelopeTypes;
        contact.restrictContactActions.clear();
        contact.restrictContactActions.addAll(restrictContactActions);
        contact.disabledFeatures = disabledFeatures;
        contact.disabledInboxes = disabledInboxes;
        contact.locations = locations;
        contact.alternateLocation = alternateLocation;
        contact.codecs = codecs;
        contact.connectionRank = connectionRank;
        contact.publicKey = publicKey;
        copyHistoryTo(contact);
    }

    /**
     * Copies contact's missed and pending items, badges, timestamps and profile.
     */
    public boolean copyHistoryTo(ContactImpl contact) {
        // The three history lists are read as fresh copies under this object's lock before the
        // target is locked, so the two monitors are not held at once. The profile and pending
        // change are handed over by reference, so afterwards both contacts point at the same
        // objects. Returns false in every case.
        if (contact == null) {
            return false;
        }
        List<HistoryItem> missed = getMissedMessages();
        List<HistoryItem> pendingItems = getPendingHistoryItems();
        List<HistoryItem> pendingDelivery = getPendingDeliveryHistoryItems();
        synchronized (contact) {
            contact.missedMessages = missed;
            contact.pendingHistoryItems = pendingItems;
            contact.pendingDeliveryItems = pendingDelivery;
            contact.latestPendingDeliveryItem = latestPendingDeliveryItem;
            contact.badges.clear();
            contact.badges.addAll(badges);
            contact.badge = badge;
        }
        contact.lastIncomingTimestamp = lastIncomingTimestamp;
        contact.lastOutgoingTimestamp = lastOutgoingTimestamp;
        contact.profile = profile;
        contact.profileTimestamp = profileTimestamp;
        contact.pendingChange = pendingChange;
        contact.imageSupport = imageSupport;
        contact.muted = muted;
        return false;
    }

    /**
     * Copies the state the server reports, status and profile, to another instance of the
     * contact; true when the target changed in a way its listeners must hear of.
     */
    public boolean copyStateTo(ContactImpl contact) {
        // Delegates presence, features, inboxes and locations to copyStatus, which goes through
        // the target's setters, then shares the profile reference and its timestamp.
        if (contact == null) {
            return false;
        }
        copyStatus(contact);
        contact.profile = profile;
        contact.profileTimestamp = profileTimestamp;
        return false;
    }

    public boolean canAccept(Bool canAccept) {
        return false;
    }

    /**
     * An online contact can always retry; otherwise the item's inbox type bits must not overlap
     * disabledInboxes. Example: an item with inbox type 4 for a standby contact whose mask is 4
     * gives 4 & 4 = 4, so no retry.
     */
    @Override
    public boolean canRetryHistoryItem(HistoryItem item) {
        return (isOnline() || ((item.getInboxType() & disabledInboxes) == 0));
    }

    public abstract ProfileImpl createProfile();

    @Override
    public int chooseVoiceMessageConnectionRank() {
        // Offline and standby contacts use the default rank.
        if ((status == 0) || (status == 1)) {
            return 20;
        }
        // Every other status, including values above 5, returns the rank last stored by
        // setConnectionRank or copied from another contact; the field itself starts at 20.
        return connectionRank;
    }

    /**
     * Uses the target's setters so its own rules apply. setFeatures runs before
     * setRestrictContactActions: on a ContactImpl target setFeatures rebuilds the restrictions
     * from the feature bits, and the next call then replaces them with this contact's list.
     */
    @Override
    public void copyStatus(Contact contact) {
        if (contact == null) {
            return;
        }
        contact.setStatus(status);
        contact.setPlatform(platform);
        contact.setVersion(version);
        contact.setFeatures(features);
        contact.setEnvelopeTypes(envelopeTypes);
        contact.setRestrictContactActions(restrictContactActions);
        contact.setDisabledFeatures(disabledFeatures);
        // Clearing first and then disabling each inbox disabled here leaves the target with the
        // same six inbox bits; without the reset, inboxes disabled only on the target would stay
        // disabled.
        contact.resetInboxFull();
        if (isVoiceInboxEnabled() == false) {
            contact.disableVoiceInbox();
        }
        if (isAlertInboxEnabled() == false) {
            contact.disableAlertInbox();
        }
        if (isImageInboxEnabled() == false) {
            contact.disableImageInbox();
        }
        if (isDefaultInboxEnabled() == false) {
            contact.disableDefaultInbox();
        }
        if (isLocationInboxEnabled() == false) {
            contact.disableLocationInbox();
        }
        if (isTextMessageInboxEnabled() == false) {
            contact.disableTextMessageInbox();
        }
        // On a ContactImpl target this sorts this contact's list in place, stores that same list
        // object and fires the target's location listeners.
        contact.setLocations(locations);
        contact.setAlternateLocation(alternateLocation);
        contact.setCodecs(codecs);
        contact.setConnectionRank(connectionRank);
        contact.setPublicKey(publicKey);
    }

    /**
     * Returns a snapshot copy so callers can iterate without holding the lock; null rather than an
     * empty list when nothing was ever added.
     */
    public synchronized List<HistoryItem> getPendingHistoryItems() {
        return (pendingHistoryItems == null ? null : new ArrayList<HistoryItem>(pendingHistoryItems));
    }

    public boolean isSameContact(ContactImpl contact) {
        return ((contact != null) && isSame(contact.getId()));
    }

    /**
     * Inbox bit layout shared by the disable and is...InboxEnabled methods: voice 1, alert 2,
     * image 4, default 8, location 16, text 32. Disabling only sets a bit; resetInboxFull and
     * resetStatus(false) clear them all.
     */
    @Override
    public void disableAlertInbox() {
        disabledInboxes |= 2;
    }

    @Override
    public void disableDefaultInbox() {
        disabledInboxes |= 8;
    }

    @Override
    public void disableImageInbox() {
        disabledInboxes |= 4;
    }

    @Override
    public void disableLocationInbox() {
        disabledInboxes |= 16;
    }

    @Override
    public void disableTextMessageInbox() {
        disabledInboxes |= 32;
    }

    @Override
    public void disableVoiceInbox() {
        disabledInboxes |= 1;
    }

    @Override
    public ProfileImpl getProfile() {
        return profile;
    }

    /**
     * Equal whenever both ids match, regardless of subclass or other fields; an object that is not
     * a ContactImpl is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ContactImpl) && isSameContact((ContactImpl) obj);
    }

    /**
     * Derived from the id, so contacts that are equal share a hash code.
     */
    @Override
    public int hashCode() {
        String id = getId();
        return (id == null) ? 0 : id.hashCode();
    }

    /*
     * True when the contact is offline and reports no features.
     */
    public boolean hasNoCapabilities() {
       // Serves as a fallback: such a contact is treated as supporting text messages and sending
       // location, and reports image support 2.
       return ((status == 0) && (features == 0));
    }

    /**
     * Notifies listeners about contact details event.
     */
    public void notifyDetailsListeners() {
        // Single-use listeners are collected during the loop and removed afterwards, because
        // removing from the HashSet while iterating it would throw
        // ConcurrentModificationException. Listeners run while the set's lock is held, in HashSet
        // iteration order, which is unspecified.
        synchronized (detailsListeners) {
            ArrayList<DetailsListener> deleteList = new ArrayList<DetailsListener>();
            for (DetailsListener l : detailsListeners) {
                l.onDetailsChanged(this);
                if (l.getSingleUse()) {
                    deleteList.add(l);
                }
            }
            for (DetailsListener l : deleteList) {
                detailsListeners.remove(l);
            }
        }
    }

    private void notifyLocationsListeners() {
        // Same pattern as notifyDetailsListeners; setLocations calls it on every call, whether or
        // not the locations changed.
        synchronized (locationsListeners) {
            ArrayList<LocationsListener> deleteList = new ArrayList<LocationsListener>();
            for (LocationsListener l : locationsListeners) {
                l.onLocationsChanged(this);
                if (l.getSingleUse()) {
                    deleteList.add(l);
                }
            }
            for (LocationsListener l : deleteList) {
                locationsListeners.remove(l);
            }
        }
    }

    @Override
    public NetworkAddress getAlternateLocation() {
        return alternateLocation;
    }

    @Override
    public ContactBadge getBadge() {
        return badge;
    }

    @Override
    public JSONObject getCachedStatusJson() {
        return cachedStatusJson;
    }

    @Override
    public boolean getCanHaveProfile() {
        return false;
    }

    /**
     * Selectable unless both direct message kinds are restricted; FEATURE_NO_DIRECT_MESSAGES adds
     * exactly those two, making this false, while restricting only one kind leaves the contact
     * selectable.
     */
    @Override
    public boolean getCanSelect() {
        List<ContactActions> c = getRestrictContactActions();
        return !c.contains(ContactActions.DIRECT_VOICE_MESSAGE) || !c.contains(ContactActions.DIRECT_NON_VOICE_MESSAGE);
    }

    /**
     * Bit flags of codecs supported by this contact.
     */
    @Override
    public int getCodecs() {
        return codecs;
    }

    @Override
    public Contact getContact() {
        return this;
    }

    @Override
    public NetworkAddress getConfirmedAddress() {
        if (locations != null) {
            for (NetworkAddress location : locations) {
                // Rank 30 marks the confirmed address; the first such entry in the sorted list
                // wins, and null means none is confirmed.
                if (location.getRank() == 30) {
                    return location;
                }
            }
        }

        return null;
    }

    @Override
    public int getConnectionRank() {
        return connectionRank;
    }

    @Override
    public Time getTime() {
        return (Time) dependencies.getTime().get();
    }

    @Override
    public long getDisabledFeatures() {
        return disabledFeatures;
    }

    @Override
    public String getDisplayName() {
        // Full name first, then name, then an empty string, so the result is never null;
        // setFullName has already turned an empty full name into null.
        if (!Utils.isEmpty(fullName)) {
            return fullName;
        }
        if (name != null) {
            return name;
        }
        return "";
    }

    @Override
    public java.util.Set<String> getEnvelopeTypes() {
        return envelopeTypes;
    }

    /**
     * Returns supported features.
     */
    @Override
    public long getFeatures() {
        return features;
    }

    @Override
    public String getFullName() {
        return fullName;
    }
    
    @Override
    public boolean getHasDisabledTextMessages() {
        // Reads disabledFeatures, not features, so a contact can support text messages and still
        // have them disabled.
        return ((disabledFeatures & ClientFeatures.FEATURE_TEXT_MESSAGES) != 0);
    }

    @Override
    public boolean getHasLocations() {
        // Never true for an empty list, because setLocations stores null in that case.
        return (locations != null);
    }

    @Override
    public String getHistoryItemName() {
        return name;
    }

    @Override
    public String getId() {
        // Computed on first use from getName() and type through the id use case and then cached;
        // setName clears the cache so the next call recomputes it, and copyTo copies the cached
        // value as it is.
        if (cachedId == null) {
            cachedId = getContactIdUseCase().invoke(getName(), type);
        }
        return cachedId;
    }

    @Override
    public long getLastAppliedStatusTs() {
        return lastAppliedStatusTimestamp;
    }
    
    @Override
    public long getLastIncomingMessageTimestamp() {
        return lastIncomingTimestamp;
    }
    
    @Override
    public long getLastOutgoingMessageTimestamp() {
        return lastOutgoingTimestamp;
    }

    @Override
    public List<NetworkAddress> getLocations() {
        // Always returns a new list, empty rather than null when no locations are known, so
        // callers can change it without affecting the contact.
        ArrayList<NetworkAddress> r = new ArrayList<NetworkAddress>();
        if (locations != null) {
            r.addAll(locations);
        }
        return r;
    }

    @Override
    public synchronized List<HistoryItem> getMissedMessages() {
        // Snapshot taken under the lock; null when the list was never created, and empty after
        // removeAllMissedMessages.
        return (missedMessages == null) ? null : new ArrayList<HistoryItem>(missedMessages);
    }

    @Override
    public int getMissedMessagesCount() {
        synchronized (this) {
            return missedMessages != null ? missedMessages.size() : 0;
        }
    }

    /**
     * Returns the currently known most reliable address.
     */
    @Override
    public NetworkAddress getMostReliableAddress() {
        // Prefers the confirmed rank-30 address; otherwise takes the last entry of the list that
        // setLocations sorted with NetworkAddress.getCompareAddress. Null when no locations are
        // known.
        NetworkAddress address = getConfirmedAddress();
        if (address == null) {
            if (locations != null && !locations.isEmpty()) {
                address = locations.get(locations.size() - 1);
            }
        }
        return address;
    }

    @Override
    public boolean getMuted() {
        return muted;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the most likely address to use to initiate communication while
     * the contact is not online.
     */
    @Override
    public NetworkAddress getOfflineLocation() {
        // A standby contact with a single known location is reached there,
        // otherwise the alternate location is used.
        if ((locations != null) && (locations.size() == 1) && (status == 1)) {
            return locations.get(0);
        }
        return alternateLocation;
    }

    @Override
    public synchronized int getPendingDeliveryHistoryItemCount() {
        // Example: latest item timestamp 1,000,000 and system time 87,400,001 gives 1,000,000 +
        // 86,400,000 = 87,400,000, which is below the current time, so 0 is reported even though
        // the list still holds items.
        if (pendingDeliveryItems != null) {
            // Nothing is reported once the latest item has status 3 or is older than a day.
            if (latestPendingDeliveryItem != null
                    && (latestPendingDeliveryItem.getStatus() == 3
                    || latestPendingDeliveryItem.getTimestamp() + ONE_DAY_MS < TimeHelper.getSystemTime())) {
                return 0;
            }
            return pendingDeliveryItems.size();
        }
        return 0;
    }

    @Override
    public synchronized int getPendingHistoryItemCount() {
        // Counts without copying; 0 both when the list was never created and when it is empty.
        return (pendingHistoryItems != null) ? pendingHistoryItems.size() : 0;
    }

    @Override
    public int getPlatform() {
        return platform;
    }

    /**
     * Each feature getter tests one ClientFeatures bit of features, so a contact reporting
     * features 0 gets false here, unlike text messages and send location, which fall back to true
     * for an offline contact with no features.
     */
    @Override
    public boolean getProvidesTranslations() {
        return (features & ClientFeatures.FEATURE_PROVIDES_TRANSLATIONS) != 0;
    }

    /**
     * Gets the contact public key.
     */
    @Override
    public RsaKeyPublic getPublicKey() {
        return publicKey;
    }

    @Override
    public List<ContactActions> getRestrictContactActions() {
        // Returns the live internal list, not a copy, so a caller that modifies it changes this
        // contact's restrictions directly.
        return restrictContactActions;
    }

    @Override
    public List<MessageAction> getRestrictMessageActions() {
        return Collections.emptyList();
    }

    @Override
    public boolean getSharedDevice() {
        return ((features & ClientFeatures.FEATURE_SHARED_DEVICE) != 0);
    }

    @Override
    public boolean getShouldDisplay() {
        // With no pending change every should-flag is true; otherwise the pending Change decides.
        return ((pendingChange == null) || pendingChange.shouldDisplay());
    }

    @Override
    public boolean getShouldMessage() {
        return ((pendingChange == null) || pendingChange.shouldMessage());
    }

    @Override
    public boolean getShouldSave() {
        return ((pendingChange == null) || pendingChange.shouldSave());
    }

    @Override
    public boolean usesStaticProfileImage() {
        return isEcho();
    }

    @Override
    public int getStatus() {
        // A pending smart remove makes the contact report offline (0) while the stored status
        // stays untouched, so the real status shows again once the change is finished.
        return isSmartRemove() ? 0 : status;
    }

    @Override
    public boolean getSupportsOfflineAlerts() {
        return ((features & ClientFeatures.FEATURE_OFFLINE_ALERTS) != 0);
    }

    @Override
    public boolean getSupportsScopedAlerts() {
        return false;
    }

    @Override
    public boolean getSupportsOfflineAudios() {
        return ((features & ClientFeatures.FEATURE_OFFLINE_AUDIOS) != 0);
    }

    @Override
    public boolean getSupportsRsaOaepPadding() {
        return ((features & ClientFeatures.FEATURE_RSA_OAEP_PADDING) != 0);
    }

    @Override
    public boolean getSupportsAdhocConversations() {
        // Only users (type 0) support ad hoc conversations.
        return ((features & ClientFeatures.FEATURE_ADHOC_CONVERSATIONS) != 0) && (type == 0);
    }

    @Override
    public boolean getSupportsSendLocation(boolean sender) {
        return (hasNoCapabilities() || ((features & ClientFeatures.FEATURE_SEND_LOCATION) != 0));
    }

    @Override
    public boolean getSupportsTextMessages() {
        return (hasNoCapabilities() || ((features & ClientFeatures.FEATURE_TEXT_MESSAGES) != 0));
    }

    @Override
    public boolean getSupportsVoiceEncryption() {
        return ((features & ClientFeatures.FEATURE_VOICE_ENCRYPTION) != 0);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getVersion() {
        return version;
    }

    /**
     * Clears contact information, missed messages, timestamps and profile.
     */
    public void reset() {
        // Clears identity, capabilities, history and profile, but leaves type, muted, inList,
        // favorite, disabledInboxes, envelopeTypes, both pending item lists and any pending change
        // as they were.
        name = null;
        fullName = null;
        status = 0;
        platform = 0;
        version = 0;
        features = 0;
        disabledFeatures = 0;
        locations = null;
        alternateLocation = null;
        codecs = 0;
        connectionRank = 20;
        publicKey = null;
        imageSupport = 0;

        // Besides emptying the list this drops all badges and invalidates the missed counter.
        removeAllMissedMessages(null);

        lastIncomingTimestamp = 0;
        lastOutgoingTimestamp = 0;

        if (profile != null) {
            profile.reset();
        }
        profileTimestamp = 0;

        restrictContactActions.clear();
    }

    @Override
    public boolean isAlertInboxEnabled() {
        return ((disabledInboxes & 2) == 0);
    }

    @Override
    public boolean isAnyInteractiveBot() {
        return false;
    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public boolean isChannel() {
        return false;
    }

    @Override
    public boolean isChatbot() {
        return false;
    }

    /**
     * Checks if any of the given codec flags is supported.
     */
    @Override
    public boolean isCodecSupported(int codec) {
        return ((codec & codecs) != 0);
    }

    @Override
    public boolean isDefaultContact() {
        return defaultContact;
    }

    @Override
    public boolean isDefaultInboxEnabled() {
        return ((disabledInboxes & 8) == 0);
    }

    @Override
    public boolean isEcho() {
        return false;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Checks if the contact accepts images directly.
     */
    @Override
    public boolean isImageInboxEnabled() {
        return ((disabledInboxes & 4) == 0);
    }

    @Override
    public boolean isInList() {
        return inList;
    }

    @Override
    public boolean isLocationInboxEnabled() {
        return ((disabledInboxes & 16) == 0);
    }

    @Override
    public boolean isMissedMessage(HistoryItem id) {
        synchronized (this){
            // Looks the item up by id with the same comparator the list is sorted by, so the list
            // must only be filled through the sorted add.
            return (missedMessages == null) ? false : (Algorithms.sortedListFind(HistoryItemImpl.getIdComparator(), missedMessages, id) != null);
        }
    }

    @Override
    public boolean isOnline() {
        // Status values follow statusToString: 0 offline, 1 standby, 2 online, 3 busy, 4 away, 5
        // headphones, 6 connecting. Online means 2 to 5; standby counts only for
        // isOnlineOrStandby, and connecting (6) counts for neither.
        return (isOnlineOrStandby() && (status != 1));
    }

    @Override
    public boolean isOnlineOrStandby() {
        // A pending smart remove makes the contact neither online nor on standby, whatever its
        // stored status.
        return (!isSmartRemove() && ((status == 2) || (status == 3) || (status == 4) || (status == 5) || (status == 1)));
    }

    @Override
    public boolean isProfileUpToDate() {
        // A profileTimestamp of 1 forces up to date; otherwise the profile must carry a timestamp
        // above 1 equal to the latest known one. Example: profile timestamp 500 with latest 500 is
        // up to date, with latest 600 it is not.
        return ((profileTimestamp == 1) || ((profile != null) && (profile.getTimestamp() > 1) && (profileTimestamp == profile.getTimestamp())));
    }

    @Override
    public boolean isRadioGateway() {
        return false;
    }
    
    @Override
    public boolean isReplying() {
        // An incoming message newer than the last outgoing one counts as replying; otherwise the
        // contact counts as replying for REPLY_WINDOW_MS after our last send. Example: last
        // outgoing 100,000 at server time 150,000 gives 160,000 > 150,000, so true; at 160,000 it
        // is false.
        if (lastIncomingTimestamp > lastOutgoingTimestamp) {
            return true;
        }
        return (lastOutgoingTimestamp + ContactImpl.REPLY_WINDOW_MS > TimeHelper.getServerSystemTime());
    }

    /**
     * Matches on type and name through Contact.isSameName rather than on id, so it works for any
     * Contact implementation.
     */
    @Override
    public boolean isSame(Contact c) {
        return (c != null) && ((c == this) || isSame(c.getType(), c.getName()));
    }

    @Override
    public boolean isSameName(String s) {
        return Contact.isSameName(name, s);
    }

    @Override
    public boolean isSameStatus(Contact c) {
        return (c != null && c.getStatus() == status);
    }

    @Override
    public boolean isSmartAdd() {
        return isPendingChangeOfType(Change.TYPE_ADD);
    }

    @Override
    public boolean isSmartPending() {
        return (pendingChange != null);
    }
    
    @Override
    public boolean isSmartRemove() {
        return isPendingChangeOfType(Change.TYPE_REMOVE);
    }

    @Override
    public boolean isSmartRename() {
        return isPendingChangeOfType(Change.TYPE_RENAME);
    }

    @Override
    public boolean isSmartSetImages() {
        return isPendingChangeOfType(Change.TYPE_SET_IMAGES);
    }

    @Override
    public boolean isSmartSetIgnoreUntrusted() {
        return isPendingChangeOfType(Change.TYPE_SET_IGNORE_UNTRUSTED);
    }

    @Override
    public boolean isSmartSetTexts() {
        return isPendingChangeOfType(Change.TYPE_SET_TEXTS);
    }

    @Override
    public boolean isTaskAllowed() {
        // Allowed for channels (type 1) and groups (type 3) that are not dispatch channels.
        return ((getType() == 1 || getType() == 3)
                && !((this instanceof Channel) && ((Channel) this).getDispatchChannel()));
    }

    @Override
    public boolean isTextMessageInboxEnabled() {
        return ((disabledInboxes & 32) == 0);
    }

    /**
     * Checks if the given type and name identify this contact.
     *
     * @param type
     *     Contact type to compare.
     * @param name
     *     Contact name to compare.
     * @return
     *     {@code true} if these parameters identify this contact.
     */
    @Override
    public boolean isSame(int type, String name) {
        return ((getType() == type) && Contact.isSameName(getName(), name));
    }

    /**
     * A null id never matches.
     */
    @Override
    public boolean isSame(String id) {
        return (id != null) && getId().equals(id);
    }

    @Override
    public boolean isVoiceInboxEnabled() {
        return ((disabledInboxes & 1) == 0);
    }

    /**
     * Start smart-add.
     *
     * @return
     *     {@code false} if unable to add due to a pending change.
     */
    public boolean startSmartAdd() {
        // Refused while any other change is pending; a smart add has nothing to restore, so
        // finishing it either way just clears it.
        if (pendingChange == null) {
            pendingChange = Change.startAdd();
            return true;
        }
        return false;
    }

    @Override
    public boolean smartAddFinish(boolean cancel) {
        return finishChange(Change.TYPE_ADD, cancel);
    }

    /**
     * Reverts and clears the pending change.
     *
     * @return
     *     {@code true} if there was a pending change.
     */
    public boolean finishPendingChange() {
        // Always reverts, whatever the change type; the field is cleared before apply, so the
        // contact already shows no pending change while the revert runs.
        if (pendingChange != null) {
            Change pc = pendingChange;
            pendingChange = null;
            pc.apply(this);
            return true;
        }
        return false;
    }

    /**
     * Finish an operation.
     *
     * @param type
     *     Operation type.
     * @param cancel
     *     {@code true} to keep the change, {@code false} to revert it.
     * @return
     *     {@code true} if there is a pending operation of the given type.
     */
    public boolean finishChange(int type, boolean cancel) {
        // Only a pending change of the given type is finished; a different type stays pending and
        // false is returned. Example: during a pending rename, smartRemoveFinish(true) returns
        // false and the rename remains.
        if ((pendingChange != null) && (pendingChange.getType() == type)) {
            Change pc = pendingChange;
            pendingChange = null;
            if (cancel) {
                pc.cancel();
            }
            else {
                pc.apply(this);
            }
            return true;
        }
        return false;
    }

    /**
     * Checks whether the full name or the name contains or resembles "exp".
     */
    @Override
    public boolean match(String exp, Bool match) {
        // A null exp matches everything. Otherwise the full name is tried first, by
        // case-insensitive substring or Levenshtein similarity at SIMILARITY_THRESHOLD, and the
        // name is tried only if that failed.
        boolean result;
        boolean fuzzyMatch;
        if (exp != null) {
            boolean noFullName = Utils.isEmpty(fullName);
            if (!noFullName) {
                result = (StringHelper.indexOfIgnoreCase(fullName, exp) > -1) ||
                    (LevenshteinSearchKt.isSimilar(fullName, exp, SIMILARITY_THRESHOLD));
                fuzzyMatch = result;
            } else {
                result = false;
                fuzzyMatch = false;
            }
            if (!result && (name != null)) {
                result = (StringHelper.indexOfIgnoreCase(name, exp) > -1) ||
                    (LevenshteinSearchKt.isSimilar(name, exp, SIMILARITY_THRESHOLD));
                fuzzyMatch = noFullName;
            }
        } else {
            result = true;
            fuzzyMatch = true;
        }
        // The Bool is set false when exp is null, when the full name matched, or when the full
        // name is empty and a name exists; it is set true when a full name exists but did not
        // match, or when there is neither a full name nor a name.
        if (match != null) {
            match.set(!fuzzyMatch);
        }
        return result;
    }

    @Override
    public void onReceiving() {
        // Uses server time, so both timestamps are comparable with the server-time check in
        // isReplying.
        lastIncomingTimestamp = TimeHelper.getServerSystemTime();
    }

    @Override
    public void onSending() {
        lastOutgoingTimestamp = TimeHelper.getServerSystemTime();
    }

    /**
     * Removes all missed messages.
     * @param removedCallback Optional callback for removed history items.
     * @return {@code true} if anything was removed, {@code false} otherwise.
     */
    @Override
    public boolean removeAllMissedMessages(Function2<? super Contact, ? super HistoryItem, Unit> removedCallback) {
        // Removes one count-1 badge per missed message, mirroring addMissedMessage, and hands each
        // item to the callback while this lock is still held. Any count left on the merged badge
        // afterwards, such as from badges added directly through addBadge, is dropped by
        // resetBadges. Returns true if either step had work.
        synchronized (this) {
            boolean hasMisMessages = (missedMessages != null && !missedMessages.isEmpty());
            if (hasMisMessages || badge.getCount() > 0) {
                if (hasMisMessages) {
                    for (int i = 0; i < missedMessages.size(); i++) {
                        removeBadge(new ContactBadge(1, null));
                        if (removedCallback != null) {
                            removedCallback.invoke(this, missedMessages.get(i));
                        }
                    }
                    missedMessages.clear();
                    if (missedCounter != null) {
                        missedCounter.invalidate();
                    }
                }
                if (badge.getCount() > 0) {
                    resetBadges();
                }
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Removes contact badge.
     */
    @Override
    public boolean removeBadge(ContactBadge badge) {
        synchronized (badges) {
            // List.remove drops one entry equal to the argument, so removal depends on
            // ContactBadge equality; the merged badge is recomputed only when something was
            // removed.
            boolean removed = badges.remove(badge);
            if (removed) {
                this.badge = ContactBadge.mergeAll(badges);
            }
            return removed;
        }
    }

    /**
     * Removes a listener for contact details changes.
     */
    @Override
    public void removeDetailsListener(DetailsListener l) {
        synchronized (detailsListeners) {
            detailsListeners.remove(l);
        }
    }

    /**
     * Removes a listener for contact location changes.
     */
    @Override
    public void removeLocationsListener(LocationsListener l) {
        synchronized (locationsListeners) {
            locationsListeners.remove(l);
        }
    }

    @Override
    public boolean removeMissedMessage(HistoryItem id) {
        synchronized (this){
            // Decrements the badge and counter only when the id was actually present, keeping them
            // in step with the list.
            if ((missedMessages != null) && (Algorithms.sortedListRemove(HistoryItemImpl.getIdComparator(), missedMessages, id) != null)) {
                removeBadge(new ContactBadge(1, null));
                if (missedCounter != null) {
                    missedCounter.decrease();
                }
                return true;
            }
            return false;
        }
    }
    
    @Override
    public List<HistoryItem> removeMissedMessages(List<? extends HistoryItem> ids) {
        // Returns the items actually removed; ids not in the list are skipped. The counter is
        // decreased once by the total. Example: three ids with two present removes two badges and
        // decreases the counter by 2.
        List<HistoryItem> l = new ArrayList<HistoryItem>();
        synchronized (this){
            if ((missedMessages != null)) {
                for (HistoryItem historyItem : ids) {
                    if (Algorithms.sortedListRemove(HistoryItemImpl.getIdComparator(), missedMessages, historyItem) != null) {
                        l.add(historyItem);
                        removeBadge(new ContactBadge(1, null));
                    }
                }
            }
            if (!l.isEmpty() && missedCounter != null) {
                missedCounter.decrease(l.size());
            }
            return l;
        }
    }

    /**
     * Removes item from the list of items pending delivery.
     *
     * @param item HistoryItem to be removed.
     * @return {@code true} if status changed, {@code false} if not.
     */
    @Override
    public boolean removePendingDeliveryHistoryItem(HistoryItem item) {
        synchronized (this) {
            // Incoming items are never in this list, so they return false without a lookup.
            return (item != null) && (pendingDeliveryItems != null) && !item.isIncoming() && (Algorithms.sortedListRemove(HistoryItemImpl.getIdComparator(), pendingDeliveryItems, item) != null);
        }
    }
    
    @Override
    public void resetBadges() {
        synchronized (badges) {
            badge = ContactBadge.DEFAULT;
            badges.clear();
        }
    }
    
    @Override
    public void resetInboxFull() {
        // Re-enables all six inboxes at once.
        disabledInboxes = 0;
    }
    
    @Override
    public synchronized boolean resetPendingHistoryItems() {
        // True only when items were actually dropped; the list object itself is kept for reuse.
        if  ((pendingHistoryItems != null) && !pendingHistoryItems.isEmpty()) {
            pendingHistoryItems.clear();
            return true;
        }
        return false;
    }

    @Override
    public void resetProfile() {
        // The name is written back after the reset so the profile keeps naming this contact; a
        // profileTimestamp of 0 keeps isProfileUpToDate false until a new profile arrives.
        if (profile != null) {
            profile.reset();
            profile.setName(name);
        }
        profileTimestamp = 0;
    }

    @Override
    public void resetStatus(boolean keepOfflineInbox) {
        // Status 0 is offline; the inbox flags survive only when keepOfflineInbox is true.
        setStatus(0);

        lastAppliedStatusTimestamp = 0;
        if (!keepOfflineInbox) {
            synchronized (this) {
                disabledInboxes = 0;
            }
        }
    }

    @Override
    public JSONObject serialize() {
        // Writes only the keys fromJson reads back: name, type and, for ad hoc conversations (type
        // 4), the full name as conversation_name. A JSONException leaves the entry with the keys
        // written before it.
        JSONObject entry = new JSONObject();
        try {
            entry.put("name", name);
            entry.put("type", type);
            // Ad hoc conversations (type 4) also keep their conversation name.
            if (type == 4) {
                entry.put("conversation_name", fullName);
            }
        } catch (JSONException e) {
        }
        return entry;
    }

    @Override
    public void setAlternateLocation(NetworkAddress address) {
        this.alternateLocation = address;
    }

    @Override
    public void setAuthorized(boolean authorized) {
        // Not applicable.
    }

    @Override
    public void setCachedStatusJson(JSONObject json, long serviceStatusTimestamp) {
        // Stores the payload and its service timestamp together, so getLastAppliedStatusTs
        // describes the cached JSON.
        cachedStatusJson = json;
        lastAppliedStatusTimestamp = serviceStatusTimestamp;
    }

    /**
     * Sets supported codec flags.
     */
    @Override
    public void setCodecs(int codecs) {
        this.codecs = codecs;
    }

    @Override
    public void setConnectionRank(int value) {
        connectionRank = value;
    }

    @Override
    public void setDefaultContact(boolean b) {
        defaultContact = b;
    }

    @Override
    public void setDisabledFeatures(long features) {
        disabledFeatures = features;
    }

    @Override
    public void setEnvelopeTypes(java.util.Set<String> types) {
        this.envelopeTypes = types;
    }

    @Override
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    @Override
    public void setFeatures(long features) {
        // Rebuilds the restricted actions from the new bits, discarding any list set earlier
        // through setRestrictContactActions.
        this.features = features;
        updateRestrictActions();
    }

    @Override
    public void setFullName(String name) {
        // Empty strings become null, so getDisplayName falls back to the name and a reverted
        // rename restores null.
        if (name != null && name.isEmpty()) {
            name = null;
        }
        fullName = name;
    }

    @Override
    public void setInList(boolean inList) {
        this.inList = inList;
    }

    @Override
    public void setLatestProfileTimestamp(long timestamp) {
        profileTimestamp = timestamp;
    }
    
    @Override
    public void setLocations(List<NetworkAddress> locations) {
        // The given list is sorted in place and stored as is, not copied, so later changes by the
        // caller show through. An empty list is stored as null. Location listeners fire on every
        // call.
        if ((locations != null) && !locations.isEmpty()) {
            Collections.sort(locations, NetworkAddress.getCompareAddress());
            this.locations = locations;
        }
        else {
            this.locations = null;
        }
        notifyLocationsListeners();
    }

    @Override
    public void setMissedCounter(Counter counter) {
        missedCounter = counter;
    }

    @Override
    public void setName(String name) {
        // The id depends on the name, so the cached id is dropped here.
        this.name = name;
        cachedId = null;
    }

    @Override
    public void setPlatform(int platform) {
        this.platform = platform;
    }
    
    @Override
    public boolean setMuted(boolean value) {
        // Returns whether the value changed, so callers can skip follow-up work when it did not.
        if (muted != value) {
            muted = value;
            return true;
        }
        return false;
    }

    /**
     * Sets the contact public key.
     */
    @Override
    public void setPublicKey(RsaKeyPublic key) {
        this.publicKey = key;
    }

    @Override
    public void setRestrictContactActions(List<? extends ContactActions> restrictions) {
        // Copies the elements into the contact's own list rather than keeping the caller's list.
        restrictContactActions.clear();
        restrictContactActions.addAll(restrictions);
    }

    @Override
    public void setStatus(int value) {
        // Channels (1), groups (3) and ad hoc conversations (4) accept 0..6, users (0) accept 0..5.
        if ((type == 1) || (type == 3) || (type == 4)) {
            if ((value < 0) || (value > 6)) {
                value = 0;
            }
        }
        else if ((type == 0) && ((value < 0) || (value > 5))) {
            value = 0;
        }
        // Other types store the value unchecked. Example: a user (type 0) given 6 stores 0, while
        // a channel (type 1) stores 6.
        status = value;
    }

    /**
     * Sets the version.
     *
     * @param value
     *     The version number.
     */
    @Override
    public void setVersion(int value) {
        version = value;
    }

    @Override
    public boolean smartRemoveFinish(boolean cancel) {
        return finishChange(Change.TYPE_REMOVE, cancel);
    }

    @Override
    public boolean smartRemoveStart() {
        // Takes effect immediately: from here getStatus reports offline and getShouldDisplay and
        // getShouldMessage return false until the change is finished.
        if (pendingChange == null) {
            pendingChange = Change.startRemove();
            return true;
        }
        return false;
    }

    @Override
    public boolean smartRenameFinish(boolean cancel) {
        return finishChange(Change.TYPE_RENAME, cancel);
    }

    @Override
    public boolean smartRenameStart(String oldName) {
        // The argument becomes the full name right away; the earlier full name is kept in the
        // Change, so finishing with false, or finishPendingChange, puts it back.
        if (pendingChange == null) {
            pendingChange = Change.startRename(this, oldName);
            return true;
        }
        return false;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    /**
     * Adds or removes pending item from the list of items pending delivery based on item status.
     * Terminal statuses will cause outgoing item to be excluded from the list of pending delivery items.
     * @param item HistoryItem to add or remove.
     */
    @Override
    public synchronized void updatePendingDeliveryHistoryItem(HistoryItem item) {
        // The newest item is tracked before the add or remove, including items with a terminal
        // status, so getPendingDeliveryHistoryItemCount can judge the whole list by it. The add
        // and remove helpers re-enter this object's lock, which Java monitors allow.
        if ((item != null) && !item.isIncoming()) {
            if (pendingDeliveryItems == null) {
                pendingDeliveryItems = new ArrayList<HistoryItem>();
            }
            updateLatestPendingItem(item);
            if (item.isStatusTerminal()) {
                removePendingDeliveryHistoryItem(item);
            } else {
                addPendingDeliveryHistoryItem(item);
            }
        }
    }

    /**
     * Update the contact with the given Profile.
     *
     * @param update
     *      The Profile to apply.
     * @return true if modified
     */
    @Override
    public boolean updateProfile(Profile update) {
        return updateProfileInternal(update, false);
    }

    /**
     * Update the contact with the given Profile if it's newer than the
     * existing one
     *
     * @param update
     *      The Profile to apply.
     * @return true if modified
     */
    @Override
    public boolean updateProfileSafe(Profile update) {
        // Rejects null up front, whereas updateProfile passes null on, which clears the stored
        // timestamp.
        if (update == null) {
            return false;
        }
        return updateProfileInternal(update, true);
    }

    public static boolean isSameContact(ContactImpl c1, ContactImpl c2) {
        // Two nulls count as the same contact; a single null does not.
        return (c1 == c2) || ((c1 != null) && c1.isSameContact(c2));
    }

    public static boolean isSameName(String n1, String n2) {
        return Contact.isSameName(n1, n2);
    }

    public static boolean isSameName(Contact c1, Contact c2) {
        return isSameName(c1 != null ? c1.getName() : null, c2 != null ? c2.getName() : null);
    }

    public static boolean isSameName(Contact c, String n) {
        return isSameName(c != null ? c.getName() : null, n);
    }

    public static String statusToString(int status) {
        // Unknown codes map to "unknown" instead of throwing, so any int can be logged.
        switch (status) {
            case 0:
                return "offline";
            case 1:
                return "standby";
            case 2:
                return "online";
            case 3:
                return "busy";
            case 4:
                return "away";
            case 5:
                return "headphones";
            case 6:
                return "connecting";
            default:
                return "unknown";
        }
    }

    // ================================================================================================================
    // Contact update operations

    /**
     * Start changing the texts setting of a channel.
     *
     * @param texts
     *     New texts setting.
     * @return
     *     {@code false} if there is a pending change, the contact is not a
     *     channel or the setting is unchanged.
     */
    public boolean startSetTexts(boolean texts) {
        // Only channels qualify, and only when the value differs, so a no-op toggle never occupies
        // the pending-change slot.
        if ((pendingChange == null) && (this instanceof ChannelImpl) && (((ChannelImpl)this).getTexts() != texts)) {
            pendingChange = Change.startSetTexts((ChannelImpl)this, texts);
            return true;
        }
        return false;
    }

    /**
     * Complete a {@code setTexts} operation.
     *
     * @param value
     *     {@code true} to keep the change, {@code false} to revert it.
     * @return
     *     {@code true} if such an operation was pending.
     */
    public boolean finishSetTexts(boolean value) {
        // The argument is passed on as finishChange's cancel flag, so true leaves the new value
        // and false restores the old one.
        return finishChange(Change.TYPE_SET_TEXTS, value);
    }

    /**
     * Start changing the ignoreUntrusted setting of a channel.
     *
     * @param ignore
     *     New contact ignoreUntrusted setting.
     * @return
     *     {@code false} if there is a pending change, the contact is not a
     *     channel or the setting is unchanged.
     */
    public boolean startSetIgnoreUntrusted(boolean ignore) {
        if ((pendingChange == null) && (this instanceof ChannelImpl) && (((ChannelImpl)this).getIgnoreUntrusted() != ignore)) {
            pendingChange = Change.startSetIgnoreUntrusted((ChannelImpl)this, ignore);
            return true;
        }
        return false;
    }

    /**
     * Complete a {@code setIgnoreUntrusted} operation.
     *
     * @param value
     *     {@code true} to keep the change, {@code false} to revert it.
     * @return
     *     {@code true} if such an operation was pending.
     */
    public boolean finishSetIgnoreUntrusted(boolean value) {
        return finishChange(Change.TYPE_SET_IGNORE_UNTRUSTED, value);
    }

    /**
     * Start changing the images setting of a channel.
     *
     * @param images
     *     New contact images setting.
     * @return
     *     {@code false} if there is a pending change, the contact is not a
     *     channel or the setting is unchanged.
     */
    public boolean startSetImages(boolean images) {
        if ((pendingChange == null) && (this instanceof ChannelImpl) && (((ChannelImpl)this).getImages() != images)) {
            pendingChange = Change.startSetImages((ChannelImpl)this, images);
            return true;
        }
        return false;
    }

    /**
     * Complete a {@code setImages} operation.
     *
     * @param value
     *     {@code true} to keep the change, {@code false} to revert it.
     * @return
     *     {@code true} if such an operation was pending.
     */
    public boolean finishSetImages(boolean value) {
        return finishChange(Change.TYPE_SET_IMAGES, value);
    }

    /**
     * Returns {@code true} if a name starts with "linuxoid".
     *
     * @param name
     *     Name to check.
     * @return
     *     {@code true} if there is a match.
     */
    public static boolean isLinuxoid(String name) {
        // The length check runs first so compareRegion only sees names of at least 8 characters.
        // Example: linuxoid42 is compared over its first 8 characters, while linux fails the
        // length check.
        return ((name != null) && (name.length() >= 8) && (StringHelper.compareRegion(name, 0, "linuxoid", 0, 8) == 0));
    }

    /**
     * Null is rejected; the list is created on first use and kept sorted by id.
     */
    public synchronized boolean addPendingHistoryItem(HistoryItem item) {
        if (item == null) {
            return false;
        }
        if (pendingHistoryItems == null) {
            pendingHistoryItems = new ArrayList<HistoryItem>();
        }
        return Algorithms.sortedListAdd(HistoryItemImpl.getIdComparator(), pendingHistoryItems, item);
    }

    /**
     * Moves the pending change of the given contact to this contact.
     */
    public void transferChange(ContactImpl contact) {
        // The source loses its change, so the edit stays pending on only one contact.
        if (contact != null) {
            pendingChange = contact.pendingChange;
            contact.pendingChange = null;
        }
    }
    
    // ================================================================================================================

    public static ContactImpl fromJson(ContactDependencies dependencies, JSONObject json) {
        // A missing or empty name gives null. Type 0 makes a user, 1 a channel, 3 a group channel
        // and 4 an ad hoc conversation with its conversation name; any other type gives null.
        // Restored entries are marked as not in the list.
        ContactImpl entry = null;
        if (json != null) {
            String name = json.optString("name");
            if (!Utils.isEmpty(name)) {

                switch (json.optInt("type")) {
                    case 0:
                        entry = new UserImpl(dependencies, name);
                        break;
                    case 1:
                        entry = new ChannelImpl(dependencies, name);
                        break;
                    case 3:
                        entry = new GroupChannel(dependencies, name);
                        break;
                    case 4:
                        entry = new AdhocImpl(dependencies, name, json.optString("conversation_name"));
                        break;
                    default:
                        break;
                }

                if (entry != null) {
                    entry.setInList(false);
                }
            }
        }
        return entry;
    }

    public long getProfileTimestamp() {
        return profileTimestamp;
    }

    public boolean removePendingHistoryItem(HistoryItem item) {
        synchronized (this) {
            // A null item or a list that was never created returns false without a lookup.
            return (item != null) && (pendingHistoryItems != null) && (Algorithms.sortedListRemove(HistoryItemImpl.getIdComparator(), pendingHistoryItems, item) != null);
        }
    }

    /**
     * Adds item to the list of items pending delivery.
     * @param item HistoryItem to be added.
     * @return {@code true} if status changed, {@code false} if not.
     */
    @Override
    public synchronized boolean addPendingDeliveryHistoryItem(HistoryItem item) {
        // Incoming items are never tracked for delivery; the list is created on first use.
        if ((item == null) || (item.isIncoming())) {
            return false;
        }
        if (pendingDeliveryItems == null){
            pendingDeliveryItems = new ArrayList<HistoryItem>();
        }
        return Algorithms.sortedListAdd(HistoryItemImpl.getIdComparator(), pendingDeliveryItems, item);
    }

    private void updateLatestPendingItem(HistoryItem item) {
        // Using >= lets a later call with the same timestamp replace the stored item, so the most
        // recently reported status is the one judged.
        if ((item != null) && ((latestPendingDeliveryItem == null) || (item.getTimestamp() >= latestPendingDeliveryItem.getTimestamp()))) {
            latestPendingDeliveryItem = item;
        }
    }

    /**
     * Returns list of items pending delivery.
     *@return Copy of internal collection or {@code null}.
     */
    public synchronized List<HistoryItem> getPendingDeliveryHistoryItems() {
        return (pendingDeliveryItems == null) ? null : new ArrayList<HistoryItem>(pendingDeliveryItems);
    }

    private boolean isPendingChangeOfType(int type) {
        return ((pendingChange != null) && (pendingChange.getType() == type));
    }

    public boolean updateProfileImpl(ProfileImpl update) {
        // Unlike updateProfileInternal, this applies any non-null update without comparing
        // timestamps and records the update's timestamp even when nothing changed. Without a
        // profile object only the timestamp is tracked, and a changed timestamp counts as an
        // update.
        ProfileImpl profile = this.profile;
        if (update == null) {
            return false;
        }
        boolean updated = false;
        if (profile != null) {
            updated = profile.update(update);
            profileTimestamp = update.getTimestamp();
            if (updated) {
                profile.setName(name);
            }
        } else {
            long ts = update.getTimestamp();
            if (ts != profileTimestamp) {
                profileTimestamp = ts;
                updated = true;
            }
        }
        return updated;
    }

    private boolean updateProfileInternal(Profile update, boolean safe) {
        ProfileImpl profile = this.profile;
        boolean updated = false;
        if (profile != null) {
            // An update that is null or has a timestamp of 0 or 1 carries no profile data: it
            // reports a change only when a timestamp of 1 or more was known, and stores the
            // update's timestamp or 0. Example: known 500 with a null update gives true and
            // timestamp 0.
            if ((update == null) || (update.getTimestamp() <= 1)) {
                updated = (profileTimestamp >= 1);
                profileTimestamp = (update != null) ? update.getTimestamp() : 0;
            } else {
                // In safe mode only a strictly newer update is applied. Example: with 500 known,
                // update 400 is ignored and false is returned; update 600 is merged and 600
                // recorded.
                if (!safe || (update.getTimestamp() > profileTimestamp)) {
                    updated = profile.update(update);
                    profileTimestamp = update.getTimestamp();
                }
            }
            if (updated) {
                profile.setName(name);
            }
        } else {
            long ts = (update != null) ? update.getTimestamp() : 0;
            // Without a profile object only timestamps are compared, and safe mode again requires
            // a newer one.
            if ((ts != profileTimestamp) && (!safe || (ts > profileTimestamp))) {
                profileTimestamp = ts;
                updated = true;
            }
        }
        return updated;
    }

    private void updateRestrictActions() {
        restrictContactActions.clear();
        // Requires the full bit to be set; both direct message kinds are restricted together,
        // which is what makes getCanSelect false.
        if ((features & ClientFeatures.FEATURE_NO_DIRECT_MESSAGES) == ClientFeatures.FEATURE_NO_DIRECT_MESSAGES) {
            restrictContactActions.add(ContactActions.DIRECT_NON_VOICE_MESSAGE);
            restrictContactActions.add(ContactActions.DIRECT_VOICE_MESSAGE);
        }
    }

    @Override
    public abstract Contact clone();

    @Override
    public long getRecentTime() {
        return 0L;
    }

    @Override
    public boolean useNameAsId() {
        return false;
    }

    /**
     * Feature bit flags.
     */
    public static class ClientFeatures {
        /**
         * Each constant is one bit of the features and disabledFeatures masks; checks test a bit
         * with & and compare the result against zero.
         */
        public static final long FEATURE_OFFLINE_ALERTS = 1L;
        public static final long FEATURE_OFFLINE_AUDIOS = 2L;
        public static final long FEATURE_ADHOC_CONVERSATIONS = 4L;
        public static final long FEATURE_SEND_LOCATION = 8L;
        public static final long FEATURE_VOICE_ENCRYPTION = 16L;
        public static final long FEATURE_BIT_5 = 32L;
        public static final long FEATURE_BIT_6 = 64L;
        public static final long FEATURE_BIT_7 = 128L;
        public static final long FEATURE_TEXT_MESSAGES = 512L;
        public static final long FEATURE_BIT_10 = 1024L;
        // When set, direct voice and non-voice messages are restricted.
        public static final long FEATURE_NO_DIRECT_MESSAGES = 4096L;
        public static final long FEATURE_SHARED_DEVICE = 16384L;
        public static final long FEATURE_BIT_15 = 32768L;
        public static final long FEATURE_BIT_17 = 131072L;
        public static final long FEATURE_PROVIDES_TRANSLATIONS = 262144L;
        public static final long FEATURE_BIT_19 = 524288L;
        public static final long FEATURE_BIT_20 = 1048576L;
        public static final long FEATURE_BIT_21 = 2097152L;
        public static final long FEATURE_BIT_22 = 4194304L;
        public static final long FEATURE_BIT_23 = 8388608L;
        public static final long FEATURE_BIT_24 = 16777216L;
        public static final long FEATURE_RSA_OAEP_PADDING = 33554432L;
        public static final long FEATURE_BIT_26 = 67108864L;
        public static final long FEATURE_BIT_28 = 268435456L;
        public static final long FEATURE_BIT_29 = 536870912L;
    }
}
