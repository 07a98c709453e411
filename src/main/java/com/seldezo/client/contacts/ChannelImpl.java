/*
 * Keeps the client-side state of one channel contact and exposes it through the Channel and
 * DispatchChannel interfaces: user counts, the caller's own role bits, four name lists (admins,
 * moderators, trusted, gagged), mesh option bits, password data, offline-message bookkeeping and
 * optional dispatch data. Flags are packed into int fields and changed with bitwise set/clear
 * pairs. Per-user lookups check the live online-user set first and fall back to the sorted name
 * lists, and each list is guarded by synchronizing on the list itself. setStatus drives the
 * lifecycle: status 0 clears transient state, status 6 starts the timer read by
 * getResubscribeDelay and canAccept, and status 2 stops it. copyStateTo, copyChannelTo and clone
 * duplicate state into another instance, and toJson/fromJson persist a subset of the fields.
 */
package com.seldezo.client.contacts;

import com.seldezo.audio.EncoderConfig;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.profiles.ChannelProfileImpl;
import com.seldezo.client.profiles.ProfileImpl;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelType;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactBadge;
import com.seldezo.contacts.Crosslink;
import com.seldezo.contacts.User;
import com.seldezo.contacts.profiles.ChannelProfile;
import com.seldezo.crypto.Crypto;
import com.seldezo.dispatch.DispatchInfoImpl;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.dispatch.DispatchChannel;
import com.seldezo.plugins.dispatch.DispatchInfo;
import com.seldezo.util.Bool;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel contact built on ContactImpl. Role changes made through the setters keep owner, admin
 * and moderator from holding the muted bit, and keep admin and moderator apart.
 */
public class ChannelImpl extends ContactImpl implements DispatchChannel, Channel {
    /**
     * Details flags.
     */

    public static class DetailsFlags {
        /**
         * Upper half of detailsFlags, which holds the RECEIVED_* bits. Both copy methods AND with
         * this mask so in-flight GETTING_* bits are never carried over; for example 0x00010001 &
         * MASK gives 0x00010000.
         */
        public static final int MASK = 0xFFFF0000;

        /**
         * Lower-half bits mark a details request in flight. resetStatus clears both, and reset
         * zeroes the whole field.
         */
        public static final int GETTING_DETAILS = 0x00000001;
        public static final int GETTING_ADMIN_DETAILS = 0x00000002;
        public static final int RECEIVED_DETAILS = 0x00010000;
        public static final int RECEIVED_ADMIN_DETAILS = 0x00020000;
    }

    /**
     * Mesh mode options.
     */

    public static class MeshOptions {
        public static final int NO_DISCONNECT = 0x00000001;   // options 0x01
        public static final int LISTEN_ONLY = 0x00000002;     // options 0x02
        public static final int ALLOW_ALERTS = 0x00000004;    // options 0x04
        public static final int ALLOW_TEXT_MESSAGES = 0x00000008; // options 0x08
        public static final int ALLOW_LOCATION_SHARING = 0x00000010;   // options 0x10
        public static final int HIDE_PWR_BUTTON = 0x00000020; // options 0x20
        public static final int EMERGENCY_ONLY = 0x00000040;  // options 0x40
        public static final int ALLOW_EMG_END_OTHERS = 0x00000080; // options 0x80
        public static final int ALLOW_EMG_END_OWN = 0x00000100;  // options 0x100
    }

    /**
     * Upper bound for getResubscribeDelay, which counts down from this value starting at
     * resubscribeStartTime.
     */
    private static final int MAX_RESUBSCRIBE_DELAY = 5000;  // ms

    /**
     * Public names of the persisted JSON keys. toJson and fromJson write the same strings inline.
     */
    public static final String KEY_CHANNEL_TYPE = "channelType";
    public static final String KEY_PRIORITY_MODE = "priorityMode";
    public static final String KEY_PASSWORD_PROTECTED = "passwordProtected";
    public static final String KEY_OFFLINE_MESSAGE_COUNT = "offlineMessageCount";
    public static final String KEY_OFFLINE_MESSAGE_TIMESTAMP = "offlineMessageTimestamp";

    // Time after a subscribe request before incoming streams are accepted, ms
    protected static final int RECENT_TALK_WINDOW = 15000;

    /**
     * Channel options.
     */

    public static class Options {
        /**
         * Bits of channelOptions as received in setChannelOptions, which derives passwordProtected
         * and channelType from them. SUPPORTS_VOICE_ENCRYPTION is only read back by
         * getSupportsVoiceEncryption.
         */
        public static final int PASSWORD_PROTECTED = 0x00000001;
        public static final int BROADCAST = 0x00000002;
        public static final int PROTECTED = 0x00000004;
        public static final int PROTECTED_PLUS = 0x00000008;
        public static final int SUPPORTS_VOICE_ENCRYPTION = 0x00000010;
    }

    /**
     * Counters are set from outside. getOnlineCount and getConnectedCount both return
     * connectedCount, and getTotalConnectedCount adds offlineCount to it.
     */
    protected int anonymousCount;
    protected int connectedCount;
    protected int offlineCount;
    protected int totalCount;
    /**
     * Live users, consulted before the name lists by every isUser*, add* and remove* method. It is
     * cleared by reset, by status 0, and when setChannelType crosses between protected and
     * non-protected types.
     */
    protected final OnlineUsersImpl onlineUsers;
    /**
     * The four name lists are kept sorted case-insensitively, because the
     * Algorithms.sortedListString* helpers rely on that order. Each list is locked on its own
     * monitor, never one lock for all of them.
     */
    protected final List<String> moderators;
    protected final List<String> admins;
    protected final List<String> trustedUsers;
    protected final List<String> gaggedUsers;
    protected boolean enabled;
    /**
     * Tick count of the last switch to status 6. canAccept measures RECENT_TALK_WINDOW from here.
     */
    protected long statusChangeTime;
    protected String description = "";
    protected String owner = "";
    /**
     * Holds null or a non-empty string when written through setMasterPassword.
     * setPasswordProtected(false) clears it, and hashPassword uses it.
     */
    protected String masterPassword = null;
    protected boolean passwordInvalid = false;
    protected boolean manualConnect = false;
    protected boolean subscribed;
    /**
     * Combination of DetailsFlags bits. The low half is transient and the high half is kept by the
     * copy methods.
     */
    protected int detailsFlags;
    protected boolean ignoreUntrusted = false;
    protected boolean fullUserList = true;
    protected boolean images = true;
    protected boolean texts = true;
    /**
     * -1 is the default value restored by reset and resetStatus. Other values are whatever
     * setAlerts was given.
     */
    protected int alerts = -1;
    /**
     * Both fields are written only by setLastSenderAndAuthor, and only while status is non-zero;
     * status 0 clears them. lastModeratableAuthor is also dropped when that user is made admin or
     * moderator or is blocked.
     */
    protected ChannelUser lastSender;
    protected ChannelUser lastModeratableAuthor;
    protected boolean removed;
    protected boolean passwordProtected;
    protected ChannelType channelType = ChannelType.OPEN;
    /**
     * Bit mask of ChannelUserRole codes for the local user. It is read by getMine,
     * getAdministrator, getModerator, getGagged, getTrusted, canModerate and canAdministrate.
     */
    protected int roles;
    /**
     * Server-time instant when the local gag ends. It is zero or positive, because setUngagTime
     * clamps negative values and status 0 resets it.
     */
    protected long ungagTime;
    /**
     * channelOptions holds Options bits from the server, while options holds MeshOptions bits
     * toggled one at a time by the setOption* methods. The two fields use unrelated bit layouts.
     */
    protected int channelOptions;
    protected int options;  // specific to mesh mode
    /**
     * Stored and returned unchanged. The setter names its parameter seconds.
     */
    protected int optionAutoDisconnectTimeout;  // specific to mesh mode
    protected long lastActivityTime;
    protected Crosslink incomingCrosslink;
    protected List<Crosslink> crosslinks;
    protected int phoneVerificationRequirement;
    protected boolean priority;
    protected EncoderConfig encoderConfig;
    protected int maxVoiceMessageDurationSeconds;   // maximum duration of voice messages in channel in seconds
    protected int offlineMessageCount;
    /**
     * -1 is the constructor default. fromJson overwrites it with optLong, which yields 0 when the
     * key is missing.
     */
    protected long offlineMessageTimestamp = -1;
    protected int offlineDownloadFailureCount;
    /**
     * Offline download state is set from outside. reset leaves these three fields untouched, and
     * only failure count is carried by the copy methods.
     */
    protected boolean offlineDownloadInProgress;
    protected long offlineDownloadStartTime = -1;
    protected DispatchInfo dispatchInfo;
    /**
     * 0 means no resubscribe timer is running. setStatus(6) sets it to the current tick count and
     * setStatus(2) clears it.
     */
    protected long resubscribeStartTime;

    /**
     * The shorter constructors all delegate to the six-argument one, with no alias unless given,
     * not mine, enabled, and flags 1 unless given.
     */
    public ChannelImpl(ContactDependencies dependencies, String name) {
        this(dependencies, name, null, false, true, 1);
    }

    public ChannelImpl(ContactDependencies dependencies, String name, String alias) {
        this(dependencies, name, alias, false, true, 1);
    }

    public ChannelImpl(ContactDependencies dependencies, String name, boolean mine, boolean enabled) {
        this(dependencies, name, null, mine, enabled, 1);
    }

    public ChannelImpl(ContactDependencies dependencies, String name, boolean mine, boolean enabled, int flags) {
        this(dependencies, name, null, mine, enabled, flags);
    }

    /**
     * mine decides the initial role mask: ROLE_OWNER alone or 0. All list fields are created here
     * and are final.
     */
    public ChannelImpl(ContactDependencies dependencies, String name, String alias, boolean mine, boolean enabled, int flags) {
        super(dependencies, flags);

        this.name = name;
        this.fullName = alias;
        this.roles = mine ? ChannelUserRole.ROLE_OWNER.getCode() : 0;
        this.enabled = enabled;
        this.onlineUsers = new OnlineUsersImpl(dependencies.getCrypto());
        this.moderators = new ArrayList<>();
        this.admins = new ArrayList<>();
        this.trustedUsers = new ArrayList<>();
        this.gaggedUsers = new ArrayList<>();
        // If the superclass constructor left a profile in place, its name is set to the channel
        // name. When the profile is null it is left alone.
        ProfileImpl profileImpl = this.profile;
        if (profileImpl != null) {
            profileImpl.setName(name);
        }
    }

    @Override
    public ChannelType getChannelType() {
        return channelType;
    }

    /**
     * Online users are cleared only when protection status flips. For example, OPEN to BROADCAST
     * keeps the list, while OPEN to PROTECTED or PROTECTED_PLUS to BROADCAST clears it. PROTECTED
     * to PROTECTED_PLUS keeps it, because both count as protected.
     */
    public void setChannelType(ChannelType channelType) {
        boolean passwordProtectedBefore = this.channelType == ChannelType.PROTECTED
                || this.channelType == ChannelType.PROTECTED_PLUS;
        boolean passwordProtectedAfter = channelType == ChannelType.PROTECTED
                || channelType == ChannelType.PROTECTED_PLUS;
        if (passwordProtectedBefore != passwordProtectedAfter) {
            onlineUsers.clear();
        }
        this.channelType = channelType;
    }

    @Override
    public boolean isBroadcast() {
        return channelType == ChannelType.BROADCAST;
    }

    @Override
    public boolean isProtected() {
        return channelType == ChannelType.PROTECTED
                || channelType == ChannelType.PROTECTED_PLUS;
    }

    /**
     * While a pending change of type TYPE_SET_IGNORE_UNTRUSTED exists, the answer comes from that
     * change object and not from the stored field. getIgnoreUntrusted always returns the stored
     * field.
     */
    public boolean isIgnoreUntrustedEffective() {
        if (pendingChange != null && pendingChange.getType() == Change.TYPE_SET_IGNORE_UNTRUSTED) {
            return pendingChange.hasOriginalName();
        }
        return ignoreUntrusted;
    }

    public void setIgnoreUntrusted(boolean ignore) {
        this.ignoreUntrusted = ignore;
    }

    /**
     * Same pattern as isIgnoreUntrustedEffective, for TYPE_SET_IMAGES. getImages ignores any
     * pending change.
     */
    public boolean isImagesEffective() {
        if (pendingChange != null && pendingChange.getType() == Change.TYPE_SET_IMAGES) {
            return pendingChange.hasPreviousName();
        }
        return images;
    }

    public void setImages(boolean images) {
        this.images = images;
    }

    public void setFullUserList(boolean full) {
        this.fullUserList = full;
    }

    public boolean isFullUserList() {
        return fullUserList;
    }

    @Override
    public boolean getAdministrator() {
        return ((roles & ChannelUserRole.ROLE_ADMIN.getCode()) != 0);
    }

    /**
     * Returns a new list copied under the lock, so callers can iterate or modify it without
     * holding the lock or affecting the channel. The same holds for the other three list getters.
     */
    @Override
    public List<String> getAdmins() {
        List<String> users;
        synchronized (admins) {
            users = new ArrayList<>(admins);
        }
        return users;
    }

    /**
     * Replaces the whole list and re-sorts it, so later binary-search lookups work whatever order
     * the caller supplied. A null argument leaves the list empty. Moderators, trusted and gagged
     * users use the same pattern.
     */
    @Override
    public void setAdmins(List<String> users) {
        synchronized (admins) {
            admins.clear();
            if (users != null) {
                admins.addAll(users);
                admins.sort(StringHelper.getIgnoreCaseComparator());
            }
        }
    }

    @Override
    public int getAlerts() {
        return alerts;
    }

    public void setAlerts(int alerts) {
        this.alerts = alerts;
    }

    /**
     * Analytics type depends only on whether dispatch info is present.
     */
    @Override
    public String getAnalyticsTypeName() {
        return dispatchInfo != null ? "dispatch_channel" : "channel";
    }

    @Override
    public int getAnonymousCount() {
        return anonymousCount;
    }

    @Override
    public void setAnonymousCount(int anonymousCount) {
        this.anonymousCount = anonymousCount;
    }

    @Override
    public int getChannelOptions() {
        return channelOptions;
    }

    /**
     * Stores the raw bits, then derives the two dependent fields. For example, 0x05 makes it
     * password protected with type PROTECTED. 0x0A gives BROADCAST, because broadcast has the
     * highest precedence in channelTypeFromOptions. Without bit 0x01, setPasswordProtected(false)
     * also drops the master password.
     */
    @Override
    public void setChannelOptions(int options) {
        this.channelOptions = options;
        setPasswordProtected(isPasswordProtectedOption(options));
        setChannelType(channelTypeFromOptions(options));
    }

    public EncoderConfig getEncoderConfig() {
        return encoderConfig;
    }

    public void setEncoderConfig(EncoderConfig encoderConfig) {
        this.encoderConfig = encoderConfig;
    }

    @Override
    public int getConnectedCount() {
        return connectedCount;
    }

    public void setConnectedCount(int count) {
        this.connectedCount = count;
    }

    /**
     * Sum of connectedCount and offlineCount. Neither value is capped, so very large counts would
     * overflow int.
     */
    public int getTotalConnectedCount() {
        return  this.connectedCount + this.offlineCount;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Null is stored as the empty string, so getDescription never returns null after this call.
     */
    @Override
    public void setDescription(String description) {
        this.description = Utils.nullToEmpty(description);
    }

    @Override
    public boolean getDispatchChannel() {
        return dispatchInfo != null;
    }

    @Override
    public DispatchInfo getDispatchInfo() {
        return dispatchInfo;
    }

    /**
     * When both objects exist, the new data is copied into the current instance instead of
     * replacing it, so references already handed out see the update. A null argument clears the
     * field, and null over null does nothing.
     */
    @Override
    public void setDispatchInfo(DispatchInfo info) {
        if (dispatchInfo == null && info == null) {
            return;
        }
        if (info == null) {
            dispatchInfo = null;
            return;
        }
        if (dispatchInfo == null) {
            dispatchInfo = info;
            return;
        }
        dispatchInfo.copyFrom(info);
    }

    @Override
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    @Override
    public boolean getGagged() {
        return ((roles & ChannelUserRole.ROLE_MUTED.getCode()) != 0);
    }

    /**
     * Toggles only the muted bit. Unlike setRoles, it does not check the owner, admin or moderator
     * bits.
     */
    @Override
    public void setGagged(boolean value) {
        if (value) {
            roles = roles | ChannelUserRole.ROLE_MUTED.getCode();
        } else {
            roles = roles & ~ChannelUserRole.ROLE_MUTED.getCode();
        }
    }

    @Override
    public List<String> getGaggedUsers() {
        List<String> users;
        synchronized (gaggedUsers) {
            users = new ArrayList<>(gaggedUsers);
        }
        return users;
    }

    @Override
    public void setGaggedUsers(List<String> users) {
        synchronized (gaggedUsers) {
            gaggedUsers.clear();
            if (users != null) {
                gaggedUsers.addAll(users);
                gaggedUsers.sort(StringHelper.getIgnoreCaseComparator());
            }
        }
    }

    /**
     * Getting/received flags are independent bits in detailsFlags. Each setter changes only its
     * own bit.
     */
    @Override
    public boolean getGettingAdminDetails() {
        return (detailsFlags & DetailsFlags.GETTING_ADMIN_DETAILS) != 0;
    }

    public void setGettingAdminDetails(boolean value) {
        if (value) {
            detailsFlags = detailsFlags | DetailsFlags.GETTING_ADMIN_DETAILS;
        } else {
            detailsFlags = detailsFlags & ~DetailsFlags.GETTING_ADMIN_DETAILS;
        }
    }

    @Override
    public boolean getGettingDetails() {
        return (detailsFlags & DetailsFlags.GETTING_DETAILS) != 0;
    }

    @Override
    public void setGettingDetails(boolean value) {
        if (value) {
            detailsFlags = detailsFlags | DetailsFlags.GETTING_DETAILS;
        } else {
            detailsFlags = detailsFlags & ~DetailsFlags.GETTING_DETAILS;
        }
    }

    /**
     * Loading state lives inside OnlineUsersImpl, not in detailsFlags.
     */
    @Override
    public boolean getGettingOnlineUsers() {
        return onlineUsers.isLoading();
    }

    @Override
    public void setGettingOnlineUsers(boolean value) {
        onlineUsers.setLoading(value);
    }

    @Override
    public boolean getIgnoreUntrusted() {
        return ignoreUntrusted;
    }

    @Override
    public boolean getImages() {
        return images;
    }

    @Override
    public Crosslink getIncomingCrosslink() {
        return incomingCrosslink;
    }

    public void setIncomingCrosslink(Crosslink incomingCrosslink) {
        this.incomingCrosslink = incomingCrosslink;
    }

    /**
     * Returns null both when crosslinks were never set and when the list is empty. Otherwise it
     * returns a new list holding the same elements.
     */
    public List<Crosslink> getCrosslinks() {
        return (crosslinks != null && !crosslinks.isEmpty()) ? new ArrayList<>(crosslinks) : null;
    }

    /**
     * Stores the caller's list reference as is, and copyChannelTo shares the same reference with
     * the copy.
     */
    public void setCrosslinks(List<Crosslink> crosslinks) {
        this.crosslinks = crosslinks;
    }

    @Override
    public long getLastActivityTime() {
        return lastActivityTime;
    }

    @Override
    public void setLastActivityTime(long lastActivityTime) {
        this.lastActivityTime = lastActivityTime;
    }

    @Override
    public ChannelUser getLastModeratableAuthor() {
        return lastModeratableAuthor;
    }

    @Override
    public ChannelUser getLastSender() {
        return lastSender;
    }

    @Override
    public boolean getManualConnect() {
        return manualConnect;
    }

    @Override
    public void setManualConnect(boolean value) {
        this.manualConnect = value;
    }

    @Override
    public String getMasterPassword() {
        return masterPassword;
    }

    @Override
    public int getMaxVoiceMessageDurationSeconds() {
        return maxVoiceMessageDurationSeconds;
    }

    public void setMaxVoiceMessageDurationSeconds(int maxVoiceMessageDurationSeconds) {
        this.maxVoiceMessageDurationSeconds = maxVoiceMessageDurationSeconds;
    }

    @Override
    public boolean getMine() {
        return (roles & ChannelUserRole.ROLE_OWNER.getCode()) != 0;
    }

    /**
     * Becoming owner also clears the muted bit. Losing ownership leaves the other role bits as
     * they were.
     */
    @Override
    public void setMine(boolean value) {
        if (value) {
            roles = roles | ChannelUserRole.ROLE_OWNER.getCode();
            roles = roles & ~ChannelUserRole.ROLE_MUTED.getCode();
        } else {
            roles = roles & ~ChannelUserRole.ROLE_OWNER.getCode();
        }
    }

    @Override
    public boolean getModerator() {
        return ((roles & ChannelUserRole.ROLE_MODER.getCode()) != 0);
    }

    @Override
    public List<String> getModerators() {
        List<String> users;
        synchronized (moderators) {
            users = new ArrayList<>(moderators);
        }
        return users;
    }

    @Override
    public void setModerators(List<String> users) {
        synchronized (moderators) {
            moderators.clear();
            if (users != null) {
                moderators.addAll(users);
                moderators.sort(StringHelper.getIgnoreCaseComparator());

            }
        }
    }

    @Override
    public int getOfflineDownloadFailureCount() {
        return offlineDownloadFailureCount;
    }

    @Override
    public void setOfflineDownloadFailureCount(int offlineDownloadFailureCount) {
        this.offlineDownloadFailureCount = offlineDownloadFailureCount;
    }

    @Override
    public boolean getOfflineDownloadInProgress() {
        return offlineDownloadInProgress;
    }

    @Override
    public void setOfflineDownloadInProgress(boolean offlineDownloadInProgress) {
        this.offlineDownloadInProgress = offlineDownloadInProgress;
    }

    @Override
    public long getOfflineDownloadStartTime() {
        return offlineDownloadStartTime;
    }

    @Override
    public void setOfflineDownloadStartTime(long offlineDownloadStartTime) {
        this.offlineDownloadStartTime = offlineDownloadStartTime;
    }

    @Override
    public int getOfflineMessageCount() {
        return offlineMessageCount;
    }

    /**
     * Badge bookkeeping must use the old count before the field is overwritten. For example, going
     * from 3 to 5 removes ContactBadge(3) and adds ContactBadge(5), and going from 3 to 0 only
     * removes. A count of 0 never has a badge.
     */
    @Override
    public void setOfflineMessageCount(int offlineMessageCount) {
        if (this.offlineMessageCount != 0) {
            removeBadge(new ContactBadge(this.offlineMessageCount, null));
        }
        if (offlineMessageCount != 0) {
            addBadge(new ContactBadge(offlineMessageCount, null));
        }
        this.offlineMessageCount = offlineMessageCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount(int count) {
        this.offlineCount = count;
    }

    @Override
    public void setOfflineMessageTimestamp(long offlineMessageTimestamp) {
        this.offlineMessageTimestamp = offlineMessageTimestamp;
    }

    @Override
    public long getOfflineMessageTimestamp() {
        return offlineMessageTimestamp;
    }

    /**
     * Returns connectedCount, the same value as getConnectedCount.
     */
    @Override
    public int getOnlineCount() {
        return connectedCount;
    }

    @Override
    public List<String> getOnlineUsersNames() {
        return onlineUsers.getNames();
    }

    /**
     * All mesh option getters test one MeshOptions bit in options, and each setter sets or clears
     * only that bit, leaving the others unchanged.
     */
    @Override
    public boolean getOptionAllowAlerts() {
        return (options & MeshOptions.ALLOW_ALERTS) != 0;
    }

    @Override
    public void setOptionAllowAlerts(boolean allow) {
        if (allow) {
            options = options | MeshOptions.ALLOW_ALERTS;
        } else {
            options = options & ~MeshOptions.ALLOW_ALERTS;
        }
    }

    @Override
    public boolean getOptionAllowEmergencyEndOthers() {
        return (options & MeshOptions.ALLOW_EMG_END_OTHERS) != 0;
    }

    @Override
    public void setOptionAllowEmergencyEndOthers(boolean allow) {
        if (allow) {
            options = options | MeshOptions.ALLOW_EMG_END_OTHERS;
        } else {
            options = options & ~MeshOptions.ALLOW_EMG_END_OTHERS;
        }
    }

    @Override
    public boolean getOptionAllowEmergencyEndOwn() {
        return (options & MeshOptions.ALLOW_EMG_END_OWN) != 0;
    }

    @Override
    public void setOptionAllowEmergencyEndOwn(boolean allow) {
        if (allow) {
            options = options | MeshOptions.ALLOW_EMG_END_OWN;
        } else {
            options = options & ~MeshOptions.ALLOW_EMG_END_OWN;
        }
    }

    @Override
    public boolean getOptionAllowLocations() {
        return (options & MeshOptions.ALLOW_LOCATION_SHARING) != 0;
    }

    @Override
    public void setOptionAllowLocations(boolean allow) {
        if (allow) {
            options = options | MeshOptions.ALLOW_LOCATION_SHARING;
        } else {
            options = options & ~MeshOptions.ALLOW_LOCATION_SHARING;
        }
    }

    @Override
    public boolean getOptionAllowTextMessages() {
        return (options & MeshOptions.ALLOW_TEXT_MESSAGES) != 0;
    }

    @Override
    public void setOptionAllowTextMessages(boolean allow) {
        if (allow) {
            options = options | MeshOptions.ALLOW_TEXT_MESSAGES;
        } else {
            options = options & ~MeshOptions.ALLOW_TEXT_MESSAGES;
        }
    }

    /**
     * Plain value, not a bit in options. copyChannelTo carries it to copies, while copyStateTo and
     * reset handle it differently: reset zeroes it and copyStateTo skips it.
     */
    @Override
    public int getOptionAutoDisconnectTimeout() {
        return optionAutoDisconnectTimeout;
    }

    @Override
    public void setOptionAutoDisconnectTimeout(int seconds) {
        optionAutoDisconnectTimeout = seconds;
    }

    @Override
    public boolean getOptionEmergencyOnly() {
        return (options & MeshOptions.EMERGENCY_ONLY) != 0;
    }

    @Override
    public void setOptionEmergencyOnly(boolean value) {
        if (value) {
            options = options | MeshOptions.EMERGENCY_ONLY;
        } else {
            options = options & ~MeshOptions.EMERGENCY_ONLY;
        }
    }

    @Override
    public boolean getOptionHidePowerButton() {
        return (options & MeshOptions.HIDE_PWR_BUTTON) != 0;
    }

    @Override
    public void setOptionHidePowerButton(boolean hide) {
        if (hide) {
            options = options | MeshOptions.HIDE_PWR_BUTTON;
        } else {
            options = options & ~MeshOptions.HIDE_PWR_BUTTON;
        }
    }

    @Override
    public boolean getOptionListenOnly() {
        return (options & MeshOptions.LISTEN_ONLY) != 0;
    }

    @Override
    public void setOptionListenOnly(boolean value) {
        if (value) {
            options = options | MeshOptions.LISTEN_ONLY;
        } else {
            options = options & ~MeshOptions.LISTEN_ONLY;
        }
    }

    @Override
    public boolean getOptionNoDisconnect() {
        return (options & MeshOptions.NO_DISCONNECT) != 0;
    }

    @Override
    public void setOptionNoDisconnect(boolean value) {
        if (value) {
            options = options | MeshOptions.NO_DISCONNECT;
        } else {
            options = options & ~MeshOptions.NO_DISCONNECT;
        }
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public boolean getPasswordInvalid() {
        return passwordInvalid;
    }

    @Override
    public void setPasswordInvalid(boolean value) {
        this.passwordInvalid = value;
    }

    @Override
    public boolean getPasswordProtected() {
        return passwordProtected;
    }

    /**
     * Turning the flag off also discards any master password through setMasterPassword(null).
     * Turning it on leaves the master password unchanged.
     */
    @Override
    public void setPasswordProtected(boolean value) {
        passwordProtected = value;
        if (!value) {
            setMasterPassword(null);
        }
    }

    /**
     * Unlike getPasswordProtected, this is also true when only a non-empty master password is
     * stored and the flag itself is false.
     */
    @Override
    public boolean isPasswordProtected() {
        return passwordProtected || hasMasterPassword();
    }

    /**
     * subscribed is only stored and copied. reset does not change it.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public boolean isPriority() {
        return priority;
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    @Override
    public int getPhoneVerificationRequirement() {
        return phoneVerificationRequirement;
    }

    @Override
    public void setPhoneVerificationRequirement(int requirement) {
        phoneVerificationRequirement = requirement;
    }

    @Override
    public boolean getReceivedAdminDetails() {
        return (detailsFlags & DetailsFlags.RECEIVED_ADMIN_DETAILS) != 0;
    }

    @Override
    public void setReceivedAdminDetails(boolean value) {
        if (value) {
            detailsFlags = detailsFlags | DetailsFlags.RECEIVED_ADMIN_DETAILS;
        } else {
            detailsFlags = detailsFlags & ~DetailsFlags.RECEIVED_ADMIN_DETAILS;
        }
    }

    @Override
    public boolean getReceivedDetails() {
        return (detailsFlags & DetailsFlags.RECEIVED_DETAILS) != 0;
    }

    @Override
    public void setReceivedDetails(boolean value) {
        if (value) {
            detailsFlags = detailsFlags | DetailsFlags.RECEIVED_DETAILS;
        } else {
            detailsFlags = detailsFlags & ~DetailsFlags.RECEIVED_DETAILS;
        }
    }

    @Override
    public boolean getRemoved() {
        return removed;
    }

    @Override
    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Milliseconds left until ungagTime on the server clock. For example, with ungagTime 10000 and
     * server time 7500 it returns 2500. It returns 0 when no gag is set or the time has passed.
     */
    @Override
    public long getRemainingGagTime() {
        if (ungagTime > 0) {
            long now = getTime().getServerSystemTime();
            if (now < ungagTime) {
                return ungagTime - now;
            }
        }
        return 0;
    }

    /**
     * Counts down from MAX_RESUBSCRIBE_DELAY since setStatus(6). For example, a start tick of 1000
     * and now 3000 give a duration of 2000, so it returns 3000; at 7000 it returns 0. If the tick
     * count appears to go backwards, the full 5000 is returned.
     */
    @Override
    public int getResubscribeDelay() {
        if (resubscribeStartTime == 0) {
            return 0;
        }
        long duration = getTime().getTickCount() - resubscribeStartTime;
        if (duration < 0) {
            return MAX_RESUBSCRIBE_DELAY;
        }
        return duration > MAX_RESUBSCRIBE_DELAY ? 0 : (int) (MAX_RESUBSCRIBE_DELAY - duration);
    }

    @Override
    public int getRoles() {
        return roles;
    }

    /**
     * Normalizes by the strongest role present. Owner strips muted. Admin without owner strips
     * moderator and muted. Moderator alone strips muted. For example, admin|moderator|muted
     * becomes admin, while owner|moderator|muted becomes owner|moderator, because only the owner
     * branch runs.
     */
    @Override
    public void setRoles(int roles) {
        if ((roles & ChannelUserRole.ROLE_OWNER.getCode()) != 0) {
            roles = roles & ~ChannelUserRole.ROLE_MUTED.getCode();
        } else if ((roles & ChannelUserRole.ROLE_ADMIN.getCode()) != 0) {
            roles = roles & ~(ChannelUserRole.ROLE_MODER.getCode() | ChannelUserRole.ROLE_MUTED.getCode());
        } else if ((roles & ChannelUserRole.ROLE_MODER.getCode()) != 0) {
            roles = roles & ~ChannelUserRole.ROLE_MUTED.getCode();
        }
        this.roles = roles;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Scoped alerts are reported as supported only when there is no dispatch info.
     */
    @Override
    public boolean getSupportsScopedAlerts() {
        return dispatchInfo == null;
    }

    /**
     * With channel true the mesh option bit decides. Otherwise the profile's allow-locations flag
     * decides, with false when there is no profile.
     */
    @Override
    public boolean getSupportsSendLocation(boolean channel) {
        if (channel) {
            return getOptionAllowLocations();
        }
        ChannelProfileImpl channelProfile = (ChannelProfileImpl) profile;
        return channelProfile != null && channelProfile.getAllowLocations();
    }

    @Override
    public boolean getSupportsVoiceEncryption() {
        return (channelOptions & Options.SUPPORTS_VOICE_ENCRYPTION) != 0;
    }

    @Override
    public boolean getTexts() {
        return texts;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public boolean getTrusted() {
        return ((roles & ChannelUserRole.ROLE_TRUST.getCode()) != 0);
    }

    @Override
    public void setTrusted(boolean value) {
        if (value) {
            roles = roles | ChannelUserRole.ROLE_TRUST.getCode();
        } else {
            roles = roles & ~ChannelUserRole.ROLE_TRUST.getCode();
        }
    }

    @Override
    public List<String> getTrustedUsers() {
        List<String> users;
        synchronized (trustedUsers) {
            users = new ArrayList<>(trustedUsers);
        }
        return users;
    }

    @Override
    public void setTrustedUsers(List<String> users) {
        synchronized (trustedUsers) {
            trustedUsers.clear();
            if (users != null) {
                trustedUsers.addAll(users);
                trustedUsers.sort(StringHelper.getIgnoreCaseComparator());
            }
        }
    }

    @Override
    public long getUngagTime() {
        return ungagTime;
    }

    /**
     * Negative values and zero are stored as 0, which getRemainingGagTime treats as no gag.
     */
    @Override
    public void setUngagTime(long value) {
        ungagTime = (value > 0) ? value : 0;
    }

    /**
     * Merges the base contact badge with a badge carrying the dispatch pending count. Without
     * dispatch info, null is passed to merge.
     */
    @Override
    public ContactBadge getBadge() {
        ContactBadge basic = super.getBadge();

        //dispatch badge
        ContactBadge dispatch = null;
        if (dispatchInfo != null) {
            dispatch = new ContactBadge(dispatchInfo.getPendingCount(), null);
        }
        return basic.merge(dispatch);
    }

    /**
     * Restores the defaults of the fields below and empties all lists. It leaves subscribed,
     * removed, priority, crosslinks, encoderConfig, dispatchInfo, resubscribeStartTime and the
     * offline message and download fields unchanged.
     */
    @Override
    public void reset() {
        super.reset();
        anonymousCount = 0;
        connectedCount = 0;
        offlineCount = 0;
        totalCount = 0;
        onlineUsers.clear();

        synchronized (gaggedUsers) {
            gaggedUsers.clear();
        }
        synchronized (trustedUsers) {
            trustedUsers.clear();
        }
        synchronized (admins) {
            admins.clear();
        }
        synchronized (moderators) {
            moderators.clear();
        }

        enabled = true;
        statusChangeTime = 0;
        description = "";
        owner = "";
        masterPassword = null;
        passwordInvalid = false;
        manualConnect = false;
        detailsFlags = 0;
        ignoreUntrusted = false;
        fullUserList = true;
        images = true;
        texts = true;
        alerts = -1;
        lastSender = null;
        lastModeratableAuthor = null;
        passwordProtected = false;
        channelType = ChannelType.OPEN;
        roles = 0;
        ungagTime = 0;
        channelOptions = 0;
        options = 0;
        optionAutoDisconnectTimeout = 0;
        lastActivityTime = 0;
        phoneVerificationRequirement = 0;
        maxVoiceMessageDurationSeconds = 0;
    }

    /**
     * Resets details related to online stats.
     */
    @Override
    public void resetStatus(boolean isPing) {
        // A ping reset keeps ignoreUntrusted. Every reset clears both GETTING_* flags and sets
        // alerts back to -1, but the RECEIVED_* flags stay.
        super.resetStatus(isPing);

        if (!isPing) {
            ignoreUntrusted = false;
        }
        setGettingDetails(false);
        setGettingAdminDetails(false);
        alerts = -1;
    }

    private static boolean isPasswordProtectedOption(int options) {
        return (options & Options.PASSWORD_PROTECTED) != 0;
    }

    /**
     * Channels always get a ChannelProfileImpl, which getSupportsSendLocation and
     * canTalkToModerators read through casts.
     */
    @Override
    public ProfileImpl createProfile() {
        return new ChannelProfileImpl();
    }

    /**
     * After the base update, description is re-derived from the profile's about text whenever the
     * profile is a ChannelProfile. This happens whatever the base result was.
     */
    public boolean updateChannelProfile(ProfileImpl profile) {
        boolean result = super.updateProfile(profile);
        if (this.profile instanceof ChannelProfile) {
            description = Utils.nullToEmpty(this.profile.getAbout());
        }
        return result;
    }

    /**
     * Same mirroring as updateChannelProfile. fromJson applies the stored profile through this
     * method.
     */
    @Override
    public boolean updateProfileImpl(ProfileImpl profile) {
        boolean result =  super.updateProfileImpl(profile);
        if (this.profile instanceof ChannelProfile) {
            description = Utils.nullToEmpty(this.profile.getAbout());
        }
        return result;
    }

    public void setTexts(boolean texts) {
        this.texts = texts;
    }

    /**
     * Base fields are copied only into another ChannelImpl. For any other target this does
     * nothing.
     */
    @Override
    public void copyTo(ContactImpl contact) {
        if (contact instanceof ChannelImpl) {
            super.copyTo(contact);
        }
    }

    /**
     * Copies channel state to another channel and tells whether its enabled flag changed.
     */
    @Override
    public boolean copyStateTo(ContactImpl contact) {
        // Returns true only when the target's enabled flag changed. The profile and
        // lastSender/lastModeratableAuthor references are shared, while lists and dispatch info
        // are copied. Unlike copyChannelTo, it does not carry channelOptions, options, the
        // auto-disconnect timeout, crosslinks or lastActivityTime.
        super.copyStateTo(contact);
        boolean changed = false;
        if (contact instanceof ChannelImpl) {
            ChannelImpl c = (ChannelImpl) contact;
            if (c.enabled != enabled) {
                c.enabled = enabled;
                changed = true;
            }
            c.anonymousCount = anonymousCount;
            c.connectedCount = connectedCount;
            c.offlineCount = offlineCount;
            c.totalCount = totalCount;
            c.description = description;
            c.owner = owner;
            c.masterPassword = masterPassword;
            c.passwordInvalid = passwordInvalid;
            c.manualConnect = manualConnect;
            c.passwordProtected = passwordProtected;
            c.channelType = channelType;
            c.roles = roles;
            c.ungagTime = ungagTime;
            // Only RECEIVED_* bits survive, so a copy never looks like it has a details request in
            // flight.
            c.detailsFlags = detailsFlags & DetailsFlags.MASK;
            c.profile = profile;
            c.ignoreUntrusted = ignoreUntrusted;
            c.subscribed = subscribed;
            c.fullUserList = fullUserList;
            c.images = images;
            c.texts = texts;
            c.alerts = alerts;
            c.removed = removed;
            c.lastSender = lastSender;
            c.lastModeratableAuthor = lastModeratableAuthor;
            c.phoneVerificationRequirement = phoneVerificationRequirement;
            c.priority = priority;
            c.encoderConfig = encoderConfig;
            c.maxVoiceMessageDurationSeconds = maxVoiceMessageDurationSeconds;
            c.offlineMessageTimestamp = offlineMessageTimestamp;
            c.offlineMessageCount = offlineMessageCount;
            c.offlineDownloadFailureCount = offlineDownloadFailureCount;
            // The list copies go through the target's setters, so the target keeps its own sorted
            // lists. Online users reach the target only if its status is non-zero.
            copyUsersTo(c);
            c.dispatchInfo = copyDispatchInfo();
        }
        return changed;
    }

    /**
     * Each source list stays locked while the target's setter copies it, so the source cannot
     * change during the copy. For a ChannelImpl target, the target's own list lock is then taken
     * inside that call.
     */
    @Override
    public void copyUsersTo(Channel channel) {
        if (channel != null) {
            new OnlineUsersImpl(dependencies.getCrypto());
            synchronized (gaggedUsers) {
                channel.setGaggedUsers(gaggedUsers);
            }
            synchronized (trustedUsers) {
                channel.setTrustedUsers(trustedUsers);
            }
            synchronized (admins) {
                channel.setAdmins(admins);
            }
            synchronized (moderators) {
                channel.setModerators(moderators);
            }
            synchronized (onlineUsers) {
                channel.setOnlineUsers(onlineUsers.getUsers());
            }
        }
    }

    /**
     * Copies users first; copyUsersTo ignores a null target itself, and the field block below is
     * guarded separately. This method copies the full set of channel fields, including mesh
     * options and crosslinks, with crosslinks shared by reference.
     */
    public void copyChannelTo(ChannelImpl c) {
        this.copyUsersTo(c);
        if (c != null) {
            c.anonymousCount = anonymousCount;
            c.connectedCount = connectedCount;
            c.offlineCount = offlineCount;
            c.totalCount = totalCount;
            c.description = description;
            c.owner = owner;
            c.masterPassword = masterPassword;
            c.passwordInvalid = passwordInvalid;
            c.manualConnect = manualConnect;
            c.passwordProtected = passwordProtected;
            c.channelType = channelType;
            c.roles = roles;
            c.ungagTime = ungagTime;
            c.detailsFlags = detailsFlags & DetailsFlags.MASK;
            c.enabled = enabled;
            c.profile = profile;
            c.ignoreUntrusted = ignoreUntrusted;
            c.subscribed = subscribed;
            c.fullUserList = fullUserList;
            c.images = images;
            c.texts = texts;
            c.alerts = alerts;
            c.removed = removed;
            c.lastSender = lastSender;
            c.lastModeratableAuthor = lastModeratableAuthor;
            c.channelOptions = channelOptions;
            c.options = options;
            c.optionAutoDisconnectTimeout = optionAutoDisconnectTimeout;
            c.lastActivityTime = lastActivityTime;
            c.incomingCrosslink = incomingCrosslink;
            c.crosslinks = crosslinks;
            c.phoneVerificationRequirement = phoneVerificationRequirement;
            c.priority = priority;
            c.encoderConfig = encoderConfig;
            c.maxVoiceMessageDurationSeconds = maxVoiceMessageDurationSeconds;
            c.offlineMessageTimestamp = offlineMessageTimestamp;
            c.offlineMessageCount = offlineMessageCount;
            c.offlineDownloadFailureCount = offlineDownloadFailureCount;
            // Dispatch info is a fresh DispatchInfoImpl, so later updates through setDispatchInfo
            // on one instance do not reach the other.
            c.dispatchInfo = copyDispatchInfo();
        }
    }

    /**
     * Builds a new channel with the same name, ownership bit and enabled flag, then applies base
     * fields through copyTo and channel fields through copyChannelTo, in that order.
     */
    @Override
    public Contact clone() {
        ChannelImpl channelImpl = new ChannelImpl(dependencies, this.name, this.getMine(), this.enabled);
        copyTo(channelImpl);
        copyChannelTo(channelImpl);
        return channelImpl;
    }

    /**
     * Null and empty input are both stored as null, so hasMasterPassword and isPasswordProtected
     * see no password either way.
     */
    public void setMasterPassword(String value) {
        if (!Utils.isEmpty(value)) {
            masterPassword = value;
        } else {
            masterPassword = null;
        }
    }

    public String getMasterPasswordHash(String passwordChallenge) {
        return hashPassword(masterPassword, passwordChallenge, dependencies.getCrypto());
    }

    /**
     * Appends the upper-cased challenge to the master password and hands the result to
     * StringHelper.md5Hex. For example, "abc" with challenge "x1y" hashes "abcX1Y". It returns
     * null if either input is empty.
     */
    public static String hashPassword(String masterPassword, String passwordChallenge, Crypto crypto) {
        if (!Utils.isEmpty(masterPassword) && !Utils.isEmpty(passwordChallenge)) {
            String combinedString = String.format("%s%s", masterPassword, Utils.toUpperCaseChars(passwordChallenge));
            return StringHelper.md5Hex(combinedString, crypto);
        }
        return null;
    }

    /**
     * Empty or null names return null without searching the online set.
     */
    @Override
    public ChannelUser getOnlineUser(String name) {
        if (!Utils.isEmpty(name)) {
            return onlineUsers.find(name);
        }
        return null;
    }

    @Override
    public ChannelUser getOnlineUser(User user) {
        if (user != null) {
            return getOnlineUser(user.getName());
        }
        return null;
    }

    @Override
    public OnlineUsersImpl getOnlineUsers() {
        return onlineUsers;
    }

    public boolean hasMasterPassword() {
        return !Utils.isEmpty(masterPassword);
    }

    /**
     * Ignored while status is 0, so online users can only be filled in while status is non-zero.
     */
    @Override
    public void setOnlineUsers(List<? extends ChannelUser> value) {
        if (status != 0) {
            onlineUsers.setUsers(value);
        }
    }

    /**
     * Admin and moderator exclude each other. Setting moderator clears admin and muted, and
     * setting admin clears moderator and muted. Clearing either role touches only its own bit.
     */
    @Override
    public void setModerator(boolean value) {
        if (value) {
            roles = roles | ChannelUserRole.ROLE_MODER.getCode();
            roles = roles & ~(ChannelUserRole.ROLE_ADMIN.getCode() | ChannelUserRole.ROLE_MUTED.getCode());
        } else {
            roles = roles & ~ChannelUserRole.ROLE_MODER.getCode();
        }
    }

    @Override
    public void setAdministrator(boolean value) {
        if (value) {
            roles = roles | ChannelUserRole.ROLE_ADMIN.getCode();
            roles = roles & ~(ChannelUserRole.ROLE_MODER.getCode() | ChannelUserRole.ROLE_MUTED.getCode());
        } else {
            roles = roles & ~ChannelUserRole.ROLE_ADMIN.getCode();
        }
    }

    /**
     * An online user's own flag wins over the gagged list. The list is searched only for users who
     * are not online.
     */
    @Override
    public boolean isUserGagged(String name) {
        ChannelUser user = onlineUsers.find(name);
        if (user != null) {
            return user.isGagged();
        }
        synchronized (gaggedUsers) {
            return Algorithms.sortedListStringFind(gaggedUsers, name);
        }
    }

    /**
     * Same lookup order as isUserGagged, for the trusted list.
     */
    public boolean isUserTrusted(String name) {
        ChannelUser user = onlineUsers.find(name);
        if (user != null) {
            return user.isTrusted();
        }
        synchronized (trustedUsers) {
            return Algorithms.sortedListStringFind(trustedUsers, name);
        }
    }

    /**
     * Empty names are rejected first. Online users answer from their own flag, and others are
     * looked up in the sorted moderators list.
     */
    @Override
    public boolean isUserModerator(String name) {
        if (Utils.isEmpty(name)) {
            return false;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            return channelUser.isModerator();
        }
        synchronized (moderators) {
            return Algorithms.sortedListStringFind(moderators, name);
        }
    }

    @Override
    public boolean isUserAdmin(String name) {
        if (Utils.isEmpty(name)) {
            return false;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            return channelUser.isAdministrator();
        }
        synchronized (admins) {
            return Algorithms.sortedListStringFind(admins, name);
        }
    }

    /**
     * Adds a new user to the list of administrators. Thread-safe.
     */
    @Override
    public void addAdmin(String name) {
        // Keeps the lists consistent with the role rules: a new admin is taken off the moderator
        // and gagged lists before being added to admins. If this user is the last moderatable
        // author, that reference is dropped.
        if (Utils.isEmpty(name)) {
            return;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setAdmin(true);
        }

        synchronized (moderators) {
            Algorithms.sortedListStringRemove(moderators, name);
        }
        synchronized (gaggedUsers) {
            Algorithms.sortedListStringRemove(gaggedUsers, name);
        }
        synchronized (admins) {
            Algorithms.sortedListStringAdd(admins, name);
        }
        if (lastModeratableAuthor != null && lastModeratableAuthor.isSameName(name)) {
            lastModeratableAuthor = null;
        }
    }


    /**
     * Forgets the last moderatable author if it is the given user.
     */
    @Override
    public void addBlocked(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        if (lastModeratableAuthor != null && lastModeratableAuthor.isSameName(name)) {
            lastModeratableAuthor = null;
        }
    }

    /**
     * Only updates the cached lastModeratableAuthor when the name matches. It does nothing while
     * status is 0 or for an empty name, and the name lists are not changed.
     */
    @Override
    public void addChannelUserRole(String username, ChannelUserRole channelUserRole) {
        if (status == 0 || Utils.isEmpty(username)) {
            return;
        }
        if (lastModeratableAuthor != null && lastModeratableAuthor.isSameName(username)) {
            lastModeratableAuthor.addRole(channelUserRole);
        }
    }

    /**
     * Mirror of addChannelUserRole, removing the role from the cached author.
     */
    @Override
    public void removeChannelUserRole(String username, ChannelUserRole channelUserRole) {
        if (status == 0 || Utils.isEmpty(username)) {
            return;
        }
        if (lastModeratableAuthor != null && lastModeratableAuthor.isSameName(username)) {
            lastModeratableAuthor.removeRole(channelUserRole);
        }
    }

    /**
     * Removes a user from the list of administrators. Thread-safe.
     */
    @Override
    public void removeAdmin(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        // Only the admin flag and the admins list change here. The user is not put back on the
        // moderator list.
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setAdmin(false);
        }
        synchronized (admins) {
            Algorithms.sortedListStringRemove(admins, name);
        }
    }

    /**
     * Adds a new user to the list of gagged users. Thread-safe.
     */
    @Override
    public void addGag(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        // The online user's flag and the gagged list are both updated, because isUserGagged checks
        // the online user first.
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setGag(true);
        }
        synchronized (gaggedUsers) {
            Algorithms.sortedListStringAdd(gaggedUsers, name);
        }
    }

    /**
     * Removes a user from the list of gagged users. Thread-safe.
     */
    @Override
    public void removeGag(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setGag(false);
        }
        synchronized (gaggedUsers) {
            Algorithms.sortedListStringRemove(gaggedUsers, name);
        }
    }

    /**
     * Adds a new user to the list of moderators. Thread-safe.
     */
    @Override
    public void addModerator(String name) {
        // Mirror of addAdmin: a new moderator is added to moderators and removed from admins and
        // gagged, and a matching last moderatable author is forgotten.
        if (Utils.isEmpty(name)) {
            return;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setModer(true);
        }

        synchronized (moderators) {
            Algorithms.sortedListStringAdd(moderators, name);
        }
        synchronized (admins) {
            Algorithms.sortedListStringRemove(admins, name);
        }
        synchronized (gaggedUsers) {
            Algorithms.sortedListStringRemove(gaggedUsers, name);
        }

        if (lastModeratableAuthor != null && lastModeratableAuthor.isSameName(name)) {
            lastModeratableAuthor = null;
        }
    }

    /**
     * Removes a user from the list of moderators. Thread-safe.
     */
    @Override
    public void removeModerator(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setModer(false);
        }

        synchronized (moderators) {
            Algorithms.sortedListStringRemove(moderators, name);
        }
    }

    /**
     * Adds a new user to the list of trusted users. Thread-safe.
     */
    @Override
    public void addTrusted(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        // The trust flag is set on the online user and the name is added to the sorted trusted
        // list, keeping both lookup paths in agreement.
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setTrust(true);
        }

        synchronized (trustedUsers) {
            Algorithms.sortedListStringAdd(trustedUsers, name);
        }
    }

    /**
     * Removes a user from the list of trusted users. Thread-safe.
     */
    @Override
    public void removeTrusted(String name) {
        if (Utils.isEmpty(name)) {
            return;
        }
        ChannelUser channelUser = onlineUsers.find(name);
        if (channelUser != null) {
            channelUser.setTrust(false);
        }

        synchronized (trustedUsers) {
            Algorithms.sortedListStringRemove(trustedUsers, name);
        }
    }

    /**
     * Owner or admin bit. canModerate adds the moderator bit.
     */
    @Override
    public boolean canAdministrate() {
        return ((roles & ChannelUserRole.ROLE_OWNER.getCode()) != 0)
                || ((roles & ChannelUserRole.ROLE_ADMIN.getCode()) != 0);
    }

    @Override
    public boolean canModerate() {
        return ((roles & ChannelUserRole.ROLE_OWNER.getCode()) != 0)
                || ((roles & ChannelUserRole.ROLE_ADMIN.getCode()) != 0)
                || ((roles & ChannelUserRole.ROLE_MODER.getCode()) != 0);
    }

    /**
     * Moderators and above always may. Otherwise the profile must allow talking to admins; then a
     * protected channel requires the trusted bit, a broadcast channel refuses, and an open channel
     * allows. Without a ChannelProfileImpl it returns false.
     */
    @Override
    public boolean canTalkToModerators() {
        if (canModerate()) {
            return true;
        }

        if (profile instanceof ChannelProfileImpl && ((ChannelProfileImpl)profile).getAllowTalkingToAdmins()) {
            if (isProtected()) {
                return getTrusted();
            } else {
                return !isBroadcast();
            }
        }

        return false;
    }

    /**
     * Only the live set counts, and the name lists are never consulted.
     */
    @Override
    public boolean isUserOnline(String name) {
        return onlineUsers.find(name) != null;
    }

    /**
     * Case-insensitive comparison with owner, where a null owner is treated as empty. An empty
     * name never matches.
     */
    @Override
    public boolean isUserOwner(String name) {
        return !Utils.isEmpty(name) && Utils.nullToEmpty(owner).equalsIgnoreCase(name);
    }

    @Override
    public boolean isChannel() {
        return true;
    }

    /**
     * Two channels have the same status only if the base check passes, the other contact is a
     * ChannelImpl, and the role masks are equal.
     */
    @Override
    public boolean isSameStatus(Contact cnt) {
        if (!super.isSameStatus(cnt)) {
            return false;
        }
        if (cnt instanceof ChannelImpl) {
            ChannelImpl c = (ChannelImpl) cnt;
            return roles == c.roles;
        }
        return false;
    }

    /**
     * Copies the base status and, for ChannelImpl targets, the role mask too, matching what
     * isSameStatus compares.
     */
    @Override
    public void copyStatus(Contact cnt) {
        super.copyStatus(cnt);
        if (cnt instanceof ChannelImpl) {
            ChannelImpl c = (ChannelImpl) cnt;
            c.roles = roles;
        }
    }

    /**
     * Status 6 starts the resubscribe timer and stamps statusChangeTime with the same tick. Status
     * 0 drops transient data: online users, last sender and author, gag time, dispatch calls and
     * activity time. Status 2 stops the timer and records the first activity tick if none is set.
     */
    @Override
    public void setStatus(int status) {
        super.setStatus(status);
        if (status == 6) {
            resubscribeStartTime = getTime().getTickCount();
            statusChangeTime = resubscribeStartTime;
        } else if (status == 0) {
            onlineUsers.clear();
            lastSender = null;
            lastModeratableAuthor = null;
            ungagTime = 0;
            if (dispatchInfo != null) {
                dispatchInfo.resetDispatchCalls();
            }
            lastActivityTime = 0;
        } else if (status == 2) {
            resubscribeStartTime = 0;
            if (lastActivityTime < 1) {
                lastActivityTime = getTime().getTickCount();
            }
        }
    }

    /**
     * Only status 6 on an enabled channel can accept. Within RECENT_TALK_WINDOW, only the caller's
     * flag is set and it returns false. For example, with statusChangeTime 100000 and now 108000
     * the elapsed 8000 is under 15000, so it flags; at 120000 it returns true.
     */
    @Override
    public boolean canAccept(Bool isAwaitingAfterResubscribe) {
        if (status == 6 && enabled) {
            // Until the window after the status change has passed, only flag the caller
            long elapsed = getTime().getTickCount() - statusChangeTime;
            if (elapsed < RECENT_TALK_WINDOW) {
                isAwaitingAfterResubscribe.set(true);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing is recorded while status is 0 or the sender is null. Every sender updates
     * lastSender, but only senders who cannot moderate become lastModeratableAuthor.
     */
    public void setLastSenderAndAuthor(ChannelUser sender, String nameAndCategory, ChannelUser serverChannelUser, HistoryItemAudioIn historyItemAudioIn) {
        if (status != 0 && sender != null) {
            lastSender = sender;
            if (!sender.getCanModerate()) {
                lastModeratableAuthor = sender;
            }
        }
    }

    /**
     * Fixed channel traits: these answers do not depend on any field.
     */
    @Override
    public boolean shouldDisplayUsingRotarySwitch() {
        return true;
    }

    @Override
    public boolean getCanHaveProfile() {
        return true;
    }

    @Override
    public boolean getSupportsTextMessages() {
        return true;
    }

    @Override
    public boolean hasNeverSignedIn() {
        return false;
    }

    public boolean isHiddenChannel() {
        return false;
    }

    /**
     * Copies the dispatch info so two channels never share one instance. Null stays null.
     */
    private DispatchInfo copyDispatchInfo() {
        if (dispatchInfo == null) {
            return null;
        }
        return new DispatchInfoImpl(dispatchInfo);
    }

    /**
     * Precedence is broadcast, then protected-plus, then protected. For example, options 0x0C give
     * PROTECTED_PLUS, and no matching bit gives OPEN.
     */
    private static ChannelType channelTypeFromOptions(int options) {
        if ((options & Options.BROADCAST) != 0) {
            return ChannelType.BROADCAST;
        }
        if ((options & Options.PROTECTED_PLUS) != 0) {
            return ChannelType.PROTECTED_PLUS;
        }
        if ((options & Options.PROTECTED) != 0) {
            return ChannelType.PROTECTED;
        }
        return ChannelType.OPEN;
    }

    /**
     * Any JSONException is swallowed and the object built so far is returned, so a failed put
     * yields a partial object.
     */
    @Override
    public JSONObject toJson() {
        JSONObject r = new JSONObject();
        try {
            r.put("type", 1);
            r.put("name", this.name);
            r.put("full_name", Utils.nullToEmpty(this.fullName));
            r.put("channel", true);
            r.put("connected", this.enabled);
            // Written only when a master password is stored, so readers must treat the key as
            // optional.
            if (this.masterPassword != null) {
                r.put("passwordonlyhash", this.masterPassword);
            }
            // images and ignore_untrusted are written only when they differ from their defaults,
            // so fromJson must treat a missing key as the default.
            if (!this.images) {
                r.put("images", false);
            }
            // allow_text_messages is always written, unlike images and ignore_untrusted.
            r.put("allow_text_messages", this.texts);
            if (this.ignoreUntrusted) {
                r.put("ignore_untrusted", true);
            }
            r.put("owner", this.owner);
            // The key names here must match the KEY_* constants and the keys fromJson reads back.
            r.put("subscribers", this.getTotalCount());
            r.put("onlineCount", this.getOnlineCount());
            r.put("description", this.getDescription());
            r.put("channelType", this.getChannelType().asInt());
            r.put("passwordProtected", this.getPasswordProtected());
            r.put("priorityMode", this.priority);
            r.put("offlineMessageCount", this.offlineMessageCount);
            r.put("offlineMessageTimestamp", this.offlineMessageTimestamp);

            // The profile is nested under "profile", which fromJson passes to
            // ChannelProfileImpl.fromJson.
            if (profile != null) {
                r.put("profile", profile.toJson());
            }
        } catch (JSONException ignored) {
        }
        return r;
    }

    /**
     * Returns null for null input, for a missing or empty name, and for names AdhocImpl.isAdhocId
     * recognizes. Otherwise it builds a channel with defaults and applies the keys below.
     * connected, images, ignore_untrusted, allow_text_messages, full_name and passwordonlyhash are
     * not read here.
     */
    public static ChannelImpl fromJson(ContactDependencies dependencies, JSONObject jo) {
        if (jo == null) {
            return null;
        }
        String name = jo.optString("name", "");
        if (Utils.isEmpty(name)) {
            return null;
        }
        if (AdhocImpl.isAdhocId(name)) {
            return null;
        }
        ChannelImpl c = new ChannelImpl(dependencies, name);
        c.setTotalCount(jo.optInt("subscribers"));
        c.setOwner(jo.optString("owner"));
        // A missing channelType falls back to OPEN's code. Setting the type before the password
        // flag matches the order used in setChannelOptions.
        c.setChannelType(ChannelType.fromInt(jo.optInt("channelType", ChannelType.OPEN.asInt())));
        c.setPasswordProtected(jo.optBoolean("passwordProtected"));
        c.setDescription(jo.optString("description"));
        c.setConnectedCount(jo.optInt("onlineCount"));
        c.setLatestProfileTimestamp(0L);
        c.setPriority(jo.optBoolean("priorityMode"));
        c.setOfflineMessageTimestamp(jo.optLong("offlineMessageTimestamp"));
        // Goes through the setter, so a non-zero stored count also adds the offline-message badge.
        c.setOfflineMessageCount(jo.optInt("offlineMessageCount"));

        JSONObject jchp = jo.optJSONObject("profile");
        // The profile is applied last, through updateProfileImpl, so description is overwritten
        // with the profile's about text when the profile is a ChannelProfile.
        if (jchp != null) {
            c.updateProfileImpl(ChannelProfileImpl.fromJson(jchp));
        }
        return c;
    }

    /**
     * Only the name is included, never passwords or counts.
     */
    @Override
    public String toString() {
        return "channel " + this.name;
    }
}
