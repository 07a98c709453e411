/*
 * Keeps a user's message history as an in-memory list of items ordered by timestamp, backed by
 * index, data and image storage that one background storage thread owns. Callers on any thread add
 * items to a pending list, queue Command objects, or mark items as updated or deleted, then wake
 * the storage thread through storageSignal. Each processItems pass runs the commands, inserts
 * pending items, saves changes to the index, applies deletions and reports the batch through
 * HistoryEvents. load must come first: commands are accepted only while commandSignal is set,
 * which load does and stop undoes. A separate retry queue, guarded by retryLock and driven by a
 * PowerManager one-shot timer, hands items back through onHistoryRetry with exponential back-off,
 * while per-type counters and limits trim the oldest items of a type once its count passes the
 * limit.
 */
package com.seldezo.client.history;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ChannelUserImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.profiles.PictureCache;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.core.HistoryDisplayNameSupplierFactory;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.crypto.Crypto;
import com.seldezo.history.EmergencyEndReason;
import com.seldezo.history.History;
import com.seldezo.history.HistoryAudioData;
import com.seldezo.history.HistoryAudioEvents;
import com.seldezo.history.HistoryCallback;
import com.seldezo.history.HistoryCounter;
import com.seldezo.history.HistoryDataStorage;
import com.seldezo.history.HistoryEvents;
import com.seldezo.history.HistoryImageData;
import com.seldezo.history.HistoryImageEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.history.HistorySnapshot;
import com.seldezo.history.HistoryStorageManager;
import com.seldezo.platform.FileImpl;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.platform.history.HistoryMigrateFactory;
import com.seldezo.util.Arrays;
import com.seldezo.util.Bool;
import com.seldezo.util.Compare;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.CrashReporter;
import com.seldezo.utils.Int;
import com.seldezo.utils.LongInt;
import com.seldezo.utils.StringHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class HistoryImpl implements PowerManager.PowerManagerTimerCallback, History {

    /**
     * Retry delays are milliseconds on the tick clock. computeRetryDelay grows from
     * DEFAULT_RETRY_DELAY_MS (5,000) toward this maximum (600,000, ten minutes) and returns the
     * maximum once the retry count reaches MAX_DELAY_STEP_COUNT.
     */
    private static final int MAX_RETRY_DELAY_MS = 10 * 60 * 1000;
    private static final int MAX_DELAY_STEP_COUNT = 20;
    private static final int DEFAULT_RETRY_DELAY_MS = 5 * 1000;
    /**
     * Delay used when an item is rescheduled without counting a new attempt, as in
     * messageRedownload with countRetry false.
     */
    private static final int DEFAULT_TIMER_DELAY_MS = 5 * 1000;
    private static final int ONE_SECOND_MS = 1000;
    private static final int MAX_RETRY_CHUNK_COUNT = 40;
    /**
     * At most this many spent RetryItem objects are kept in retryItemPool for reuse; any beyond
     * that are simply dropped.
     */
    private static final int MAX_RETRY_POOL_SIZE = 10;

    private final Crypto crypto;
    private final Time time;
    private final HistoryDisplayNameSupplierFactory displayNameSupplierFactory;
    private final Provider<HistoryDataStorage> dataStorageProvider;
    private final Provider<HistoryIndexStorage> indexStorageProvider;
    private final Provider<HistoryImageStorage> imageStorageProvider;
    private final PowerManager powerManager;
    private final HistoryItemRetryCountUseCase retryCountUseCase;
    private final HistoryStorageManager storageManager;
    private final Logger logger;
    /**
     * Per-type item counts. Every insert, trim and delete keeps them in step with items, the trim
     * loops compare them against the limits, and runStorageLoop zeroes them on shutdown.
     */
    private final UnsignedInt voiceCounter;
    private final UnsignedInt alertCounter;
    private final UnsignedInt imageCounter;
    private final UnsignedInt locationCounter;
    private final UnsignedInt adminCounter;
    private final UnsignedInt textCounter;
    private final UnsignedInt emergencyCounter;
    /**
     * Listeners told by setMessageRead before an item is marked read; the LinkedHashSet keeps
     * registration order and ignores a second add of an equal callback.
     */
    private final Set<HistoryCallback> callbacks = new LinkedHashSet<>();
    /**
     * All loaded items, oldest first by timestamp; the binary searches in
     * findItemByIdAndTimestamp, insertPendingItems and removeDeletedItem depend on this order. The
     * list is also the lock for every read and edit of it.
     */
    private final List<HistoryItemImpl> items = new ArrayList<>();
    /**
     * Work queued for the storage thread. It is guarded by commandSignal's monitor and only
     * accepts entries while commandSignal is set.
     */
    private final List<Command> commands = new ArrayList<>();
    /**
     * Items handed to the add methods but not yet inserted into items. findItem searches them
     * first, so an item can be found before the storage thread has stored it.
     */
    private final List<HistoryItem> pendingItems = new ArrayList<>();
    /**
     * Items whose fields changed and need an index update; saveIndexItems drains them and reports
     * the shown ones as changed.
     */
    private final List<HistoryItem> updatedItems = new ArrayList<>();
    /**
     * Items that became visible through an update; they are saved the same way but reported in the
     * inserted list.
     */
    private final List<HistoryItem> updatedVisibleItems = new ArrayList<>();
    /**
     * Items queued by deleteMessage for removal on the storage thread.
     */
    private final List<HistoryItem> deletedItems = new ArrayList<>();
    /**
     * Guards the retry queue and its state: retryItems, retryItemsStaging, retryItemPool,
     * pollResult, retryTimerId and the retry flags.
     */
    private final Object retryLock = new Object();
    /**
     * Pending retries kept sorted by RetryItem.getRetryComparator, so the head is the next one
     * due.
     */
    private final List<RetryItem> retryItems = new ArrayList<>();
    /**
     * Callbacks returned by Command.execute. They run at the end of processItems, after that
     * pass's events, and only the storage thread touches this list.
     */
    private final List<Runnable> completionTasks = new ArrayList<>();
    /**
     * Scratch list used by scheduleRetryItem and resetRetrying to gather entries before merging
     * them back into retryItems; it is empty between calls.
     */
    private final List<RetryItem> retryItemsStaging = new ArrayList<>();
    /**
     * Set by load and reset by stop; commands can be queued only while it is set. Its monitor also
     * guards commands and loadSignal, and load waits on it until the storage task has started.
     */
    private final Signal commandSignal = new Signal();
    /**
     * Wakes the storage thread. Every producer sets it after queuing work, and the loop resets it
     * before each pass.
     */
    private final Signal storageSignal = new Signal();
    /**
     * Images that readImage can answer straight from memory; addCachePicture fills it and
     * resetPictureCache empties it.
     */
    private final PictureCache pictureCache = new PictureCache();
    private final List<RetryItem> retryItemPool = new ArrayList<>();
    /**
     * A single result object reused by pollRetryItem. Its fields are valid only until the next
     * poll, so it is read under retryLock.
     */
    private final RetryPollResult pollResult = new RetryPollResult();
    private String username;
    private String serverName;
    private String storagePath;
    private boolean loading;
    /**
     * The active signal handed to the storage loop; stop takes it, clears the field and sets it to
     * end the loop.
     */
    private Signal loadSignal;
    private HistoryDataStorage dataStorage;
    private HistoryImageStorage imageStorage;
    private HistoryIndexStorage indexStorage;
    private HistoryEvents events;
    /**
     * Search key reused by findItemByIdAndTimestamp under the items lock.
     */
    private LongInt lookupKey;
    private ConfigEntry<Integer> voiceSizeConfig;
    private ConfigEntry<Integer> imageSizeConfig;
    private ConfigEntry<Integer> textSizeConfig;
    private ConfigEntry<Integer> locationSizeConfig;
    private ConfigEntry<Integer> callAlertSizeConfig;
    private boolean imagesEnabled;
    private boolean locationsEnabled;
    private boolean textsEnabled;
    /**
     * Set by requestExit. load then skips waiting for the storage task, and the storage loop goes
     * straight to shutdown.
     */
    private boolean exitRequested;
    /**
     * Id of the running one-shot retry timer, or 0 when there is none; onTimer ignores any id that
     * does not match.
     */
    private long retryTimerId;
    /**
     * True while the retry queue is armed, meaning a timer is pending or polling found nothing due
     * yet. It turns false when an item is handed to onHistoryRetry; after that, scheduleRetry must
     * be entered again, for instance through startRetrying.
     */
    private boolean retryScheduled;
    private boolean retryingEnabled;
    private boolean retryingPaused;
    /**
     * Set when scheduleRetry runs during loading; runStorageLoop polls once loading has ended.
     */
    private boolean reloadPending;

    /**
     * All dependencies are injected. The storage objects come from providers and are created only
     * inside load's background task, and each counter name appears in the error logged when that
     * counter would go negative.
     */
    @Inject
    public HistoryImpl(
        Logger logger,
        Crypto crypto,
        Time time,
        HistoryDisplayNameSupplierFactory displayNameSupplierFactory,
        HistoryStorageManager storageManager,
        PowerManager powerManager,
        HistoryItemRetryCountUseCase retryCountUseCase,
        Provider<HistoryDataStorage> dataStorageProvider,
        Provider<HistoryIndexStorage> indexStorageProvider,
        Provider<HistoryImageStorage> imageStorageProvider
    ) {
        this.voiceCounter = new UnsignedInt(logger, "voice");
        this.alertCounter = new UnsignedInt(logger, "alert");
        this.imageCounter = new UnsignedInt(logger, "image");
        this.locationCounter = new UnsignedInt(logger, "location");
        this.adminCounter = new UnsignedInt(logger, "admin");
        this.textCounter = new UnsignedInt(logger, "text");
        this.emergencyCounter = new UnsignedInt(logger, "emergency");
        this.logger = logger;
        this.crypto = crypto;
        this.time = time;
        this.displayNameSupplierFactory = displayNameSupplierFactory;
        this.powerManager = powerManager;
        this.retryCountUseCase = retryCountUseCase;
        this.storageManager = storageManager;
        this.dataStorageProvider = dataStorageProvider;
        this.indexStorageProvider = indexStorageProvider;
        this.imageStorageProvider = imageStorageProvider;
    }

    /**
     * Runs on the PowerManager timer. An id from a timer already replaced or stopped is ignored.
     * The armed flag is cleared before scheduleRetry, so the new poll decides afresh whether to
     * hand out an item or start a new timer.
     */
    @Override
    public void onTimer(long id) {
        synchronized (retryLock) {
            if (id != retryTimerId) {
                return;
            }
            retryTimerId = 0;
            if (!retryScheduled) {
                return;
            }
            retryScheduled = false;
            scheduleRetry();
        }
    }

    // Call within retry lock.
    private void scheduleRetry() {
        // Polls the head of retryItems and does one of three things: hands out one due item,
        // starts a timer for the earliest future retry, or leaves the queue armed with no timer
        // when nothing has a known due time. Any previous timer is stopped first, so at most one
        // is ever pending. While loading, the poll is deferred until loading ends.
        if (loading) {
            reloadPending = true;
            return;
        }

        if (retryingPaused || !retryingEnabled) {
            return;
        }

        if (retryTimerId != 0) {
            powerManager.stopTimer(retryTimerId);
            retryTimerId = 0;
        }

        RetryPollResult result = pollRetryItem(null);
        // A null poll means the queue is empty or its head has no retry time. The flag stays set,
        // so a later scheduleRetryItem call polls again.
        if (result == null) {
            retryScheduled = true;
            return;
        }

        // A due item is handed out and no timer is started. retryScheduled turns false, so no
        // further item is polled until scheduleRetry runs again.
        if (result.item != null) {
            retryScheduled = false;
            HistoryEvents events = this.events;
            if (events != null) {
                events.onHistoryRetry(this, result.item, result.notifyOnRetry);
            }
            return;
        }

        // The delay is the time until the head is due. For example, a retry time of 12,000 at tick
        // count 9,500 starts a 2,500 ms timer.
        retryScheduled = true;
        retryTimerId = powerManager.startOneShotTimer(result.delay, this, "retry");
    }

    /**
     * The config observers for the size limits call these methods. Each one queues a
     * SetMax...HistorySize command, so the new limit and the trimming run on the storage thread
     * under the items lock. Nothing happens once stop has cleared the config field.
     */
    private void applyMaxCallAlertSize() {
        ConfigEntry<Integer> config = callAlertSizeConfig;
        if (config == null) {
            return;
        }

        enqueueCommand(
            new SetMaxCallAlertHistorySize(config.getValue().intValue(), null, null));
    }

    private void applyMaxImageSize() {
        ConfigEntry<Integer> config = imageSizeConfig;
        if (config == null) {
            return;
        }

        enqueueCommand(
            new SetMaxImageHistorySize(config.getValue().intValue(), null, null));
    }

    private void applyMaxLocationSize() {
        ConfigEntry<Integer> config = locationSizeConfig;
        if (config == null) {
            return;
        }

        enqueueCommand(
            new SetMaxLocationHistorySize(config.getValue().intValue(), null, null));
    }

    private void applyMaxTextSize() {
        ConfigEntry<Integer> config = textSizeConfig;
        if (config == null) {
            return;
        }

        enqueueCommand(
            new SetMaxTextHistorySize(config.getValue().intValue(), null, null));
    }

    /**
     * The voice limit is configured in megabytes and passed on in bytes; for example, 20 becomes
     * 20 * 1024 * 1024 = 20,971,520. The command is queued inline because enqueueCommand only
     * accepts SetMaxHistorySize.
     */
    private void applyMaxVoiceSize() {
        ConfigEntry<Integer> config = voiceSizeConfig;
        if (config == null) {
            return;
        }

        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(
                    new SetMaxVoiceHistorySize(
                        config.getValue().intValue() * 1024 * 1024,
                        null,
                        null));
                wake = true;
            }
        }

        if (wake) {
            storageSignal.setSync();
        }
    }

    // --------------------------------------------------------------------------------------------
    // Public API
    // --------------------------------------------------------------------------------------------

    @Override
    public void addAdminIn(Contact contact, ChannelUser author, String targetUserName, boolean isAdmin) {
        // Each add...In/Out helper returns quietly on a null contact and queues a new item with a
        // fresh UUID without waiting for the storage thread (async true). The In variant carries
        // the channel author and true as the incoming flag; the Out variant passes no author and
        // false.
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemAdmin(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUserName,
                isAdmin,
                crypto
            ),
            true);
    }

    @Override
    public void addAdminOut(Contact contact, String targetUserName, boolean isAdmin) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemAdmin(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUserName,
                isAdmin,
                crypto
            ),
            true);
    }

    /**
     * The sender display name is resolved before queuing, with no contact given to the supplier
     * factory, and the item is queued without waiting.
     */
    @Override
    public void addAudioIn(HistoryItem item) {
        if (item == null) {
            return;
        }
        // Set the displayed name of the sender on this item.
        item.setSenderDisplayName(
            displayNameSupplierFactory.createSenderDisplayNameSupplierForItem(item, null).getDisplayNameString());
        enqueueItem(item, true);
    }

    /**
     * Outgoing audio is queued with async false. The caller therefore blocks until the storage
     * thread has inserted the item and run that pass's completion tasks, or until stop cancels the
     * wait.
     */
    @Override
    public void addAudioOut(HistoryItem item) {
        if (item == null) {
            return;
        }
        enqueueItem(item, false);
    }

    /**
     * startTime is in milliseconds and is stored as whole seconds, so 90,500 becomes 90; the int
     * cast wraps values beyond Integer.MAX_VALUE seconds.
     */
    @Override
    public void addBlockIn(Contact contact, ChannelUser author, String targetUserName, boolean isContact, long startTime) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemBlock(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUserName,
                isContact, (int) (startTime / 1000),
                crypto
            ),
            true);
    }

    @Override
    public void addBlockOut(Contact contact, String targetUserName, boolean isChannel, long startTime) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemBlock(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUserName,
                isChannel,
                (int) (startTime / 1000),
                crypto
            ),
            true
        );
    }

    /**
     * Adds an image to the in-memory cache that readImage consults when useCache is true.
     */
    @Override
    public void addCachePicture(String serverAddress, boolean thumbnail, ReferencedImage image) {
        pictureCache.addImage(serverAddress, thumbnail, image);
    }

    @Override
    public void addCallback(HistoryCallback cb) {
        callbacks.add(cb);
    }

    public int getEmergencyCount() {
        return emergencyCounter.getValue();
    }

    @Override
    public void addChannelRenamedIn(Channel contact, String newName, ChannelUser author) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemChannelRename(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                newName,
                crypto
            ),
            true);
    }

    @Override
    public void addChannelRenamedOut(Channel contact, String newName) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemChannelRename(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                newName,
                crypto
            ),
            true);
    }

    /**
     * Invitations and departures share HistoryItemChannelUsers; the boolean before the start time
     * is true for invitations and false in addChannelUsersLeft. Outgoing invitations and
     * departures are recorded with start time 0.
     */
    @Override
    public void addChannelUsersInvitedIn(
        Channel contact,
        String[] targetUsers,
        String[] targetChannels,
        ChannelUser author,
        long startTime
    ) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemChannelUsers(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUsers,
                targetChannels,
                true,
                startTime,
                crypto
            ),
            true);
    }

    @Override
    public void addChannelUsersInvitedOut(Channel contact, String[] targetUsers, String[] targetChannels) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemChannelUsers(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUsers,
                targetChannels,
                true,
                0,
                crypto
            ),
            true);
    }

    @Override
    public void addChannelUsersLeft(Channel contact, String[] userNames, String[] channelNames) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemChannelUsers(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                null,
                userNames,
                channelNames,
                false,
                0,
                crypto
            ),
            true);
    }

    /**
     * Emergency items are built without a UUID generated here. Incoming ones resolve the sender
     * display name against the channel before they are queued.
     */
    @Override
    public void addEmergencyInEnd(
        Channel contact,
        ChannelUser author,
        String id,
        String text,
        String subchannel,
        long seconds,
        EmergencyEndReason reason
    ) {
        if (contact == null) {
            return;
        }
        HistoryItemImpl item = new HistoryItemEmergency(
            true,
            contact.getHistoryItemName(),
            author,
            id,
            text,
            subchannel,
            seconds,
            reason,
            crypto
        );
        // Set the displayed name of the sender on this item.
        item.setSenderDisplayName(
            displayNameSupplierFactory.createSenderDisplayNameSupplierForItem(item, contact).getDisplayNameString());
        enqueueItem(item, true);
    }

    @Override
    public void addEmergencyInStart(
        Channel contact,
        ChannelUser author,
        String id,
        String text,
        long seconds
    ) {
        if (contact == null) {
            return;
        }
        HistoryItemImpl item = new HistoryItemEmergency(
            true,
            contact.getHistoryItemName(),
            author,
            id,
            text,
            seconds,
            crypto
        );
        // Set the displayed name of the sender on this item.
        item.setSenderDisplayName(
            displayNameSupplierFactory.createSenderDisplayNameSupplierForItem(item, contact).getDisplayNameString());
        enqueueItem(item, true);
    }

    /**
     * Outgoing emergency end records keep the author they are given but skip the display name
     * lookup.
     */
    @Override
    public void addEmergencyOutEnd(
        Channel contact,
        ChannelUser author,
        String text,
        String subchannel,
        long seconds,
        EmergencyEndReason reason
    ) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemEmergency(
                false,
                contact.getHistoryItemName(),
                author,
                null,
                text,
                subchannel,
                seconds,
                reason,
                crypto),
            true);
    }

    @Override
    public void addEmergencyOutStart(Channel contact, String text, String subchannel, long seconds) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemEmergency(
                false,
                contact.getHistoryItemName(),
                null,
                text,
                subchannel,
                seconds,
                crypto
            ),
            true);
    }

    @Override
    public void addGagIn(Contact contact, ChannelUser author, String targetUserName, boolean isChannel, long startTime) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemGag(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUserName,
                isChannel,
                (int) (startTime / 1000),
                crypto
            ),
            true);
    }

    @Override
    public void addGagOut(Contact contact, String targetUserName, boolean isChannel, long startTime) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemGag(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUserName,
                isChannel,
                (int) (startTime / 1000),
                crypto
            ),
            true);
    }

    /**
     * Returns the image item already recorded for this message, after refreshing its server data,
     * or creates one when create is true. Both lookups are blocking Find commands run by the
     * storage thread, so this method must not be called on that thread.
     */
    @Override
    public HistoryItem addImageIn(
        Contact contact,
        ChannelUser author,
        String subchannel,
        String channelUserName,
        String[] serverAddress,
        String serverId,
        String contentType,
        long startTime,
        long timeTaken,
        String caption,
        boolean create,
        long recipientId,
        int transferred,
        int reviewed,
        int downloaded,
        String cmd,
        boolean isAttachment,
        String uumid
    ) {
        // Attachments are matched by server id, so they need one; other images are matched by a
        // hash built from contact and recipientId. Because && binds tighter, this reads: no
        // contact, or no addresses, or an attachment with an empty server id.
        if (contact == null || serverAddress == null || Utils.isEmpty(serverId) && isAttachment) {
            return null;
        }

        HistoryItem item;
        // Look for a matching image item.
        if (isAttachment) {
            item = findImageMessageByServerId(serverId, true);
        } else {
            HistoryItemImpl impl = findMessageByRecordingHash(
                HistoryItemImpl.makeId(contact, recipientId, crypto)
            );
            // A hash match that is not an image counts as no match.
            item = impl instanceof HistoryItemImage ? (HistoryItemImage)impl : null;
        }

        if (item != null) {
            // By precedence this means (status 0 with retry count Integer.MAX_VALUE, as
            // messageSuspend leaves it) or status 1. In both cases the server data is rewritten
            // with status 0, which also resets the retry count to 0 so the item can be retried
            // again.
            if (item.getStatus() == 0 &&
                item.getRetryCount() == Integer.MAX_VALUE ||
                item.getStatus() == 1
            ) {
                setMessageServerAddressServerIdContentTypeTransferredStatus(
                    item,
                    serverAddress,
                    serverId,
                    caption,
                    item.getTransferred(),
                    0);
            }

            // The download state is overwritten only while it is 0 or 3; any other value set
            // earlier is kept.
            if (item.getDownloaded() == 0 ||
                item.getDownloaded() == 3
            ) {
                setMessageDownload(item, downloaded);
            }
            return item;
        }

        if (!create) {
            return null;
        }

        // A new incoming image starts unread with status 0, stamped with startTime, and is queued
        // without waiting. The returned object is the one later inserted into items, unless
        // insertPendingItems finds it to be a duplicate.
        HistoryItemImage image = new HistoryItemImage(
            startTime,
            getId(),
            contact.getHistoryItemName(),
            author,
            contentType,
            crypto
        );
        image.setTimeTaken(timeTaken);
        image.setServerAddresses(serverAddress);
        image.setServerId(serverId);
        image.setRecordingIdAndHash(contact, recipientId);
        image.setRead(false);
        image.setStatus(0, startTime);
        image.setTransferred(transferred);
        image.setSubchannel(subchannel);
        image.setChannelUser(channelUserName);
        image.setReviewed(reviewed, cmd);
        image.setDownloaded(downloaded);
        image.setUumid(uumid);

        // Set the displayed name of the sender on this item.
        image.setSenderDisplayName(
            displayNameSupplierFactory.createSenderDisplayNameSupplierForItem(image, contact).getDisplayNameString());

        enqueueItem(image, true);
        return image;
    }

    @Override
    public HistoryItem addImageOut(
        Contact contact,
        String subchannel,
        String channelUserName,
        byte[] imageData,
        byte[] thumbnailData,
        String serverId,
        long startTime,
        long timeTaken,
        String contentType,
        int downloaded,
        boolean isLive,
        String uumid
    ) {
        if (contact == null) {
            return null;
        }

        // The anonymous subclass holds the raw image and thumbnail until the storage thread calls
        // restoreFromStorage. There it saves them once and drops the references. A failed save
        // makes insertPendingItems discard the item.
        HistoryItemImage image = new HistoryItemImage(
            startTime,
            getId(),
            serverId,
            timeTaken,
            crypto) {

            private boolean live;
            private byte[] pendingImageData;
            private byte[] pendingThumbnailData;

            {
                pendingImageData = imageData;
                pendingThumbnailData = thumbnailData;
            }

            @Override
            public boolean restoreFromStorage(HistoryDataStorage store, HistoryImageStorage storage) {
                // Image data passed on creation is saved once.
                if (pendingImageData == null || pendingThumbnailData == null) {
                    return true;
                }
                // A null or empty map from saveImage counts as failure. The pending arrays are
                // cleared either way, so a second call returns true without saving. Both arrays
                // are needed; if either was null, nothing is saved and the item is kept.
                Map<String, Bool> m = storage.saveImage(this, pendingImageData, pendingThumbnailData);
                pendingImageData = null;
                pendingThumbnailData = null;
                return m != null && !m.isEmpty();
            }

            @Override
            public boolean isLive() {
                return live;
            }

            @Override
            public void setLive(boolean value) {
                live = value;
            }
        };

        image.setLive(isLive);
        image.setContactName(contact.getHistoryItemName());
        image.setContactChannel(contact instanceof ChannelImpl);
        image.setRead(true);
        image.setContentType(contentType);
        image.setStatus(0, startTime);
        image.setDownloaded(downloaded);
        image.setUumid(uumid);

        // The author is chosen by the Channel check, while contactChannel above uses ChannelImpl.
        // For a channel, the author is built from the user name given to load.
        if (contact instanceof Channel) {
            // For outgoing images to channels, the sender name
            // is the local user.
            image.setAuthor(ChannelUserImpl.createFromName(username));
            image.setSubchannel(subchannel);
            image.setChannelUser(channelUserName);
        }

        enqueueItem(image, false);
        return image;
    }

    /**
     * Only incoming items are forced unread; outgoing ones keep their read flag. The item is
     * queued without waiting.
     */
    @Override
    public void addItem(HistoryItem item) {
        if (item.isIncoming()) {
            item.setRead(false);
        }
        enqueueItem(item, true);
    }

    /**
     * Marks the item unread and blocks until the storage thread has stored it, like the other
     * outgoing adds.
     */
    @Override
    public void addItemOut(HistoryItem item) {
        item.setRead(false);
        enqueueItem(item, false);
    }

    @Override
    public void addKickIn(Contact contact, ChannelUser author, String targetUserName) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemKick(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUserName,
                crypto
            ),
            true);
    }

    @Override
    public void addKickOut(Contact contact, String targetUserName) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemKick(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUserName,
                crypto
            ),
            true);
    }

    @Override
    public void addModerIn(Contact contact, ChannelUser author, String targetUserName, boolean isAdmin) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemModer(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUserName,
                isAdmin,
                crypto
            ),
            true);
    }

    @Override
    public void addModerOut(Contact contact, String targetUserName, boolean isAdmin) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemModer(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUserName,
                isAdmin,
                crypto
            ),
            true);
    }

    /**
     * The incoming text keeps the sender's uumid, which insertPendingItems compares to catch a
     * second copy of the same message. recipientId feeds the recording hash that
     * findMessageByRecordingHash searches.
     */
    @Override
    public HistoryItem addTextMessageIn(
        String text,
        Contact contact,
        long dateTime,
        long arrivalTime,
        String serverId,
        long recipientId,
        ChannelUser author,
        int recipients,
        String uumid
    ) {
        if (contact == null) {
            return null;
        }

        HistoryItemTextMessage item = new HistoryItemTextMessage(
            dateTime,
            getId(),
            true,
            contact.getHistoryItemName(),
            contact instanceof ChannelImpl,
            text,
            author,
            uumid,
            crypto);
        item.setServerId(serverId);
        item.setRead(false);
        item.setRecipients(recipients);
        item.setRecordingIdAndHash(contact, recipientId);
        item.setArrivalTime(arrivalTime);

        // Set the displayed name of the sender on this item.
        item.setSenderDisplayName(
            displayNameSupplierFactory.createSenderDisplayNameSupplierForItem(item, contact).getDisplayNameString());

        enqueueItem(item, true);
        return item;
    }

    /**
     * Outgoing texts get a new uumid from generateUuid4 and a live flag held in a field of the
     * anonymous subclass. The call blocks until the storage thread has stored the item.
     */
    @Override
    public HistoryItem addTextMessageOut(
        String text,
        Contact contact,
        long dateTime,
        boolean isLive,
        int recipients
    ) {
        if (contact == null) {
            return null;
        }

        HistoryItemTextMessage message = new HistoryItemTextMessage(
            dateTime,
            getId(),
            false,
            contact.getHistoryItemName(),
            contact instanceof ChannelImpl,
            text,
            null,
            crypto.generateUuid4(),
            crypto
        ) {

            private boolean live;

            @Override
            public boolean isLive() {
                return live;
            }

            @Override
            public void setLive(boolean value) {
                live = value;
            }
        };

        message.setLive(isLive);
        message.setRecipients(recipients);
        enqueueItem(message, false);
        return message;
    }

    @Override
    public void addTrustIn(Contact contact, ChannelUser author, String targetUserName, boolean isContact) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemTrust(
                crypto.generateUuid(),
                true,
                contact.getHistoryItemName(),
                author,
                targetUserName,
                isContact,
                crypto
            ),
            true);
    }

    @Override
    public void addTrustOut(Contact contact, String targetUserName, boolean isContact) {
        if (contact == null) {
            return;
        }
        enqueueItem(
            new HistoryItemTrust(
                crypto.generateUuid(),
                false,
                contact.getHistoryItemName(),
                null,
                targetUserName,
                isContact,
                crypto
            ),
            true);
    }

    /**
     * Pinned items are ignored. Other items are queued for processDeletions, which finds them by
     * timestamp and identity. The storage thread is woken even when nothing was queued.
     */
    @Override
    public void deleteMessage(HistoryItem item) {
        if (item == null) {
            return;
        }
        synchronized (deletedItems) {
            if (!item.isPinned()) {
                deletedItems.add(item);
            }
        }
        storageSignal.setSync();
    }

    /**
     * Queues one DeleteMultipleMessages command; cb then runs on the storage thread after that
     * pass's change event. When history is closed, cb runs at once on the caller's thread. An
     * empty list returns without calling cb.
     */
    @Override
    public void deleteMessages(final List<? extends HistoryItem> items, Runnable cb) {
        // Asynchronous.
        if (items.isEmpty()) {
            return;
        }

        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(new DeleteMultipleMessages(items, cb, logger));
                wake = true;
            }
        }

        if (wake) {
            storageSignal.setSync();
        } else if (cb != null) {
            cb.run();
        }
    }

    /**
     * Collects every non-news item older than date and deletes them all in one command; the
     * command itself skips pinned items. Because items are ordered oldest first, the scan stops at
     * the first item at or after date. For example, timestamps 100, 200, 300 with date 250 select
     * the first two.
     */
    @Override
    public void deleteOldMessages(final long date, Runnable cb) {
        if (items.isEmpty()) {
            logger.write("(HISTORY) Had no items to delete");
            if (cb != null) {
                cb.run();
            }
            return;
        }

        boolean wake = false;
        synchronized (commandSignal) {
            logger.write("(HISTORY) Starting identification of old history items");

            if (commandSignal.isSetNoSync()) {
                List<HistoryItemImpl> items = new ArrayList<>();
                synchronized (this.items) {
                    for (HistoryItemImpl item : this.items) {
                        if (item.timestamp >= date) {
                            break;
                        }

                        // Skip news items.
                        if (item.getNewsId() != 0) {
                            continue;
                        }

                        items.add(item);
                    }
                }

                logger.write("(HISTORY) Identified " + items.size() + " items to delete");
                commands.add(new DeleteMultipleMessages(items, cb, logger));
                wake = true;
            }
        }

        if (wake) {
            storageSignal.setSync();
        } else if (cb != null) {
            cb.run();
        }
    }

    /**
     * The Find-based lookups queue a command and block in getResult until the storage thread runs
     * it, or until stop cancels it with null, so they must not run on the storage thread. Type 1
     * with direction -1 matches audio in either direction.
     */
    @Override
    public HistoryItem findAudioMessageByServerId(String serverId) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    null,
                    false,
                    1,
                    -1,
                    null,
                    serverId,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemAudio ? item : null;
    }

    /**
     * Type 8 with direction 1 or 0 limits the match to incoming or outgoing images respectively.
     */
    @Override
    public HistoryItem findImageMessageByServerId(String serverId, boolean isIncoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    null,
                    false,
                    8,
                    isIncoming ? 1 : 0,
                    null,
                    serverId,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemImage ? item : null;
    }

    /**
     * Matches by contact, type, author and exact timestamp. The direction filter is -1, so items
     * of either direction match. contact must not be null, since its name is read before queuing.
     */
    @Override
    public HistoryItem findMatchingIncomingMessage(final Contact contact, String fromUser, int type, long timestamp) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contact.getName(),
                    contact.isChannel(),
                    type,
                    -1,
                    fromUser,
                    timestamp
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        return cmd.getResult();
    }

    /**
     * setResult is overridden to call the callback instead of storing a result, so both execute
     * and stop's cancel deliver through it: the item or null on the storage thread, or null on the
     * thread running stop. When history is closed, the callback gets null at once.
     */
    @Override
    public void findMessageById(final String id, final Function1<? super HistoryItem, Unit> callback) {
        // Asynchronous, callback may be called from a background thread.
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    null,
                    false,
                    -1,
                    -1,
                    id,
                    null,
                    null,
                    null,
                    null) {

                    @Override
                    public void setResult(HistoryItemImpl result) {
                        callback.invoke(result);
                    }
                };
                commands.add(cmd);
            }
        }

        if (cmd != null) {
            storageSignal.setSync();
        } else {
            callback.invoke(null);
        }
    }

    /**
     * Unlike the Find-based lookups, this runs findItem on the caller's thread after checking that
     * history is open. When pendingItems has no match, the uumid goes straight to the index
     * lookup.
     */
    @Override
    public HistoryItem findMessageByUumid(final String uumid) {
        synchronized (commandSignal) {
            if (!commandSignal.isSetNoSync()) {
                return null;
            }
        }
        return findItem(
            null,
            false,
            -1,
            -1,
            null,
            null,
            null,
            null,
            null,
            null,
            -1,
            -1,
            uumid);
    }

    /**
     * Lets a caller pull due incoming retries itself, but only while retrying is enabled, not
     * paused, and the queue is not armed. now is shifted by delta, so entries due within the next
     * delta ms count as due. Outgoing entries are left in place.
     */
    @Override
    public void findRetryNotifyReceived(long delta, int maxCount, List<HistoryItem> list, boolean includeImage, boolean includeAlert, boolean includeAudio, boolean includeLocation, boolean includeText) {
        long now = time.getTickCount() + delta;
        synchronized (retryLock) {
            if (!retryingEnabled || retryingPaused || retryScheduled) {
                return;
            }
            int i = 0;
            while (i < retryItems.size() && maxCount > 0) {
                RetryItem item = retryItems.get(i);
                HistoryItem m = item.item;
                if (m.isIncoming()) {
                    int maxRetries = retryCountUseCase.getMaxRetryCount(m.getType(), m.getTransferred());
                    // An entry is dropped and recycled if its item has reached its retry limit or
                    // no longer resolves to the same object by id. findMessageById runs findItem
                    // here on the caller's thread while retryLock is held.
                    if (m.getRetryCount() >= maxRetries ||
                        findMessageById(m.getId()) != m
                    ) {
                        retryItems.remove(i);
                        if (retryItemPool.size() < MAX_RETRY_POOL_SIZE) {
                            item.clear();
                            retryItemPool.add(item);
                        }
                        continue;
                    }
                    // Images qualify only when their transferred value is 1. Each entry taken
                    // counts against maxCount and leaves the queue.
                    if (item.retryTime <= now && (
                        includeImage && m instanceof HistoryItemImage && m.getTransferred() == 1 ||
                        includeAlert && m instanceof HistoryItemAlert ||
                        includeAudio && m instanceof HistoryItemAudioIn ||
                        includeLocation && m instanceof HistoryItemLocation ||
                        includeText && m instanceof HistoryItemTextMessage
                    )) {
                        list.add(m);
                        maxCount--;
                        retryItems.remove(i);
                        if (retryItemPool.size() < MAX_RETRY_POOL_SIZE) {
                            item.clear();
                            retryItemPool.add(item);
                        }
                        continue;
                    }
                }
                i++;
            }
        }
    }

    /**
     * A null contact or empty server id returns null early. The type value passed must equal the
     * item's getType exactly, and the result must also be a HistoryItemTask.
     */
    @Override
    public HistoryItem findTaskByServerId(Contact contact, String serverId) {
        if (contact == null || Utils.isEmpty(serverId)) {
            return null;
        }
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contact.getName(),
                    contact.isChannel(),
                    33554432,
                    -1,
                    null,
                    serverId,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemTask ? item : null;
    }

    public String getStoragePath() {
        return storagePath;
    }

    /**
     * Each call produces a new UUID; the value is not tied to this history.
     */
    @Override
    public String getId() {
        return crypto.generateUuid();
    }

    @Override
    public int getImageCount() {
        return imageCounter.getValue();
    }

    /**
     * Keeps item limits within 1..100000, so a limit is never zero or negative; for example, 0
     * becomes 1 and 250000 becomes 100000.
     */
    private static int clampLimit(int value) {
        if (value < 1) {
            return 1;
        }
        return Math.min(value, 100000);
    }

    /**
     * Walks from the newest item backwards, collecting shown items that match the type mask (-1
     * matches every type) and the contact, and returns as soon as enough have been gathered. When
     * targetId or uumid is given, it also keeps going until that target has been seen. The
     * snapshot's last flag is i > 0 on an early return and false when the list ran out.
     */
    @Override
    public HistorySnapshot getMessages(
        Contact contact,
        int count,
        String targetId,
        String uumid,
        int type,
        String after,
        HistoryCounter counter
    ) {
        boolean noTargetId = StringUtils.isNullOrEmpty(targetId);
        boolean noTargetUumid = StringUtils.isNullOrEmpty(uumid);
        boolean hasTarget = !(noTargetId && noTargetUumid);
        // A count of 0 or less is accepted only with a target; the walk then stops as soon as the
        // target is reached.
        if (count <= 0 && !hasTarget) {
            return null;
        }
        synchronized (items) {
            ArrayList<HistoryItem> list = new ArrayList<>();
            int total = 0;
            int afterPos = -1;
            boolean targetFound = false;
            for (int i = items.size() - 1; i >= 0; i--) {
                HistoryItemImpl item = items.get(i);
                if (!item.getShow() || (type & item.getType()) == 0) {
                    continue;
                }
                if (contact != null && !item.matchContact(contact)) {
                    continue;
                }
                // afterPos is the index in the result where the item with id after lands; after is
                // then cleared, so only the first match is recorded. It is taken before the
                // counter check, so if that item is skipped the position points at the next item
                // added.
                if (after != null && item.isSameId(after)) {
                    afterPos = list.size();
                    after = null;
                }
                // A counter lets callers weight items: a negative count skips the item, 0 adds it
                // without counting, and larger values count more. For example, count 10 with every
                // item weighted 5 returns after two items.
                int c = counter != null ? counter.count(item) : 1;
                if (c < 0) {
                    continue;
                }
                if (!noTargetId && item.isSameId(targetId)) {
                    targetFound = true;
                }
                if (!noTargetUumid && item.isSameUumid(uumid)) {
                    targetFound = true;
                }
                total += c;
                boolean countIsEnough = total >= count;
                list.add(item);
                // For example, count 3 with targetId set and the target being the fifth match
                // returns five items; without a target it returns after three.
                if (hasTarget ? targetFound && countIsEnough : countIsEnough) {
                    return new HistorySnapshot(list, afterPos, i > 0);
                }
            }
            return new HistorySnapshot(list, afterPos, false);
        }
    }

    /**
     * Returns the contact's pinned items in list order, oldest first.
     */
    @Override
    public List<HistoryItem> getPinnedMessages(Contact contact) {
        ArrayList<HistoryItem> pinnedItems = new ArrayList<>();
        synchronized (items) {
            for (HistoryItemImpl item: items) {
                if (item.isPinned() && item.matchContact(contact)) {
                    pinnedItems.add(item);
                }
            }
            return pinnedItems;
        }
    }

    @Override
    public int getTotalCount() {
        return items.size();
    }

    /**
     * Returns -1 until load's background task has opened the data storage, and again after stop.
     */
    @Override
    public long getVoiceHistorySize() {
        HistoryDataStorage storage = dataStorage;
        return storage != null ? storage.getSize() : -1;
    }

    public String getLegacyStoragePath() {
        return storageManager.createStoragePathLegacy(username, serverName);
    }

    /**
     * True if any item of the contact has a downloaded value other than 0; hasFailedDownloadItems
     * below looks only for the value 3.
     */
    @Override
    public boolean hasDownloadItems(final Contact contact) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                HistoryItemImpl item = items.get(i);
                if (!item.matchContact(contact)) {
                    continue;
                }
                if (item.getDownloaded() != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public boolean hasFailedDownloadItems(final Contact contact) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                HistoryItemImpl item = items.get(i);
                if (!item.matchContact(contact)) {
                    continue;
                }
                if (item.getDownloaded() == 3) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Items are ordered oldest first, so only the first non-news item needs checking: it is the
     * oldest, and if it is not before date, no later item is. For example, an oldest timestamp of
     * 500 with date 800 gives true.
     */
    @Override
    public boolean hasOldMessages(long date) {
        synchronized (items) {
            for (HistoryItemImpl item : items) {
                // Skip news items.
                if (item.getNewsId() != 0) {
                    continue;
                }
                return item.timestamp < date;
            }
            return false;
        }
    }

    /**
     * Returns -1 until load has opened the image storage.
     */
    public long getImageStorageSize() {
        HistoryImageStorage storage = imageStorage;
        return storage != null ? storage.getSize() : -1;
    }

    /**
     * True from load until the storage thread has loaded the index.
     */
    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isOpened() {
        return this.dataStorage != null;
    }

    /**
     * Compares the hashes storageManager derives from each user and server pair, not the raw
     * names.
     */
    @Override
    public boolean isSameUser(String targetUserName, String targetServerAddress) {
        String hashedUsername = storageManager.createUsernameHash(username, serverName);
        String hashedTargetUsername =
            storageManager.createUsernameHash(targetUserName, targetServerAddress);
        return StringHelper.compareNullSafe(hashedUsername, hashedTargetUsername) == 0;
    }

    public int getLocationCount() {
        return locationCounter.getValue();
    }

    public int getTextCount() {
        return textCounter.getValue();
    }

    public int getVoiceCount() {
        return voiceCounter.getValue();
    }

    /**
     * Opens the history for a user and server. On the caller's thread it stores the settings,
     * clamps the item limits, sets commandSignal so commands are accepted, and starts a background
     * task that migrates old data, opens the index, data and image storage, and then becomes the
     * storage loop. The caller waits until that task has started, then registers the config
     * observers. cb runs once loading finishes.
     */
    @Override
    public void load(
        String username,
        String serverAddresses,
        boolean imagesEnabled,
        boolean locationsEnabled,
        boolean textsEnabled,
        ConfigEntry<Integer> audioConfig,
        ConfigEntry<Integer> imageConfig,
        ConfigEntry<Integer> alertConfig,
        ConfigEntry<Integer> adminConfig,
        ConfigEntry<Integer> locationConfig,
        ConfigEntry<Integer> textConfig,
        ConfigEntry<Integer> emergencyConfig,
        HistoryEvents events,
        final Runnable cb
    ) {
        this.username = username;
        this.serverName = serverAddresses;
        this.storagePath = storageManager.createStoragePath(username, serverAddresses);

        this.imagesEnabled = imagesEnabled;
        this.locationsEnabled = locationsEnabled;
        this.textsEnabled = textsEnabled;

        // Without a storage path, cb runs at once, nothing is opened and events is not stored.
        if (storagePath == null) {
            if (cb != null) {
                cb.run();
            }
            return;
        }

        this.events = events;
        voiceSizeConfig = audioConfig;
        imageSizeConfig = imageConfig;
        textSizeConfig = textConfig;
        locationSizeConfig = locationConfig;
        callAlertSizeConfig = alertConfig;
        // Limits are clamped to 1..100000. The admin and emergency limits are read only here,
        // since no observer is registered for those two entries.
        imageLimit = clampLimit(imageConfig.getValue().intValue());
        alertLimit = clampLimit(alertConfig.getValue().intValue());
        adminLimit = clampLimit(adminConfig.getValue().intValue());
        locationLimit = clampLimit(locationConfig.getValue().intValue());
        textLimit = clampLimit(textConfig.getValue().intValue());
        emergencyLimit = clampLimit(emergencyConfig.getValue().intValue());

        synchronized (commandSignal) {
            commandSignal.setNoSync();
            commandSignal.eventNotifyNoSync();
            loading = true;
            events.onHistoryLoadingStarted(this);
            loadSignal = new Signal();
            final Signal s = loadSignal;
            // The task is started through PowerManager with the tag history; everything
            // storage-related below runs on it.
            powerManager.runAsync(
                () -> {
                    // Allow caller to resume.
                    commandSignal.eventNotifySync();

                    // A migrator from HistoryMigrateFactory, if one is returned, runs before any
                    // storage is opened.
                    HistoryMigrate migrator = new HistoryMigrateFactory(logger).create(this);
                    if (migrator != null) {
                        migrator.run();
                    }

                    indexStorage = indexStorageProvider.get();
                    indexStorage.init(storagePath);

                    // The data storage limit is the voice setting in megabytes turned into bytes.
                    // If the storage fails to open, loading ends, stop tears the history down, and
                    // cb still runs.
                    HistoryDataStorage dStorage = dataStorageProvider.get();
                    dStorage.init(storagePath);
                    dStorage.open(audioConfig.getValue().intValue() * 1024 * 1024);
                    if (!dStorage.isOpened()) {
                        loading = false;
                        stop();
                        if (cb != null) {
                            cb.run();
                        }
                        return;
                    }

                    HistoryImageStorage iImageStorage = imageStorageProvider.get();
                    iImageStorage.init(storagePath);

                    // The fields are set only once every storage object is ready; isOpened reports
                    // true from this point.
                    dataStorage = dStorage;
                    imageStorage = iImageStorage;

                    // runStorageLoop does not return until stop sets s, so this task becomes the
                    // storage thread.
                    runStorageLoop(s, dStorage, iImageStorage, cb);
                },
                "history");

            // requestExit skips the wait; otherwise load returns only after the task has signalled
            // commandSignal.
            if (!exitRequested) {
                commandSignal.eventWaitNoSync(Long.MAX_VALUE);
            }

            // Each observer calls its applyMax...Size method on every change; stop removes all
            // observers from these entries.
            audioConfig.addObserver(
                config -> HistoryImpl.this.applyMaxVoiceSize()
            );

            imageConfig.addObserver(
                config -> HistoryImpl.this.applyMaxImageSize()
            );

            textConfig.addObserver(
                config -> HistoryImpl.this.applyMaxTextSize()
            );

            locationConfig.addObserver(
                config -> HistoryImpl.this.applyMaxLocationSize()
            );

            alertConfig.addObserver(
                config -> HistoryImpl.this.applyMaxCallAlertSize()
            );
        }
    }

    /**
     * Queues a command that marks every unread item of the contact as read, or of all contacts
     * when contact is null. The items go to the updated list, which the storage thread saves and
     * reports through onHistoryItemsRewritten and, for shown items, onHistoryChanged.
     */
    @Override
    public void markMissedMessagesAsRead(final Contact contact) {
        // Asynchronous.
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(new Command() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public Runnable execute(
                        HistoryImpl h,
                        HistoryDataStorage ds,
                        HistoryImageStorage is,
                        List<HistoryItemImpl> removed,
                        List<HistoryItemImpl> updated,
                        Signal active
                    ) {
                        synchronized (items) {
                            for (HistoryItemImpl item : items) {
                                if (!item.isRead() && (contact == null || item.matchContact(contact))) {
                                    item.setRead(true);
                                    updated.add(item);
                                }
                            }
                        }
                        return null;
                    }
                });
            }
        }
        storageSignal.setSync();
    }

    /**
     * Only outgoing items are marked failed with status 1, stamped with server time, and only if
     * they are not already at 1.
     */
    @Override
    public void messageFail(HistoryItem msg) {
        if (msg == null) {
            return;
        }
        if (!msg.isIncoming() && msg.getStatus() != 1) {
            setMessageStatus(msg, 1, time.getServerSystemTime());
        }
    }

    /**
     * Restarts an incoming transfer. The retry count carries on only when the item is still at
     * status 0 with the same transferred value as tag, or when tag is -1; otherwise it starts from
     * 0. For example, status 0, transferred 2, tag 2 and retry count 3 with countRetry give 4; if
     * the limit is 4, updateRetryCount is called instead of rescheduling.
     */
    @Override
    public void messageRedownload(
        HistoryItem item,
        boolean countRetry,
        int tag
    ) {
        if (item == null || !item.isIncoming()) {
            return;
        }

        int status = item.getStatus();
        if (status == 5) {
            // No retry.
            return;
        }

        int count =
            (status == 0 && item.getTransferred() == tag) || tag == -1
                ? item.getRetryCount() + (countRetry ? 1 : 0)
                : 0;
        if (status == 0 &&
            count >= retryCountUseCase.getMaxRetryCount(item.getType(), item.getTransferred())
        ) {
            // Too many retries, give up.
            updateRetryCount(item, count);
            return;
        }

        // setItemState stores the new count before computeRetryDelay reads it, so the back-off
        // uses the updated count.
        setItemState(
            item,
            0,
            tag >= 0 ? tag : item.getTransferred(),
            time.getServerSystemTime(),
            count);

        scheduleRetryItem(item, countRetry ? computeRetryDelay(item) : DEFAULT_TIMER_DELAY_MS);
    }

    /**
     * Works like messageRedownload but keeps the current transferred value; the count carries on
     * only while the status is 0.
     */
    @Override
    public void messageRenotify(HistoryItem item, boolean increase) {
        if (item == null || !item.isIncoming()) {
            return;
        }
        int status = item.getStatus();
        if (status == 5) {
            // No retry.
            return;
        }

        int count = status == 0 ? item.getRetryCount() + (increase ? 1 : 0) : 0;
        if (status == 0 &&
            count >= retryCountUseCase.getMaxRetryCount(item.getType(), item.getTransferred())
        ) {
            // Too many retries, give up.
            updateRetryCount(item, count);
            return;
        }

        setItemState(
            item,
            0,
            item.getTransferred(),
            time.getServerSystemTime(),
            count);

        scheduleRetryItem(item, increase ? computeRetryDelay(item) : DEFAULT_TIMER_DELAY_MS);
    }

    /**
     * Resends an outgoing item. Type 1 items wait at status 6 and all others at 0; the count
     * carries on only if the item is already at that status. onHistoryResend fires even when the
     * item gives up after too many retries.
     */
    @Override
    public void messageResend(HistoryItem item, boolean addRetry, final boolean scheduleRetry) {
        if (item.isIncoming()) {
            return;
        }

        int status = item.getStatus();
        if (status == 5) {
            // No retry.
            return;
        }

        int type = item.getType();
        int desiredStatus = type == 1 ? 6 : 0;

        int count =
            status == desiredStatus ? item.getRetryCount() + (addRetry ? 1 : 0) : 0;
        if (status == desiredStatus &&
            count >= retryCountUseCase.getMaxRetryCount(type, item.getTransferred())
        ) {
            // Too many retries, give up.
            updateRetryCount(item, count);

        } else {
            setItemState(
                item,
                desiredStatus,
                item.getTransferred(),
                time.getServerSystemTime(),
                count);

            // With scheduleRetry false the delay is 0, so the entry is due at once; otherwise it
            // gets back-off when addRetry counts an attempt, or 5 s.
            scheduleRetryItem(
                item,
                scheduleRetry
                    ? addRetry ? computeRetryDelay(item) : DEFAULT_TIMER_DELAY_MS
                    : 0);
        }

        HistoryEvents events = this.events;
        if (events != null) {
            events.onHistoryResend(this, item);
        }
    }

    /**
     * A delay of -1 gives the entry retry time Long.MAX_VALUE, so polling never hands it out. It
     * stays queued until resetRetrying, resetRetryingForAllContacts or stopRetrying sets its time
     * to 0.
     */
    @Override
    public void messageResendOnStatusUpdate(HistoryItem item) {
        scheduleRetryItem(item, -1);
    }

    /**
     * The outgoing counterpart of messageRedownload. It returns true only when the item was
     * rescheduled, and false for null, incoming, status 5, or an item at its retry limit.
     */
    @Override
    public boolean messageReupload(
        HistoryItem item,
        boolean addRetry,
        int retryTag,
        final boolean scheduleRetry
    ) {
        if (item == null || item.isIncoming()) {
            return false;
        }

        int status = item.getStatus();
        if (status == 5) {
            // No retry.
            return false;
        }

        int count =
            (status == 0 && item.getTransferred() == retryTag) ||
                retryTag == -1
                ? item.getRetryCount() + (addRetry ? 1 : 0)
                : 0;
        if (status == 0 &&
            count >= retryCountUseCase.getMaxRetryCount(item.getType(), item.getTransferred())
        ) {
            // Too many retries, give up.
            updateRetryCount(item, count);
            return false;
        }

        setItemState(
            item,
            0,
            retryTag >= 0 ? retryTag : item.getTransferred(),
            time.getServerSystemTime(),
            count);

        scheduleRetryItem(
            item,
            scheduleRetry
                ? addRetry ? computeRetryDelay(item) : DEFAULT_TIMER_DELAY_MS
                : 0);
        return true;
    }

    /**
     * Setting the retry count to Integer.MAX_VALUE puts it past every limit, so scheduleRetryItem
     * and pollRetryItem skip the item. addImageIn recognises this state and revives the item when
     * the image arrives again.
     */
    @Override
    public void messageSuspend(HistoryItem item) {
        if (item == null || !item.isIncoming()) {
            return;
        }
        if (item.getStatus() == 5) {
            return;
        }
        setItemState(
            item,
            0,
            item.getTransferred(),
            time.getServerSystemTime(),
            Integer.MAX_VALUE);
    }

    /**
     * Pausing stops the timer and disarms the queue but keeps its entries; resuming polls at once
     * if retrying is enabled.
     */
    @Override
    public void pauseRetrying(boolean paused) {
        synchronized (retryLock) {
            if (retryingPaused == paused) {
                return;
            }
            retryingPaused = paused;

            if (retryingPaused) {
                logger.write("(HISTORY) Retrying is paused");
                retryScheduled = false;
                if (retryTimerId != 0) {
                    powerManager.stopTimer(retryTimerId);
                    retryTimerId = 0;
                }
                return;
            }

            if (!retryingEnabled) {
                return;
            }

            logger.write("(HISTORY) Retrying is resumed");
            scheduleRetry();
        }
    }

    /**
     * The item itself decides, against server time, whether it changed. Only then is it queued for
     * an index update, and reported as changed if shown.
     */
    @Override
    public void performPeriodicCheck(HistoryItem item) {
        long now = time.getServerSystemTime();
        if (!item.performPeriodicCheck(now)) {
            return;
        }
        synchronized (updatedItems) {
            updatedItems.add(item);
        }
        storageSignal.setSync();
    }

    /**
     * Queues a RestoreAudio command whose result arrives on the storage thread through
     * onHistoryItemAudioReady. Non-audio items get an empty answer straight away on the caller's
     * thread.
     */
    @Override
    public void readAudioMessage(HistoryItem item, HistoryAudioEvents events) {
        // Asynchronous.
        if (!(item instanceof HistoryItemAudio)) {
            events.onHistoryItemAudioReady(item, null, 0, null);
            return;
        }

        HistoryItemAudio audioItem = (HistoryItemAudio)item;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(
                    new RestoreAudio(
                        logger,
                        time,
                        audioItem,
                        events
                    )
                );
            }
        }
        storageSignal.setSync();
    }

    /**
     * Reads on the caller's thread, straight from the current data storage, with no cancel signal
     * or per-packet callback.
     */
    @Override
    public HistoryAudioData readAudioMessageSync(HistoryItem item, boolean includeHeaders) {
        return RestoreAudio.readAudioData(
                item,
                includeHeaders,
                dataStorage,
                null,
                null,
                logger,
                time
        );
    }

    /**
     * A cache hit is answered on the caller's thread, and the cached image's reference is released
     * right after the callback. Otherwise a RestoreImage command answers on the storage thread, or
     * onHistoryItemImageError fires at once if history is closed.
     */
    @Override
    public void readImage(HistoryItem item, HistoryImageEvents events, boolean thumbnail, boolean useCache) {
        // Returns from cache right away, otherwise never blocks.
        if (item == null || events == null) {
            return;
        }

        if (useCache) {
            ReferencedImage image = pictureCache.getImage(item.getId(), thumbnail);
            if (image != null) {
                events.onHistoryItemImageReady(item.getId(), image, thumbnail);
                image.releaseRef();
                return;
            }
        }

        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(new RestoreImage(item, events, thumbnail));
                wake = true;
            }
        }

        if (wake) {
            storageSignal.setSync();
        } else {
            events.onHistoryItemImageError(item.getId(), thumbnail);
        }
   }

    @Override
    public HistoryImageData readImageSync(HistoryItem item, boolean thumbnail) {
        return imageStorage.getImage(item, thumbnail);
    }

    @Override
    public void removeCallback(HistoryCallback cb) {
        callbacks.remove(cb);
    }

    /**
     * Queues a command that clears the cached key of every audio item that has one and reports
     * those items as rewritten; text items are not touched.
     */
    @Override
    public void resetAllMessagesPreferredLanguage() {
        // Asynchronous.
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(
                    new Command() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
                            synchronized (items) {
                                for (HistoryItemImpl item : items) {
                                    if (item instanceof HistoryItemAudio) {
                                        HistoryItemAudio audioItem = (HistoryItemAudio)item;
                                        if (audioItem.getCachedKey() != null) {
                                            audioItem.setCachedKey(null);
                                            updated.add(item);
                                        }
                                    }
                                }
                                return null;
                            }
                        }
                    }
                );
            }
        }

        storageSignal.setSync();
    }

    @Override
    public void resetPictureCache() {
        pictureCache.releaseAll();
    }

    /**
     * Makes every queued retry of the contact due now (delay 0) and clears its notify flag, so
     * onHistoryRetry gets notifyOnRetry false for these entries. The moved entries are sorted by
     * item id and made unique, merged back, and the whole queue is re-sorted by retry time. The
     * queue is re-polled only if it was already armed.
     */
    @Override
    public void resetRetrying(Contact targetContact) {
        synchronized (retryLock) {
            int i = 0;
            while (i < retryItems.size()) {
                RetryItem it = retryItems.get(i);
                if (it.item.matchContact(targetContact)) {
                    retryItems.remove(i);
                    it.reset(it.item, 0, time.getTickCount(), false);
                    retryItemsStaging.add(it);
                    continue;
                }
                i++;
            }
            if (!retryItemsStaging.isEmpty()) {
                retryItemsStaging.sort(RetryItem.getItemComparator());
                Algorithms.sortedListUnique(RetryItem.getItemComparator(), retryItemsStaging);
                retryItems.addAll(0, retryItemsStaging);
                retryItemsStaging.clear();
                retryItems.sort(RetryItem.getRetryComparator());
                if (retryingPaused) {
                    return;
                }
                logger.write("(HISTORY) Retrying was restarted for " + targetContact + " (total count: " + retryItems.size() + ")");
                if (!retryScheduled) {
                    return;
                }
                scheduleRetry();
            }
        }
    }

    /**
     * Sets every retry time to 0 so all entries are due now, keeps their notify flags, re-sorts
     * the queue, and re-polls only if it is armed.
     */
    @Override
    public void resetRetryingForAllContacts() {
        synchronized (retryLock) {
            if (retryItems.isEmpty()) {
                return;
            }
            for (int i = 0; i < retryItems.size(); i++) {
                retryItems.get(i).resetRetryTime();
            }
            retryItems.sort(RetryItem.getRetryComparator());
            int count = retryItems.size();
            if (count == 0 || retryingPaused) {
                return;
            }
            logger.write("(HISTORY) Retrying was restarted (" + count + (count > 1 ? " items)" : " item)"));
            if (!retryScheduled) {
                return;
            }
            scheduleRetry();
        }
    }

    /**
     * Queues a retry in 5 s unless the item's status is 5.
     */
    @Override
    public void retryMessage(HistoryItem item) {
        if (item.getStatus() != 5) {
            scheduleRetryItem(item, DEFAULT_RETRY_DELAY_MS);
        }
    }

    /**
     * A change drops the cached pictures and queues FindRetryItems, which rebuilds the whole retry
     * queue so image entries appear or disappear with the setting.
     */
    @Override
    public void setImagesEnabled(boolean enabled) {
        synchronized (items) {
            if (imagesEnabled == enabled) {
                return;
            }

            imagesEnabled = enabled;
            resetPictureCache();

            synchronized (commandSignal) {
                if (commandSignal.isSetNoSync()) {
                    commands.add(new FindRetryItems());
                }
            }

            storageSignal.setSync();
        }
    }

    /**
     * Works like setImagesEnabled for location items (type 512), without touching the picture
     * cache.
     */
    @Override
    public void setLocationsEnabled(boolean enabled) {
        synchronized (items) {
            if (locationsEnabled == enabled) {
                return;
            }

            locationsEnabled = enabled;

            synchronized (commandSignal) {
                if (commandSignal.isSetNoSync()) {
                    commands.add(new FindRetryItems());
                }
            }

            storageSignal.setSync();
        }
    }

    /**
     * Changes made by these setters reach storage through updateMessage and are reported as
     * changed, not inserted.
     */
    @Override
    public void setMessageDownload(HistoryItem message, int downloaded) {
        message.setDownloaded(downloaded);
        updateMessage(message, false);
    }

    /**
     * Needs at least one of the two arrays. The SaveImage command stores them on the storage
     * thread and reports each saved address through onHistoryImage.
     */
    @Override
    public void setMessageImageData(final HistoryItem item, final byte[] imageData, final byte[] thumbnailData) {
        // Asynchronous.
        if (item == null || imageData == null && thumbnailData == null) {
            return;
        }
        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(new SaveImage(item, imageData, thumbnailData));
                wake = true;
            }
        }
        if (wake) {
            storageSignal.setSync();
        }
    }

    /**
     * All five fields are overwritten, with the address going into the text field, and saved as a
     * change.
     */
    @Override
    public void setMessageLocation(HistoryItem message, double latitude, double longitude, String address, double accuracy, String emergencyId) {
        message.setLatitude(latitude);
        message.setLongitude(longitude);
        message.setText(address);
        message.setAccuracy(accuracy);
        message.setEmergencyId(emergencyId);
        updateMessage(message, false);
    }

    /**
     * Stores the review command on the item and saves it; setMessageReviewed clears it again.
     */
    @Override
    public void setMessageNeedsReview(HistoryItem m, String cmd) {
        if (m == null) {
            return;
        }
        m.setImageCmd(cmd);
        updateMessage(m, false);
    }

    /**
     * Only audio and text items carry a cached key; for any other type the call does nothing and
     * saves nothing.
     */
    @Override
    public void setMessagePreferredLanguage(HistoryItem message, String key) {
        if (message instanceof HistoryItemAudio) {
            HistoryItemAudio audioMessage = (HistoryItemAudio)message;
            audioMessage.setCachedKey(key);
            updateMessage(message, false);
        } else if (message instanceof HistoryItemTextMessage) {
            HistoryItemTextMessage textMessage = (HistoryItemTextMessage)message;
            textMessage.setCachedKey(key);
            updateMessage(message, false);
        }
    }

    /**
     * Callbacks run before the flag changes, so they still see the item as unread. Nothing happens
     * for an item already read.
     */
    @Override
    public void setMessageRead(HistoryItem message) {
        if (message.isRead()) {
            return;
        }
        for (final HistoryCallback cb : callbacks) {
            cb.onHistoryItemRead(message);
        }
        message.setRead(true);
        updateMessage(message, false);
    }

    @Override
    public void setMessageReviewed(HistoryItem m, int stamp, String user) {
        if (m == null) {
            return;
        }
        m.setReviewed(stamp, user);
        m.setImageCmd(null);
        updateMessage(m, false);
    }

    /**
     * The update is skipped only when every field already matches and the retry count is 0.
     * Otherwise the fields are written, the retry count is reset to 0 and the unchanged status is
     * re-stamped with server time. An item that becomes visible through this is reported as
     * inserted.
     */
    @Override
    public void setMessageServerAddressServerIdContentTypeTransferred(HistoryItem item, String[] serverAddresses, String serverId, String caption, int transferred) {
        if (item == null) {
            return;
        }
        if (Utils.arraysEqual(item.getServerAddresses(), serverAddresses) &&
            StringHelper.compareStrings(item.getServerId(), serverId) == 0 &&
            StringHelper.compareStrings(item.getContentType(), caption) == 0 &&
            item.getTransferred() == transferred &&
            item.getRetryCount() == 0
        ) {
            return;
        }

        boolean shown = item.getShow();
        item.setServerAddresses(serverAddresses);
        item.setServerId(serverId);
        item.setContentType(caption);
        item.setTransferred(transferred);
        item.setRetryCount(0);
        item.setStatus(
            item.getStatus(),
            time.getServerSystemTime());
        updateMessage(item, !shown && item.getShow());
    }

    /**
     * Same as the method above, but status is also written and is part of the no-change check.
     */
    @Override
    public void setMessageServerAddressServerIdContentTypeTransferredStatus(
        HistoryItem item,
        String[] serverAddresses,
        String serverId,
        String caption,
        int transferred,
        int status
    ) {
        if (item == null) {
            return;
        }
        if (Utils.arraysEqual(item.getServerAddresses(), serverAddresses) &&
            StringHelper.compareStrings(item.getServerId(), serverId) == 0 &&
            StringHelper.compareStrings(item.getContentType(), caption) == 0 &&
            item.getTransferred() == transferred &&
            item.getStatus() == status && item.getRetryCount() == 0
        ) {
            return;
        }

        boolean shown = item.getShow();
        item.setServerAddresses(serverAddresses);
        item.setServerId(serverId);
        item.setContentType(caption);
        item.setTransferred(transferred);
        item.setRetryCount(0);
        item.setStatus(
            status,
            time.getServerSystemTime());
        updateMessage(item, !shown && item.getShow());
    }

    /**
     * Returns true in every case, including a null message or an unchanged status.
     */
    @Override
    public boolean setMessageStatus(HistoryItem message, int status, long timestamp) {
        if (message != null && message.getStatus() != status) {
            boolean shown = message.getShow();
            message.setStatus(status, timestamp);
            updateMessage(message, !shown && message.getShow());
        }
        return true;
    }

    /**
     * Recipients are updated only together with a status change; with an unchanged status they
     * stay as they were.
     */
    @Override
    public boolean setMessageStatusAndRecipients(HistoryItem message, int status, long timestamp, int receivedBy) {
        if (message != null && message.getStatus() != status) {
            boolean shown = message.getShow();
            message.setStatus(status, timestamp);
            message.setRecipients(receivedBy);
            updateMessage(message, !shown && message.getShow());
        }
        return true;
    }

    /**
     * A new transferred value also re-stamps the unchanged status with server time.
     */
    @Override
    public void setMessageTransferred(HistoryItem m, int value) {
        if (m != null && m.getTransferred() != value) {
            boolean shown = m.getShow();
            m.setTransferred(value);
            m.setStatus(m.getStatus(), time.getServerSystemTime());
            updateMessage(m, !shown && m.getShow());
        }
    }

    /**
     * Works like setLocationsEnabled for text items (type 4096).
     */
    @Override
    public void setTextsEnabled(boolean enabled) {
        synchronized (items) {
            if (textsEnabled == enabled) {
                return;
            }

            textsEnabled = enabled;

            synchronized (commandSignal) {
                if (commandSignal.isSetNoSync()) {
                    commands.add(new FindRetryItems());
                }
            }

            storageSignal.setSync();
        }
    }

    /**
     * Enables retrying if needed and polls right away, which also re-arms the queue after an item
     * has been handed out.
     */
    @Override
    public void startRetrying() {
        synchronized (retryLock) {
            if (!retryingEnabled) {
                logger.write("(HISTORY) Enable retrying");
                retryingEnabled = true;
            }

            scheduleRetry();
        }
    }

    /**
     * Closes the history and may run on any thread, including the storage thread when the data
     * storage fails to open. Order matters: observers are detached first so no new size commands
     * arrive, commandSignal is reset under its monitor so every enqueue path stops accepting
     * commands, and only then are the drained commands cancelled outside the lock, which releases
     * blocked finders and runs delete callbacks.
     */
    @Override
    public void stop() {
        ConfigEntry<Integer> audioConfig = this.voiceSizeConfig;
        voiceSizeConfig = null;
        if (audioConfig != null) {
            audioConfig.deleteAllObservers();
        }

        ConfigEntry<Integer> imageConfig = this.imageSizeConfig;
        imageSizeConfig = null;
        if (imageConfig != null) {
            imageConfig.deleteAllObservers();
        }

        ConfigEntry<Integer> textConfig = this.textSizeConfig;
        textSizeConfig = null;
        if (textConfig != null) {
            textConfig.deleteAllObservers();
        }

        ConfigEntry<Integer> locationConfig = this.locationSizeConfig;
        locationSizeConfig = null;
        if (locationConfig != null) {
            locationConfig.deleteAllObservers();
        }

        ConfigEntry<Integer> callAlertConfig = this.callAlertSizeConfig;
        callAlertSizeConfig = null;
        if (callAlertConfig != null) {
            callAlertConfig.deleteAllObservers();
        }

        ArrayList<Command> cmd;
        Signal s;
        synchronized (commandSignal) {
            s = loadSignal;
            loadSignal = null;
            commandSignal.resetSync();
            cmd = new ArrayList<>(commands);
            commands.clear();
        }
        for (int i = 0; i < cmd.size(); i++) {
            cmd.get(i).cancel();
        }

        // Clearing dataStorage makes isOpened false and getVoiceHistorySize return -1 even before
        // the loop has finished.
        HistoryDataStorage ds = dataStorage;
        dataStorage = null;

        if (ds != null) {
            ds.checkValid();
        }

        // Setting the load signal ends the storage loop after its current pass, and the
        // storageSignal wake gets it out of its wait; the loop itself closes the index and data
        // storage.
        if (s != null) {
            s.setSync();
            storageSignal.setSync();
        }

        storageSignal.resetSync();

        // Items not yet inserted are dropped; anyone waiting on them in enqueueItem was released
        // when their Wait was cancelled above.
        synchronized (pendingItems) {
            pendingItems.clear();
        }

        resetPictureCache();

        HistoryEvents events = this.events;
        if (events != null) {
            events.onHistoryClosed(this);
        }

        // The timer is stopped and the queue disarmed. retryItems keeps its entries, and the
        // enabled and paused flags are left as they are.
        synchronized (retryLock) {
            reloadPending = false;
            retryItemPool.clear();
            if (retryTimerId != 0) {
                powerManager.stopTimer(retryTimerId);
                retryTimerId = 0;
            }
            retryScheduled = false;
        }

        this.events = null;
    }

    /**
     * Disables retrying and zeroes every retry time, so all queued entries are due at once when
     * startRetrying runs again.
     */
    @Override
    public void stopRetrying() {
        synchronized (retryLock) {
            if (!retryingEnabled) {
                return;
            }
            retryingEnabled = false;
            logger.write("(HISTORY) Disable retrying");
            retryScheduled = false;
            if (retryTimerId != 0) {
                powerManager.stopTimer(retryTimerId);
                retryTimerId = 0;
            }

            for (int i = 0; i < retryItems.size(); i++) {
                retryItems.get(i).resetRetryTime();
            }

            retryItems.sort(RetryItem.getRetryComparator());
        }
    }

    /**
     * Counts queued entries of the type that are pending offline for the contact, and returns true
     * if there are fewer than maxCount. Entries whose item no longer resolves by id are dropped
     * along the way. For example, maxCount 3 with two matches leaves 1 and returns true, while a
     * third match brings it to 0 and returns false; maxCount 0 or less returns false.
     */
    @Override
    public boolean testOutgoingOfflineMessageCountLess(int type, Contact contact, int maxCount) {
        synchronized (retryLock) {
            int i = 0;
            while (i < retryItems.size() && maxCount > 0) {
                RetryItem it = retryItems.get(i);
                HistoryItem m = it.item;
                if (type == m.getType() && m.isPendingOffline() && m.matchContact(contact)) {
                    if (findMessageById(m.getId()) != null) {
                        maxCount--;
                        i++;
                    } else {
                        retryItems.remove(i);
                        if (retryItemPool.size() < MAX_RETRY_POOL_SIZE) {
                            it.clear();
                            retryItemPool.add(it);
                        }
                    }
                } else {
                    i++;
                }
            }
        }
        return maxCount > 0;
    }

    /**
     * added true means the item has just become visible and will be reported in the inserted list;
     * otherwise it is saved and reported as changed if shown.
     */
    @Override
    public void updateMessage(HistoryItem message, boolean added) {
        if (added) {
            synchronized (updatedVisibleItems) {
                updatedVisibleItems.add(message);
            }
        } else {
            synchronized (updatedItems) {
                updatedItems.add(message);
            }
        }
        storageSignal.setSync();
    }

    // --------------------------------------------------------------------------------------------
    // History.Commands
    // --------------------------------------------------------------------------------------------

    public abstract static class Command extends Signal {

        /**
         * A unit of work that processItems runs on the storage thread. execute may add to removed
         * and updated, which the pass then saves and reports, and returns a callback to run after
         * the pass's events, or null. stop calls cancel for commands still queued, and cancel must
         * release anyone waiting. Extending Signal lets subclasses use the command itself as a
         * completion flag.
         */
        private Command() {
        }

        public abstract Runnable execute(
            HistoryImpl h,
            HistoryDataStorage ds,
            HistoryImageStorage is,
            List<HistoryItemImpl> removed,
            List<HistoryItemImpl> updated,
            Signal active);

        public abstract void cancel();
    }

    /**
     * A lookup run on the storage thread. A null string or negative number means that field is not
     * filtered on. setResult stores the answer and wakes the thread blocked in getResult.
     */
    public static class Find extends Command {

        protected String contactName;
        protected boolean channel;
        protected int type;
        protected int direction; // 0 = outgoing, 1 = incoming, -1 = any
        protected String authorName;
        protected long timestamp = -1;
        protected long dispatchCallId = -1;
        protected String localId;
        protected String uumid;
        protected String serverId;
        protected String recordingHash;
        protected String emergencyId;
        protected HistoryItemImpl result;

        /**
         * Key-based lookup by local id, server id, recording hash, emergency id or uumid; the
         * timestamp and dispatch call id stay -1.
         */
        public Find(String contactName, boolean channel, int type, int direction, String localId, String serverId, String recordingHash, String emergencyId, String uumid) {
            this.contactName = contactName;
            this.channel = channel;
            this.type = type;
            this.direction = direction;
            this.localId = localId;
            this.uumid = uumid;
            this.serverId = serverId;
            this.recordingHash = recordingHash;
            this.emergencyId = emergencyId;
        }

        /**
         * Lookup by author and exact timestamp, used by findMatchingIncomingMessage.
         */
        public Find(String contactName, boolean channel, int type, int direction, String authorName, long timestamp) {
            this.contactName = contactName;
            this.channel = channel;
            this.type = type;
            this.direction = direction;
            this.authorName = authorName;
            this.timestamp = timestamp;
        }

        /**
         * Lookup that also matches a dispatch call id, used by findDispatchCall.
         */
        public Find(String contactName, boolean channel, int type, int direction, String authorName, long date, long dispatchCallId) {
            this.contactName = contactName;
            this.channel = channel;
            this.type = type;
            this.direction = direction;
            this.authorName = authorName;
            this.timestamp = date;
            this.dispatchCallId = dispatchCallId;
        }

        /**
         * Marks the Find done and wakes getResult; subclasses may override it, as findMessageById
         * does.
         */
        public synchronized void setResult(HistoryItemImpl result) {
            this.result = result;
            setNoSync();
            eventNotifyNoSync();
        }

        /**
         * Returns immediately if the result is already set, otherwise waits; setResult from
         * execute or from cancel ends the wait.
         */
        public synchronized HistoryItemImpl getResult() {
            if (!isSetNoSync()) {
                eventWaitNoSync(Integer.MAX_VALUE);
            }
            return result;
        }

        /**
         * Passes the active signal through, so findItem stops before the index lookup once stop
         * has set it.
         */
        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            setResult(
                h.findItem(
                    contactName,
                    channel,
                    type,
                    direction,
                    localId,
                    serverId,
                    recordingHash,
                    emergencyId,
                    active,
                    authorName,
                    timestamp,
                    dispatchCallId,
                    uumid));
            return null;
        }

        @Override
        public void cancel() {
            setResult(null);
        }
    }

    /**
     * Lets enqueueItem block until its item is stored. execute returns the Wait itself, so
     * processItems runs it as a completion task after that same pass has inserted pending items
     * and sent its events; stop's cancel also ends the wait.
     */
    public static class Wait extends Command implements Runnable {

        @Override
        public Runnable execute(
            HistoryImpl h,
            HistoryDataStorage ds,
            HistoryImageStorage is,
            List<HistoryItemImpl> removed,
            List<HistoryItemImpl> updated,
            Signal active
        ) {
            return this;
        }

        @Override
        public void cancel() {
            signalDone();
        }

        @Override
        public void run() {
            signalDone();
        }

        private synchronized void signalDone() {
            setNoSync();
            eventNotifyNoSync();
        }

        /**
         * Returns at once if the pass or cancel has already marked this Wait done.
         */
        public synchronized void awaitDone() {
            if (isSetNoSync()) {
                return;
            }
            eventWaitNoSync(Integer.MAX_VALUE);
        }
    }

    /**
     * Removes every unpinned item of the contact, newest first, decrementing the matching type
     * counter and deleting image files. A null contact removes nothing but still returns the
     * callback.
     */
    public static class DeleteContactMessages extends Command {

        private final Contact contact;
        private Runnable callback;

        public DeleteContactMessages(Contact contact, Runnable callback) {
            this.contact = contact;
            this.callback = callback;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            List<HistoryItemImpl> items = h.items;
            synchronized (items) {
                if (contact != null) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        HistoryItemImpl item = items.get(i);
                        if (item.isPinned() || !item.matchContact(contact)) {
                            continue;
                        }
                        items.remove(i);
                        int type = item.getType();
                        // Each type value maps to the same counter as in insertPendingItems: 1
                        // voiceCounter, 2 alertCounter, 8 imageCounter, 512 locationCounter, 4096
                        // textCounter, 8192 emergencyCounter, and the eight listed values
                        // adminCounter.
                        if (type == 1) {
                            h.voiceCounter.decrement();
                        } else if (type == 2) {
                            h.alertCounter.decrement();
                        } else if (type == 8) {
                            h.imageCounter.decrement();
                            is.deleteImage((HistoryItemImage)item);
                        } else if (type == 512) {
                            h.locationCounter.decrement();
                        } else if (type == 4 ||
                            type == 16 ||
                            type == 32 ||
                            type == 64 ||
                            type == 128 ||
                            type == 256 ||
                            type == 2048 ||
                            type == 1024
                        ) {
                            h.adminCounter.decrement();
                        } else if (type == 4096) {
                            h.textCounter.decrement();
                        } else if (type == 8192) {
                            h.emergencyCounter.decrement();
                        }

                        removed.add(item);
                    }
                }
            }
            // The callback is handed out once and cleared, so a later cancel cannot run it a
            // second time.
            Runnable cb = callback;
            callback = null;
            return cb;
        }

        @Override
        public void cancel() {
            Runnable cb = callback;
            callback = null;
            if (cb != null) {
                cb.run();
            }
        }
    }

    /**
     * Removes the given items through removeDeletedItem, skipping pinned ones; an item no longer
     * in the list is left alone.
     */
    public static class DeleteMultipleMessages extends Command {

        private final List<? extends HistoryItem> items;
        private final Logger logger;
        private Runnable callback;

        public DeleteMultipleMessages(List<? extends HistoryItem> items, Runnable callback, Logger logger) {
            this.items = items;
            this.callback = callback;
            this.logger = logger;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            logger.write("(HISTORY) Starting history deletion");
            if (items != null) {
                synchronized (h.items) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        HistoryItem item = items.get(i);
                        if (!item.isPinned()) {
                            h.removeDeletedItem(item, removed, is);
                        }
                    }
                }
            }
            Runnable cb = callback;
            callback = null;
            return cb;
        }

        @Override
        public void cancel() {
            Runnable cb = callback;
            if (cb != null) {
                cb.run();
                callback = null;
            }
        }
    }

    /**
     * Removes every item whose type has a bit set in types. The selected counters are set to 0
     * outright, while admin items are decremented one by one; 0xdf4 is exactly the eight admin
     * type bits 4, 16, 32, 64, 128, 256, 1024 and 2048 ORed together.
     */
    public static class DeleteAllMessages extends Command {

        private final int types;
        private final boolean deleteFiles;
        private Runnable callback;

        public DeleteAllMessages(int types, Runnable callback, boolean deleteFiles) {
            this.types = types;
            this.callback = callback;
            this.deleteFiles = deleteFiles;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            List<HistoryItemImpl> items = h.items;
            synchronized (items) {
                if ((types & 1) != 0) {
                    h.voiceCounter.setValue(0);
                }
                if ((types & 2) != 0) {
                    h.alertCounter.setValue(0);
                }
                if ((types & 8) != 0) {
                    h.imageCounter.setValue(0);
                }
                if ((types & 0x200) != 0) {
                    h.locationCounter.setValue(0);
                }
                if ((types & 0x1000) != 0) {
                    h.textCounter.setValue(0);
                }
                if ((types & 0x2000) != 0) {
                    h.emergencyCounter.setValue(0);
                }
                for (int i = items.size() - 1; i >= 0; i--) {
                    HistoryItemImpl item = items.get(i);
                    int type = item.getType();
                    if ((types & type) != 0) {
                        items.remove(i);
                        // With deleteFiles the removed items are not added to removed, so no
                        // change event lists them; the index and all files are deleted below
                        // instead.
                        if (!deleteFiles) {
                            removed.add(item);
                        }
                        // Administrative item types.
                        if ((type & 0xdf4) != 0) {
                            h.adminCounter.decrement();
                        }
                    }
                }
            }
            // Bit 1 clears the voice data storage and bit 8 the image storage, even when
            // deleteFiles then deletes them.
            if ((types & 1) != 0) {
                ds.clear();
            }
            if ((types & 8) != 0) {
                is.clear();
            }
            // Closes and deletes the index, deletes the data and image storage, and then removes
            // the storage folder.
            if (deleteFiles) {
                h.indexStorage.close();
                h.indexStorage.delete();
                ds.delete();
                is.delete();
                FileImpl.deleteFile(h.storagePath);
            }
            Runnable cb = callback;
            callback = null;
            return cb;
        }

        @Override
        public void cancel() {
            Runnable cb = callback;
            callback = null;
            if (cb != null) {
                cb.run();
            }
        }
    }

    /**
     * Reads an audio item's packets on the storage thread and always answers through
     * onHistoryItemAudioReady, with empty data when stop cancels the command.
     */
    public static class RestoreAudio extends Command {

        private final Logger logger;
        private final Time time;
        private final HistoryItemAudio item;
        private final HistoryAudioEvents events;
        private final boolean includeHeaders;

        public RestoreAudio(Logger logger, Time time, HistoryItemAudio item, HistoryAudioEvents events) {
            this(logger, time, item, events, false);
        }

        public RestoreAudio(
            Logger logger,
            Time time,
            HistoryItemAudio item,
            HistoryAudioEvents events,
            boolean includeHeaders
        ) {
            this.logger = logger;
            this.time = time;
            this.item = item;
            this.events = events;
            this.includeHeaders = includeHeaders;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            HistoryAudioData result = readAudioData(
                item,
                includeHeaders,
                ds,
                active,
                events::onHistoryItemAudioCheck,
                logger,
                time
            );
            events.onHistoryItemAudioReady(
                item,
                result.getHeader(),
                result.getPacketDuration(),
                result.getData());
            return null;
        }

        @Override
        public void cancel() {
            events.onHistoryItemAudioReady(item, null, 0, null);
        }

        /**
         * Parses the item's stored bytes, getSize bytes starting at getOffset, as a sequence of
         * header-plus-payload packets, reading 16 KiB chunks from the data storage. The first
         * payload is returned separately as data; later payloads go into the packet list, and with
         * includeHeaders so do every header and the first payload. Reading stops at the end, at a
         * malformed header or packet, on a failed read, when callback returns false, or when
         * active is set.
         */
        public static HistoryAudioData readAudioData(
            HistoryItem item,
            boolean includeHeaders,
            HistoryDataStorage ds,
            Signal active,
            Function1<HistoryItem, Boolean> callback,
            Logger logger,
            Time time
        ) {
            int size = item.getSize();
            HistoryChunkHeader header = new HistoryChunkHeader();
            int headerSize = HistoryChunkHeader.getSize();
            ArrayList<byte[]> packets = new ArrayList<>();

            long start = time.getTickCount();

            int maxChunkSize = 1024 * 16;
            byte[] chunk = new byte[maxChunkSize];
            int pos = 0;
            int chunkPos = 0;
            int chunkSize = 0;
            int packetDuration = 0;
            int packetCount = 0;
            byte[] data = null;

            // pos counts the bytes of the item consumed so far; chunkPos is the offset of the next
            // header inside the current chunk.
            while (pos < size && (active == null || !active.isSetNoSync())) {
                if (chunkPos >= chunkSize) {
                    // A chunk is refilled starting at the current packet. For example, with size
                    // 40,000 and pos 16,200, the read fetches min(23,800, 16,384) = 16,384 bytes
                    // from offset + 16,200.
                    chunkSize = Math.min(size - pos, maxChunkSize);
                    if (!ds.read(chunk, item.getOffset() + pos, chunkSize)) {
                        break;
                    }
                    chunkPos = 0;
                }

                // Check header has been loaded.
                int pos2 = chunkPos + headerSize;
                // A header cut off at the chunk end forces a re-read from pos; if even a fresh
                // chunk cannot hold the header, reading stops.
                if (pos2 > chunkSize) {
                    // Header data is broken.
                    if (chunkPos == 0) {
                        break;
                    }
                    chunkSize = 0;
                    continue;
                }

                // Parse the header.
                if (!header.read(chunk, chunkPos)) {
                    // Header data is broken.
                    break;
                }
                int packetSize = header.getDataSize();
                if (packetSize < 0) {
                    break;
                }

                // A packet that would run past the item's size stops the read.
                if (pos + headerSize + packetSize > size) {
                    break;
                }

                int packetEnd = pos2 + packetSize;
                // A payload crossing the chunk end is re-read the same way. A payload that does
                // not fit even in a fresh chunk, meaning one larger than 16 KiB minus the header,
                // ends the read.
                if (packetEnd > chunkSize) {
                    // Packet data is broken.
                    if (chunkPos == 0) {
                        break;
                    }
                    chunkSize = 0;
                    continue;
                }

                byte[] packet = null;
                if (packetSize > 0) {
                    packet = Algorithms.createByteArray(packetSize);
                    Arrays.copy(chunk, pos2, packetSize, packet, 0);
                }

                pos += headerSize + packetSize;

                if (includeHeaders) {
                    packets.add(header.toByteArray());
                }

                // The first packet is kept apart as data. The packet duration comes from the first
                // later header that reports at least 1.
                if (packetCount == 0) {
                    if (includeHeaders) {
                        packets.add(packet);
                    }
                    data = packet;
                } else {
                    packets.add(packet);
                    if (packetDuration < 1) {
                        packetDuration = header.getPacketDuration();
                    }
                }
                packetCount++;

                if (callback != null && !callback.invoke(item)) {
                    break;
                }
                chunkPos = packetEnd;
            }

            long end = time.getTickCount();
            logger.write("(HISTORY) Audio data read in " + (end - start) + " ms");

            // A cancelled read returns empty data and no packets.
            if (active != null && active.isSetNoSync()) {
                return new HistoryAudioData(item, null, 0, null);
            }

            // Without a duration from the headers, the item duration is spread evenly over the
            // list; for example, 2,000 over 100 entries gives 20.
            if (packetDuration < 1 && !packets.isEmpty()) {
                packetDuration = item.getDuration() / packets.size();
            }

            return new HistoryAudioData(item, data, packetDuration, packets);
        }
    }

    public static class SaveImage extends Command {

        private final HistoryItem item;
        private final byte[] imageData;
        private final byte[] thumbnailData;

        public SaveImage(HistoryItem message, byte[] imageData, byte[] thumbnailData) {
            this.item = message;
            this.imageData = imageData;
            this.thumbnailData = thumbnailData;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            // saveImage returns the saved addresses, each mapped to whether it is the thumbnail,
            // and each is reported with the matching byte array. A null map means nothing is
            // reported.
            Map<String, Bool> urls = is.saveImage(item, imageData, thumbnailData);
            if (urls == null) {
                return null;
            }
            for (Map.Entry<String, Bool> url : urls.entrySet()) {
                boolean thumbnail = url.getValue().get();
                String serverAddress = url.getKey();
                HistoryEvents events = h.events;
                if (events != null) {
                    events.onHistoryImage(
                        h,
                        item,
                        thumbnail ? thumbnailData : imageData,
                        thumbnail,
                        serverAddress);
                }
            }
            return null;
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Holds the listener weakly, so a queued read does not keep it alive; if it has been
     * collected, the read is skipped without any callback.
     */
    public static class RestoreImage extends Command {

        private final HistoryItem item;
        private final WeakReference<HistoryImageEvents> eventsRef;
        private final boolean thumbnail;

        public RestoreImage(HistoryItem item, HistoryImageEvents events, boolean thumbnail) {
            this.item = item;
            this.eventsRef = new WeakReference<>(events);
            this.thumbnail = thumbnail;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            HistoryImageEvents cb = eventsRef.get();
            if (cb == null) {
                return null;
            }
            // The listener can decline through onHistoryItemImageCheck, in which case nothing is
            // loaded and no error is reported. When a thumbnail was asked for and cannot be
            // loaded, the full-size image is tried in its place before an error is reported.
            if (cb.onHistoryItemImageCheck(item.getId(), thumbnail)) {
                if (is.loadImage(item, thumbnail, cb)) {
                    return null;
                }
                // Fall back to the small image when the large one is missing.
                if (thumbnail && is.loadImage(item, false, cb)) {
                    return null;
                }
                cb.onHistoryItemImageError(item.getId(), thumbnail);
            }
            return null;
        }

        @Override
        public void cancel() {
            HistoryImageEvents cb = eventsRef.get();
            if (cb != null) {
                cb.onHistoryItemImageError(item.getId(), thumbnail);
            }
        }
    }

    /**
     * Rebuilds the retry queue from items using the current enable flags; this is skipped while
     * loading is set.
     */
    public static class FindRetryItems extends Command {

        private FindRetryItems() {
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            // Restart retrying.
            if (!h.loading) {
                h.restorePendingRetries(null);
            }

            return null;
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Applies a new per-type item limit on the storage thread. applySize stores the clamped limit
     * and trims the oldest items of that type under the items lock, reporting them as removed.
     * onDone runs afterwards; onCancel runs if stop cancels the command.
     */
    public abstract static class SetMaxHistorySize extends Command {
        private final int maxSize;
        private final Runnable onDone;
        private final Runnable onCancel;

        public SetMaxHistorySize(int maxSize, Runnable onDone, Runnable onCancel) {
            this.maxSize = maxSize;
            this.onDone = onDone;
            this.onCancel = onCancel;
        }

        @Override
        public Runnable execute(
            HistoryImpl h,
            HistoryDataStorage ds,
            HistoryImageStorage is,
            List<HistoryItemImpl> removed,
            List<HistoryItemImpl> updated,
            Signal active
        ) {
            synchronized (h.items) {
                applySize(h, maxSize, removed, is);
            }
            if (onDone != null) {
                onDone.run();
            }
            return null;
        }

        @Override
        public void cancel() {
            if (onCancel != null) {
                onCancel.run();
            }
        }

        public abstract void applySize(HistoryImpl h, int size, List<HistoryItemImpl> removed, HistoryImageStorage is);
    }

    /**
     * Each subclass pairs a limit field with its trim method and reports the trimmed items as
     * removed.
     */
    public static class SetMaxTextHistorySize extends SetMaxHistorySize {
        public SetMaxTextHistorySize(int maxSize, Runnable onDone, Runnable onCancel) {
            super(maxSize, onDone, onCancel);
        }

        @Override
        public void applySize(HistoryImpl h, int size, List<HistoryItemImpl> removed, HistoryImageStorage is) {
            h.textLimit = HistoryImpl.clampLimit(size);
            h.trimTextItems(removed);
        }
    }

    public static class SetMaxLocationHistorySize extends SetMaxHistorySize {
        public SetMaxLocationHistorySize(int maxSize, Runnable onDone, Runnable onCancel) {
            super(maxSize, onDone, onCancel);
        }

        @Override
        public void applySize(HistoryImpl h, int size, List<HistoryItemImpl> removed, HistoryImageStorage is) {
            h.locationLimit = HistoryImpl.clampLimit(size);
            h.trimLocationItems(removed);
        }
    }

    /**
     * The image variant also deletes the files of trimmed images.
     */
    public static class SetMaxImageHistorySize extends SetMaxHistorySize {
        public SetMaxImageHistorySize(int maxSize, Runnable onDone, Runnable onCancel) {
            super(maxSize, onDone, onCancel);
        }

        @Override
        public void applySize(HistoryImpl h, int size, List<HistoryItemImpl> removed, HistoryImageStorage is) {
            h.imageLimit = HistoryImpl.clampLimit(size);
            h.trimImageItems(removed, is);
        }
    }

    public static class SetMaxCallAlertHistorySize extends SetMaxHistorySize {
        public SetMaxCallAlertHistorySize(int maxSize, Runnable onDone, Runnable onCancel) {
            super(maxSize, onDone, onCancel);
        }

        @Override
        public void applySize(HistoryImpl h, int size, List<HistoryItemImpl> removed, HistoryImageStorage is) {
            h.alertLimit = HistoryImpl.clampLimit(size);
            h.trimCallAlertItems(removed);
        }
    }

    /**
     * maxSize is in bytes. onDone runs when the data storage accepts the size; onCancel runs when
     * it refuses or the command is cancelled.
     */
    public static class SetMaxVoiceHistorySize extends Command {
        private final int maxSize;
        private final Runnable onDone;
        private final Runnable onCancel;

        public SetMaxVoiceHistorySize(int maxSize, Runnable onDone, Runnable onCancel) {
            this.maxSize = maxSize;
            this.onDone = onDone;
            this.onCancel = onCancel;
        }

        @Override
        public Runnable execute(HistoryImpl h, HistoryDataStorage ds, HistoryImageStorage is, List<HistoryItemImpl> removed, List<HistoryItemImpl> updated, Signal active) {
            if (ds.setMaxSize(maxSize)) {
                if (onDone != null) {
                    onDone.run();
                }
            } else {
                if (onCancel != null) {
                    onCancel.run();
                }
            }
            return null;
        }

        @Override
        public void cancel() {
            if (onCancel != null) {
                onCancel.run();
            }
        }
    }

    // --------------------------------------------------------------------------------------------
    // History: Implementation
    // --------------------------------------------------------------------------------------------

    private HistoryItemImpl findItem(
        String contactName,
        boolean channel,
        int type,
        int direction,
        String localId,
        String serverId,
        String recordingHash,
        String emergencyId,
        Signal active,
        String authorName,
        long timestamp,
        long dispatchCallId,
        String uumid
    ) {
        // Look through the items that have not been stored yet.
        synchronized (pendingItems) {
            // Searches pendingItems first, newest first, applying every given filter; null strings
            // and negative numbers mean no filter, and the type must match exactly rather than as
            // a mask. Failing that, it asks the index for a key using the first field set, in the
            // order local id, uumid, server id, recording hash, emergency id, then contact with
            // dispatch call id or timestamp. Lookups by local id or uumid pass no other filter to
            // the index.
            for (int i = pendingItems.size() - 1; i >= 0; i--) {
                HistoryItemImpl item = (HistoryItemImpl)pendingItems.get(i);
                if (type >= 0) {
                    if ((item.getType() != type)) {
                        continue;
                    }
                }
                if (direction >= 0) {
                    if ((direction != 0) != item.isIncoming()) {
                        continue;
                    }
                }
                if (authorName != null) {
                    ChannelUser channelUser = item.getAuthor();
                    if (channelUser == null ||
                        !channelUser.isSameName(authorName)) {
                        continue;
                    }
                }
                if (timestamp >= 0) {
                    if (timestamp != item.getTimestamp()) {
                        continue;
                    }
                }
                if (dispatchCallId >= 0) {
                    if (dispatchCallId != item.getDispatchCallId()) {
                        continue;
                    }
                }
                if (contactName != null) {
                    if (!ContactImpl.isSameName(contactName, item.getContactName())) {
                        continue;
                    }
                    if (channel != item.getContactChannel()) {
                        continue;
                    }
                }
                if (localId != null) {
                    String id = item.getId();
                    if (!localId.equals(Utils.nullToEmpty(id))) {
                        continue;
                    }
                }
                if (uumid != null) {
                    String itemUumid = item.getUumid();
                    if (!uumid.equals(Utils.nullToEmpty(itemUumid))) {
                        continue;
                    }
                }
                if (serverId != null) {
                    String id = item.getServerId();
                    if (!serverId.equals(Utils.nullToEmpty(id))) {
                        continue;
                    }
                }
                if (recordingHash != null) {
                    // getNullString is the value that recording hashes are compared against, here
                    // and in insertPendingItems.
                    String hash = item.getNullString();
                    if (!recordingHash.equals(Utils.nullToEmpty(hash))) {
                        continue;
                    }
                }
                if (emergencyId != null) {
                    String id = item.getEmergencyId();
                    if (!emergencyId.equals(Utils.nullToEmpty(id))) {
                        continue;
                    }
                }

                return item;
            }
        }

        // Once stop has set active, only pending items are searched.
        if (active != null && active.isSetNoSync()) {
            return null;
        }

        // Before load has opened the index, or after shutdown, only pending items can be found.
        HistoryIndexStorage is = indexStorage;
        if (is == null) {
            return null;
        }

        HistoryIndexStorage.Key key = null;

        if (localId != null) {
            key = is.findById(localId);
        } else if (uumid != null) {
            key = is.findByUumid(uumid);
        } else if (serverId != null) {
            key = is.findByServerId(contactName, channel, type, direction, serverId);
        } else if (recordingHash != null) {
            key = is.findByRecordingHash(contactName, channel, type, direction, recordingHash);
        } else if (emergencyId != null) {
            key = is.findByEmergencyId(contactName, channel, type, direction, emergencyId);
        } else if (contactName != null) {
            if (dispatchCallId > 0) {
                key = is.findByDispatchCallId(contactName, channel, type, direction, timestamp, authorName, dispatchCallId);
            } else if (timestamp > 0) {
                key = is.findByTimestamp(contactName, channel, type, timestamp, authorName);
            }
        }

        // The index supplies only the id and timestamp; the item object itself comes from items,
        // so an index entry with no loaded item yields null.
        if (key != null) {
            return findItemByIdAndTimestamp(key.id, key.timestamp);
        }

        return null;
    }

    /**
     * Binary-searches items for the first entry at the timestamp, then scans the run of equal
     * timestamps for the id. For example, timestamps 10, 20, 20, 30 with timestamp 20 start at
     * index 1 and check indexes 1 and 2. An empty id gives null.
     */
    private HistoryItemImpl findItemByIdAndTimestamp(String targetId, long timestamp) {
        if (Utils.isEmpty(targetId)) {
            return null;
        }
        synchronized (items) {
            if (lookupKey == null) {
                lookupKey = new LongInt();
            }
            lookupKey.set(timestamp);
            int i = Algorithms.lowerBound(
                items,
                HistoryItemImpl.getTimestampComparator(),
                lookupKey);
            if (i < 0) {
                return null;
            }
            for (; i < items.size(); i++) {
                HistoryItemImpl item = items.get(i);
                if (timestamp != item.getTimestamp()) {
                    break;
                }
                if (targetId.equals(Utils.nullToEmpty(item.getId()))) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Walks from the newest item backwards, skipping items the predicate rejects. The first
     * accepted item that stop accepts ends the walk and is not included. The last snapshot flag is
     * true only when stop never fired and count was not reached, meaning the whole list was
     * walked. A count of 0 or less gives null.
     */
    @Override
    public HistorySnapshot getMessages(
        int count,
        Function1<? super HistoryItem, Boolean> predicate,
        Function1<? super HistoryItem, Boolean> stop
    ) {
        if (count <= 0) {
            return null;
        }
        ArrayList<HistoryItem> list = new ArrayList<>();
        synchronized (items) {
            boolean stopped = false;
            int i = items.size() - 1;
            while (i >= 0) {
                HistoryItemImpl item = items.get(i);
                if (!predicate.invoke(item)) {
                    i--;
                    continue;
                }
                if (stop.invoke(item)) {
                    stopped = true;
                    break;
                }
                list.add(item);
                if (list.size() >= count) {
                    break;
                }
                i--;
            }
            return new HistorySnapshot(list, -1, !stopped && list.size() < count);
        }
    }

    /**
     * Adds a retry entry due delay ms from now, or with no due time for a negative delay. Items
     * that will not retry, are at their limit, or have a disabled type are ignored. Outgoing items
     * to one contact are kept in send order: their entries are pulled out, re-sorted by message
     * timestamp, and their retry times raised so that none is due before an earlier message.
     */
    private void scheduleRetryItem(HistoryItem item, int delay) {
        if (!item.willRetry() ||
            item.getRetryCount() >= retryCountUseCase.getMaxRetryCount(item.getType(), item.getTransferred())
        ) {
            return;
        }
        synchronized (retryLock) {
            // Disabled types are not queued at all; FindRetryItems brings them back when the
            // switch is turned on again.
            if (!imagesEnabled && item.getType() == 8) {
                return;
            }
            if (!locationsEnabled && item.getType() == 512) {
                return;
            }
            if (!textsEnabled && item.getType() == 4096) {
                return;
            }
            // The entry comes from the pool when one is available and carries notify true.
            RetryItem newItem = obtainRetryItem();
            newItem.reset(item, delay, time.getTickCount(), true);
            retryItemsStaging.add(newItem);

            // Outgoing items to the same contact are retried in order.
            Contact contact = findContact(item);
            if (contact != null && !item.isIncoming()) {
                int i = 0;
                while (i < retryItems.size()) {
                    RetryItem it = retryItems.get(i);
                    HistoryItem existing = it.item;
                    // An existing entry for the same item is dropped here and replaced by the new
                    // one; entries for other messages are re-added through staging.
                    if (!existing.isIncoming() && contact.isSame(findContact(existing))) {
                        retryItems.remove(i);
                        if (!existing.isEqual(item)) {
                            retryItemsStaging.add(it);
                        }
                        continue;
                    }
                    i++;
                }
            }

            retryItemsStaging.sort(RetryItem.getTimestampComparator());
            // For example, A sent at 100 and due at 9,000 and B sent at 200 and due at 5,000 sort
            // as A then B, and B's retry time is raised to 9,000.
            long retryTime = retryItemsStaging.get(0).getRetryTime();
            for (RetryItem it : retryItemsStaging) {
                long itemRetryTime = it.getRetryTime();
                if (itemRetryTime < retryTime) {
                    it.setRetryTime(retryTime);
                } else {
                    retryTime = itemRetryTime;
                }
                // lowerBound keeps retryItems sorted by retry time, then message timestamp, then
                // type rank.
                int pos = Algorithms.lowerBound(retryItems, RetryItem.getRetryComparator(), it);
                retryItems.add(pos, it);
            }
            retryItemsStaging.clear();
            // Re-polling only when the queue is armed lets an earlier new entry replace the
            // pending timer; a disarmed queue waits for startRetrying.
            if (retryScheduled) {
                scheduleRetry();
            }
        }
    }

    /**
     * Reports every outgoing item whose status is not terminal, oldest first. The list is built
     * under the items lock and the event fires outside it.
     */
    private void notifyPendingDeliveryItems() {
        ArrayList<HistoryItemImpl> nonTerminalOutItems = new ArrayList<>();
        synchronized (this.items) {
            for (HistoryItemImpl item : items) {
                if (!item.isStatusTerminal() && !item.isIncoming()) {
                    nonTerminalOutItems.add(item);
                }
            }
        }
        HistoryEvents events = this.events;
        if (events != null) {
            events.onHistoryPendingDeliveryItemsLoaded(this, nonTerminalOutItems);
        }
    }

    /**
     * Queues a size command only while history is open; otherwise the command is dropped without
     * calling its callbacks.
     */
    private void enqueueCommand(SetMaxHistorySize command) {
        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(command);
                wake = true;
            }
        }

        if (wake) {
            storageSignal.setSync();
        }
    }

    private void logRetryItems(String comment) {
        if (!SystemInformation.isDebugMode()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(comment);

        if (retryItems.isEmpty()) {
            sb.append("\n<none>");
        } else {
            for (RetryItem retryItem : retryItems) {
                sb.append("\n").append(retryItem);
            }
        }

        logger.writeDebug(sb.toString());
    }

    // --------------------------------------------------------------------------------------------
    // HistoryImpl: Public API
    // --------------------------------------------------------------------------------------------

    @Override
    public void deleteMessages(int types, boolean deleteFiles, Runnable cb) {
        // Asynchronous.
        logger.write("(HISTORY) Deleting all messages of types " + Integer.toBinaryString(types));

        // types is a bit mask of item types, and 0 returns without calling cb. The command runs on
        // the storage thread and cb follows that pass's events; when history is closed, cb runs at
        // once.
        if (types == 0) {
            return;
        }

        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(new DeleteAllMessages(types, cb, deleteFiles));
                wake = true;
            }
        }

        if (wake) {
            storageSignal.setSync();
        } else if (cb != null) {
            cb.run();
        }
    }

    /**
     * Returns the newest count items of the contact of any type, since the -1 mask matches every
     * type bit.
     */
    public HistorySnapshot getRecentMessages(Contact contact, int count) {
        return getMessages(
            contact,
            count,
            null,
            null,
            -1,
            null,
            null
        );
    }

    public HistorySnapshot getMessagesFrom(
        Contact contact,
        int count,
        int type,
        String after) {
        return getMessages(
            contact,
            count,
            null,
            null,
            type,
            after,
            null
        );
    }

    /**
     * Reads items directly under their lock and skips hidden items.
     */
    @Override
    public HistoryItemImpl findNewestMessage(Contact contact) {
        synchronized (items) {
            int i = this.items.size() - 1;
            while (i >= 0) {
                HistoryItemImpl m = this.items.get(i);
                if (m.getShow() && m.matchContact(contact)) {
                    return m;
                }
                i--;
            }
            return null;
        }
    }

    @Override
    public HistoryItemImpl findOldestMessage(Contact contact) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                HistoryItemImpl m = items.get(i);
                if (m.getShow() && m.matchContact(contact)) {
                    return m;
                }
            }
            return null;
        }
    }

    /**
     * For incoming items messageId is matched as the server id, for outgoing ones as the local id,
     * so outgoing lookups go to the id index. The contact is matched as a non-channel contact.
     */
    @Override
    public HistoryItemLocation findLocationMessageByServerId(String contactName, String messageId, boolean incoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    false,
                    512,
                    incoming ? 1 : 0,
                    incoming ? null : messageId,
                    incoming ? messageId : null,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemLocation ? (HistoryItemLocation) item : null;
    }

    public int getAdminCount() {
        return adminCounter.getValue();
    }

    public int getAlertCount() {
        return alertCounter.getValue();
    }

    /**
     * Same pattern as findLocationMessageByServerId, for text items of a user contact.
     */
    @Override
    public HistoryItemTextMessage findUserTextMessageByServerId(String contactName, String messageId, boolean incoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    false,
                    4096,
                    incoming ? 1 : 0,
                    incoming ? null : messageId,
                    incoming ? messageId : null,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemTextMessage ? (HistoryItemTextMessage) item : null;
    }

    /**
     * Same pattern as findLocationMessageByServerId, for alert items of a user contact.
     */
    @Override
    public HistoryItemAlert findUserAlertMessageByServerId(String contactName, String messageId, boolean incoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    false,
                    2,
                    incoming ? 1 : 0,
                    incoming ? null : messageId,
                    incoming ? messageId : null,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemAlert ? (HistoryItemAlert) item : null;
    }

    /**
     * Same pattern as findLocationMessageByServerId, for audio items of a user contact.
     */
    @Override
    public HistoryItemAudio findUserAudioMessageByServerId(String contactName, String messageId, boolean incoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    false,
                    1,
                    incoming ? 1 : 0,
                    incoming ? null : messageId,
                    incoming ? messageId : null,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemAudio ? (HistoryItemAudio) item : null;
    }

    /**
     * Matches an image by server id in either direction.
     */
    @Override
    public HistoryItem findImageMessageByServerId(String serverId) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    null,
                    false,
                    8,
                    -1,
                    null,
                    serverId,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemImage ? item : null;
    }

    /**
     * While more images are stored than imageLimit, removes the oldest image items from the front
     * of the list and deletes their files. removed is null during loadIndex, so those removals are
     * not reported. For example, a limit of 1000 with 1003 images removes the three oldest.
     */
    private void trimImageItems(List<HistoryItemImpl> removed, HistoryImageStorage is) {
        for (int i = 0; i < items.size();) {
            if (imageCounter.getValue() <= imageLimit) {
                break;
            }
            HistoryItemImpl item = items.get(i);
            if (item.getType() != 8) {
                i++;
                continue;
            }
            if (removed != null) {
                removed.add(items.get(i));
            }
            items.remove(i);
            imageCounter.decrement();
            is.deleteImage((HistoryItemImage)item);
        }
    }

    /**
     * Channel variant: messageId is always matched as a server id.
     */
    @Override
    public HistoryItemTextMessage findChannelTextMessageByServerId(String contactName, String serverId, boolean incoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    true,
                    4096,
                    incoming ? 1 : 0,
                    null,
                    serverId,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl item = cmd.getResult();
        return item instanceof HistoryItemTextMessage ? (HistoryItemTextMessage) item : null;
    }

    // Asynchronous.
    @Override
    public void deleteMessages(Contact contact, Runnable cb) {
        // A null contact returns without calling cb; when history is closed, cb runs at once.
        if (contact == null) {
            return;
        }

        boolean wake = false;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                commands.add(new DeleteContactMessages(contact, cb));
                wake = true;
            }
        }
        if (wake) {
            storageSignal.setSync();
        } else if (cb != null) {
            cb.run();
        }
    }

    /**
     * Runs findItem on the caller's thread instead of through a Find command, so it does not wait
     * for the storage thread.
     */
    @Override
    public HistoryItem findMessageById(String id) {
        synchronized (commandSignal) {
            if (!commandSignal.isSetNoSync()) {
                return null;
            }
        }
        return findItem(
            null,
            false,
            -1,
            -1,
            id,
            null,
            null,
            null,
            null,
            null,
            -1,
            -1,
            null);
    }

    /**
     * Blocking Find on the recording hash with no type or direction filter.
     */
    @Override
    public HistoryItemImpl findMessageByRecordingHash(final String hash) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    null,
                    false,
                    -1,
                    -1,
                    null,
                    null,
                    hash,
                    null,
                    null);
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        return cmd.getResult();
    }

    /**
     * Returns the newest incoming audio or image item in the channel from the user; other types
     * are skipped, and empty names give null.
     */
    @Override
    public HistoryItemImpl findLastChannelUserMessageIn(String channelName, String userName) {
        if (Utils.isEmpty(channelName) || Utils.isEmpty(userName)) {
            return null;
        }
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                HistoryItemImpl item = items.get(i);
                if (item instanceof HistoryItemAudioIn) {
                    HistoryItemAudioIn audioItem = (HistoryItemAudioIn) item;
                    if (!ContactImpl.isSameName(channelName, audioItem.getContactName())) {
                        continue;
                    }
                    ChannelUser author = audioItem.getAuthor();
                    if (author != null && author.isSameName(userName)) {
                        return audioItem;
                    }
                } else if (item instanceof HistoryItemImage) {
                    HistoryItemImage imageItem = (HistoryItemImage) item;
                    if (imageItem.isIncoming() && ContactImpl.isSameName(channelName, imageItem.getContactName())) {
                        ChannelUser author = imageItem.getAuthor();
                        if (author != null && author.isSameName(userName)) {
                            return imageItem;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Channel variant for alerts: the server id is matched with the contact flagged as a channel.
     */
    @Override
    public HistoryItemAlert findChannelAlertMessageByServerId(String contactName, String serverId, boolean incoming) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    true,
                    2,
                    incoming ? 1 : 0,
                    null,
                    serverId,
                    null,
                    null,
                    null
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        HistoryItemImpl m = cmd.getResult();
        return m instanceof HistoryItemAlert ? (HistoryItemAlert)m : null;
    }

    /**
     * Same oldest-first trimming as trimImageItems, for text items.
     */
    private void trimTextItems(List<HistoryItemImpl> removed) {
        for (int i = 0; i < items.size();) {
            if (textCounter.getValue() <= textLimit) {
                break;
            }
            HistoryItemImpl item = items.get(i);
            if (item.getType() != 4096) {
                i++;
                continue;
            }
            if (removed != null) {
                removed.add(items.get(i));
            }
            items.remove(i);
            textCounter.decrement();
        }
    }

    /**
     * Blocking Find by emergency id with the caller's type and direction filters.
     */
    @Override
    public HistoryItemImpl findMessageByEmergencyId(int type, String emergencyId, int direction) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    null,
                    false,
                    type,
                    direction,
                    null,
                    null,
                    null,
                    emergencyId,
                    null);
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        return cmd.getResult();
    }

    /**
     * Same oldest-first trimming as trimImageItems, for emergency items.
     */
    private void trimEmergencyItems(List<HistoryItemImpl> removed) {
        for (int i = 0; i < items.size();) {
            if (emergencyCounter.getValue() <= emergencyLimit) {
                break;
            }
            HistoryItemImpl item = items.get(i);
            if (item.getType() != 8192) {
                i++;
                continue;
            }

            if (removed != null) {
                removed.add(items.get(i));
            }

            items.remove(i);
            emergencyCounter.decrement();
        }
    }

    /**
     * Same oldest-first trimming as trimImageItems, for location items.
     */
    private void trimLocationItems(List<HistoryItemImpl> removed) {
        for (int i = 0; i < items.size();) {
            if (locationCounter.getValue() <= locationLimit) {
                break;
            }
            HistoryItemImpl item = items.get(i);
            if (item.getType() != 512) {
                i++;
                continue;
            }
            if (removed != null) {
                removed.add(items.get(i));
            }
            items.remove(i);
            locationCounter.decrement();
        }
    }

    /**
     * Called once the retry limit is reached. By precedence the test is (status not 0 and not 6)
     * or (incoming with transferred 1); such items only store the new count. Items still waiting
     * at 0 or 6 are instead marked failed with status 1 and keep their old count.
     */
    private void updateRetryCount(HistoryItem m, int count) {
        int status = m.getStatus();
        if (status != 0 && status != 6 || m.isIncoming() && m.getTransferred() == 1) {
            if (count != m.getRetryCount()) {
                boolean shown = m.getShow();
                m.setRetryCount(count);
                updateMessage(m, !shown && m.getShow());
            }
            return;
        }

        setMessageStatus(
            m,
            1,
            time.getServerSystemTime());
    }

    /**
     * One queued retry: the item, the tick-clock time it is due, and whether onHistoryRetry should
     * notify. Instances are recycled through retryItemPool, so no reference should be kept once an
     * entry leaves retryItems.
     */
    public static class RetryItem {
        private static Compare retryOrder;
        private static Compare timestampOrder;
        private static Compare itemOrder;

        public HistoryItem item;
        public long retryTime;
        public boolean notifyOnRetry;

        private RetryItem() {
        }

        /**
         * Orders by retry time, then message timestamp, then type rank; a non-RetryItem argument
         * counts as all zeros. The comparator is built on first use and cached in a static field.
         */
        public static Compare getRetryComparator() {
            Compare order = retryOrder;
            if (order == null) {
                order = (o1, o2) -> {
                    long t1 = 0, t2 = 0;
                    int type1 = 0, type2 = 0;
                    long k1 = 0, k2 = 0;
                    if (o1 != null && o1 instanceof RetryItem) {
                        RetryItem item = (RetryItem)o1;
                        t1 = item.retryTime;
                        type1 = item.item.getType();
                        k1 = item.item.getTimestamp();
                    }
                    if (o2 != null && o2 instanceof RetryItem) {
                        RetryItem item = (RetryItem)o2;
                        t2 = item.retryTime;
                        type2 = item.item.getType();
                        k2 = item.item.getTimestamp();
                    }

                    if (t1 != t2) {
                        return t1 < t2 ? -1 : 1;
                    }

                    if (k1 != k2) {
                        return k1 < k2 ? -1 : 1;
                    }

                    return Integer.compare(typeRank(type1), typeRank(type2));
                };
                retryOrder = order;
            }

            return order;
        }

        /**
         * Breaks ties: alerts first, then images, then texts, and every other type last.
         */
        private static int typeRank(int type) {
            switch (type) {
                case 2:
                    return 0;

                case 8:
                    return 1;

                case 4096:
                    return 2;

                default:
                    return Integer.MAX_VALUE;
            }
        }

        /**
         * Uses the same keys as getRetryComparator but with message timestamp first;
         * scheduleRetryItem uses it to put one contact's outgoing entries in send order.
         */
        public static Compare getTimestampComparator() {
            Compare order = timestampOrder;
            if (order == null) {
                order = (o1, o2) -> {
                    long t1 = 0, t2 = 0;
                    int type1 = 0, type2 = 0;
                    long k1 = 0, k2 = 0;
                    if (o1 != null && o1 instanceof RetryItem) {
                        RetryItem item = (RetryItem)o1;
                        t1 = item.retryTime;
                        type1 = item.item.getType();
                        k1 = item.item.getTimestamp();
                    }
                    if (o2 != null && o2 instanceof RetryItem) {
                        RetryItem item = (RetryItem)o2;
                        t2 = item.retryTime;
                        type2 = item.item.getType();
                        k2 = item.item.getTimestamp();
                    }

                    if (k1 != k2) {
                        return k1 < k2 ? -1 : 1;
                    }

                    if (t1 != t2) {
                        return t1 < t2 ? -1 : 1;
                    }

                    return Integer.compare(typeRank(type1), typeRank(type2));
                };
                timestampOrder = order;
            }

            return order;
        }

        /**
         * Orders by item id through HistoryItemImpl's comparator, so that sortedListUnique can
         * drop repeat entries for the same item.
         */
        public static Compare getItemComparator() {
            Compare order = itemOrder;
            if (order == null) {
                order = (o1, o2) -> {
                    HistoryItem item1 = (o1 != null && o1 instanceof RetryItem)
                        ? ((RetryItem)o1).item
                        : null;
                    HistoryItem item2 = (o2 != null && o2 instanceof RetryItem)
                        ? ((RetryItem)o2).item
                        : null;
                    return HistoryItemImpl.getIdComparator().compare(item1, item2);
                };
                itemOrder = order;
            }

            return order;
        }

        /**
         * Prepares an entry for the pool; notifyOnRetry goes back to true.
         */
        public void clear() {
            item = null;
            retryTime = 0;
            notifyOnRetry = true;
        }

        public void resetRetryTime() {
            retryTime = 0;
        }

        public long getRetryTime() {
            return retryTime;
        }

        public void setRetryTime(long retryTime) {
            this.retryTime = retryTime;
        }

        /**
         * A negative delay gives Long.MAX_VALUE, which pollRetryItem treats as never due. For
         * example, delay 5,000 at tick 120,000 gives 125,000.
         */
        public void reset(HistoryItem m, int delay, long now, boolean notify) {
            item = m;
            retryTime = delay >= 0 ? now + delay : Long.MAX_VALUE;
            notifyOnRetry = notify;
        }

        /**
         * Converts the tick-based retry time to wall-clock time by adding the offset between
         * system time and tick count, then prints the local time of day. For example, an offset of
         * 1,000,000 and retry time 60,000 give 1,060,000 ms.
         */
        @Override
        public String toString() {
            Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ROOT);
            long localTime = TimeHelper.getSystemTime() - TimeHelper.getTickCount() + getRetryTime();
            cal.setTimeInMillis(localTime);
            return String.format(
                Locale.ROOT,
                "%1$02d:%2$02d:%3$02d.%4$03d -> %5$s",
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE),
                cal.get(Calendar.SECOND),
                cal.get(Calendar.MILLISECOND),
                item.toString());
        }
    }

    /**
     * Outcome of pollRetryItem: either the item with delay 0 when it is due now, or a null item
     * with the milliseconds until the head is due.
     */
    public static class RetryPollResult {
        public HistoryItem item;
        public boolean notifyOnRetry;
        public long delay;

        private RetryPollResult() {
        }

        /**
         * Overwrites the shared result and returns it, so the poller can return it in one
         * expression.
         */
        public RetryPollResult update(HistoryItem item, boolean notify, long delay) {
            this.item = item;
            this.notifyOnRetry = notify;
            this.delay = delay;
            return this;
        }
    }

    /**
     * A counter that never drops below zero: a negative setValue stores 0, and a decrement at 0
     * leaves the value unchanged. Both cases log an error and a crash-report event naming the
     * counter.
     */
    public static class UnsignedInt extends Int {
        private final Logger logger;
        private final String name;

        public UnsignedInt(Logger logger, String name) {
            super();
            this.logger = logger;
            this.name = name;
        }

        @Override
        public void setValue(int value) {
            if (value < 0) {
                super.setValue(0);
                logger.writeError("(HISTORY) History " + name + " item counter bug");
                CrashReporter.logEvent("History " + name + " item counter bug");
                return;
            }

            super.setValue(value);
        }

        @Override
        public void decrement() {
            if (value > 0) {
                super.decrement();
            } else {
                logger.writeError("(HISTORY) History " + name + " item counter bug");
                CrashReporter.logEvent("History " + name + " item counter bug");
            }
        }
    }

    /**
     * Default per-type limits used before load; load and the size commands replace them with
     * clamped values. The trim methods read them under the items lock.
     */
    private int imageLimit = 1000;
    private int alertLimit = 10000;
    private int locationLimit = 10000;
    private int adminLimit = 5000;
    private int textLimit = 10000;
    private int emergencyLimit = 1000;

    // ---------------------------------------------------------------------------------------------
    // Storage Thread
    // ---------------------------------------------------------------------------------------------

    private void runStorageLoop(
        Signal active,
        HistoryDataStorage dataStorage,
        HistoryImageStorage imageStorage,
        Runnable doneCb
    ) {
        // Body of the storage thread. It loads the index, opens image storage, marks loading done
        // and runs cb, then loops: wait for storageSignal, take a CPU lock, process one batch,
        // release the lock. Once active is set, a last batch is processed, the index and data
        // storage are closed, and the counters are zeroed.
        Signal s = active;
        HistoryDataStorage ds = dataStorage;
        HistoryImageStorage is = imageStorage;

        logger.write("(HISTORY) Started");

        // Initialize.
        loadIndex();
        is.open();

        // Flush.
        boolean flush;
        // The data storage is flushed only when loadIndex found no items.
        synchronized (items) {
            flush = items.isEmpty();
        }
        if (flush) {
            ds.flush();
        }

        ArrayList<HistoryItemImpl> insertedItems = new ArrayList<>();
        ArrayList<HistoryItemImpl> removedItems = new ArrayList<>();
        ArrayList<HistoryItemImpl> changedItems = new ArrayList<>();
        ArrayList<HistoryItemImpl> rewrittenItems = new ArrayList<>();

        // Resume "load" task.
        boolean retryPending;
        // loading is cleared under retryLock together with reloadPending, so a scheduleRetry call
        // made during loading is replayed right afterwards.
        synchronized (retryLock) {
            loading = false;
            retryPending = reloadPending;
            reloadPending = false;
        }
        HistoryEvents events = this.events;
        if (events != null) {
            events.onHistoryLoadingCompleted(this);
        }
        if (doneCb != null) {
            doneCb.run();
        }
        if (retryPending) {
            synchronized (retryLock) {
                scheduleRetry();
            }
        }

        // Loop.
        if (!exitRequested) {
            // The wait and reset happen under storageSignal's monitor, so a setSync made while a
            // batch runs leaves the signal set and triggers one more pass.
            while (!s.isSetNoSync()) {
                synchronized (storageSignal) {
                    if (!storageSignal.isSetNoSync()) {
                        storageSignal.eventWaitNoSync(Long.MAX_VALUE);
                    }
                    storageSignal.resetSync();
                }

                // The CPU lock is held only while a batch is processed, not while waiting. Batches
                // are skipped while the data storage reports itself invalid.
                powerManager.acquireCpuLock("history");

                if (ds.isValid()) {
                    processItems(
                        insertedItems,
                        removedItems,
                        changedItems,
                        rewrittenItems,
                        ds,
                        is,
                        s);
                }

                powerManager.releaseCpuLock("history");
            }
        }

        // Shutdown.
        powerManager.acquireCpuLock("history");

        // With active now set, processItems skips commands, pending inserts, index saves and
        // deletions, but still reports the changes already collected and runs the completion
        // tasks.
        if (ds.isValid()) {
            processItems(
                insertedItems,
                removedItems,
                changedItems,
                rewrittenItems,
                ds,
                is,
                s);
        }

        HistoryIndexStorage index = indexStorage;
        if (index != null) {
            index.close();
            indexStorage = null;
        }
        // The counters are zeroed before the data storage is closed.
        voiceCounter.setValue(0);
        alertCounter.setValue(0);
        imageCounter.setValue(0);
        locationCounter.setValue(0);
        adminCounter.setValue(0);
        textCounter.setValue(0);
        emergencyCounter.setValue(0);
        ds.close();

        logger.write("(HISTORY) Exited");

        powerManager.releaseCpuLock("history");
    }

    /**
     * One storage pass in a fixed order: run the queued commands, insert pending items and add
     * them to the index, save rewritten and updated items, apply deletions, then send one
     * onHistoryChanged with copies of the inserted, removed and changed lists, one
     * onHistoryItemsRewritten, and finally the completion callbacks. This order lets a Wait queued
     * after an item return only once that item is stored and reported. Every loop checks s, so
     * stop can cut a pass short.
     */
    private void processItems(
        List<HistoryItemImpl> insertedItems,
        List<HistoryItemImpl> removedItems,
        List<HistoryItemImpl> changedItems,
        List<HistoryItemImpl> rewrittenItems,
        HistoryDataStorage ds,
        HistoryImageStorage is,
        Signal s
    ) {
        // Run queued commands.
        while (!s.isSetNoSync()) {
            Command cmd;
            synchronized (commandSignal) {
                if (commands.isEmpty()) {
                    cmd = null;
                } else {
                    cmd = commands.get(0);
                    commands.remove(0);
                }
            }
            if (cmd == null) {
                break;
            }
            // Commands add removed items to removedItems and rewritten ones to rewrittenItems; the
            // callbacks they return wait until the end of the pass.
            Runnable cb = cmd.execute(this, ds, is, removedItems, rewrittenItems, s);
            if (cb != null) {
                completionTasks.add(cb);
            }
        }

        // Insert pending items.
        HistoryIndexStorage index = this.indexStorage;
        insertPendingItems(insertedItems, removedItems, rewrittenItems, ds, is, s);

        // Save.
        if (!insertedItems.isEmpty() && index != null) {
            // Only inserted items are added to the index here; duplicates were put into
            // rewrittenItems and are saved below through updateItem.
            for (int i = 0; i < insertedItems.size(); i++) {
                index.addItem(insertedItems.get(i), ds, is);
            }
        }

        // Rewritten items join updatedItems, so saveIndexItems writes them and lists the shown
        // ones as changed.
        if (!rewrittenItems.isEmpty()) {
            synchronized (updatedItems) {
                updatedItems.addAll(rewrittenItems);
            }
        }

        saveIndexItems(updatedItems, changedItems, s);
        // Items that became visible are listed as inserted, not changed.
        saveIndexItems(updatedVisibleItems, insertedItems, s);

        // Delete.
        processDeletions(removedItems, is, s);

        HistoryEvents cb = events;

        // Index entries of removed items are deleted here, after processDeletions has added its
        // items to the list.
        if (!insertedItems.isEmpty() || !removedItems.isEmpty() || !changedItems.isEmpty()) {
            if (index != null) {
                index.deleteItems(removedItems);
            }
            if (cb != null) {
                cb.onHistoryChanged(
                    this,
                    new ArrayList<>(insertedItems),
                    new ArrayList<>(removedItems),
                    new ArrayList<>(changedItems));
            }
            insertedItems.clear();
            removedItems.clear();
            changedItems.clear();
        }

        if (!rewrittenItems.isEmpty()) {
            if (cb != null) {
                cb.onHistoryItemsRewritten(this, new ArrayList<>(rewrittenItems));
            }
            rewrittenItems.clear();
        }

        if (!completionTasks.isEmpty()) {
            for (int i = 0; i < completionTasks.size(); i++) {
                completionTasks.get(i).run();
            }
            completionTasks.clear();
        }
    }

    /**
     * Drains pending one item at a time, taking the lock only to remove each one. It writes each
     * item to the index and adds the shown ones to destination, and stops early once s is set,
     * leaving the rest for a later pass.
     */
    private void saveIndexItems(List<HistoryItem> pending, List<HistoryItemImpl> destination, Signal s) {
        HistoryIndexStorage is = this.indexStorage;

        if (is == null) {
            return;
        }

        while (!s.isSetNoSync()) {
            HistoryItemImpl item = null;
            synchronized (pending) {
                if (!pending.isEmpty()) {
                    item = (HistoryItemImpl)pending.get(0);
                    pending.remove(0);
                }
            }

            if (item == null) {
                break;
            }

            is.updateItem(item);

            item = item.asImpl();
            if (item.getShow()) {
                destination.add(item);
            }
        }
    }

    /**
     * Moves pending items into items one at a time. An item whose restoreFromStorage fails is
     * dropped. A new voice item evicts any item whose audio data overlaps its own region. A
     * duplicate of an existing item goes to duplicateItems; otherwise the item is placed after
     * others with the same timestamp, its counter is raised, and its type is trimmed to its limit.
     */
    private void insertPendingItems(
        List<HistoryItemImpl> insertedItems,
        List<HistoryItemImpl> removedItems,
        List<HistoryItemImpl> duplicateItems,
        HistoryDataStorage ds,
        HistoryImageStorage is,
        Signal s
    ) {
        if (indexStorage == null) {
            return;
        }

        while (!s.isSetNoSync()) {
            HistoryItemImpl item;
            synchronized (pendingItems) {
                if (pendingItems.isEmpty()) {
                    return;
                }
                item = (HistoryItemImpl)pendingItems.get(0);
                pendingItems.remove(0);
            }
            if (!item.restoreFromStorage(ds, is)) {
                continue;
            }

            synchronized (items) {
                int type = item.getType();
                if (type == 1) {
                    // Drop voice items whose data was overwritten by the new one.
                    int size = item.getSize();
                    if (size > 0) {
                        int offset = item.getOffset();
                        int i = 0;
                        while (i < items.size()) {
                            HistoryItemImpl other = items.get(i);
                            // Overlapping items lose their audio data and are reported as removed.
                            if (other.asImpl() != item.asImpl() && other.isThereAnyDataAt(offset, size)) {
                                other.resetAudioData();
                                removedItems.add(other);
                                items.remove(i);
                                continue;
                            }
                            i++;
                        }
                    }
                }

                // Look for a duplicate among the items with the same timestamp.
                int pos = Algorithms.lowerBound(items, HistoryItemImpl.getTimestampComparator(), item.asImpl());
                // A match needs the same timestamp plus one of: the same object, the same
                // recording hash with the same type and a positive recording id, or the same
                // server id with the same type. The uumid check runs before the timestamp check,
                // so matching non-empty uumids also flag the first item after the run of equal
                // timestamps.
                boolean duplicate = false;
                for (; pos < items.size() && !duplicate; pos++) {
                    HistoryItemImpl other = items.get(pos);
                    String otherUumid = StringUtils.emptyIfNull(other.getUumid());
                    String itemUumid = StringUtils.emptyIfNull(item.getUumid());
                    if (!StringUtils.isNullOrEmpty(otherUumid) && !StringUtils.isNullOrEmpty(itemUumid)) {
                        duplicate = otherUumid.equals(itemUumid);
                    }
                    if (other.getTimestamp() != item.getTimestamp()) {
                        break;
                    }
                    String hash = item.getNullString();
                    duplicate = duplicate || other.asImpl() == item.asImpl();
                    if (!duplicate) {
                        duplicate = !Utils.isEmpty(hash) &&
                            other.getType() == item.getType() &&
                            item.getRecordingId() > 0 &&
                            HistoryItemImpl.isSameKey(other.getNullString(), hash);
                        if (!duplicate) {
                            String serverId = item.getServerId();
                            duplicate = !Utils.isEmpty(serverId) &&
                                other.getType() == item.getType() &&
                                HistoryItemImpl.isSameKey(other.getServerId(), serverId);
                        }
                    }
                }

                // When no duplicate is found, pos points just past the items with the same
                // timestamp, so equal timestamps keep arrival order. For example, timestamps 10,
                // 20, 20, 30 and a new 20 insert at index 3.
                if (duplicate) {
                    duplicateItems.add(item);
                } else {
                    items.add(pos, item);
                    insertedItems.add(item);
                    // The counter is raised before trimming, so with a text limit of 10,000 and
                    // 10,000 texts stored, a new text removes the oldest one; the new item itself
                    // is trimmed if it is the oldest of its type.
                    if (type == 1) {
                        voiceCounter.increment();
                    } else if (type == 2) {
                        alertCounter.increment();
                        trimCallAlertItems(removedItems);
                    } else if (type == 8) {
                        imageCounter.increment();
                        trimImageItems(removedItems, is);
                    } else if (type == 512) {
                        locationCounter.increment();
                        trimLocationItems(removedItems);
                    } else if (type == 4 ||
                        type == 16 ||
                        type == 32 ||
                        type == 64 ||
                        type == 128 ||
                        type == 256 ||
                        type == 2048 ||
                        type == 1024
                    ) {
                        adminCounter.increment();
                        trimAdminItems(removedItems);
                    } else if (type == 4096) {
                        textCounter.increment();
                        trimTextItems(removedItems);
                    } else if (type == 8192) {
                        emergencyCounter.increment();
                        trimEmergencyItems(removedItems);
                    }
                }
            }
            // The data storage is flushed after every item, whether it was inserted, treated as a
            // duplicate, or evicted others.
            ds.flush();
        }
    }

    /**
     * Drains deletedItems one item at a time, locking each list separately, and removes each item
     * from items; it stops early once active is set.
     */
    private void processDeletions(List<HistoryItemImpl> removed, HistoryImageStorage is, Signal active) {
        if (indexStorage == null) {
            return;
        }
        while (!active.isSetNoSync()) {
            HistoryItemImpl item = null;
            synchronized (deletedItems) {
                if (!deletedItems.isEmpty()) {
                    item = (HistoryItemImpl)deletedItems.get(0);
                    deletedItems.remove(0);
                }
            }
            if (item == null) {
                break;
            }
            synchronized (items) {
                removeDeletedItem(item, removed, is);
            }
        }
    }

    /**
     * Binary-searches the first item with m's timestamp and walks forward comparing by identity.
     * On a match, the type's counter is decremented, an image's files are deleted, and the item
     * moves to removedItems. The caller holds the items lock.
     */
    private void removeDeletedItem(HistoryItem m, List<HistoryItemImpl> removedItems, HistoryImageStorage is) {
        Compare timestampComparator = HistoryItemImpl.getTimestampComparator();
        int i = Algorithms.lowerBound(items, timestampComparator, m);
        if (i < 0) {
            return;
        }
        while (i < items.size()) {
            HistoryItemImpl item = items.get(i);
            if (m == item) {
                int type = item.getType();
                if (type == 1) {
                    voiceCounter.decrement();
                } else if (type == 2) {
                    alertCounter.decrement();
                } else if (type == 8) {
                    imageCounter.decrement();
                    is.deleteImage((HistoryItemImage)item);
                } else if (type == 512) {
                    locationCounter.decrement();
                } else if (type == 4 ||
                    type == 16 ||
                    type == 32 ||
                    type == 64 ||
                    type == 128 ||
                    type == 256 ||
                    type == 2048 ||
                    type == 1024
                ) {
                    adminCounter.decrement();
                } else if (type == 4096) {
                    textCounter.decrement();
                } else if (type == 8192) {
                    emergencyCounter.decrement();
                }
                items.remove(i);
                removedItems.add(item);
                return;
            }
            // Reaching an item with a later timestamp means m is not where the ordering puts it;
            // this is logged as a crash event and nothing is removed.
            int cmp = timestampComparator.compare(m, item);
            if (cmp < 0) {
                // Compare error.
                CrashReporter.logEvent("History compare error");
                return;
            }
            i++;
        }
    }

    /**
     * load checks this flag before waiting, and the storage loop checks it once before it starts
     * looping.
     */
    public void requestExit() {
        exitRequested = true;
    }

    /**
     * The contact goes straight to the item constructor without a null check, and the item is
     * queued without waiting.
     */
    @Override
    public HistoryItemImpl addShiftEnd(Contact contact, String targetUserName) {
        HistoryItemShiftEnd item = new HistoryItemShiftEnd(
            contact,
            targetUserName,
            getId(),
            crypto
        );
        enqueueItem(item, true);
        return item;
    }

    /**
     * Outgoing location with a live flag kept in the anonymous subclass; the caller blocks until
     * the storage thread has stored it.
     */
    @Override
    public HistoryItemLocation addLocationOut(
        long dateTime,
        boolean isLive,
        Contact contact,
        double latitude,
        double longitude,
        String address,
        double accuracy,
        String emergencyId,
        String uumid
    ) {
        if (contact == null) {
            return null;
        }
        HistoryItemLocation item = new HistoryItemLocation(
            crypto.generateUuid(),
            dateTime,
            false,
            contact.getHistoryItemName(),
            contact instanceof ChannelImpl,
            null,
            latitude,
            longitude,
            address,
            accuracy,
            emergencyId,
            uumid,
            crypto
        ) {

            private boolean live;

            @Override
            public boolean isLive() {
                return live;
            }

            @Override
            public void setLive(boolean value) {
                live = value;
            }
        };
        item.setLive(isLive);
        enqueueItem(item, false);
        return item;
    }

    /**
     * Writes status, transferred value and retry count together and queues a save, unless all
     * three already match. An item that becomes visible through the change is reported as
     * inserted.
     */
    private void setItemState(
        HistoryItem item,
        int newStatus,
        int newTransferred,
        long time,
        int retryCount
    ) {
        if (item == null) {
            return;
        }

        if (item.getStatus() == newStatus &&
            item.getTransferred() == newTransferred &&
            item.getRetryCount() == retryCount
        ) {
            return;
        }

        boolean shown = item.getShow();
        item.setStatus(newStatus, time);
        item.setTransferred(newTransferred);
        item.setRetryCount(retryCount);

        updateMessage(item, !shown && item.getShow());
    }

    /**
     * Reuses the last pooled entry when there is one; called under retryLock.
     */
    private RetryItem obtainRetryItem() {
        if (!retryItemPool.isEmpty()) {
            int count = retryItemPool.size();
            return retryItemPool.remove(count - 1);
        }
        return new RetryItem();
    }

    /**
     * async false waits for the item to be stored. The Wait is queued while pendingItems is still
     * locked, so the pass that runs the Wait finds the item already pending and inserts it before
     * the Wait's callback runs, unless stop interrupts the pass. When history is closed, the item
     * is still added to pendingItems but nothing waits.
     */
    private void enqueueItem(HistoryItem item, boolean async) {
        Wait wait = null;
        synchronized (pendingItems) {
            pendingItems.add(item);
            if (!async) {
                synchronized (commandSignal) {
                    if (commandSignal.isSetNoSync()) {
                        wait = new Wait();
                        commands.add(wait);
                    }
                }
            }
        }

        storageSignal.setSync();

        if (wait != null) {
            wait.awaitDone();
        }
    }

    /**
     * Resolves an item's contact through the events listener; returns null once stop has cleared
     * events.
     */
    private Contact findContact(HistoryItem item) {
        HistoryEvents events = this.events;
        if (events != null) {
            return events.onHistoryFindContact(item);
        }
        return null;
    }

    /**
     * Exponential back-off from 5 s to 10 min: delay = 5,000 + 595,000 * (2^n - 1) / (2^20 - 1)
     * for retry count n capped by the item's limit, and n of 20 or more gives the maximum. For
     * example, n 0 or 1 gives 5,000 (integer division rounds 0.57 down), n 10 gives 5,580 and n 19
     * gives 302,499. The product is computed as a long because it exceeds the int range.
     */
    private int computeRetryDelay(HistoryItem item) {
        if (item == null) {
            return DEFAULT_RETRY_DELAY_MS;
        }
        int count = item.getRetryCount();
        if (count > 0) {
            count = Math.min(count, retryCountUseCase.getMaxRetryCount(item.getType(), item.getTransferred()));
            if (count >= MAX_DELAY_STEP_COUNT) {
                return MAX_RETRY_DELAY_MS;
            }
            // Exponential back-off between the default and the maximum delay.
            return (int) ((long)(MAX_RETRY_DELAY_MS - DEFAULT_RETRY_DELAY_MS) * ((1 << count) - 1) / ((1 << MAX_DELAY_STEP_COUNT) - 1)) + DEFAULT_RETRY_DELAY_MS;
        }
        return DEFAULT_RETRY_DELAY_MS;
    }

    /**
     * Blocking Find that matches a channel item by type, direction, author, start time and
     * dispatch call id.
     */
    @Override
    public HistoryItemImpl findDispatchCall(int type, long start, String contactName, String from, boolean isIncoming, long dispatchCallId) {
        Find cmd = null;
        synchronized (commandSignal) {
            if (commandSignal.isSetNoSync()) {
                cmd = new Find(
                    contactName,
                    true,
                    type,
                    isIncoming ? 1 : 0,
                    from,
                    start,
                    dispatchCallId
                );
                commands.add(cmd);
            }
        }

        if (cmd == null) {
            return null;
        }
        storageSignal.setSync();
        return cmd.getResult();
    }

    /**
     * Runs on the storage thread before loading is cleared. The counters are passed to loadItems,
     * and the returned list must be ordered by timestamp for the binary searches. Invalid voice
     * items are dropped and every type is trimmed to its limit without reporting, then the retry
     * queue is rebuilt; because loading is still set, no retry is polled yet.
     */
    private void loadIndex() {
        HistoryIndexStorage is = indexStorage;
        if (is == null) {
            return;
        }

        List<HistoryItemImpl> loadedItems = is.loadItems(
            crypto,
            voiceCounter,
            alertCounter,
            imageCounter,
            adminCounter,
            locationCounter,
            textCounter,
            emergencyCounter);
        synchronized (items) {
            items.addAll(loadedItems);
            removeInvalidVoiceItems(null, dataStorage);
            trimCallAlertItems(null);
            trimImageItems(null, imageStorage);
            trimLocationItems(null);
            trimAdminItems(null);
            trimTextItems(null);
            trimEmergencyItems(null);
        }

        restorePendingRetries(null);
        notifyPendingDeliveryItems();

        logger.write("(HISTORY) Found incomplete items: " + retryItems.size());
    }

    /**
     * Drops voice items whose bytes are no longer in the data storage, unless their downloaded
     * value is non-zero, and lowers the voice counter once by the number dropped; for example, 12
     * with 2 dropped becomes 10.
     */
    private void removeInvalidVoiceItems(List<HistoryItemImpl> removed, HistoryDataStorage ds) {
        if (ds == null) {
            return;
        }

        int count = 0;
        int i = 0;
        while (i < items.size()) {
            HistoryItemImpl item = items.get(i);
            if (item.getType() != 1 ||
                ds.hasData(item.getOffset(), item.getSize()) ||
                item.getDownloaded() != 0) {
                i++;
                continue;
            }
            items.remove(i);
            count++;
            if (removed != null) {
                removed.add(item);
            }
        }

        if (count <= 0) {
            return;
        }

        voiceCounter.setValue(voiceCounter.getValue() - count);
        logger.write("(HISTORY) Found invalid voice items: " + count);
    }

    /**
     * Same oldest-first trimming as trimImageItems, for alert items (type 2).
     */
    private void trimCallAlertItems(List<HistoryItemImpl> removed) {
        for (int i = 0; i < items.size();) {
            if (alertCounter.getValue() <= alertLimit) {
                break;
            }
            HistoryItemImpl item = items.get(i);
            if (item.getType() != 2) {
                i++;
                continue;
            }
            if (removed != null) {
                removed.add(items.get(i));
            }
            items.remove(i);
            alertCounter.decrement();
        }
    }

    /**
     * The eight admin types share adminCounter and adminLimit, so the oldest admin items of any of
     * these types are removed first.
     */
    private void trimAdminItems(List<HistoryItemImpl> removed) {
        for (int i = 0; i < items.size();) {
            if (adminCounter.getValue() <= adminLimit) {
                break;
            }
            HistoryItemImpl item = items.get(i);
            int type = item.getType();
            if (type != 4 &&
                type != 16 &&
                type != 32 &&
                type != 64 &&
                type != 128 &&
                type != 256 &&
                type != 2048 &&
                type != 1024
            ) {
                i++;
                continue;
            }
            if (removed != null) {
                removed.add(items.get(i));
            }
            items.remove(i);
            adminCounter.decrement();
        }
    }

    /**
     * Rebuilds the retry queue from scratch. Every item whose type is enabled, that will retry,
     * and is under its limit gets an entry due now with notify set. Items pending send are
     * reported through onHistoryPendingItemsLoaded, newest first, while the items lock is held.
     * The sorted entries are then swapped into retryItems, and the head is polled if the queue is
     * armed and not loading.
     */
    private void restorePendingRetries(Signal active) {
        List<RetryItem> restored = new ArrayList<>();
        synchronized (this.items) {
            ArrayList<HistoryItemImpl> pendingOut = new ArrayList<>();
            for (int i = this.items.size() - 1; i >= 0; i--) {
                HistoryItemImpl item = this.items.get(i);
                // Only images, locations and texts have an enable switch; every other type counts
                // as enabled.
                boolean enabled =
                    item.getType() == 8 ? imagesEnabled :
                        item.getType() == 512 ? locationsEnabled :
                            item.getType() != 4096 || textsEnabled;
                if (!enabled ||
                    !item.willRetry() ||
                    item.getRetryCount() >= retryCountUseCase.getMaxRetryCount(item.getType(), item.getTransferred())
                ) {
                    continue;
                }

                RetryItem it = new RetryItem();
                it.reset(
                    item,
                    0,
                    time.getTickCount(),
                    true
                );
                restored.add(it);

                // Notify listeners.
                if (item.isPendingSend()) {
                    pendingOut.add(item);
                }
            }

            HistoryEvents events = this.events;
            if (events != null) {
                events.onHistoryPendingItemsLoaded(this, pendingOut);
            }
        }

        restored.sort(RetryItem.getRetryComparator());

        // Start retrying restored items.
        synchronized (retryLock) {
            Algorithms.swapList(retryItems, restored);
            // While loading, or with an empty or disarmed queue, the entries are only stored, and
            // runStorageLoop or startRetrying polls later.
            if (loading || retryItems.isEmpty() || !retryScheduled) {
                return;
            }
            RetryPollResult result = pollRetryItem(active);
            if (result == null) {
                return;
            }
            // A head not yet due starts a timer for its delay; a due head is handed out and
            // disarms the queue.
            if (result.item == null) {
                retryTimerId = powerManager.startOneShotTimer(result.delay, this, "retry");
                return;
            }
            retryScheduled = false;
            HistoryEvents events = this.events;
            if (events == null) {
                return;
            }
            events.onHistoryRetry(this, result.item, result.notifyOnRetry);
        }
    }

    /**
     * Called under retryLock. It looks at the head of retryItems and discards entries whose item
     * reached its limit or no longer resolves to the same object by id. It returns null when the
     * queue empties or the head has no retry time, a result with the item when the head is due
     * (removing the entry), or a result with only the delay when it is not yet due. The returned
     * object is shared and overwritten by the next poll.
     */
    private RetryPollResult pollRetryItem(Signal active) {
        long now = time.getTickCount();
        while (!retryItems.isEmpty()) {
            RetryItem it = retryItems.get(0);
            HistoryItem target = it.item;
            boolean notify = it.notifyOnRetry;

            // Clean up items that will no longer be automatically retried.
            int maxRetries = retryCountUseCase.getMaxRetryCount(target.getType(), target.getTransferred());
            // findItem checks pending items and then the index, so an item that was deleted or
            // replaced fails this identity test.
            if (target.getRetryCount() < maxRetries &&
                findItem(
                    null,
                    false,
                    -1,
                    -1,
                    target.getId(),
                    null,
                    null,
                    null,
                    active,
                    null,
                    -1,
                    -1,
                    null) == target
            ) {

                // Return the first pending item.
                long retryTime = it.retryTime;
                if (retryTime == Long.MAX_VALUE) {
                    return null;
                }
                long delta = retryTime - now;
                if (delta <= 0) {
                    retryItems.remove(0);
                    if (retryItemPool.size() < MAX_RETRY_POOL_SIZE) {
                        it.clear();
                        retryItemPool.add(it);
                    }
                    return pollResult.update(target, notify, 0);
                }
                return pollResult.update(null, false, delta);
            }

            retryItems.remove(0);

            if (retryItemPool.size() < MAX_RETRY_POOL_SIZE) {
                it.clear();
                retryItemPool.add(it);
            }
        }

        return null;
    }
}
