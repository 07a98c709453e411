/*
 * Keeps the app's home-screen and lock-screen widgets in step with the client, and turns taps on
 * them back into app actions. One WidgetState per widget id lives in widgetStates. reloadWidgetIds
 * fills that map from AppWidgetManager and restores each widget's contact from the account's saved
 * widget config, which saveWidgetConfig writes back. refreshWidgetStates recomputes the shared
 * connection fields (connected, busy, statusText and the incoming and outgoing contacts) and then
 * redraws every widget through updateWidget, which picks a signing-in, offline or contact layout.
 * handleIntent receives the toggle, send-picture and open broadcasts that updateWidget wires to
 * the views, and starts or ends a voice message, sends an image, or opens a screen.
 */
package com.seldezo.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.accounts.AccountSettings;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.client.accounts.InvalidAccount;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.config.Config;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.Alerter;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.R;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.crypto.Crypto;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.history.ImageButtonViewState;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.pttbus.PttBus;
import com.seldezo.pttbuttons.PttButtonType;
import com.seldezo.util.StringUtils;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Widget manager.
 */
@Singleton
public class WidgetsManager {
    /**
     * Broadcast action for the talk area. updateWidget attaches it to a PendingIntent and
     * handleIntent matches it to start or end an outgoing voice message.
     */
    public static final String ACTION_TOGGLE = "com.seldezo.ptt.TOGGLE";
    /**
     * Broadcast action for the camera button, handled by sendImage through handleIntent.
     */
    public static final String ACTION_SEND_PICTURE = "com.seldezo.picture.SEND";
    /**
     * Broadcast action for the open button, handled in handleIntent by opening the talk screen or
     * the main screen.
     */
    public static final String ACTION_OPEN = "com.seldezo.OPEN";
    /**
     * Extra that carries the widget id in every intent built by updateWidget. NO_WIDGET_ID below
     * is the default read back when it is absent, and handleIntent then ignores the intent.
     */
    public static final String EXTRA_WIDGET_ID = "com.seldezo.WIDGET_ID";
    public static final int NO_WIDGET_ID = -1;
    /**
     * Keys inside each widget's JSON object. The saved config maps the widget id, written as a
     * string, to an object holding these two keys.
     */
    private static final String JSON_KEY_CONTACT_NAME = "contact_name";
    private static final String JSON_KEY_CONTACT_TYPE = "contact_type";
    /**
     * Token inside the "is_talking" string that updateWidget replaces with the talking contact's
     * display name.
     */
    private static final String CONTACT_NAME_PLACEHOLDER = "%contact%";
    /**
     * Static, so the flag is shared by all instances in the process. It is cleared the first time
     * onAppInitialized finds the app initialized, which limits the post-init reload to a single
     * run.
     */
    private static boolean waitingForAppInit = true;
    private final Context context;
    final Logger logger;
    final LanguageManager languageManager;
    private final PowerManager powerManager;
    private final Lazy<UiManager> uiManager;
    private final Provider<ProfileImageHelper> profileImageHelperProvider;
    private final GetActiveAccountUseCase getActiveAccountUseCase;
    private final Lazy<ContactSelector> contactSelector;
    private final Lazy<SignInManager> signInManager;
    private final Lazy<Alerter> alerter;
    private final ImageButtonVisibilityUseCase imageButtonVisibilityUseCase;
    private final Lazy<com.seldezo.messages.MessageManager> messageManager;
    private final Lazy<DisplayNames> displayNames;
    private final Lazy<ContactDependencies> contactDependencies;
    private final Lazy<NetworkCoreEnvironment> networkEnvironment;
    private final Lazy<Crypto> crypto;
    private final Lazy<MessageEnvironment> messageEnvironment;
    private final Config config;
    /**
     * Widget id to per-widget state. Concurrent because it is iterated by the update loops while
     * widgets are added and removed.
     */
    private final ConcurrentHashMap<Integer, WidgetState> widgetStates;
    /**
     * Cache of default avatars keyed by contact type, filled by getProfileBitmap so each type is
     * built only once.
     */
    private final HashMap<Integer, Bitmap> profileBitmaps = new HashMap<>();
    private final ImageLoader imageLoader;
    /**
     * Contacts currently receiving and sending, as set by refreshWidgetStates. Both are null when
     * offline, when there is no client, or when neither direction is active.
     */
    private Contact incomingContact;
    private Contact outgoingContact;
    private int colorNormalText;
    private int colorSecondaryText;
    private int colorInactiveText;
    /**
     * Shared by all widgets and recomputed only in refreshWidgetStates. updateWidget reads them
     * and never writes them.
     */
    private boolean connected = false;
    private boolean busy = false;
    private String statusText = "";
    private Bitmap placeholderBitmap; // 1x1 transparent bitmap
    /**
     * Tab name passed to the contact picker intent. setTab changes it and redraws all widgets.
     */
    private String tab = "RECENTS";
    /**
     * Set while an image send is in progress, so repeated camera taps are ignored until the
     * permission check or the image pick finishes.
     */
    private boolean imageSendPending;
    /**
     * Scope of the pttBus subscription that waits for app initialization. onAppInitialized cancels
     * it and sets it to null.
     */
    private CoroutineScope scope;

    @Inject
    public WidgetsManager(
            Context context,
            Logger logger,
            PowerManager powerManager,
            Lazy<UiManager> uiManager,
            Lazy<PttBus> pttBus,
            Provider<ProfileImageHelper> profileImageHelperProvider,
            GetActiveAccountUseCase getActiveAccountUseCase,
            Lazy<ContactSelector> contactSelector,
            Lazy<SignInManager> signInManager,
            Lazy<Alerter> alerter,
            ImageButtonVisibilityUseCase imageButtonVisibilityUseCase,
            Lazy<DisplayNames> displayNames,
            Lazy<ContactDependencies> contactDependencies,
            Lazy<NetworkCoreEnvironment> networkEnvironment,
            Lazy<MessageEnvironment> messageEnvironment,
            Lazy<com.seldezo.messages.MessageManager> messageManager,
            Config config,
            LanguageManager languageManager,
            Lazy<Crypto> crypto,
            ImageLoader imageLoader
    ) {
        this.context = context;
        this.logger = logger;
        this.powerManager = powerManager;
        this.uiManager = uiManager;
        this.profileImageHelperProvider = profileImageHelperProvider;
        this.getActiveAccountUseCase = getActiveAccountUseCase;
        this.contactSelector = contactSelector;
        this.signInManager = signInManager;
        this.alerter = alerter;
        widgetStates = new ConcurrentHashMap<>();
        this.imageButtonVisibilityUseCase = imageButtonVisibilityUseCase;
        this.messageEnvironment = messageEnvironment;
        this.messageManager = messageManager;
        this.displayNames = displayNames;
        this.contactDependencies = contactDependencies;
        this.networkEnvironment = networkEnvironment;
        this.config = config;
        this.languageManager = languageManager;
        this.crypto = crypto;
        this.imageLoader = imageLoader;

        // If the color resources cannot be resolved, fixed fallback color ints are used instead,
        // so the three text colors are always set.
        try {
            colorNormalText = ContextCompat.getColor(context, R.color.widget_normal_text);
            colorSecondaryText = ContextCompat.getColor(context, R.color.widget_secondary_text);
            colorInactiveText = ContextCompat.getColor(context, R.color.widget_inactive_text);
        } catch (Throwable ignored) {
            colorNormalText = 0xdeffffff;
            colorSecondaryText = 0x8affffff;
            colorInactiveText = 0x42ffffff;
        }

        // Registers the widgets at construction time. If the app is not yet initialized,
        // onAppInitialized runs the reload again once it is.
        reloadWidgetIds();

        // Each pttBus event for the listed code retries onAppInitialized. The direct call after
        // the subscription covers an app that was already initialized before subscribing.
        scope = ScopeHelper.supervisorMain();
        pttBus.get().collect(scope, new int[]{175}, event -> {
            onAppInitialized();
            return Unit.INSTANCE;
        });
        onAppInitialized();
    }

    public void openTalkScreen(Contact contact, String subchannel, ChannelUser user) {
        uiManager.get().openTalkScreen(contact, subchannel, user, ContactSelectionSource.Widget);
    }

    /**
     * Drops the state and releases it. An unknown slot is a no-op.
     */
    public void removeWidget(int slot) {
        WidgetState state = widgetStates.remove(Integer.valueOf(slot));
        if (state != null) {
            state.release();
        }
    }

    /**
     * Redraws only the widgets with no explicitly chosen contact, that is, where findContact is
     * null. These show an automatic contact and so follow changes in the selection.
     */
    public void updateUnassignedWidgets() {
        for (WidgetState state : widgetStates.values()) {
            if (state.findContact() == null) {
                updateWidget(state);
            }
        }
    }

    public void updateAllWidgets() {
        for (WidgetState state : widgetStates.values()) {
            updateWidget(state);
        }
    }

    /**
     * Every id returned by AppWidgetManager ends up with a state. Either setWidgetContact gives it
     * its saved contact, or removeWidget followed by addWidget gives it a fresh, empty state. If
     * the id lookup throws, ids is null and nothing changes.
     */
    public void reloadWidgetIds() {
        ComponentName widget;
        int[] ids;
        try {
            widget = new ComponentName(context, WidgetProvider.class);
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ids = manager.getAppWidgetIds(widget);
        } catch (Throwable ignored) {
            ids = null;
        }
        if (ids != null) {
            Account account = getActiveAccountUseCase.invoke();
            // With no active account, widgets are registered without any contact.
            if (account == null) {
                for (int id : ids) {
                    addWidget(id);
                }
            } else {
                boolean signedIn = signInManager.get().isSignedIn();
                for (int id : ids) {
                    Contact c = null;
                    // The saved contact is restored only when the user is signed in or contacts
                    // are always shown. Otherwise c stays null and the widget is reset below.
                    if (signedIn || signInManager.get().getAlwaysShowContacts()) {
                        addWidget(id);
                        if (account.getValid()) {
                            // Re-reads the active account and falls back to an InvalidAccount when
                            // it returns null, so that getSettings always has an object to work
                            // on.
                            AccountSettings settings = Optional.ofNullable(
                                    (Account) getActiveAccountUseCase.invoke()
                            ).orElse(new InvalidAccount(contactDependencies)).getSettings();
                            JSONObject configJson = settings.getWidgetConfig();
                            if (configJson != null) {
                                JSONObject widgetConfigJson = configJson.optJSONObject(String.valueOf(id));
                                if (widgetConfigJson != null) {
                                    String name = widgetConfigJson.optString(JSON_KEY_CONTACT_NAME);
                                    // A missing type reads as -1 and goes to the getContact lookup
                                    // below.
                                    int type = widgetConfigJson.optInt(JSON_KEY_CONTACT_TYPE, -1);
                                    // types 1 and 3 are looked up among channels and groups
                                    if (type == 1 || type == 3) {
                                        c = account.getContactList().getChannelOrGroup(name);
                                    } else {
                                        c = account.getContactList().getContact(name, type);
                                    }
                                }
                            }
                        }
                    }
                    // For example, a saved entry {"7":{"contact_name":"ops","contact_type":1}} for
                    // id 7 is looked up with getChannelOrGroup("ops"). If that returns null,
                    // widget 7 is recreated empty.
                    if (c != null) {
                        setWidgetContact(id, c);
                    } else {
                        removeWidget(id);
                        addWidget(id);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the whole config from scratch, so widgets without an explicit contact are dropped
     * from it. One slot holding contact "ops" of type 1 yields
     * {"5":{"contact_name":"ops","contact_type":1}} for slot 5. A JSONException skips only that
     * widget.
     */
    public void saveWidgetConfig() {
        Account account = getActiveAccountUseCase.invoke();
        if (account == null) {
            return;
        }
        AccountSettings settings = Optional.ofNullable(
                (Account) getActiveAccountUseCase.invoke()
        ).orElse(new InvalidAccount(contactDependencies)).getSettings();
        JSONObject configJson = new JSONObject();
        for (WidgetState state : widgetStates.values()) {
            JSONObject stateJson = new JSONObject();
            Contact c = state.findContact();
            if (c != null) {
                try {
                    stateJson.put(JSON_KEY_CONTACT_NAME, c.getName());
                    stateJson.put(JSON_KEY_CONTACT_TYPE, c.getType());
                    configJson.put(String.valueOf(state.slot), stateJson);
                } catch (JSONException ignored) {
                }
            }
        }
        settings.setWidgetConfig(configJson);
    }

    /**
     * Recomputes the shared fields, then redraws every widget. With no client, everything is reset
     * to offline and empty.
     */
    public void refreshWidgetStates() {
        SeldezoClient client = Environment.getClient();
        if (client == null) {
            connected = false;
            busy = false;
            statusText = "";
            incomingContact = null;
            outgoingContact = null;
        } else {
            MessageManager messageManager = client.getMessageManager();
            LanguageManager lang = languageManager;
            // isReconnecting() alone is enough to count as connected here.
            connected = client.isOnline() || client.isReconnecting();
            // busy applies only to mesh accounts while signing in, signed in or reconnecting. It
            // selects the "work" background and suppresses profile images in updateWidget.
            busy = client.isMeshAccount()
                    && (client.isSigningIn() || client.isSignedIn() || client.isReconnecting());
            if (!connected) {
                statusText = lang.optString("status_offline");
                incomingContact = null;
                outgoingContact = null;
            } else {
                incomingContact = messageManager.getIncomingContact();
                outgoingContact = messageManager.getOutgoingContact();
                // Both contacts are cleared only when both sides are idle. The receive side is
                // idle when not receiving or with no incoming contact. The send side is idle when
                // neither connecting nor sending, or with no outgoing contact. Receiving with a
                // non-null incoming contact keeps both values.
                if ((!messageManager.isReceiving() || incomingContact == null)
                        && (!messageManager.isConnecting() && !messageManager.isSending() || outgoingContact == null)) {
                    incomingContact = null;
                    outgoingContact = null;
                }
                statusText = "";
            }
        }
        for (WidgetState state : widgetStates.values()) {
            updateWidget(state);
        }
    }

    /**
     * A list-level change triggers a full reload of ids and saved contacts. Otherwise only widgets
     * whose contact the event mentions get their contact refreshed and are redrawn.
     */
    public void onContactListChanged(ContactListChangedEvent e) {
        if (e.getListChanged()) {
            reloadWidgetIds();
            return;
        }
        for (WidgetState state : widgetStates.values()) {
            // Widgets for which getContact returns null are skipped, since the event cannot
            // concern them.
            Contact c = state.getContact();
            if (c == null) {
                continue;
            }
            boolean refresh = e.find(c);
            if (refresh) {
                state.refreshContact();
                updateWidget(state);
            }
        }
    }

    /**
     * Derives the widget's size class and lock-screen flag from the host's options, then redraws
     * it. A minimum width of 250 gives (250 + 32) / 80 = 3, which shows the camera button (more
     * than 2) but not the open button (more than 3 needed) unless on the lock screen. A missing
     * width reads as 1024, which gives 13.
     */
    public void updateWidgetOptions(int slot) {
        WidgetState state = widgetStates.get(slot);
        if (state == null) {
            return;
        }
        final Bundle options = createAppWidgetOptions(context).getAppWidgetOptions(slot);
        if (options != null) {
            int w = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 1024);
            state.visibility = (w + 32) / 80; // width in cells
            int category = options.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, 0);
            state.enabled = (category == 2 /* AppWidgetManager.WIDGET_CATEGORY_KEYGUARD, gone from the SDK */);
        } else {
            state.visibility = 4; // assume a big widget if no information provided
            state.enabled = false;
        }
        updateWidget(state);
    }

    /**
     * Builds a fresh RemoteViews for one widget and pushes it to AppWidgetManager. When there is
     * no client or the app is not initialized, only the camera and open buttons are hidden.
     */
    public void updateWidget(WidgetState state) {
        SeldezoClient client = Environment.getClient();
        // The camera and open icons are set in every case, before the branch, so the views always
        // carry them.
        RemoteViews rv = new RemoteViews(context.getPackageName(), com.seldezo.R.layout.widget);
        rv.setImageViewBitmap(com.seldezo.R.id.send_picture, imageLoader.getBitmap("ic_camera", ImageType.DARK, this.getImageSize()));
        rv.setImageViewBitmap(com.seldezo.R.id.open_seldezo, imageLoader.getBitmap("ic_launch_app", ImageType.DARK, this.getImageSize()));
        AccountProfileImage profileImage = null;
        if ((client != null) && uiManager.get().getAppInitialized()) {
            LanguageManager lang = languageManager;
            boolean showProgress;
            boolean showSendPicture;
            boolean showOpenSeldezo;
            String name;
            String status;
            String description;
            int textColor;
            int subTextColor;
            int bkId;
            PendingIntent onClickIntent = null;
            PendingIntent onClickToggle = null;
            PendingIntent onSendPicture = null;
            Bitmap profileBitmap = null;
            Bitmap imageBitmap = null;
            PendingIntent onLaunchApp = null;
            {
                // A random request code from crypto keeps each PendingIntent distinct from others
                // with the same target. If creation throws, the intent stays null and no click
                // handler is attached.
                Intent intent = new Intent(context, WidgetProvider.class);
                intent.setAction(ACTION_OPEN);
                intent.putExtra(EXTRA_WIDGET_ID, state.slot);
                try {
                    onLaunchApp = PendingIntent.getBroadcast(context,
                            crypto.get().rand(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } catch (Exception ignored) {
                }
            }
            Contact contact = state.getContact();
            OutgoingVoiceMessage message = client.getMessageManager().getActiveOutgoingMessage();
            // hidden is true when the active outgoing message goes to this widget's contact.
            // handleIntent reads it to choose between starting and ending a message on a toggle
            // tap.
            state.hidden = (message != null && contact != null && contact.isSame(message.getContact()));
            boolean isBeingRecorded = state.hidden;
            // message is non-null whenever isBeingRecorded is true, since isBeingRecorded copies
            // hidden.
            boolean isConnecting = isBeingRecorded && message.isConnecting();
            // isSendingImage holds client.isReconnecting(). While it is true, the signing-in and
            // offline branches are skipped and the contact view is drawn.
            boolean isSendingImage = client.isReconnecting();
            // While isSigningIn() is true and isReconnecting() is false, the widget
            // shows a signing-in state with a progress indicator.
            if (client.isSigningIn() && !isSendingImage) {
                name = lang.optString("signing_in");
                status = "";
                description = "";
                textColor = colorInactiveText;
                subTextColor = colorInactiveText;
                showProgress = true;
                showSendPicture = false;
                showOpenSeldezo = false;
                bkId = busy ? com.seldezo.R.drawable.widget_normal_bk_work : com.seldezo.R.drawable.widget_normal_bk;
                // the whole widget opens the app
                onClickIntent = onLaunchApp;
                onClickToggle = onLaunchApp;
                // Clearing onLaunchApp leaves open_seldezo without a click handler and makes
                // showLaunchApp false, so the separate open button is hidden.
                onLaunchApp = null;
            } else if (!client.isOnline() && !isSendingImage) {
                bkId = busy ? com.seldezo.R.drawable.widget_normal_bk_work : com.seldezo.R.drawable.widget_normal_bk;
                profileBitmap = imageLoader.getBitmap(
                        "ic_status_user_offline",
                        ImageType.DARK,
                        getIconSize(),
                        ContextCompat.getColor(context, R.color.text_primary_disabled_dark)
                );
                name = lang.optString("status_offline");
                status = "";
                description = "";
                textColor = colorInactiveText;
                subTextColor = colorInactiveText;
                showProgress = false;
                showSendPicture = false;
                showOpenSeldezo = false;
                // the whole widget opens the app
                onClickIntent = onLaunchApp;
                onClickToggle = onLaunchApp;
                onLaunchApp = null;
            } else {
                // The camera button needs a widget wider than 2 cells, a connection, a contact
                // that canSendImage accepts, and image messages allowed by config.
                showSendPicture = (state.visibility > 2)
                        && connected
                        && (contact != null)
                        && canSendImage(contact)
                        && config.getAllowImageMessages().getValue();
                // Tapping the profile area opens the contact picker for this widget, on the
                // current tab.
                Intent intent = new Intent(context, com.seldezo.sdk.Activity.class);
                intent.setAction(Intent.ACTION_PICK);
                intent.putExtra(EXTRA_WIDGET_ID, state.slot);
                intent.putExtra(Intent.EXTRA_TITLE, lang.optString("select_widget_contact"));
                intent.putExtra("TAB", tab);
                intent.putExtra("TABS", "RECENTS,USERS,CHANNELS");
                intent.putExtra("THEME", "SELDEZO");
                try {
                    onClickIntent = PendingIntent.getActivity(context,
                            crypto.get().rand(),
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                } catch (Exception ignored) {
                }
                {
                    intent = new Intent(context, WidgetProvider.class);
                    intent.setAction(ACTION_TOGGLE);
                    intent.putExtra(EXTRA_WIDGET_ID, state.slot);
                    try {
                        onClickToggle = PendingIntent.getBroadcast(context,
                                crypto.get().rand(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } catch (Exception ignored) {
                    }
                }
                {
                    intent = new Intent(context, WidgetProvider.class);
                    intent.setAction(ACTION_SEND_PICTURE);
                    intent.putExtra(EXTRA_WIDGET_ID, state.slot);
                    try {
                        onSendPicture = PendingIntent.getBroadcast(context,
                                crypto.get().rand(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    } catch (Exception ignored) {
                    }
                }
                // These flags compare the shared incoming and outgoing contacts with this widget's
                // contact to pick the background: sending, receiving, or normal.
                boolean incoming = (incomingContact != null) && incomingContact.isSame(contact);
                boolean outgoing = (outgoingContact != null) && outgoingContact.isSame(contact);
                String statusText = this.statusText;
                if (outgoing) {
                    // While the message to this contact is still connecting, "wait" is shown;
                    // afterwards "talk_now" is shown.
                    statusText = lang.optString(isConnecting ? "wait" : "talk_now");
                    bkId = com.seldezo.R.drawable.widget_sending_bk;
                } else if (incoming) {
                    bkId = com.seldezo.R.drawable.widget_receiving_bk;
                } else {
                    bkId = busy ? com.seldezo.R.drawable.widget_normal_bk_work : com.seldezo.R.drawable.widget_normal_bk;
                    // Another contact is talking. If the "is_talking" text holds %contact%, the
                    // token is replaced by the name. Otherwise the name is put before the text,
                    // with a space between them.
                    if (incomingContact != null) {
                        String usesContactName = lang.optString("is_talking");
                        int pos = usesContactName.indexOf(CONTACT_NAME_PLACEHOLDER);
                        if (pos >= 0) {
                            statusText = StringHelper.replaceAll(usesContactName,
                                    CONTACT_NAME_PLACEHOLDER,
                                    displayNames.get().getContactDisplayNameSafe(incomingContact));
                        } else {
                            statusText = displayNames.get().getContactDisplayNameSafe(incomingContact) + " " + usesContactName;
                        }
                    }
                }
                description = lang.optString("select_widget_contact");
                if (contact != null) {
                    name = displayNames.get().getContactDisplayNameSafe(contact);
                    // The widget shows a contact that was not explicitly chosen, since findContact
                    // is null while getContact is not, so "auto" is shown.
                    if (state.findContact() == null) {
                        status = lang.optString("auto");
                    } else {
                        status = "";
                    }
                } else {
                    name = lang.optString("not_selected");
                    status = lang.optString("auto");
                    profileBitmap = getProfileBitmap(0 /* default profile bitmap for any type */);
                }
                // Text is dimmed unless connected and the contact is online or on standby.
                if (!connected || contact == null || !contact.isOnlineOrStandby()) {
                    textColor = colorInactiveText;
                    subTextColor = colorInactiveText;
                } else {
                    textColor = colorNormalText;
                    subTextColor = colorSecondaryText;
                }
                // The contact's own image is tried only when no default avatar is set yet and not
                // busy. A recycled bitmap is dropped so that it is never handed to the views.
                if ((profileBitmap == null) && !busy) {
                    profileImage = state.getProfileImage(getIconSize());
                    SeldezoImage image = profileImage != null ? profileImage.getImage() : null;
                    Drawable d;
                    if ((image != null) && ((d = image.get()) instanceof BitmapDrawable)) {
                        imageBitmap = ((BitmapDrawable) d).getBitmap();
                        if ((imageBitmap != null) && imageBitmap.isRecycled()) {
                            imageBitmap = null;
                        }
                    }
                }
                // Falls back to the cached default avatar for the contact's type, or type 0 when
                // there is no contact.
                if ((profileBitmap == null) && (imageBitmap == null)) {
                    profileBitmap = getProfileBitmap(contact != null ? contact.getType() : 0);
                    showProgress = false;
                } else {
                    showProgress = false;
                }
                showOpenSeldezo = true;
                // A non-empty status line computed above replaces the "auto" or empty status.
                if (!Utils.isEmpty(statusText)) {
                    status = statusText;
                }
            }
            rv.setTextViewText(com.seldezo.R.id.name, name);
            rv.setTextViewText(com.seldezo.R.id.status, status);
            rv.setTextColor(com.seldezo.R.id.name, textColor);
            rv.setTextColor(com.seldezo.R.id.status, subTextColor);
            // An empty status hides its view instead of leaving a blank line.
            rv.setViewVisibility(com.seldezo.R.id.status, Utils.isEmpty(status) ? View.GONE : View.VISIBLE);
            rv.setViewVisibility(com.seldezo.R.id.send_picture, showSendPicture ? View.VISIBLE : View.GONE);
            rv.setViewVisibility(com.seldezo.R.id.open_seldezo, showOpenSeldezo ? View.VISIBLE : View.GONE);
            rv.setContentDescription(com.seldezo.R.id.profile_wrapper, description);
            // Each image view gets a bitmap in every case; the 1x1 placeholder stands in when
            // there is none.
            rv.setImageViewBitmap(com.seldezo.R.id.profile1, (imageBitmap != null) ? imageBitmap : getPlaceholderBitmap());
            rv.setImageViewBitmap(com.seldezo.R.id.profile2, (profileBitmap != null) ? profileBitmap : getPlaceholderBitmap());
            rv.setViewVisibility(com.seldezo.R.id.progress, showProgress ? View.VISIBLE : View.GONE);
            // Calls setBackgroundResource on the root view with the chosen drawable.
            rv.setInt(com.seldezo.R.id.widget_root, "setBackgroundResource", bkId);
            if (onClickIntent != null) {
                rv.setOnClickPendingIntent(com.seldezo.R.id.profile_wrapper, onClickIntent);
            }
            if (onClickToggle != null) {
                rv.setOnClickPendingIntent(com.seldezo.R.id.talk_group, onClickToggle);
            }
            if (onSendPicture != null) {
                rv.setOnClickPendingIntent(com.seldezo.R.id.send_picture, onSendPicture);
            }
            if (onLaunchApp != null) {
                rv.setOnClickPendingIntent(com.seldezo.R.id.open_seldezo, onLaunchApp);
            }
            // Widgets narrower than 2 cells hide the profile area.
            rv.setViewVisibility(com.seldezo.R.id.profile_wrapper, (state.visibility < 2) ? View.GONE : View.VISIBLE);
            boolean showLaunchApp = (onLaunchApp != null)
                    && (state.visibility > 3
                        || state.enabled // lock screen widget
                        );
            // This call runs after the earlier open_seldezo visibility call, so it is the one that
            // takes effect. The button shows only if onLaunchApp survived the branch above and the
            // widget is wider than 3 cells or sits on the lock screen.
            rv.setViewVisibility(com.seldezo.R.id.open_seldezo, showLaunchApp ? View.VISIBLE : View.GONE);
        } else {
            // Resets hidden, so a toggle tap on a widget drawn without a client starts a message
            // rather than ending one.
            state.hidden = false;
            rv.setViewVisibility(com.seldezo.R.id.send_picture, View.GONE);
            rv.setViewVisibility(com.seldezo.R.id.open_seldezo, View.GONE);
        }
        // Failures pushing the views are swallowed.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(state.slot, rv);
        } catch (Throwable ignored) {
        }
        // The profile image from state.getProfileImage is released only after the views have been
        // sent.
        if (profileImage != null) {
            profileImage.releaseRef();
        }
    }

    /**
     * A null contact or an unknown id is ignored.
     */
    public void setWidgetContact(int id, Contact c) {
        if (c != null) {
            WidgetState state = widgetStates.get(id);
            if (state != null) {
                state.setContact(c);
                updateWidget(state);
            }
        }
    }

    public void setTab(String name) {
        // Compares ignoring case, so changing "RECENTS" to "recents" does not refresh anything.
        if (!Utils.nullToEmpty(tab).equalsIgnoreCase(name)) {
            tab = name;
            refreshWidgetStates();
        }
    }

    /**
     * Source of the host's per-widget option bundles, read in updateWidgetOptions.
     */
    private static WidgetCompat.AppWidgetOptionsInterface createAppWidgetOptions(Context context) {
        return new WidgetCompat.AppWidgetManagerCompat16(context);
    }

    private boolean canSendImage(Contact contact) {
        if (contact == null) {
            return false;
        }
        final ImageButtonViewState state = imageButtonVisibilityUseCase.invoke(contact, false);
        // Both the show and enable flags must be true.
        return state.getShow() && state.getEnable();
    }

    /**
     * The state is created only once per id, but the options are re-read and the widget is redrawn
     * on every call.
     */
    public void addWidget(int id) {
        if (!widgetStates.containsKey(id)) {
            WidgetState state = new WidgetState(
                    id,
                    this,
                    profileImageHelperProvider,
                    getActiveAccountUseCase,
                    contactSelector
            );
            widgetStates.put(id, state);
        }

        updateWidgetOptions(id);
    }

    public void handleIntent(@NonNull Intent intent) {
        String action = intent.getAction();
        if (ACTION_TOGGLE.equals(action)
                || ACTION_SEND_PICTURE.equals(action)
                || ACTION_OPEN.equals(action)) {
            // Intents without a widget id are ignored.
            int id = intent.getIntExtra(EXTRA_WIDGET_ID, NO_WIDGET_ID);
            if (id != NO_WIDGET_ID) {
                Account account = getActiveAccountUseCase.invoke();
                Contact c = null;
                String t = null;
                ChannelUser user = null;

                // When Svc.isCreated() is false, the tap is also passed to
                // uiManager.handleWidgetTap. Handling continues in both cases.
                if (!Svc.isCreated()) {
                    uiManager.get().handleWidgetTap(id);
                }

                WidgetState state = widgetStates.get(id);
                if (state != null) {
                    c = state.findContact();
                }
                Contact prime = null;
                // Without an account or a widget state, the widget's own contact opens its talk
                // screen. Otherwise only the open action is handled, by showing the main screen
                // once the app is initialized.
                if ((account == null) || (state == null)) {
                    if (c != null) { // no account or widget state: open the talk screen of the widget's contact
                        openTalkScreen(c, null, null);
                        return;
                    } else {
                        if (ACTION_OPEN.equals(action)) {
                            UiManager uiManager = this.uiManager.get();
                            if (uiManager.getAppInitialized()) {
                                uiManager.showMainScreen(true, true);
                            }
                        }
                    }
                } else {
                    // The widget's explicit contact is used if there is one. Otherwise the
                    // currently selected contact is used, together with its subchannel and channel
                    // user. Both are looked up again in the contact list.
                    if (c != null) {
                        prime = account.getContactList().find(c); // handle cases when the contact was removed
                    } else {
                        SelectedContact worker = contactSelector.get().getSelectedContact();
                        prime = account.getContactList().find(worker.getContact()); // handle cases when the contact was removed
                        t = worker.getSubchannel();
                        user = worker.getChannelUser();
                    }
                    // The open action always returns here, showing the talk screen, or the main
                    // screen when the contact is gone.
                    if (ACTION_OPEN.equals(intent.getAction())) {
                        if (prime != null) {
                            openTalkScreen(prime, t, user);
                        } else {
                            uiManager.get().showMainScreen(true, true);
                        }
                        return;
                    }
                    // Toggle and send-picture taps need a contact still in the list and either a
                    // signed-in user or always-shown contacts. Otherwise an error alert is raised
                    // asynchronously.
                    if ((prime != null) && (signInManager.get().isSignedIn() || signInManager.get().getAlwaysShowContacts())) {
                        if (ACTION_TOGGLE.equals(intent.getAction())) {
                            // hidden was set by updateWidget when this contact's message is
                            // active, so the tap ends it. Otherwise the tap starts a new message
                            // to prime.
                            if (!state.hidden) {
                                logger.write("Message begin (widget)");
                                final com.seldezo.messages.MessageManager messageManager = this.messageManager.get();
                                if (messageManager != null) {
                                    messageManager.startOutgoingMessage(
                                            PttButtonType.HomeScreenWidget,
                                            null,
                                            prime,
                                            null,
                                            null);
                                }
                            } else {
                                logger.write("Message end (widget)");
                                final com.seldezo.messages.MessageManager messageManager = this.messageManager.get();
                                if (messageManager != null) {
                                    messageManager.endOutgoingMessage();
                                }
                            }
                        } else if (ACTION_SEND_PICTURE.equals(intent.getAction())) {
                            sendImage(prime, t, user);
                            return;
                        }
                    } else {
                        powerManager.runAsync(() -> alerter.get().onError(null), "widget error alert");
                    }
                }
            }
        }
    }

    /**
     * Sends an image to the contact after several checks. A null contact or a send already pending
     * returns at once, and a hidden or disabled image button shows its error text, if any, as a
     * toast.
     */
    private void sendImage(@Nullable final Contact contact, @Nullable final String subChannel, @Nullable final ChannelUser subChannelUser) {
        final MessageEnvironment messageEnvironment = this.messageEnvironment.get();

        if (contact == null) {
            return;
        }

        if (imageSendPending) {
            return;
        }
        final ImageButtonViewState state = imageButtonVisibilityUseCase.invoke(contact, false);
        final String errorString = state.getErrorString();

        if (!state.getShow() || !state.getEnable()) {
            if (!StringUtils.isNullOrEmpty(errorString)) {
                uiManager.get().showToast(errorString, null);
            }

            return;
        }

        // Set before the asynchronous permission check, so camera taps during the check are
        // ignored.
        imageSendPending = true;
        uiManager.get().checkImageSendAllowed(contact, allowed -> {
            powerManager.runOnUiThread(() -> {
                // Cleared on the UI thread as soon as the check answers, whatever the answer.
                imageSendPending = false;

                if (!allowed) {
                    UiManager uiManager = this.uiManager.get();
                    // A refusal shows a sign-in toast only when the app is initialized, sign-in is
                    // not in progress, and Svc is created. Otherwise it is silent.
                    if (uiManager.getAppInitialized() && !signInManager.get().isSigningIn()) {
                        if (Svc.isCreated()) {
                            CharSequence errorMessage = languageManager.optString("toast_image_send_sign_in")
                                    .replace("%name%", displayNames.get().getContactDisplayNameSafe(contact));
                            showToast(errorMessage);
                        }
                    }
                    return;
                }

                final NetworkCoreEnvironment networkEnvironment = this.networkEnvironment.get();
                // The session and the image parameters are captured before the picker opens, and
                // the send uses these captured values.
                final String session = networkEnvironment.getSession();
                SendImageParams sendImageParams = messageEnvironment.chooseImageMessageParams();
                uiManager.get().pickImage(context, progress -> {
                    // A null progress from the picker ends the attempt without sending.
                    if (progress == null) {
                        imageSendPending = false;
                        return;
                    }

                    networkEnvironment.sendImage(session, contact, subChannel, progress, sendImageParams, subChannelUser, 0);
                }, false);
            });
            return Unit.INSTANCE;
        });
    }

    private void showToast(CharSequence text) {
        uiManager.get().showToast(text, null);
    }

    /**
     * Runs its body at most once per process because the flag is static. It cancels the waiting
     * subscription, then reloads the ids and the contacts and redraws every widget.
     */
    private void onAppInitialized() {
        if (waitingForAppInit && uiManager.get().getAppInitialized()) {
            waitingForAppInit = false;
            ScopeHelper.cancel(scope);
            scope = null;
            // update contacts
            reloadWidgetIds();
            refreshWidgetStates();
        }
    }

    /**
     * Created lazily and reused for every empty image slot.
     */
    private Bitmap getPlaceholderBitmap() {
        if (placeholderBitmap == null) {
            placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return placeholderBitmap;
    }

    /**
     * Returns the cached avatar for the type, building and caching it on first use from the
     * default profile drawable at icon size.
     */
    private Bitmap getProfileBitmap(int type) {
        int key = type;
        Bitmap bitmap;
        bitmap = profileBitmaps.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        int size = getIconSize();
        bitmap = ProfileImageHelperImpl.makeAvatarFromDrawable(
                imageLoader.getDrawable(ProfileImageHelperImpl.defaultProfileKey(type), null, size),
                size, true, 0f, 0f);
        profileBitmaps.put(key, bitmap);
        return bitmap;
    }

    /**
     * Pixel size of the profile and status icons.
     */
    private int getIconSize() {
        return UiHelper.getDimensionPixelSize(context, com.seldezo.R.dimen.widget_icon_size);
    }

    /**
     * Pixel size of the camera and open button icons.
     */
    private int getImageSize() {
        return UiHelper.getDimensionPixelSize(context, com.seldezo.R.dimen.button_icon_size);
    }
}
