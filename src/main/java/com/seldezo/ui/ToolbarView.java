/*
 * Builds a custom action bar and switches it between four pages: a plain title, a full header with
 * a profile image, a page for the active voice message, and a search field. updateToolbarState
 * reads the active outgoing and incoming voice messages and the selected contact, then picks the
 * page. It stores the shown message's contact, author, channel user and subchannel in fields, and
 * hands the page to setPage, which animates the flip and starts or stops a 50 ms status timer.
 * Timer ticks and refresh requests from other threads go through a SafeHandler back into
 * handleMessageFromSafeHandler. Clicking the message page uses the stored fields to open a talk
 * screen. Two state flows report whether the message page or search mode is on, and resetState
 * drops the handler and view references so later updates return early.
 */
package com.seldezo.ui;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.SelectedContact;
import com.seldezo.contacts.User;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.core.DisplayNames;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.HistoryDisplayNameSupplierFactory;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageType;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.IncomingVoiceMessage;
import com.seldezo.messages.MessageManager;
import com.seldezo.messages.OutgoingVoiceMessage;
import com.seldezo.platform.Utils;
import com.seldezo.ui.callbacks.ViewAttachEvents;
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.coroutines.FlowHelper;

import dagger.Lazy;

import javax.inject.Provider;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * One object acts as the handler target, the search field's text watcher and event sink, and the
 * layout's attach listener, so every callback reads and writes the same message and page fields.
 */
public class ToolbarView
    implements
        SafeHandlerEvents,
        TextWatcher,
        ClearButtonEditText.Events,
        ViewAttachEvents {

    // Interfejs zdarzeń wyszukiwania
    public interface SearchEvents {

        // Tekst podpowiedzi w polu tekstowym
        String getHintText();

        // Maksymalna długość tekstu w polu
        int getMaxLength();

        // Zdarzenie zmiany tekstu w polu
        void onSearchTextChanged(String query);

    }

    // Aktywność okna
    private SeldezoActivity activity;

    // Menedżer języków
    private final LanguageManager languageManager;

    // Menedżer interfejsu
    private final UiManager uiManager;

    // Przypadek użycia pobierający aktywne konto
    private final Lazy<GetActiveAccountUseCase> activeAccountUseCase;

    // Selektor kontaktów
    private final Lazy<ContactSelector> contactSelector;

    // Menedżer nazw wyświetlanych
    private final Lazy<DisplayNames> displayNames;

    // Menedżer wiadomości
    private final Lazy<MessageManager> messageManager;

    // Fabryka wybierająca obsługę nazw z historii wiadomości
    private final Provider<HistoryUiDisplayNameSupplierFactory> historyFactoryProvider;

    // Loader grafik
    private final ImageLoader imageLoader;

    // Ikona wyciszenia
    private Drawable mutedDrawable;

    // Identyfikator wątku, w którym utworzono widok
    private final long uiThreadId;

    // Wyszukiwanie aktywne
    private SearchEvents searchEvents;

    // Element uchwytu zdarzeń
    private SafeHandler handler;

    // Widoki paska
    private ViewFlipper flipper;
    /**
     * Shows the activity title after construction and the first line of a two-line header, and
     * carries the description set by setTitleDescription.
     */
    private TextView titleText;
    private TextView incomingNameText;
    private TextView incomingInfoText;

    // Aktualny stan wyświetlanej wiadomości
    private Contact currentContact;
    /**
     * Author of the shown incoming message; null when only an outgoing recording is shown or
     * nothing is shown.
     */
    private ChannelUser currentUser;
    /**
     * Sender-name supplier for the shown incoming message; null for conversations with a User, so
     * the status text then shows only the position.
     */
    private DisplayTextSupplier currentSupplier;
    /**
     * Channel user and subchannel of the shown message, passed on by the click handler when it
     * opens the talk screen.
     */
    private ChannelUser currentChannelUser;
    private String currentSubchannel;
    /**
     * True while a MSG_UPDATE_TIMER loop is scheduled; setPage turns it on and off, and resetState
     * clears it.
     */
    private boolean timerRunning;
    /**
     * True when the message page shows an incoming message rather than an outgoing recording; it
     * picks the timer text in updateTimerText and the flip direction in setPage.
     */
    private boolean incomingPlaying;

    // Grafika dla wyświetlanej wiadomości
    private ImageView incomingImage;

    // Pole wprowadzania tekstu wyszukiwania
    private ClearButtonEditText searchEdit;

    // Widok nagłówka
    private View headerView;

    // Aktualna grafika profilowa
    private ProfileImageView profileImage;

    // Znacznik reprezentujący stan ładowania
    private View progressView;

    // Przestrzeń na tytuł
    private View titleSpace;

    // Strona wyświetlanej wiadomości
    private View incomingView;

    // Ostatnio użyta animacja wejścia
    private int currentAnimationRes;

    // Widok dwuwierszowego tytułu
    private View twoLineView;

    // Tytuł w trybie jedno-liniowym
    private TextView oneLineTitle;

    // Prosty tytuł
    private TextView simpleTitleView;

    // Czy wyświetlany jest prosty tytuł
    private boolean simpleTitleMode = true;

    // Strony
    private final static int PAGE_TITLE = 0;
    /**
     * Page values are child positions in the flipper: setPage passes them straight to
     * setDisplayedChild, and the constructor reads the message page as child 1.
     */
    private static final int PAGE_INCOMING = 1;
    private static final int PAGE_SEARCH = 2;
    private static final int PAGE_TITLE_SIMPLE = 3;

    // Czas interwałów
    private static final int TIMER_INTERVAL_MS = 50;

    // Komunikaty
    private static final int MSG_REFRESH_STATE = 1;
    /**
     * Separate message codes let removeMessages cancel the timer without dropping a pending state
     * refresh, and the reverse.
     */
    private static final int MSG_UPDATE_TIMER = 2;

    // Czy wyświetlana jest strona wiadomości
    private final MutableStateFlow<Boolean> incomingActiveFlow = FlowHelper.createMutableStateFlow(Boolean.FALSE);

    // Whether a search is on (beginSearch with events, restoreSearch) or off
    private final MutableStateFlow<Boolean> searchModeFlow = FlowHelper.createMutableStateFlow(Boolean.FALSE);

    /**
     * Inflates and checks the layout, then wires the click, search and attach listeners and
     * installs the view in the activity's action bar. If anything fails, flipper stays null,
     * isLayoutReady returns false and updateToolbarState does nothing.
     */
    public ToolbarView(
        SeldezoActivity activity,
        LanguageManager languageManager,
        UiManager uiManager,
        Lazy<GetActiveAccountUseCase> activeAccountUseCase,
        Lazy<ContactSelector> contactSelector,
        Lazy<DisplayNames> displayNames,
        Lazy<MessageManager> messageManager,
        Provider<HistoryUiDisplayNameSupplierFactory> historyFactoryProvider,
        ImageLoader imageLoader
    ) {
        this.activity = activity;
        this.languageManager = languageManager;
        this.uiManager = uiManager;
        this.activeAccountUseCase = activeAccountUseCase;
        this.contactSelector = contactSelector;
        this.displayNames = displayNames;
        this.messageManager = messageManager;
        this.historyFactoryProvider = historyFactoryProvider;
        this.imageLoader = imageLoader;

        // Zapamiętaj wątek, w którym utworzono widok
        uiThreadId = Thread.currentThread().getId();
        // The handler is set up before the layout, so the early return on a bad layout still
        // leaves it in place for resetState to clear.
        handler = new SafeHandler(this);

        // Spróbuj utworzyć i zainicjalizować widok
        LinearLayoutEx customView;
        try {
            // Zainicjalizuj niestandardowy widok
            customView = (LinearLayoutEx) this.activity.getLayoutInflater().inflate(
                R.layout.appbar_custom,
                null
            );

            // Pobierz flipper
            flipper = customView.findViewById(R.id.actionbar_flipper);

            // Pobierz komponenty
            simpleTitleView = customView.findViewById(R.id.actionbar_title_simple);
            titleSpace = customView.findViewById(R.id.actionbar_title_space);
            headerView = customView.findViewById(R.id.actionbar_header);
            titleText = headerView.findViewById(R.id.actionbar_title_text);
            subtitleText = headerView.findViewById(R.id.actionbar_subtitle_text);
            profileImage = headerView.findViewById(R.id.actionbar_profile);
            // The message page is taken by position rather than by id, so it must stay the
            // flipper's second child to match PAGE_INCOMING.
            incomingView = flipper.getChildAt(1);
            incomingNameText = incomingView.findViewById(R.id.actionbar_incoming_name);
            incomingInfoText = incomingView.findViewById(R.id.actionbar_incoming_info);
            incomingImage = incomingView.findViewById(R.id.actionbar_incoming_image);
            searchEdit = flipper.findViewById(R.id.actionbar_search);
            progressView = customView.findViewById(R.id.actionbar_progress);
            twoLineView = customView.findViewById(R.id.actionbar_two_line);
            oneLineTitle = customView.findViewById(R.id.actionbar_one_line_title);

            // Sprawdź poprawność widoku
            if (
                titleText == null ||
                subtitleText == null ||
                incomingNameText == null ||
                incomingView == null ||
                incomingInfoText == null ||
                incomingImage == null ||
                searchEdit == null ||
                profileImage == null ||
                titleSpace == null ||
                progressView == null ||
                oneLineTitle == null ||
                twoLineView == null ||
                simpleTitleView == null
            ) {
                // A missing view goes through the same catch as a failed inflation or a wrong
                // cast, so every kind of layout problem is handled in one place.
                throw new Exception("bad layout");
            }
        }
        catch (Throwable ignore) {
            // Wyzeruj wszystko
            flipper = null;
            titleText = null;
            subtitleText = null;
            incomingNameText = null;
            incomingView = null;
            incomingInfoText = null;
            incomingImage = null;
            searchEdit = null;
            profileImage = null;
            progressView = null;
            // Returning here skips the attach events, click listener, search wiring and installing
            // the custom view, so the action bar keeps its default content.
            return;
        }

        // Ustaw widok
        customView.setAttachEvents(this);

        // Ustaw domyślny tytuł i obsługę kliknięcia strony wiadomości
        titleText.setText(this.activity.getTitle());
        // Reads the fields at click time, so it acts on whatever message updateToolbarState stored
        // last; after resetState the activity is null and the click does nothing.
        incomingView.setOnClickListener(view -> {
            SeldezoActivity currentActivity = this.activity;
            if (currentActivity == null) {
                return;
            }

            // Pobierz kontakt z listy kontaktów aktywnego konta
            Account account = activeAccountUseCase.get().invoke();
            // With no active account, or a contact that is not on the account's list, the contact
            // profile opens instead of a talk screen.
            Contact dbContact = account != null ? account.getContactList().find(currentContact) : null;
            if (dbContact == null) {
                // Kontaktu nie ma na liście
                MainActivity.openContactProfile(currentActivity, currentContact);
                return;
            }

            // Kanały: dobierz użytkownika i podkanał rozmowy
            Contact contact = currentContact;
            // The channel rules apply only to non-mesh accounts, to contacts of type 1 (cast to
            // Channel below) and when an incoming author is known; every other case falls through
            // to the plain talk screen at the end.
            if (
                contact != null &&
                !account.getMesh() &&
                contact.getType() == 1 &&
                currentUser != null
            ) {
                Channel channel = (Channel) contact;
                // Whether this account can moderate the channel decides which of the targeted talk
                // screens below are allowed.
                boolean canTalkProtected = channel.canModerate();
                if (currentUser.getCanModerate()) {
                    // The message's channel user is this account itself. With moderation rights,
                    // talk goes to the author with no subchannel; without them, it goes to the
                    // subchannel with no user.
                    if (currentChannelUser != null && currentChannelUser.isSameName(account.getUsername())) {
                        if (canTalkProtected) {
                            openCurrentTalkScreen(currentUser, null);
                        } else {
                            openCurrentTalkScreen(null, currentSubchannel);
                        }
                        return;
                    } else if (canTalkProtected) {
                        openCurrentTalkScreen(currentChannelUser, currentSubchannel);
                        return;
                    }
                } else if (canTalkProtected) {
                    // Author without moderation rights: talk goes to the author in the subchannel
                    // only if the channel is protected and the author is not trusted, or if the
                    // message's contact is already the selected one.
                    if ((channel.isProtected() && !currentUser.isTrusted())
                        || currentContact.isSame(contactSelector.get().getSelectedContact().getContact())) {
                        openCurrentTalkScreen(currentUser, currentSubchannel);
                        return;
                    }
                }
            }

            // Otwórz rozmowę bez wskazanego użytkownika i podkanału
            openCurrentTalkScreen((ChannelUser) null, null);
        });

        // Ustaw pole wyszukiwania
        searchEdit.addTextChangedListener(this);
        // Registers this object for key events from the field; onKey below returns false for all
        // of them.
        searchEdit.setEvents(this);
        // The clear button icon is loaded once here; resetState detaches the watcher and events
        // but leaves the icon.
        searchEdit.setClearButtonDrawable(imageLoader.getDrawable("ic_clear_text"));

        // Ustaw widok niestandardowy paska narzędzi
        this.activity.actionBarSetCustomView(customView);
        this.activity.setActionBarDisplayMode(true);

        // Ustaw podpowiedź dla pola wyszukiwania
        updateSearchHint();
    }

    // Czy widok paska został poprawnie utworzony
    public boolean isLayoutReady() {
        // Only the flipper is checked, because the catch block in the constructor nulls it
        // together with the other views whenever the layout cannot be used.
        return flipper != null;
    }

    // Podtytuł, jeśli obecny
    private TextView subtitleText;

    // Podpowiedź w polu wyszukiwania
    public void refreshSearchHint() {
        // Reloads the hint from the current SearchEvents; with no search active, the hint is
        // cleared.
        updateSearchHint();
	}

    // Wyłącz przycinanie widoków w rodzicu
    @Override
    public void onViewAttached(View view) {
        // Turning off clipping on the parent lets the custom view draw outside its own bounds.
        if(null == view)
            return;

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
        }
    }

    @Override
    public void onViewDetached(View view) {
    }

    // Ustaw widoczność Progress
    public void setProgressVisible(boolean visible) {
        // A local copy is checked, so after the constructor's failure path, where progressView is
        // null, the call does nothing.
        View view = progressView;
        if (view == null) {
            return;
        }
        view.setVisibility(
            visible ? View.VISIBLE : View.GONE
        );
    }

    // Uzyskaj ikonę wyciszenia
    private Drawable getMutedDrawable() {
        // Loads the muted icon once and caches it. If loading returns null, nothing is cached and
        // the next call tries again; with no activity it returns whatever is cached.
        Drawable res = this.mutedDrawable;
        SeldezoActivity activity = this.activity;
        if (res == null && activity != null) {
            res = imageLoader.getDrawable("ic_muted_users", ImageType.RED);
            if (res != null) {
                int h = (int) UiHelper.getDimension(this.activity, R.dimen.list_item_text);
                // setCompoundDrawables draws a drawable using its preset bounds, so the icon is
                // sized here to a square of the list-item text dimension.
                res.setBounds(0, 0, h, h);
            }
            this.mutedDrawable = res;
        }
        return res;
    }

    private void updateSearchHint()
    {
        // Does nothing when the layout failed or after resetState; a null SearchEvents sets a null
        // hint.
        TextView edit = searchEdit;
        if (edit == null) {
            return;
        }
        SearchEvents ev = searchEvents;
        edit.setHint(
            ev != null ? UiHelper.buildSmallText(ev.getHintText()) : null
        );
    }

    // Zaktualizuj tekst statusu wiadomości
    private void updateTimerText() {
        // Runs every 50 ms while timerRunning is set. Each run writes the play or record position
        // and schedules the next tick, and the loop ends once setPage clears timerRunning or
        // resetState drops the handler.
        TextView view = incomingInfoText;
        if (view != null && handler != null && timerRunning) {
            // Pobierz tekst
            view.setText(
                incomingPlaying ? buildIncomingStatusText(currentSupplier) : getRecordingStatusText()
            );

            // Zaplanuj następne uaktualnienie
            handler.sendMessageDelayed(
                handler.obtainMessage(MSG_UPDATE_TIMER),
                TIMER_INTERVAL_MS
            );
        }
    }

    // Klawisze nie są obsługiwane
    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Returns false for every key, so this class handles none of them.
        return false;
    }

    // Zmiana tekstu wyszukiwanego zapytania
    @Override
    public void afterTextChanged(Editable s) {
        // Forwards each change only while a search is active, and a null Editable is reported as
        // an empty query. beginSearch stores the listener before clearing the field, so a new
        // listener first receives an empty query.
        SearchEvents ev = searchEvents;
        if (ev != null) {
            ev.onSearchTextChanged(s != null ? s.toString() : "");
        }
    }

    // Ustaw prosty tytuł
    public void setSimpleTitle(CharSequence text) {
        if(null == simpleTitleView)
            return;

        // Choosing between PAGE_TITLE_SIMPLE and PAGE_TITLE in updateToolbarState depends on this
        // flag.
        simpleTitleMode = StringUtils.isNullOrEmpty(text);
        simpleTitleView.setText(text);
        simpleTitleView.setVisibility(View.VISIBLE);

        // INVISIBLE hides the header but keeps its space in the layout; the profile tile is
        // cleared so no image from an earlier header remains.
        headerView.setVisibility(View.INVISIBLE);
        profileImage.setOnlyTileIcon(null, null);
        updateToolbarState();
    }

    public boolean isSearchActive() {
        // This is the same condition that makes updateToolbarState choose the search page over any
        // message.
        return searchEvents != null;
    }

    // Stan widoku
    public MutableStateFlow<Boolean> getIncomingActiveFlow() { return incomingActiveFlow; }

    /**
     * beginSearch and restoreSearch set this flow before they refresh the page.
     */
    public MutableStateFlow<Boolean> getSearchModeChanges() { return searchModeFlow; }

    // Aktualizacja stanu paska narzędzi
    public void updateToolbarState() {
        // Picks the page in a fixed order: search first, then an outgoing recording, then an
        // incoming message, which overrides the outgoing fields when it is shown. Otherwise the
        // title page is chosen, simple or full depending on simpleTitleMode.
        SeldezoActivity activity = this.activity;
        if (
            activity == null ||
            !activity.isActivityActive() ||
            flipper == null
        ) {
            return;
        }

        // Poza wątkiem widoku przekaż aktualizację do uchwytu
        if (uiThreadId != Thread.currentThread().getId()) {
            // Nothing is computed off the creating thread; the posted MSG_REFRESH_STATE comes back
            // through handleMessageFromSafeHandler as another call of this method.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(MSG_REFRESH_STATE));
            }
            return;
        }

        // Otwórz instancje
        MessageManager manager = messageManager.get();
        Account account = activeAccountUseCase.get().invoke();

        // Domyślnie jesteś na pierwotnej stronie
        int pageIndex = simpleTitleMode ? PAGE_TITLE_SIMPLE : PAGE_TITLE;

        // Interesują mnie nadchodzące lub wychodzące wiadomości
        OutgoingVoiceMessage outgoing = manager.getActiveOutgoingMessage();
        IncomingVoiceMessage incoming = manager.getActiveIncomingMessage();

        // Pobierz wybrany kontakt
        SelectedContact selection = contactSelector.get().getSelectedContact();
        // A null contact means nothing is open, and the hide checks below then always leave the
        // message shown.
        Contact selectedContact = selection.getContact();

        // The defaults stand for no message: empty name and status, no icon and null context,
        // which is also what gets stored when search or a title page wins.
        CharSequence messageName = "";
        String messageStatus = "";
        Drawable statusIcon = null;
        Contact messageContact = null;
        ChannelUser messageAuthor = null;
        ChannelUser messageChannelUser = null;
        String messageSubchannel = null;
        DisplayTextSupplier newSupplier = null;
        boolean incomingShown = false;

        // Jeśli na ekranie pojawia się pole wyszukiwania
        if (searchEvents != null) {
            // With search active, the message fields stay null, so the stored context is cleared
            // and clicks on the message page open nothing.
            pageIndex = PAGE_SEARCH;
        } else {
            // 1. Czy istnieje aktywna wiadomość wychodząca?
            boolean messageShown = false;
            if (outgoing != null) {
                messageContact = outgoing.getContact();
                if (messageContact != null) {
                    messageSubchannel = (String) Utils.emptyToNull(outgoing.getSubchannel());
                    messageChannelUser = outgoing.getChannelUser();

                    // Nie pokazuj wiadomości, której rozmowa jest już otwarta w głównym oknie
                    messageShown = !(
                        selectedContact != null &&
                        activity instanceof MainActivity &&
                        manager.isSameContext(
                            messageContact,
                            messageSubchannel,
                            messageChannelUser,
                            null,
                            selection
                        ) &&
                        manager.isSameContext(
                            messageContact,
                            messageSubchannel,
                            messageChannelUser,
                            null,
                            outgoing.getContact(),
                            outgoing.getSubchannel(),
                            outgoing.getChannelUser()
                        ) &&
                        !activity.isDrawerEnabled()
                    );
                }

                // A hidden recording has its context cleared, so the click handler cannot target
                // it.
                if (messageShown) {
                    messageName = displayNames.get().getContactDisplayNameSafe(messageContact);
                    messageStatus = getRecordingStatusText();
                    pageIndex = PAGE_INCOMING;
                } else {
                    messageSubchannel = null;
                    messageChannelUser = null;
                    messageContact = null;
                }
            }

            // 2. Czy istnieje wiadomość przychodząca?
            if (incoming != null) {
                // Runs after the outgoing step and overwrites its fields, so a shown incoming
                // message replaces a shown recording on the same page.
                messageContact = incoming.getContact();
                if (messageContact != null) {
                    messageAuthor = incoming.getAuthor();
                    messageSubchannel = (String) Utils.emptyToNull(incoming.getSubchannel());
                    messageChannelUser = incoming.getChannelUser();

                    // Nie pokazuj wiadomości, której rozmowa jest już otwarta w głównym oknie
                    messageShown = !(
                        selectedContact != null &&
                        activity instanceof MainActivity &&
                        manager.isSameContext(
                            messageContact,
                            messageSubchannel,
                            messageChannelUser,
                            messageAuthor,
                            selection
                        ) &&
                        (outgoing == null || manager.isSameContext(
                            messageContact,
                            messageSubchannel,
                            messageChannelUser,
                            messageAuthor,
                            outgoing.getContact(),
                            outgoing.getSubchannel(),
                            outgoing.getChannelUser()
                        )) &&
                        !activity.isDrawerEnabled()
                    );
                }

                // The mute state is read only for a shown message, so a hidden one never adds the
                // muted icon.
                boolean incomingMuted;
                if (!messageShown) {
                    messageAuthor = null;
                    messageSubchannel = null;
                    messageChannelUser = null;
                    messageContact = null;
                    incomingMuted = false;
                } else {
                    incomingMuted = incoming.getMuted();
                }

                // Without an active account, names are not built and the page stays as the
                // outgoing step left it.
                if (messageShown && account != null) {
                    // Pobierz nazwy do wyświetlenia
                    HistoryDisplayNameSupplierFactory factory = historyFactoryProvider.get();
                    // The title name comes from the message's history item through a supplier from
                    // the factory, not from the contact's own display name.
                    messageName = factory.createContactDisplayNameSupplier(
                        incoming.getHistoryItem(),
                        messageContact
                    ).getDisplayName();

                    // Nadawca jest pokazywany tylko poza rozmowami z użytkownikami
                    if (!(messageContact instanceof User)) {
                        newSupplier = factory.createSenderDisplayNameSupplierForItem(
                            incoming.getHistoryItem(),
                            messageContact
                        );
                    }
                    // Built now for the first frame; updateTimerText then refreshes the same text
                    // every 50 ms with the newest play position.
                    messageStatus = buildIncomingStatusText(newSupplier);

                    if (incomingMuted) {
                        statusIcon = getMutedDrawable();
                    }
                    // Picks the incoming icon and, through incomingPlaying, the status text and
                    // flip direction.
                    incomingShown = true;
                    pageIndex = PAGE_INCOMING;
                }
            }
        }

        // Stored for the click handler and the timer; search, a title page or a hidden message
        // stores nulls.
        this.currentContact = messageContact;
        this.currentUser = messageAuthor;
        this.currentSupplier = newSupplier;
        this.currentChannelUser = messageChannelUser;
        this.currentSubchannel = messageSubchannel;
        // Set before setPage runs, so the flip direction for the message page follows the new
        // message type.
        incomingPlaying = incomingShown;

        // Uaktualnij interfejs
        if (pageIndex == PAGE_INCOMING) {
            // Labels are refreshed only for the message page. Empty text is hidden with INVISIBLE
            // so the layout does not move.
            if (incomingNameText != null) {
                incomingNameText.setText(messageName);
                incomingNameText.setVisibility(
                    !StringUtils.isNullOrEmpty(messageName) ? View.VISIBLE : View.INVISIBLE
                );
            }
            if (incomingInfoText != null) {
                incomingInfoText.setText(messageStatus);
                incomingInfoText.setCompoundDrawables(null, null, statusIcon, null);
                incomingInfoText.setVisibility(
                    !StringUtils.isNullOrEmpty(messageStatus) ? View.VISIBLE : View.INVISIBLE
                );
            }
            // Both directions share one page; only this icon and the status text tell an incoming
            // message from a recording.
            imageLoader.setDrawable(
                incomingImage,
                incomingShown ? "ic_message_incoming" : "ic_message_outgoing",
                ImageType.DEFAULT_SECONDARY
            );
        }

        // Czy wyświetlana jest strona wiadomości
        incomingActiveFlow.setValue(
            pageIndex == PAGE_INCOMING
        );

        // Ustaw bieżącą stronę
        setPage(activity, pageIndex);
    }

    // Status nagrywanej wiadomości wychodzącej
    private String getRecordingStatusText()
    {
        // Shows the connecting text while the recording is still connecting, then the formatted
        // record position; with no active recording it returns an empty string.
        MessageManager messageManager = this.messageManager.get();
        OutgoingVoiceMessage outgoing = messageManager != null ? messageManager.getActiveOutgoingMessage() : null;
        if (outgoing != null) {
            if (outgoing.isConnecting()) {
                return languageManager.optString("status_channel_connecting");
            } else {
                return TimeHelper.formatDuration(outgoing.getRecordPosition(), true);
            }
        }
        return "";
    }

    // Otwórz ekran do rozmowy z bieżącym kontaktem
    private void openCurrentTalkScreen(ChannelUser channelUser, String subchannel) {
        // Does nothing after resetState or when no message context is stored. The source tag tells
        // the talk screen the selection came from the message manager.
        if (activity != null && currentContact != null) {
            uiManager.openTalkScreen(
                currentContact,
                subchannel,
                channelUser,
                ContactSelectionSource.MessageManager
            );
        }
    }

    // Zwolnij zasoby widoku
    public void resetState() {
        // Cancels both pending message types before dropping the handler, so no tick or refresh
        // runs afterward. With activity set to null, updateToolbarState returns at once, and with
        // searchEdit null, beginSearch returns false.
        currentContact = null;
        currentUser = null;
        currentChannelUser = null;
        currentSubchannel = null;
        timerRunning = false;

        // Usuń wszystkie zdarzenia
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH_STATE);
            handler.removeMessages(MSG_UPDATE_TIMER);
            handler = null;
        }

        // Zerwij połączenia
        flipper = null;
        titleText = null;
        incomingNameText = null;
        incomingInfoText = null;
        if (
            searchEdit != null
        ) {
            searchEdit.removeTextChangedListener(this);
            searchEdit.setEvents(null);
            searchEdit = null;
        }
        activity = null;
        searchEvents = null;
        mutedDrawable = null;
        incomingView = null;
    }

    // Odstęp tytułu jest widoczny, gdy visible ma wartość false
    public void setTitleSpaceVisible(boolean visible) {
        // GONE lets the title space give up its width in the layout rather than keep it as empty
        // room.
        View view = titleSpace;
        if (view != null) {
            view.setVisibility(
                visible ? View.GONE : View.VISIBLE
            );
        }
    }

    // Zastosuj nagłówek
    public void applyHeader(ToolbarHeader header) {
        // Clearing this flag makes updateToolbarState choose the full header page instead of the
        // simple title.
        simpleTitleMode = false;

        // Ustaw funkcje kliknięcia, zwykłego i długiego
        Function0 profileClicked = header.getProfileActionCallback();
        Function0 profileLongClicked = header.getLongPressActionCallback();
        View view = headerView;
        // The header takes clicks and focus only if it has at least one callback. Passing null
        // listeners removes any callbacks left from a previous header.
        boolean clickable = profileClicked != null || profileLongClicked != null;
        view.setClickable(clickable);
        view.setEnabled(clickable);
        view.setFocusable(clickable);
        view.setOnClickListener(
            profileClicked != null ? (v) -> profileClicked.invoke() : null
        );
        view.setOnLongClickListener(
            profileLongClicked != null ? (v) -> {
                profileLongClicked.invoke();
                // Returning true consumes the long press.
                return true;
            } : null
        );

        // Jedna lub dwie linie tytułu
        if (StringUtils.isNullOrEmpty(header.getSubtitleText())) {
            // Ekran z jednym wierszem
            twoLineView.setVisibility(View.GONE);
            // An empty or null subtitle gives the one-line layout; titleText and subtitleText are
            // then left as they were.
            oneLineTitle.setVisibility(View.VISIBLE);
            oneLineTitle.setText(header.getTitleText());
        } else {
            // Tytuł i podtytuł
            twoLineView.setVisibility(View.VISIBLE);
            oneLineTitle.setVisibility(View.GONE);
            // The two-line layout writes to the same titleText that the constructor first filled
            // with the activity title.
            titleText.setText(header.getTitleText());
            subtitleText.setText(header.getSubtitleText());
        }

        // Ustaw obraz profilu i jego status
        AccountProfileImage image = header.getAccountProfileImage();
        // The status icon and its padding are applied even when there is no image; GONE then
        // removes the whole image from the layout.
        profileImage.setOnlyTileIcon(image, null);
        profileImage.setStatusDrawable(
            header.getStatusIcon(),
            uiManager.getContactListStatusIconPadding()
        );
        profileImage.setVisibility(
            image != null ? View.VISIBLE : View.GONE
        );

        // Ukryj prosty tytuł
        simpleTitleView.setVisibility(View.INVISIBLE);

        // Pokaż ekran z pełnym nagłówkiem
        headerView.setVisibility(View.VISIBLE);

        // Uaktualnij widok
        updateToolbarState();
    }

    // Zmień opis tytułu
    public void setTitleDescription(CharSequence text) {
        // Only the content description changes, while the visible title text stays as it was.
        if (titleText == null) {
            return;
        }
        titleText.setContentDescription(text);
    }

    // Rozpocznij wyszukiwanie
    public boolean beginSearch(SearchEvents events) {
        // Returns false when the layout failed or after resetState. The listener and flow are set
        // before updateToolbarState so the page switches first, and clearing the text afterward
        // sends the empty query to the new listener.
        if (searchEdit == null) {
            return false;
        }
        searchEvents = events;
        searchModeFlow.setValue(events != null);
        updateToolbarState();
        searchEdit.setText("");
        if (searchEvents != null) {
            // Rozpocznij wyszukiwanie
            updateSearchHint();
            // The length filter replaces any earlier filters, so maxLength comes only from the
            // current listener.
            searchEdit.setFilters(
                new InputFilter[] { new InputFilter.LengthFilter(searchEvents.getMaxLength()) }
            );
            searchEdit.requestFocus();
            SoftKeyboard.show(searchEdit);
        } else {
            // Zakończ wyszukiwanie
            SoftKeyboard.hide(searchEdit);
        }
        return true;
    }

    // Przywróć wyszukiwanie
    public void restoreSearch(String text, SearchEvents events) {
        // Unlike beginSearch, it neither clears the text, refreshes the hint, moves focus nor
        // shows the keyboard. The filter is set before setText, so the restored text is held to
        // the listener's maximum length, and the cursor then goes to the end.
        if (searchEdit == null) {
            return;
        }
        searchEvents = events;
        searchModeFlow.setValue(events != null);
        searchEdit.setFilters(
            new InputFilter[] { new InputFilter.LengthFilter(searchEvents.getMaxLength()) }
        );
        updateToolbarState();
        searchEdit.setText(text);
        searchEdit.setSelection(text.length());
    }

    // Przełącz stronę paska
    private void setPage(SeldezoActivity activity, int id) {
        // Widok został zwolniony
        if (handler == null) {
            // After resetState the handler is null, so no flip and no timer change happen.
            return;
        }

        // Strona jest już wyświetlona
        int currentId = flipper.getDisplayedChild();
        // When the page is already showing, nothing changes, so the timer is toggled only on a
        // real page change.
        if (flipper == null || currentId == id) {
            return;
        }

        // Dobierz animacje
        Animation inAnim = null;
        Animation outAnim = null;
        int inResId = 0;
        // Animations are used only when the activity enables them; any failure while building them
        // leaves only this flip unanimated.
        if (activity.isAnimationEnabled()) {
            try {
                // Ustaw odpowiednie animacje
                int outResId = 0;
                // Flips to the full title alternate direction. If the last entering animation came
                // from the bottom, this one comes from the top, and the other way round. Moving
                // from the simple title, or onto it, leaves inResId at 0, and loading resource 0
                // throws, so the catch runs the flip without animation.
                if (id == PAGE_TITLE && currentId != PAGE_TITLE_SIMPLE) {
                    if (currentAnimationRes != R.anim.ani_in_from_bottom) {
                        inResId = R.anim.ani_in_from_bottom;
                        outResId = R.anim.ani_out_to_top;
                    } else {
                        inResId = R.anim.ani_in_from_top;
                        outResId = R.anim.ani_out_to_bottom;
                    }
                } else if (id == PAGE_INCOMING) {
                    // Incoming messages slide in from the top and recordings from the bottom.
                    if (incomingPlaying) {
                        inResId = R.anim.ani_in_from_top;
                        outResId = R.anim.ani_out_to_bottom;
                    } else {
                        inResId = R.anim.ani_in_from_bottom;
                        outResId = R.anim.ani_out_to_top;
                    }
                } else if (id == PAGE_SEARCH) {
                    inResId = R.anim.ani_in_from_top;
                    outResId = R.anim.ani_out_to_bottom;
                }

                // Załaduj animacje
                inAnim = AnimationUtils.loadAnimation(activity, inResId);
                outAnim = AnimationUtils.loadAnimation(activity, outResId);

                // Ustaw prędkość animacji
                long duration = UiHelper.getScaledDimension(activity.getApplicationContext());
                inAnim.setDuration(duration);
                outAnim.setDuration(duration);

                // Ustaw domyślny interpolator
                inAnim.setInterpolator(new DecelerateInterpolator());
                outAnim.setInterpolator(new DecelerateInterpolator());
            } catch (Throwable ignored) {
                // Wyłącz animację
                inAnim = null;
                outAnim = null;
            }
        }
        // Recorded even when animations are off or failed, as 0 or the chosen id; the title-page
        // alternation above reads it on the next flip.
        currentAnimationRes = inResId;

        // Ustaw animacje
        flipper.setInAnimation(inAnim);
        flipper.setOutAnimation(outAnim);

        // Ustaw odpowiedni widok (animowany)
        flipper.setDisplayedChild(id);

        // Uaktualnij timer, jeżeli obecny
        boolean newTimerRunning = id == PAGE_INCOMING;
        // The first tick is scheduled 50 ms after the page opens, and updateTimerText schedules
        // each later tick; leaving the page removes any pending tick.
        if (timerRunning != newTimerRunning) {
            if (id == PAGE_INCOMING) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(MSG_UPDATE_TIMER),
                    TIMER_INTERVAL_MS
                );
                timerRunning = true;
            } else {
                timerRunning = false;
                handler.removeMessages(MSG_UPDATE_TIMER);
            }
        }
    }

    // Utwórz tekst dla przychodzącego komunikatu statusu
    private String buildIncomingStatusText(DisplayTextSupplier supplier) {
        // Returns an empty string unless an incoming message is active. Its position part is the
        // translating text while a translation is pending, otherwise the formatted play position.
        // With a supplier, the sender name goes in as the format's first argument and the position
        // as its second.
        MessageManager manager = messageManager.get();
        IncomingVoiceMessage incoming = manager != null ? manager.getActiveIncomingMessage() : null;
        if (incoming != null && incoming.getActive()) {
            String position = incoming.getWaitingForTranslation() ?
                languageManager.optString("history_translating") :
                TimeHelper.formatDuration(incoming.getPlayPosition(), true);
            if (supplier != null) {
                String nameFormat = languageManager.optString("recents_channel_author_format");
                return String.format(nameFormat, supplier.getDisplayNameString(), position);
            }
            return position;
        }
        return "";
    }

    @Override
    public void handleMessageFromSafeHandler(Message msg) {
        // Dispatches the two message codes: a state refresh recomputes the page, and a timer tick
        // redraws the status text and schedules the next tick.
        switch (msg.what) {
            case MSG_REFRESH_STATE:
                updateToolbarState();
                break;

            case MSG_UPDATE_TIMER:
                updateTimerText();
                break;
        }
    }

    /**
     * Search text is reported once per change through afterTextChanged, so this hook and the one
     * below do nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Only Message objects are posted to this handler, so this callback has no work.
     */
    @Override
    public void handleRunnableFromSafeHandler(Runnable act) {
    }
}
