/*
 * Builds the list row for one conversation history entry and keeps it in step with playback,
 * highlight and edit-mode state. The constructor takes the item, its contact and the display-name
 * factory from the environment, and computes the sender name once. getView inflates or reuses a
 * row and picks the branch for the item's concrete type. That branch fills local variables for
 * icons, texts, counts and flags, and a single pass at the end writes them to the views.
 * bindDetailsClick must run before the profile image is bound, and applyEditMode with
 * updateBackgroundState then sets the seek bar, checkbox and background. clearPending drops all
 * per-item state, and the static comparator orders entries by view type and then by
 * case-normalised id.
 */
package com.seldezo.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactDependencies;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.history.HistoryItemAdmin;
import com.seldezo.client.history.HistoryItemAlert;
import com.seldezo.client.history.HistoryItemAudio;
import com.seldezo.client.history.HistoryItemAudioIn;
import com.seldezo.client.history.HistoryItemAudioOut;
import com.seldezo.client.history.HistoryItemBlock;
import com.seldezo.client.history.HistoryItemCallStatus;
import com.seldezo.client.history.HistoryItemChannelRename;
import com.seldezo.client.history.HistoryItemChannelUsers;
import com.seldezo.client.history.HistoryItemEmergency;
import com.seldezo.client.history.HistoryItemGag;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.history.HistoryItemKick;
import com.seldezo.client.history.HistoryItemLocation;
import com.seldezo.client.history.HistoryItemModer;
import com.seldezo.client.history.HistoryItemShiftEnd;
import com.seldezo.client.history.HistoryItemTextMessage;
import com.seldezo.client.history.HistoryItemTrust;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.GetUserUseCase;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.core.DisplayTextSupplier;
import com.seldezo.core.UiManager;
import com.seldezo.core.images.GlowTintDrawable;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.images.ImageNames;
import com.seldezo.core.images.ImageType;
import com.seldezo.core.links.Link;
import com.seldezo.core.links.Links;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.history.HistoryListItemTranscriptionStateUseCase;
import com.seldezo.history.HistoryListItemTranslationStateUseCase;
import com.seldezo.localization.LanguageManager;
import com.seldezo.platform.Utils;
import com.seldezo.plugins.dispatch.DispatchCall;
import com.seldezo.plugins.dispatch.DispatchCallStatus;
import com.seldezo.plugins.dispatch.DispatchChannel;
import com.seldezo.transcriptions.HistoryListItemTranscriptionState;
import com.seldezo.ui.history.EditMode;
import com.seldezo.ui.history.HistoryLink;
import com.seldezo.ui.history.HistoryListItemButtonType;
import com.seldezo.ui.history.HistoryListItemContactSelectionEvents;
import com.seldezo.ui.history.HistoryListItemEnvironment;
import com.seldezo.ui.history.HistoryListItemEvents;
import com.seldezo.ui.history.HistoryListItemTextInfo;
import com.seldezo.ui.history.HistoryObservableListItem;
import com.seldezo.ui.history.HistoryUiDisplayNameSupplierFactory;
import com.seldezo.util.Compare;
import com.seldezo.util.SystemUtils;
import com.seldezo.util.ThemeHelper;
import com.seldezo.util.TimeHelper;

import java.text.NumberFormat;
import java.util.List;

/**
 * One history entry shown as a list row. Many getters fall back to defaults once clearPending has
 * nulled the item, but getView reads historyItem and contact directly, so it must only be called
 * while an item is bound.
 */
public class HistoryListItem extends HistoryListItemBase implements HistoryObservableListItem {
    /**
     * Resolved in the constructor from the item and contact the environment supplied at that time.
     * It is final, so clearPending does not reset it, and getView passes it to updateProfileImage
     * as the sender name.
     */
    private final String senderDisplayName;

    /**
     * The conversation the item belongs to. Whether it is a ChannelImpl decides how authors,
     * recipients and review status are resolved. getContact returns it when bindDetailsClick
     * resolved no sender contact.
     */
    private Contact contact;

    private final HistoryListItemEnvironment environment;

    private final HistoryUiDisplayNameSupplierFactory displayNames;

    private final HistoryListItemTranscriptionStateUseCase transcriptionStateUseCase;

    private final HistoryListItemTranslationStateUseCase translationStateUseCase;

    /**
     * Set only when getView posts an item action for an expandable incoming item. clearPending
     * checks it so that the closing postItemAction(item, null) is sent only for items that
     * actually posted one.
     */
    private boolean notificationShown;

    /**
     * Null after clearPending. getId, getTimestamp and isSameItem fall back to defaults in that
     * case, and the click lambdas re-read this field when they run so they do nothing once it is
     * cleared.
     */
    private HistoryItemImpl historyItem;
    /**
     * Selection state for delete mode. setChecked stores it and copies it to the row's checkbox,
     * and getView reapplies it on each bind so a reused view shows this item's value.
     */
    private boolean checked;
    /**
     * Links found in the bound text. getView clears them, the alert branch fills them from
     * Links.findLinks, and bindTextInfo replaces them with the parsed text info's links when it
     * binds.
     */
    private List<Link> links;
    /**
     * Created lazily by getSortComparator and then shared by every instance, because the field is
     * static.
     */
    private static Compare sortComparator;

    /**
     * Holds the highlighted, active and animation-played flags that updateBackgroundState turns
     * into a background colour. It lives with this object, not with the view, so the flags carry
     * over from one bind to the next.
     */
    private final ListItemBackgroundState backgroundState = new ListItemBackgroundState();
    /**
     * Read when a click happens, not when the listener is built, so a value set after getView
     * still receives the clicks.
     */
    private HistoryListItemContactSelectionEvents contactSelectionEvents;
    /**
     * The running highlight animation, if any. It is cleared when the animation finishes and
     * whenever another background is applied.
     */
    private Animator highlightAnimator;

    /**
     * Takes the item, the conversation contact and the display-name factory from the environment.
     * The use cases decide transcription and translation display for audio and text items.
     */
    public HistoryListItem(
            HistoryListItemEnvironment environment,
            HistoryListItemTranscriptionStateUseCase transcriptionStateUseCase,
            HistoryListItemTranslationStateUseCase translationStateUseCase,
            ContactListItemDependencies contactListItemDependencies) {
        // The base class keeps these as dependencies, which supply the UI manager, image loader,
        // language manager, history, retry policy and account provider used below.
        super(contactListItemDependencies);
        historyItem = environment.getHistoryItem();
        contact = environment.getContact();
        displayNames = environment.getDisplayNames();
        // Needs displayNames, historyItem and contact to be assigned already. Moving this line
        // above those three assignments would call the factory on a null field.
        senderDisplayName = displayNames.createSenderDisplayNameSupplierForItem(historyItem, contact).getDisplayNameString();
        this.environment = environment;
        this.transcriptionStateUseCase = transcriptionStateUseCase;
        this.translationStateUseCase = translationStateUseCase;
    }

    /**
     * Orders mixed list entries by a type rank and then by id. A HistoryListItem contributes its
     * view type and id, while a plain String or a HistoryItemImpl counts as rank 1 with itself or
     * its id as the key. Null and any other object count as rank 0 with an empty id. Example: null
     * against "abc" gives ranks 0 and 1, so the result is -1. Two rank-1 entries compare by their
     * ids after Utils.normalizeCase.
     */
    public static Compare getSortComparator() {
        if (sortComparator == null) {
            sortComparator = (left, right) -> {
                int lt;
                String il;
                if (left != null) {
                    if (left instanceof HistoryListItem) {
                        HistoryListItem lhs = (HistoryListItem) left;
                        lt = lhs.getItemViewType();
                        // getId already returns an empty string without an item, but emptyIfNull
                        // also covers an item whose own id is null.
                        il = Utils.emptyIfNull(lhs.getId());
                    } else if (left instanceof String) {
                        lt = 1;
                        il = (String) left;
                    } else if (left instanceof HistoryItemImpl) {
                        lt = 1;
                        // This id can be null; the rank-1 branch below swaps it for an empty
                        // string before comparing.
                        il = ((HistoryItemImpl) left).getId();
                    } else {
                        lt = 0;
                        il = "";
                    }
                } else {
                    lt = 0;
                    il = "";
                }

                int rt;
                String ir;
                if (right != null) {
                    if (right instanceof HistoryListItem) {
                        HistoryListItem rhs = (HistoryListItem) right;
                        rt = rhs.getItemViewType();
                        ir = Utils.emptyIfNull(rhs.getId());
                    } else if (right instanceof String) {
                        rt = 1;
                        ir = (String) right;
                    } else if (right instanceof HistoryItemImpl) {
                        rt = 1;
                        ir = ((HistoryItemImpl) right).getId();
                    } else {
                        rt = 0;
                        ir = "";
                    }
                } else {
                    rt = 0;
                    ir = "";
                }

                // Equal ranks other than 1, for example two nulls or two unknown objects, compare
                // as equal because there is no id to compare.
                if (lt == rt) {
                    if (lt == 1) {
                        il = Utils.emptyIfNull(il);
                        ir = Utils.emptyIfNull(ir);
                        return Utils.normalizeCase(il).compareTo(Utils.normalizeCase(ir));
                    }

                    return 0;
                }

                // Unequal ranks alone decide the order, so every rank-0 entry sorts before every
                // rank-1 entry, whatever the ids are.
                if (lt < rt) {
                    return -1;
                }

                return 1;
            };
        }

        return sortComparator;
    }

    @Override
    public HistoryListItemEvents getEvents() {
        return events;
    }

    /**
     * Set through setEvents and cleared by clearPending. The click and completion lambdas in this
     * class read the field when they run, so callbacks created for an earlier bind go quiet once
     * it is null.
     */
    private HistoryListItemEvents events;

    @Override
    public boolean isSignalsSuppressed() {
        return environment.isSharedDeviceAccountEnabled();
    }

    /**
     * Recomputed by every bindDetailsClick call: reset to null, then filled from GetUserUseCase
     * when a sender name was found.
     */
    private Contact resolvedContact;

    /**
     * Returns the contact resolved for the sender of the item, or the item's contact when none was resolved.
     */
    @Override
    public Contact getContact() {
        return resolvedContact != null ? resolvedContact : contact;
    }

    @Override
    public ListItemBackgroundState getBackgroundState() {
        return backgroundState;
    }

    @Override
    public boolean isContactImageVisible(boolean isTile) {
        return isTile || resolvedContact != null && resolvedContact.isInList();
    }

    @Override
    public ProfileImageView findTileImageView(View itemView) {
        return (ProfileImageView) itemView.findViewById(R.id.thumbnail);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getTimestamp() {
        return historyItem == null ? -1L : historyItem.getTimestamp();
    }

    @Override
    public String getId() {
        return historyItem != null ? historyItem.getId() : "";
    }

    @Override
    public void clearPending() {
        super.clearPending();
        if (events != null && historyItem != null && notificationShown) {
            events.postItemAction(historyItem, null);
        }
        historyItem = null;
        contact = null;
        resolvedContact = null;
        events = null;
        notificationShown = false;
        checked = false;
        links = null;
    }

    /**
     * A public, non-final hook: when it returns false, bindDetailsClick leaves the details view
     * unclickable.
     */
    public boolean hasDetails() {
        return true;
    }

    /**
     * Gates the red unread/expandable badge that getView puts on LinearLayoutEx rows.
     */
    public boolean supportsNotificationIcon() {
        return true;
    }

    /**
     * Gates the name_more text, which holds the audio duration or its live/translating state.
     */
    public boolean showsDuration() {
        return true;
    }

    /**
     * Gates the end icon, which only the location branch asks for.
     */
    public boolean showsEndIcon() {
        return true;
    }

    /**
     * Gates the recipient count shown next to the time for channel alerts, locations and text
     * messages.
     */
    public boolean showsRecipientCount() {
        return true;
    }

    @Override
    public int getItemViewType() {
        return 1;
    }

    /**
     * An exact, case-sensitive match; null is false. getView uses it to choose the camera or
     * library caption template for images.
     */
    public static boolean isCameraCodec(String codec) {
        return codec != null && codec.equals("camera");
    }

    @Override
    public void setEvents(HistoryListItemEvents events) {
        this.events = events;
    }

    @Override
    public HistoryListItemContactSelectionEvents getContactSelectionEvents() {
        return contactSelectionEvents;
    }

    @Override
    public void setContactSelectionEvents(HistoryListItemContactSelectionEvents contactSelectionEvents) {
        this.contactSelectionEvents = contactSelectionEvents;
    }

    /**
     * Reflects only the most recent bind, or null if the bound item had none.
     */
    public List<Link> getLinks() {
        return links;
    }

    public HistoryItemImpl getHistoryItem() {
        return historyItem;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void updateBackgroundState(View view) {
        if (canShowHighlight() && backgroundState.getHighlighted()) {
            int color = CoreUiHelper.resolveColorAttr(view.getContext(), com.seldezo.core.R.attr.listHighlightedColor);
            if (backgroundState.getHighlightAnimationPlayed()) {
                cancelHighlightAnimation();
                view.setBackgroundColor(color);
            } else {
                startHighlightAnimation(view, color);
                backgroundState.setHighlightAnimationPlayed(true);
            }
        } else if (backgroundState.getActive()) {
            cancelHighlightAnimation();
            view.setBackgroundColor(CoreUiHelper.resolveColorAttr(view.getContext(), com.seldezo.core.R.attr.listViewDividerColor));
        } else {
            cancelHighlightAnimation();
            view.setBackgroundColor(0);
        }
    }

    /**
     * Works out whose profile the details view opens, and whether it opens one at all. A sender
     * name is chosen by item type: the channel author, the item's contact name, the targeted
     * channel user, or the account's own username for outgoing items. That name is resolved to
     * resolvedContact, and a click listener is installed that routes the selection by conversation
     * kind. Unhandled types, a missing author where one is required, or an empty target name leave
     * the view unclickable.
     */
    public void bindDetailsClick(View detailsView) {
        Contact contact = this.contact;
        HistoryItemImpl history = this.historyItem;
        // Cleared first so that a disabled or unresolved case makes getContact fall back to the
        // conversation contact, not to a sender from an earlier bind.
        resolvedContact = null;
        boolean enabled = false;
        String description = null;
        View.OnClickListener onClickListener = null;
        String name = null;
        if (contact != null && history != null && hasDetails()) {
            enabled = true;
            // In a direct conversation an incoming audio item keeps enabled true with a null name.
            // The click then takes the incoming branch and selects the conversation contact, which
            // does not use the name. In a channel the author is required, and without one the view
            // is disabled.
            if (history instanceof HistoryItemAudioIn) {
                HistoryItemAudioIn msg = (HistoryItemAudioIn) history;
                if (!(contact instanceof ChannelImpl)) {
                    name = null;
                } else {
                    ChannelUser user = msg.getAuthor();
                    if (user != null) {
                        name = user.getName();
                    } else {
                        enabled = false;
                    }
                }
            } else if (history instanceof HistoryItemAudioOut) {
                // Outgoing items point at the account's own username throughout this method.
                name = environment.getContactList().getUsername();
            } else if (history instanceof HistoryItemImage) {
                if (((HistoryItemImage) history).isIncoming()) {
                    ChannelUser user = history.getAuthor();
                    if (user != null) {
                        name = user.getName();
                    } else {
                        name = history.getContactName();
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }
            } else if (history instanceof HistoryItemAlert) {
                HistoryItemAlert msg = (HistoryItemAlert) history;
                if (msg.isIncoming()) {
                    if (contact instanceof ChannelImpl) {
                        ChannelUser user = msg.getAuthor();
                        if (user != null) {
                            name = user.getName();
                        }
                    }
                    if (name == null) {
                        name = msg.getContactName();
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }
            } else if ((history instanceof HistoryItemAdmin)
                    || (history instanceof HistoryItemModer)
                    || (history instanceof HistoryItemTrust)
                    || (history instanceof HistoryItemBlock)
                    || (history instanceof HistoryItemGag)
                    || (history instanceof HistoryItemKick)) {
                // Moderation events open the affected channel user, not the actor. With no such
                // user recorded there is nothing to open, so the click is disabled.
                name = history.getChannelUser();
                if (Utils.isNullOrEmpty(name)) {
                    enabled = false;
                }
            } else if (history instanceof HistoryItemLocation) {
                HistoryItemLocation loc = (HistoryItemLocation) history;
                if (loc.isIncoming()) {
                    ChannelUser user = loc.getAuthor();
                    if (user != null) {
                        name = user.getName();
                    } else {
                        name = loc.getContactName();
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }
            } else if ((history instanceof HistoryItemChannelUsers) || (history instanceof HistoryItemChannelRename)) {
                // When an incoming membership or rename event has no author, a membership event
                // naming exactly one user opens that user. Example: a list holding just one name
                // uses it, while two names leave the name null. A rename without an author stays
                // enabled with no name, so no contact is resolved.
                if (history.isIncoming()) {
                    ChannelUser user = history.getAuthor();
                    if (user != null) {
                        name = user.getName();
                    } else if ((history instanceof HistoryItemChannelUsers)) {
                        String[] userNames = ((HistoryItemChannelUsers) history).getUserNames();
                        if (userNames != null && userNames.length == 1) {
                            name = userNames[0];
                        }
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }
            } else if (history instanceof HistoryItemTextMessage) {
                HistoryItemTextMessage textMessage = (HistoryItemTextMessage) history;
                if (textMessage.isIncoming()) {
                    if (contact instanceof ChannelImpl) {
                        ChannelUser user = textMessage.getAuthor();
                        if (user != null) {
                            name = user.getName();
                        }
                    }
                    if (name == null) {
                        name = textMessage.getContactName();
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }
            } else if (history instanceof HistoryItemEmergency) {
                HistoryItemEmergency emergency = (HistoryItemEmergency) history;
                // In a channel the affected channel user is the default name. For a start event it
                // is replaced by the author's name, or by null when there is no author, and null
                // then falls back to the item's contact name below.
                if (emergency.isIncoming()) {
                    if (contact instanceof ChannelImpl) {
                        ChannelUser user = emergency.getAuthor();
                        name = emergency.getChannelUser();
                        if (emergency.isStart()) {
                            if (user != null) {
                                name = user.getName();
                            } else {
                                name = null;
                            }
                        }
                    }

                    if (name == null) {
                        name = emergency.getContactName();
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }
            } else if (history instanceof HistoryItemCallStatus) {
                if (history.isIncoming()) {
                    ChannelUser user = history.getAuthor();
                    if (user != null) {
                        name = user.getName();
                    }
                } else {
                    name = environment.getContactList().getUsername();
                }

                // Call status entries need a name from the author or the account; without one the
                // details view stays disabled.
                if (Utils.isNullOrEmpty(name)) {
                    enabled = false;
                }
            } else {
                enabled = false;
            }
            if (enabled) {
                // A lookup happens only for a non-empty name. If the use case returns null,
                // getContact still falls back to the conversation contact.
                if (!Utils.isNullOrEmpty(name)) {
                    resolvedContact = GetUserUseCase.getUser(
                            (ContactDependencies) dependencies.getContactDependencies().get(),
                            dependencies.getAccountProvider(), name);
                }
                final String userName = name;
                HistoryItemImpl historyItemFinal = history;
                Contact contactFinal = contact;
                // Channels report the channel user together with the channel name. Direct
                // conversations select the conversation contact for incoming items, and a new
                // UserImpl built from the resolved name for outgoing ones, which there is the
                // account's own username.
                onClickListener = view -> {
                    // Reads the field when the click happens, so clicks after clearPending or
                    // before a selection listener is set are ignored.
                    HistoryListItemContactSelectionEvents events = contactSelectionEvents;
                    if (events == null) {
                        return;
                    }
                    if (contactFinal.isChannel()) {
                        events.onChannelUserSelected(userName, contactFinal.getName());
                    } else if (historyItemFinal.isIncoming()) {
                        events.onContactSelected(contactFinal, contactFinal.getName());
                    } else {
                        events.onContactSelected(
                                new UserImpl((ContactDependencies) dependencies.getContactDependencies().get(), userName),
                                userName);
                    }
                };
                description = dependencies.getLanguageManager().optString("details_profile");
            }
        }

        // Always set, even to null, so a reused view does not keep the previous item's listener.
        // The description is set only while the view is clickable.
        detailsView.setOnClickListener(onClickListener);
        detailsView.setFocusable(false);
        detailsView.setClickable(enabled);
        detailsView.setContentDescription(enabled ? description : null);
    }

    @Override
    public boolean isSameItem(HistoryListItemBase item) {
        boolean result = false;
        if (!(item instanceof HistoryListItem)) {
            return false;
        }
        if (historyItem != null) {
            HistoryItemImpl other = ((HistoryListItem) item).historyItem;
            if (other != null) {
                result = historyItem.isSameId(other.getId());
            }
        }
        return result;
    }

    /**
     * view may be null, in which case only the stored state changes. The checkbox is looked up as
     * R.id.check inside the given row.
     */
    public void setChecked(boolean checked, View view) {
        this.checked = checked;
        if (view != null) {
            CompoundButton checkBox = (CheckBox) view.findViewById(R.id.check);
            if (checkBox != null) {
                checkBox.setChecked(this.checked);
            }
        }
    }

    /**
     * Highlighting, and the pin icon, need bound events that report highlighting as enabled, so an
     * item without events never highlights.
     */
    private boolean canShowHighlight() {
        return events != null && events.isHighlightEnabled();
    }

    /**
     * Animates from 0 to the target colour. The completion callback runs cancelHighlightAnimation,
     * which drops the finished animator reference.
     */
    private void startHighlightAnimation(View itemView, int animateTo) {
        highlightAnimator = ListItemBackgroundAnimation.start(itemView, 0, animateTo, () -> {
            cancelHighlightAnimation();
            return null;
        });
    }

    /**
     * Cancels a running animator if there is one; calling it with nothing running only resets the
     * reference.
     */
    private void cancelHighlightAnimation() {
        if (highlightAnimator != null) {
            highlightAnimator.cancel();
        }

        highlightAnimator = null;
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        cancelAllSignals();

        UiManager uiManager = dependencies.getUiManager();
        ProfileImageHelper.ProfileImageMode profileImageMode = uiManager.getProfileImagesMode();
        boolean showChannelUserProfileImages = uiManager.getShowChannelUserProfileImages();
        // The parent's context comes first and a reused view's context second. With both null,
        // inflateItemView returns null and so does this method.
        Context context = parent != null ? parent.getContext()
                : (view != null ? view.getContext() : null);
        boolean landscape = CoreUiHelper.isLandscape(context);
        // A reused view keeps the layout it was inflated with. The landscape flag only picks the
        // layout for new views and controls the constraint change below.
        final View itemView = view != null ? view : inflateItemView(context, landscape);
        if (itemView == null) {
            return null;
        }

        boolean light = ThemeHelper.isLightTheme(context);
        LanguageManager lang = dependencies.getLanguageManager();
        History history = (History) dependencies.getHistoryProvider().get();
        ProfileImageView tileImageView = findTileImageView(itemView);
        View contactImageParent = findThumbnailParent(itemView);
        // These lookups expect the ids from the history layouts; the constraint container,
        // picture, info parent and the text views are used without null checks.
        ConstraintLayout constraints = (ConstraintLayout) itemView.findViewById(R.id.message_constraints);
        View pictureContainer = constraints.findViewById(R.id.picture_parent_container);
        View picture = constraints.findViewById(R.id.picture_parent);
        ImageView rightIconView = (ImageView) itemView.findViewById(R.id.icon_right);
        HistoryImageView imagePicture = (HistoryImageView) picture.findViewById(R.id.picture);
        View infoParent = (LinearLayout) itemView.findViewById(R.id.info_parent);
        TextView nameText = (TextView) itemView.findViewById(R.id.name_text);
        TextView nameMoreText = (TextView) itemView.findViewById(R.id.name_more);
        TextView label = (TextView) itemView.findViewById(R.id.label);
        TextView desc = (TextView) itemView.findViewById(R.id.desc);
        TextView text = (TextView) itemView.findViewById(R.id.text);
        TextView data = (TextView) itemView.findViewById(R.id.data);
        TextView transcriptionText = (TextView) itemView.findViewById(R.id.transcription_text);
        TextView transcriptionStatus = (TextView) itemView.findViewById(R.id.transcription_status);
        ImageButton transcriptionToggleButton = (ImageButton) itemView.findViewById(R.id.translation_toggle);
        TextView more = (TextView) itemView.findViewById(R.id.more);
        TextView infoTextView = (TextView) infoParent.findViewById(R.id.info_text);
        TextView infoMoreView = (TextView) infoParent.findViewById(R.id.info_more);
        ImageView infoExtraImage = (ImageView) infoParent.findViewById(R.id.info_extra);
        ImageView endIcon = (ImageView) itemView.findViewById(R.id.historyEndIcon);
        ImageView pinIcon = (ImageView) itemView.findViewById(R.id.historyPinIcon);
        Button infoButton = (Button) itemView.findViewById(R.id.info_button);

        // The tag lets asynchronously parsed text be bound only to the view still showing this item
        text.setTag(getId());

        pinIcon.setVisibility(canShowHighlight() && historyItem.isPinned() ? View.VISIBLE : View.GONE);
        // On a large screen in landscape the message text's right edge is tied to the guideline's
        // left edge. The set is cloned from the live layout and applied back to it.
        if (landscape && SystemUtils.isScreenLarge(dependencies.getContext())) {
            ConstraintSet set = new ConstraintSet();
            set.clone(constraints);
            set.connect(R.id.text, ConstraintSet.RIGHT, R.id.guideline, ConstraintSet.LEFT);
            set.applyTo(constraints);
        }
        // The tile is cleared of tiles, image, status and foreground before any branch runs, so a
        // reused row shows none of the previous item's images. updateProfileImage and the image
        // loader draw the new ones later.
        if (tileImageView != null) {
            tileImageView.setCircular(profileImageMode.getShowsProfileImageUi());
            tileImageView.resetTiles();
            tileImageView.setImageDrawable(null);
            tileImageView.setStatusDrawable(null, 0.0F);
            tileImageView.setForegroundDrawable(null);
        }

        if (history != null) {
            HistoryItemImpl item = historyItem;
            if (item != null) {
                history.performPeriodicCheck(item);
            }
        }
        ImageType color = ImageType.DEFAULT;
        // The item time converted to local time and formatted. Audio and text branches may wrap it
        // in a translation template or replace it with download text before it becomes info_text.
        String txt_time = TimeHelper.formatTime(dependencies.getContext(),
                TimeHelper.systemTimeToLocalTime(dependencies.getContext(), historyItem.getTimestamp()));
        boolean is_audio = historyItem instanceof HistoryItemAudio;
        boolean can_retry = historyItem.canRetry();
        boolean downloading = historyItem.getDownloaded() == 1;
        boolean failed_download = historyItem.getDownloaded() == 3;
        int history_type = historyItem.getType();
        int transferred = historyItem.getTransferred();

        Account account = getAccount();
        // True for an outgoing item in a conversation whose contact has type 0 and the same name
        // as the account's username. When true, the outgoing branches skip the uploading and sent
        // icons.
        boolean i_am_the_contact_of_item = !historyItem.isIncoming() && contact != null && contact.getType() == 0
                && ContactImpl.isSameName(contact.getName(), account.getUsername());

        // Cleared on every bind so links from the previously bound item are not kept. The alert
        // branch and bindTextInfo set them again where the new item has any.
        links = null;

        // The status icon default for incoming items. Outgoing branches replace it, and null means
        // no status icon, which in profile-image mode hides the small indicator unless there is an
        // error.
        String image_name = "ic_message_incoming";
        SpannableStringBuilder label_text = null;
        SpannableStringBuilder desc_text = null;
        boolean show_end_icon = false;
        boolean is_text = false;
        boolean is_alert = false;
        CharSequence data_text = null;
        boolean show_error = false;
        String name_more_text = null;
        String more_text = null;
        boolean coded = false;
        boolean show_image = false;
        // Has no default. Every branch below assigns it, which the compiler's definite-assignment
        // check requires before it is written to the info text view.
        CharSequence info_text;
        HistoryListItemTextInfo textInfo = null;
        Drawable transcription_status_drawable = null;
        String right_icon_name = null;
        CharSequence display_name = null;
        String transcription_text = null;
        String transcription_status_text = null;
        Drawable transcription_toggle_drawable = null;
        View.OnClickListener transcriptionToggleOnClickListener = null;
        int recipients = 0;

        // Audio items get a sender name, a transcription or translation line, a duration or
        // transfer-state text, and a status icon for their direction.
        if (is_audio) {
            HistoryItemAudio audio = (HistoryItemAudio) historyItem;
            display_name = displayNames.createDisplayNameSupplier(historyItem, contact).getDisplayName();
            // While a translation is pending, a glowing translation icon in the theme's secondary
            // colour is shown with no click listener. The button therefore appears but stays
            // disabled, because its enabled state follows the listener.
            if (historyItem.getWaitingForTranslation()) {
                int iconSize = UiHelper.getDimensionPixelSize(dependencies.getContext(),
                        R.dimen.transcription_toggle_button_icon_size);
                int buttonColor = context.getResources().getColor(light
                                ? com.seldezo.core.R.color.ic_secondary_light
                                : com.seldezo.core.R.color.ic_secondary_dark
                        , null);
                transcription_toggle_drawable = new GlowTintDrawable(
                        dependencies.getImageLoader().getDrawable("ic_translation", ImageType.WHITE, iconSize),
                        buttonColor, 0.25F, 1000);
            } else {
                // The use case combines the transcription with the selected language. A null state
                // shows nothing, an error shows the unavailable text with an info icon, and
                // otherwise the message text is shown with an optional toggle.
                HistoryListItemTranscriptionState state = transcriptionStateUseCase.invoke(audio.getTranscription(),
                        audio.getSelectedLanguage());
                if (state != null) {
                    if (state.getError()) {
                        transcription_status_text = lang.optString("transcription_unavailable");
                        transcription_status_drawable = dependencies.getImageLoader()
                                .getDrawable("ic_info", ImageType.DEFAULT_SECONDARY,
                                        UiHelper.getDimensionPixelSize(dependencies.getContext(), R.dimen.normal_text_size));
                    } else {
                        transcription_text = state.getMessage();
                        if (state.getToggleShown()) {
                            ImageLoader loader = dependencies.getImageLoader();
                            transcription_toggle_drawable = loader.getDrawable("ic_translation",
                                    ImageType.DEFAULT_SECONDARY,
                                    UiHelper.getDimensionPixelSize(dependencies.getContext(),
                                            R.dimen.transcription_toggle_button_icon_size));
                            // Asks for the opposite of the current translated state in the state's
                            // toggle language. events and historyItem are re-read when the click
                            // happens, so nothing is sent after clearPending.
                            transcriptionToggleOnClickListener = v -> {
                                HistoryListItemEvents eventsCopy = events;
                                if (eventsCopy != null) {
                                    HistoryItemImpl item = historyItem;
                                    if (item != null) {
                                        eventsCopy.onTranslationChanged(item, state.getToggleLanguage(),
                                                !state.getTranslated());
                                    }
                                }
                            };

                            // The translated or original template is applied to the time by
                            // replacing its %time% placeholder with the formatted time, so the
                            // label says which version is on screen.
                            if (state.getTranslated()) {
                                txt_time = lang.optString("history_translation_translated")
                                        .replace("%time%", txt_time);
                            } else {
                                txt_time = lang.optString("history_translation_original")
                                        .replace("%time%", txt_time);
                            }
                        }
                    }
                }
            }

            // For incoming audio the time is replaced by the downloading or failed-download text;
            // otherwise the duration slot shows, in order, translating, receiving while live, or
            // the formatted duration. Replacing txt_time here also discards any translation
            // wrapping applied above.
            if (historyItem instanceof HistoryItemAudioIn) {
                int audio_status = historyItem.getStatus();
                if (downloading) {
                    txt_time = lang.optString("history_downloading");
                } else if (failed_download) {
                    txt_time = lang.optString("history_failed_download_audio");
                } else if (historyItem.getWaitingForTranslation()) {
                    name_more_text = lang.optString("history_translating");
                } else if (historyItem.isLive()) {
                    name_more_text = lang.optString("history_receiving");
                } else {
                    name_more_text = TimeHelper.formatDuration(historyItem.getDuration(), true);
                }

                // Downloading, and status 6, show the downloading icon. A failed download clears
                // the icon and shows the error indicator. Other statuses keep the incoming
                // default.
                if (downloading) {
                    image_name = "ic_message_downloading";
                } else if (failed_download) {
                    image_name = null;
                    show_error = true;
                } else if (audio_status == 6) {
                    image_name = "ic_message_downloading";
                }
            } else if (historyItem instanceof HistoryItemAudioOut) {
                // The icon starts null. When the item can be retried, status 1 or a retry count at
                // or above the policy maximum for this type and transfer shows the error.
                // Otherwise, unless the item is a note to self, status 6 shows uploading and
                // status 2 shows sent with the contact's pending delivery count. Example: status 2
                // with 0 retries under a maximum of 3 gives the sent icon.
                int audio_status = historyItem.getStatus();
                image_name = null;
                if (can_retry) {
                    if (audio_status == 1 || historyItem.getRetryCount()
                            >= dependencies.getRetryPolicy().getMaxRetryCount(history_type, transferred)) {
                        show_error = true;
                    } else if (!i_am_the_contact_of_item) {
                        if (audio_status == 6) {
                            image_name = ImageNames.getMessageUploading(areReadReceiptsEnabled());
                        } else if (audio_status == 2) {
                            image_name = ImageNames.getMessageSent(areReadReceiptsEnabled(),
                                    contact.getPendingDeliveryHistoryItemCount());
                        }
                    }
                }
                if (downloading) {
                    txt_time = lang.optString("history_downloading");
                } else if (failed_download) {
                    txt_time = lang.optString("history_failed_download_audio");
                } else if (historyItem.isLive()) {
                    name_more_text = lang.optString("history_recording");
                } else {
                    name_more_text = TimeHelper.formatDuration(historyItem.getDuration(), true);
                }

                // When no icon was chosen above, the download state decides: downloading gives the
                // downloading icon, no failure gives the outgoing icon, and a failed download
                // gives the error.
                if (image_name == null) {
                    if (downloading) {
                        image_name = "ic_message_downloading";
                    } else if (!failed_download) {
                        image_name = "ic_message_outgoing";
                    } else {
                        show_error = true;
                    }
                }
            } else {
                // Audio items that are neither incoming nor outgoing subclasses show no status
                // icon.
                image_name = null;
            }
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemImage) {
            final HistoryItemImage image = (HistoryItemImage) historyItem;
            boolean is_incoming = historyItem.isIncoming();
            int image_status = historyItem.getStatus();
            display_name = displayNames.createDisplayNameSupplier(historyItem, contact).getDisplayName();

            // For any status other than 5 the picture is loaded, and only when it does not already
            // match this item's id, so rebinding the same item does not reload it. Status 5 shows
            // a centred cancel icon with no content description.
            if (history != null && image_status != 5) {
                imagePicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (!imagePicture.matchesImage(historyItem.getId(), true)) {
                    imagePicture.updateImage(historyItem.getId(), true);
                    history.readImage(image, imagePicture, true, true);
                }
                picture.setContentDescription(dependencies.getLanguageManager().optString("menu_open_image"));
            } else {
                imagePicture.reset();
                imagePicture.setScaleType(ImageView.ScaleType.CENTER);
                dependencies.getImageLoader().setDrawable(imagePicture, "ic_cancel");
                picture.setContentDescription("");
            }

            String status_image_name = null;
            // For status 5 no status icon and no error are set here. Otherwise, while retries
            // remain and the status is not 1: incoming images not fully transferred show
            // downloading, outgoing ones show uploading, and transferred outgoing ones show sent
            // for status 2 or uploaded for statuses other than 3 and 4, except for notes to self.
            // Once retries are used up or the status is 1, the error shows unless the item is an
            // incoming image whose transfer is complete.
            if (image_status != 5) {
                if (downloading) {
                    status_image_name = "ic_message_downloading";
                } else if (failed_download) {
                    show_error = true;
                } else if (image_status != 1 && historyItem.getRetryCount()
                        < dependencies.getRetryPolicy().getMaxRetryCount(history_type, transferred)) {
                    if (is_incoming) {
                        if (transferred != 1) {
                            status_image_name = "ic_message_downloading";
                        }
                    } else if (transferred != 1) {
                        status_image_name = ImageNames.getMessageUploading(areReadReceiptsEnabled());
                    } else if (!i_am_the_contact_of_item) {
                        if (image_status == 2) {
                            status_image_name = ImageNames.getMessageSent(areReadReceiptsEnabled(),
                                    contact.getPendingDeliveryHistoryItemCount());
                        } else if (image_status != 3 && image_status != 4) {
                            status_image_name = ImageNames.getMessageUploaded(areReadReceiptsEnabled());
                        }
                    }
                } else if (!is_incoming || transferred != 1) {
                    show_error = true;
                }
            }
            // Outgoing images with no status icon fall back to the outgoing icon; incoming ones
            // keep the default.
            if (status_image_name == null) {
                if (!is_incoming) {
                    image_name = "ic_message_outgoing";
                }
            } else {
                image_name = status_image_name;
            }

            // A failed download still shows the picture when matchesImage(id, false) holds.
            // Otherwise the caption is the time, wrapped in the camera or library template when
            // the image has a codec.
            if (downloading) {
                info_text = lang.optString("history_downloading");
                show_image = true;
            } else if (failed_download) {
                show_image = imagePicture.matchesImage(historyItem.getId(), false);
                info_text = lang.optString("history_failed_download_image");
            } else {
                info_text = !Utils.isNullOrEmpty(image.getCodec())
                        ? lang.optString(isCameraCodec(image.getCodec()) ? "history_image_time_from_camera"
                        : "history_image_time_from_library").replace("%time%", txt_time) : txt_time;
                show_image = true;
            }

            // In a channel, review text is considered when the channel's image support is 3 or the
            // review status is neither 1 nor 2. Status 0 shows the review-pending text for
            // outgoing images, and for incoming images that carry an image command. Status 3 shows
            // expired. Statuses 1 and 2 give approved or declined text naming you or the reviewer,
            // and a decline with no reviewer shows plain declined. Example: an approval with no
            // reviewer shows nothing.
            if (contact instanceof ChannelImpl) {
                int rev_status = image.getReviewed();
                boolean moderated = contact.getImageSupport() == 3;
                if (moderated || rev_status != 1 && rev_status != 2) {
                    // Review status is shown for outgoing delivered items and to moderators for incoming ones
                    boolean can_moderate = is_incoming && ((ChannelImpl) contact).canModerate();
                    if (can_moderate || !is_incoming && (image_status == 2 || image_status == 3 || image_status == 4)) {
                        if (rev_status == 0) {
                            if (!is_incoming || !Utils.isNullOrEmpty(image.getImageCmd())) {
                                desc_text = new SpannableStringBuilder(lang.optString("img_status_review"));
                            }
                        } else if (rev_status != 1 && rev_status != 2) {
                            if (rev_status == 3) {
                                desc_text = new SpannableStringBuilder(lang.optString("img_status_expired"));
                            }
                        } else if (moderated) {
                            boolean approved = rev_status == 1;
                            String reviewer = image.getReviewer();
                            if (!Utils.isNullOrEmpty(reviewer)) {
                                if (ContactImpl.isSameName(reviewer, account.getUsername())) {
                                    desc_text = formatHistoryText(
                                            approved ? "img_status_approved_by_you" : "img_status_declined_by_you",
                                            null, null, null, -1L, null);
                                } else {
                                    desc_text = formatHistoryText(
                                            approved ? "img_status_approved_by_moderator" : "img_status_declined_by_moderator",
                                            null, null, reviewer, -1L, null);
                                }
                            } else if (!approved) {
                                desc_text = new SpannableStringBuilder(lang.optString("img_status_declined"));
                            }
                        }
                    }
                }
            }

            // The caption is parsed at once, not asynchronously, and bound by the bindTextInfo
            // call near the end of this method. coded lets the text run to many lines.
            textInfo = HistoryLink.parseTextMessage(
                    contact.getName(),
                    contact.isChannel(),
                    image.getText(),
                    image,
                    is_incoming,
                    lang);
            coded = true;
        } else if (historyItem instanceof HistoryItemAlert) {
            final HistoryItemAlert alert = (HistoryItemAlert) historyItem;
            boolean is_incoming = historyItem.isIncoming();
            int alert_status = historyItem.getStatus();
            display_name = displayNames.createDisplayNameSupplier(historyItem, contact).getDisplayName();

            if (contact instanceof ChannelImpl) {
                recipients = alert.getRecipients();
            }

            String status_image_name = null;
            if (can_retry && alert_status != 5) {
                if (alert_status != 1 && historyItem.getRetryCount()
                        < dependencies.getRetryPolicy().getMaxRetryCount(history_type, transferred)) {
                    if (!is_incoming && !i_am_the_contact_of_item) {
                        if (alert_status == 0) {
                            status_image_name = ImageNames.getMessageUploading(areReadReceiptsEnabled());
                        } else if (alert_status == 2) {
                            status_image_name = ImageNames.getMessageSent(areReadReceiptsEnabled(),
                                    contact.getPendingDeliveryHistoryItemCount());
                        }
                    }
                } else if (!is_incoming) {
                    show_error = true;
                }
            }
            if (status_image_name == null) {
                if (!is_incoming) {
                    image_name = "ic_message_outgoing";
                }
            } else {
                image_name = status_image_name;
            }

            final String message = alert.getText();
            // An empty alert text shows the default call-alert string. Otherwise links are found
            // in the text, kept in the links field and made clickable in the data text.
            if (Utils.isNullOrEmpty(message)) {
                data_text = lang.optString("default_call_alert_text");
            } else {
                data_text = Clickify.createText(message, links = Links.findLinks(alert.getText(), 7));
            }
            is_alert = true;
            coded = true;
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemBlock) {
            // The icon follows whether the block was set or lifted. The duration is scaled by 1000
            // into the timeMs argument, so 300 becomes 300000; 0 keeps the templates without a
            // duration. A null message, when your own block is lifted, hides the description.
            final HistoryItemBlock block = (HistoryItemBlock) historyItem;
            image_name = block.isFlagSet() ? "ic_block_user" : "ic_unblock_user";
            ChannelUser user = historyItem.getAuthor();
            String channelUser = historyItem.getChannelUser();
            desc_text = buildBlockMessage(channelUser, user != null ? user.getName() : null, historyItem.isIncoming(),
                    block.isFlagSet(), historyItem.getDuration() * 1000L);
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemModer) {
            // Moderator, admin, trust and gag events follow the same pattern: an icon chosen by
            // the flag, and a description built from the affected channel user, the author's name
            // when there is an author, the direction and the flag.
            final HistoryItemModer moder = (HistoryItemModer) historyItem;
            image_name = moder.isFlagSet() ? "ic_add_moderator" : "ic_remove_moderator";
            ChannelUser user = historyItem.getAuthor();
            desc_text = buildModeratorMessage(historyItem.getChannelUser(), user != null ? user.getName() : null,
                    historyItem.isIncoming(), moder.isFlagSet());
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemAdmin) {
            final HistoryItemAdmin admin = (HistoryItemAdmin) historyItem;
            image_name = admin.isFlagSet() ? "ic_add_administrator" : "ic_remove_administrator";
            ChannelUser user = historyItem.getAuthor();
            desc_text = buildAdminMessage(historyItem.getChannelUser(), user != null ? user.getName() : null,
                    historyItem.isIncoming(), admin.isFlagSet());
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemTrust) {
            final HistoryItemTrust trust = (HistoryItemTrust) historyItem;
            image_name = trust.isFlagSet() ? "ic_trust_user" : "ic_untrust_user";
            ChannelUser user = historyItem.getAuthor();
            desc_text = buildTrustMessage(historyItem.getChannelUser(), user != null ? user.getName() : null,
                    historyItem.isIncoming(), trust.isFlagSet());
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemGag) {
            final HistoryItemGag gag = (HistoryItemGag) historyItem;
            image_name = gag.isFlagSet() ? "ic_gag_user" : "ic_ungag_user";
            ChannelUser user = historyItem.getAuthor();
            desc_text = buildGagMessage(historyItem.getChannelUser(), user != null ? user.getName() : null,
                    historyItem.isIncoming(), gag.isFlagSet(), historyItem.getDuration() * 1000L);
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemKick) {
            // The kick icon does not depend on a flag; only the message wording changes, depending
            // on who was kicked and by whom.
            ChannelUser user = historyItem.getAuthor();
            desc_text = buildKickMessage(historyItem.getChannelUser(), user != null ? user.getName() : null,
                    historyItem.isIncoming());
            image_name = "ic_kick_user";
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemLocation) {
            final HistoryItemLocation location = (HistoryItemLocation) historyItem;
            // The end icon's drawable is set here, but it only becomes visible through
            // show_end_icon and showsEndIcon at the end of getView.
            dependencies.getImageLoader().setDrawable(endIcon, "ic_user_list_location");
            boolean is_incoming = historyItem.isIncoming();
            int location_status = historyItem.getStatus();
            display_name = displayNames.createDisplayNameSupplier(historyItem, contact).getDisplayName();

            if (contact instanceof ChannelImpl) {
                recipients = location.getRecipients();
            }

            String status_image_name = null;
            if (location_status != 5) {
                if (location_status != 1 && historyItem.getRetryCount()
                        < dependencies.getRetryPolicy().getMaxRetryCount(history_type, transferred)) {
                    if (!is_incoming && !i_am_the_contact_of_item) {
                        if (location_status == 0) {
                            status_image_name = ImageNames.getMessageUploading(areReadReceiptsEnabled());
                        } else if (location_status == 2) {
                            status_image_name = ImageNames.getMessageSent(areReadReceiptsEnabled(),
                                    contact.getPendingDeliveryHistoryItemCount());
                        }
                    }
                } else if (!is_incoming) {
                    show_error = true;
                }
            }
            if (status_image_name == null) {
                if (!is_incoming) {
                    image_name = "ic_message_outgoing";
                }
            } else {
                image_name = status_image_name;
            }

            // Locations with an emergency id put their text in the data line and fall back to the
            // default location string when it is empty. Other locations put their text in the more
            // line, with the same default, and leave the data line empty.
            final boolean emergency = location.hasEmergencyId();
            String location_text;
            if (location.hasEmergencyId()) {
                location_text = location.getText();
            } else {
                more_text = location.getText();
                location_text = null;
            }

            if (emergency && Utils.isNullOrEmpty(location_text)) {
                data_text = dependencies.getLanguageManager().optString("send_location_default");
            } else if (!emergency && Utils.isNullOrEmpty(more_text)) {
                more_text = dependencies.getLanguageManager().optString("send_location_default");
                data_text = location_text;
            } else {
                data_text = location_text;
            }
            show_end_icon = true;
            coded = true;
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemChannelUsers) {
            // The icon follows whether users were added or removed. One display-name supplier per
            // affected user is passed to the message builder, which picks singular or plural
            // wording from the list size.
            final HistoryItemChannelUsers users = (HistoryItemChannelUsers) historyItem;
            image_name = users.isAdded() ? "ic_accept_contact" : "ic_decline_contact";
            ChannelUser user = historyItem.getAuthor();
            List<DisplayTextSupplier> items = displayNames.createUserDisplayNameSuppliers(users);
            desc_text = buildChannelUsersMessage(user != null ? user.getName() : null, items, historyItem.isIncoming(),
                    users.isAdded());
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemChannelRename) {
            ChannelUser user = historyItem.getAuthor();
            desc_text = buildRenameMessage(user != null ? user.getName() : null,
                    ((HistoryItemChannelRename) historyItem).getChannelName(), historyItem.isIncoming());
            image_name = "ic_rename_adhoc";
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemTextMessage) {
            // Text messages show recipients only in channels, use the same status-icon rules as
            // locations, and display the message in the language chosen by the translation state.
            final HistoryItemTextMessage message = (HistoryItemTextMessage) historyItem;
            boolean is_incoming = historyItem.isIncoming();
            int text_message_status = historyItem.getStatus();
            display_name = displayNames.createDisplayNameSupplier(historyItem, contact).getDisplayName();
            recipients = contact instanceof ChannelImpl ? message.getRecipients() : 0;

            String status_image_name = null;
            if (text_message_status != 5) {
                if (text_message_status != 1 && historyItem.getRetryCount()
                        < dependencies.getRetryPolicy().getMaxRetryCount(history_type, transferred)) {
                    if (!is_incoming && !i_am_the_contact_of_item) {
                        if (text_message_status == 0) {
                            status_image_name = ImageNames.getMessageUploading(areReadReceiptsEnabled());
                        } else if (text_message_status == 2) {
                            status_image_name = ImageNames.getMessageSent(areReadReceiptsEnabled(),
                                    contact.getPendingDeliveryHistoryItemCount());
                        }
                    }
                } else if (!is_incoming) {
                    show_error = true;
                }
            }
            if (status_image_name == null) {
                if (!is_incoming) {
                    image_name = "ic_message_outgoing";
                }
            } else {
                image_name = status_image_name;
            }

            HistoryListItemTranscriptionState state = translationStateUseCase.invoke(message.getText(),
                    message.getTranslations(), message.getSelectedLanguage());
            String messageText = state.getMessage();

            // The text is parsed asynchronously. The callback binds the result through
            // bindTextInfo, which ignores it unless the text view's tag still holds this item's
            // id, so a view reused for another item is left alone.
            textInfo = HistoryLink.parseTextMessageAsync(contact.getName(), contact.isChannel(), messageText, message,
                    is_incoming, lang, (value) -> {
                        bindTextInfo(text, infoButton, value);
                        return null;
                    });

            // The toggle works as it does for audio: it requests the opposite translated state in
            // the toggle language, and the time is wrapped in the translated or original template.
            if (state.getToggleShown()) {
                transcription_toggle_drawable = dependencies.getImageLoader().getDrawable("ic_translation",
                        ImageType.DEFAULT_SECONDARY,
                        UiHelper.getDimensionPixelSize(dependencies.getContext(),
                                R.dimen.transcription_toggle_button_icon_size));
                transcriptionToggleOnClickListener = v -> {
                    HistoryListItemEvents eventsCopy = events;
                    if (eventsCopy != null) {
                        HistoryItemImpl item = historyItem;
                        if (item != null) {
                            eventsCopy.onTranslationChanged(item, state.getToggleLanguage(), !state.getTranslated());
                        }
                    }
                };

                if (state.getTranslated()) {
                    txt_time = lang.optString("history_translation_translated")
                            .replace("%time%", txt_time);
                } else {
                    txt_time = lang.optString("history_translation_original")
                            .replace("%time%", txt_time);
                }
            }
            is_text = true;
            coded = true;
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemEmergency) {
            // Emergencies use red for both the status icon and the right icon. Their text goes in
            // the label line, built from your username, the author, the affected channel user,
            // whether the emergency started, the direction and the end reason.
            if (!historyItem.isIncoming()) {
                image_name = "ic_message_outgoing";
            }
            color = ImageType.RED;
            ChannelUser user = historyItem.getAuthor();
            String channelUser = historyItem.getChannelUser();
            label_text = buildEmergencyHistoryText(environment.getContactList().getUsername(),
                    user != null ? user.getName() : null, channelUser,
                    ((HistoryItemEmergency) historyItem).isStart(), historyItem.isIncoming(),
                    ((HistoryItemEmergency) historyItem).getEndReason());
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemShiftEnd) {
            // Shift end rows show only a label made from the item's sender display name and the
            // time, with no status icon.
            label_text = buildShiftEndText(historyItem.getSenderDisplayName());
            image_name = null;
            info_text = txt_time;
        } else if (historyItem instanceof HistoryItemCallStatus) {
            Contact callContact = contact;
            // Only dispatch channels can match a call, by its dispatch call id. A matching call
            // with PENDING status makes the call text show as pending.
            DispatchCall call = callContact instanceof DispatchChannel
                    ? ((DispatchChannel) callContact).getDispatchInfo()
                    .findCall(dispatchCall -> dispatchCall.getId() == historyItem.getDispatchCallId())
                    : null;
            boolean pending = call != null && call.getStatus() == DispatchCallStatus.PENDING;
            HistoryUiDisplayNameSupplierFactory factory = displayNames;
            HistoryItemImpl callItem = historyItem;
            // Items of type 524288 use the started-and-ended template when an arrival time above 0
            // is recorded, and the started template otherwise. Every other type uses the started
            // template with -1 as the arrival time and true for the fourth argument.
            if (history_type == 524288) {
                display_name = factory.createCallDisplayNameSupplier(callItem).getDisplayName();
                long arrivalTime = historyItem.getArrivalTime();
                String template = arrivalTime > 0L ? "history_call_started_and_ended" : "history_call_started";
                info_text = buildCallHistoryText(template, historyItem.getTimestamp(), arrivalTime, false, pending);
            } else {
                display_name = factory.createCallDisplayNameSupplier(callItem).getDisplayName();
                info_text = buildCallHistoryText("history_call_started", historyItem.getTimestamp(), -1L, true, pending);
            }
            right_icon_name = "ic_move_crop_right";
            image_name = null;
        } else {
            // Any other item type shows only its time, with no status icon.
            info_text = txt_time;
            image_name = null;
        }

        // bindDetailsClick refreshes resolvedContact, which getContact and
        // isContactImageVisible read. It therefore runs before the profile image is bound. The
        // thumbnail parent takes the click when it exists, and the tile is used otherwise.
        bindDetailsClick(contactImageParent != null ? contactImageParent : tileImageView);
        updateProfileImage(
                itemView,
                tileImageView,
                profileImageMode,
                showChannelUserProfileImages,
                ContactListItem.Container.CONTACT_LIST,
                light,
                senderDisplayName);

        // In profile-image mode the small indicator shows the red error icon, or else the status
        // icon in the branch colour; it is hidden when there is neither. In the other mode the
        // indicator shows only errors, and the status icon is drawn into the tile itself.
        if (profileImageMode.getShowsProfileImageUi()) {
            infoExtraImage.setVisibility(!show_error && image_name == null ? View.GONE : View.VISIBLE);
            dependencies.getImageLoader().setDrawable(infoExtraImage, !show_error ? image_name : "ic_error",
                    show_error ? ImageType.RED : (color != null ? color : ImageType.DEFAULT_SECONDARY));
        } else {
            infoExtraImage.setVisibility(show_error ? View.VISIBLE : View.GONE);
            dependencies.getImageLoader().setDrawable(infoExtraImage, !show_error ? null : "ic_error", ImageType.RED);
            dependencies.getImageLoader().setDrawable(tileImageView, image_name, color);
        }
        // A null name clears the right icon, and the visibility line hides it as well; only call
        // status rows set one.
        dependencies.getImageLoader().setDrawable(rightIconView, right_icon_name, color);
        rightIconView.setVisibility(right_icon_name != null ? View.VISIBLE : View.GONE);

        nameText.setText(display_name == null ? "" : display_name.subSequence(0, display_name.length()));
        nameText.setVisibility(display_name != null ? View.VISIBLE : View.GONE);
        label.setText(label_text == null ? "" : label_text.subSequence(0, label_text.length()));
        label.setVisibility(label_text != null ? View.VISIBLE : View.GONE);
        desc.setText(desc_text == null ? "" : desc_text.subSequence(0, desc_text.length()));
        desc.setVisibility(desc_text != null ? View.VISIBLE : View.GONE);
        nameMoreText.setText(name_more_text == null ? "" : name_more_text);
        // The duration text shows only when the hook allows it and a branch set a value.
        nameMoreText.setVisibility(showsDuration() && name_more_text != null ? View.VISIBLE : View.GONE);
        // Coded content (images, alerts, locations and text messages) may take up to 100 lines
        // without ellipsis; other rows are cut to one line ending in an ellipsis. The data and
        // more lines below follow the same rule.
        text.setMaxLines(coded ? 100 : 1);
        text.setEllipsize(coded ? null : TextUtils.TruncateAt.END);

        data.setText(data_text == null ? "" : data_text);
        data.setVisibility(data_text != null ? View.VISIBLE : View.GONE);
        data.setMaxLines(coded ? 100 : 1);
        data.setEllipsize(coded ? null : TextUtils.TruncateAt.END);

        transcriptionText.setText(transcription_text);
        transcriptionText.setVisibility(transcription_text != null ? View.VISIBLE : View.GONE);
        transcriptionStatus.setText(transcription_status_text);
        transcriptionStatus.setVisibility(transcription_status_text != null ? View.VISIBLE : View.GONE);
        transcriptionStatus.setCompoundDrawablesRelative(transcription_status_drawable, null, null, null);
        // The toggle is visible whenever it has a drawable, but enabled only when it also has a
        // click listener. While a translation is pending it is therefore shown and disabled.
        transcriptionToggleButton.setFocusable(false);
        transcriptionToggleButton.setImageDrawable(transcription_toggle_drawable);
        transcriptionToggleButton.setOnClickListener(transcriptionToggleOnClickListener);
        transcriptionToggleButton.setEnabled(transcriptionToggleOnClickListener != null);
        transcriptionToggleButton.setVisibility(transcription_toggle_drawable != null ? View.VISIBLE : View.GONE);

        more.setText(more_text == null ? "" : more_text);
        more.setVisibility(more_text != null ? View.VISIBLE : View.GONE);
        more.setMaxLines(coded ? 100 : 1);
        more.setEllipsize(coded ? null : TextUtils.TruncateAt.END);

        infoTextView.setText(info_text);
        // Only LinearLayoutEx rows carry the badge. It appears for incoming audio, image,
        // location, text or alert items that are not downloading and did not fail to download,
        // when audio is unread or events report the item as expandable.
        if (itemView instanceof LinearLayoutEx) {
            boolean unread = false;
            boolean expandable = false;
            if (supportsNotificationIcon() && historyItem.isIncoming()) {
                if ((is_audio || show_image || show_end_icon || is_text || is_alert) && !downloading && !failed_download) {
                    unread = is_audio && !historyItem.isRead();
                    HistoryListItemEvents itemEvents = events;
                    if (itemEvents != null) {
                        expandable = itemEvents.isItemExpandable((HistoryItem) historyItem);
                        if (expandable) {
                            notificationShown = true;
                            // Posting the action records notificationShown so clearPending sends
                            // the closing call. The callback re-checks the item when it runs and
                            // removes the badge once the item is no longer expandable and, for
                            // audio, has been read.
                            events.postItemAction(historyItem, () -> {
                                if (!events.isItemExpandable((HistoryItem) historyItem)
                                        && (!is_audio || historyItem.isRead())) {
                                    ((LinearLayoutEx) itemView).setTopRightDrawable(null);
                                }
                            });
                        }
                    }
                }
            }
            ((LinearLayoutEx) itemView).setTopRightDrawable(!unread && !expandable ? null
                    : dependencies.getImageLoader().getDrawable("contact_notification", ImageType.RED));
        }

        // Hiding the picture also resets it and clears its description, so a reused row does not
        // keep the previous image.
        imagePicture.setVisibility(show_image ? View.VISIBLE : View.GONE);
        if (!show_image) {
            imagePicture.reset();
            picture.setContentDescription("");
        }

        endIcon.setVisibility(showsEndIcon() && show_end_icon ? View.VISIBLE : View.GONE);
        // The count uses the default-locale number format, so 1200 may appear as 1,200. No text is
        // written when the count is 0, but the view is hidden then.
        infoMoreView.setVisibility(showsRecipientCount() && recipients > 0 ? View.VISIBLE : View.GONE);
        infoMoreView.setCompoundDrawables(recipients > 0
                ? ContactImageListItem.getRecipientsDrawable(dependencies.getContext(), dependencies.getImageLoader())
                : null, null, null, null);
        if (recipients > 0) {
            infoMoreView.setText(NumberFormat.getInstance().format(recipients));
        }

        // Binds the text info available now: the parsed image caption, the value returned by the
        // async text parse, or null for other types, which hides the text and the button. For text
        // messages the async callback may bind again later.
        bindTextInfo(text, infoButton, textInfo);

        pictureContainer.setVisibility(show_image ? View.VISIBLE : View.GONE);
        // Must follow bindTextInfo, because it reads the text's new visibility; the whole message
        // block is hidden only when there is neither a picture nor text.
        constraints.setVisibility(!show_image && text.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);

        setChecked(checked, itemView);

        // Runs without animation, and also recomputes the audio-active state and the background,
        // so a rebind reflects the current playback.
        applyEditMode(getEditMode(), itemView, false);

        return itemView;
    }

    /**
     * Inflates the landscape or portrait history layout with no parent and applies the shared text
     * view setup to each text view. Only the name text gets true as the second argument. Returns
     * null when no context is available.
     */
    private View inflateItemView(Context context, boolean landscape) {
        if (context == null) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(landscape ? R.layout.history_landscape : R.layout.history_portrait, null);
        ContactImageListItem.configureTextViewById(view, R.id.name_text, true);
        ContactImageListItem.configureTextViewById(view, R.id.name_more, false);
        ContactImageListItem.configureTextViewById(view, R.id.label, false);
        ContactImageListItem.configureTextViewById(view, R.id.desc, false);
        ContactImageListItem.configureTextViewById(view, R.id.text, false);
        ContactImageListItem.configureTextViewById(view, R.id.data, false);
        ContactImageListItem.configureTextViewById(view, R.id.more, false);
        ContactImageListItem.configureTextViewById(view, R.id.transcription_text, false);
        ContactImageListItem.configureTextViewById(view, R.id.transcription_status, false);
        ContactImageListItem.configureTextViewById(view, R.id.info_extra_text, false);
        ContactImageListItem.configureTextViewById(view, R.id.info_text, false);
        ContactImageListItem.configureTextViewById(view, R.id.info_more, false);
        return view;
    }

    /**
     * Binds parsed text and its optional action button, but only when the text view's tag still
     * equals this item's id, which guards late async results against reused rows. A button with
     * text but no type or URL is shown without a click listener. Its enabled state comes only from
     * the info's button flag.
     */
    private void bindTextInfo(TextView text, Button infoButton, HistoryListItemTextInfo info) {
        Object tag = text.getTag();
        String id = getId();
        boolean isSameItem = tag instanceof String && tag.equals(id);
        if (!isSameItem) {
            return;
        }

        CharSequence message = info != null ? info.getText() : null;
        if (info != null) {
            // Links change only when info is present; a null info clears the text and hides the
            // button but keeps the links already stored.
            links = info.getLinks();
        }

        text.setText(message != null ? message : "");
        text.setVisibility(message != null ? View.VISIBLE : View.GONE);

        String buttonText = info != null ? info.getButtonText() : null;
        HistoryListItemButtonType buttonType = info != null ? info.getButtonType() : null;
        String buttonUrl = info != null ? info.getButtonUrl() : null;

        View.OnClickListener onClickListener = null;
        if (buttonType != null && buttonUrl != null) {
            HistoryListItemButtonType buttonTypeFinal = buttonType;
            String buttonUrlFinal = buttonUrl;
            onClickListener = view -> {
                HistoryListItemEvents events = this.events;
                if (events != null) {
                    events.onButtonClicked(buttonTypeFinal, buttonUrlFinal);
                }
            };
        }

        infoButton.setOnClickListener(onClickListener);
        infoButton.setVisibility(buttonText != null ? View.VISIBLE : View.GONE);
        infoButton.setEnabled(info != null && info.getButtonEnabled());
        infoButton.setText(buttonText);
        infoButton.setFocusable(false);
    }

    @Override
    public void applyEditMode(EditMode mode, View view, boolean animate) {
        super.applyEditMode(mode, view, animate);

        if (view == null || events == null) {
            return;
        }

        SeekBar seek = view.findViewById(R.id.seek);
        TextView infoMore = view.findViewById(R.id.info_more);

        boolean active = false;
        boolean playing = false;
        boolean show_seek = false;

        HistoryItemImpl item = historyItem;
        if (item instanceof HistoryItemAudio) {
            HistoryListItemEvents.ItemState itemState = events.getItemState(item);

            active = itemState.getActive();
            if (active) {
                playing = itemState.getPlaying();
                show_seek = events.getPlayer().getCanSeek();
            }
        }

        if (seek != null) {
            if (active) {
                // Only the active item hands its seek bar to the events. The tag holds the item
                // while it is active and is cleared otherwise, so a reused seek bar stops
                // referring to the old item.
                events.onSeekBarBound(seek, infoMore);
            }
            seek.setTag(active ? historyItem : null);
            seek.setVisibility(show_seek ? View.VISIBLE : View.GONE);
        }

        if (infoMore != null) {
            infoMore.setSelected(playing);
        }

        this.backgroundState.setActive(active);
        this.updateBackgroundState(view);

        final SlidingLinearLayout parent = view.findViewById(R.id.check_parent);
        View contactImageParent = findThumbnailParent(view);

        if (contactImageParent != null) {
            // The thumbnail is clickable only outside edit modes and only when bindDetailsClick
            // installed a listener, so a disabled details view stays unclickable in normal mode.
            contactImageParent.setClickable((mode == EditMode.NONE) && contactImageParent.hasOnClickListeners());
        }

        if (parent != null) {
            // The checkbox is shown only in DELETE mode for unpinned items. Other edit modes, and
            // pinned items, make it INVISIBLE, which keeps its space so rows stay aligned.
            if (mode != EditMode.NONE) {
                boolean pinnedItem = historyItem != null && historyItem.isPinned();
                boolean show_check = (mode == EditMode.DELETE) && !pinnedItem;
                View check = parent.findViewById(R.id.check);
                check.setVisibility(show_check ? View.VISIBLE : View.INVISIBLE);
            }
            parent.animateVisibility(mode != EditMode.NONE, animate, null);
        }
    }

    /**
     * An incoming kick that names your own account gives the second-person text. For other users
     * the moderator variant is used when an actor is known. Outgoing kicks use the by-you template
     * with the target name.
     */
    private SpannableStringBuilder buildKickMessage(String name, String contributor, boolean incoming) {
        if (incoming) {
            if (ContactImpl.isSameName(getAccount().getUsername(), name)) {
                return formatHistoryText("history_kicked", null, null, null, -1L, null);
            }
            if (contributor != null) {
                return formatHistoryText("history_user_kicked_by_moderator", name, null, contributor, -1L, null);
            }
            return formatHistoryText("history_user_kicked", name, null, null, -1L, null);
        }
        return formatHistoryText("history_user_kicked_by_you", name, null, null, -1L, null);
    }

    /**
     * Checks, in order: whether the target is your account, whether trust was added, and whether
     * an actor is known. Removing your own trust ignores the actor, and outgoing events use the
     * by-you add or remove template with the target name.
     */
    private SpannableStringBuilder buildTrustMessage(String name, String contributor, boolean incoming, boolean flagged) {
        if (incoming) {
            if (ContactImpl.isSameName(getAccount().getUsername(), name)) {
                if (flagged) {
                    if (contributor != null) {
                        return formatHistoryText("history_trust_add_mod", null, null, contributor, -1L, null);
                    }
                    return formatHistoryText("history_trust_add", null, null, null, -1L, null);
                }
                return formatHistoryText("history_trust_rem", null, null, null, -1L, null);
            }
            if (flagged) {
                if (contributor != null) {
                    return formatHistoryText("history_user_trust_add_mod", name, null, contributor, -1L, null);
                }
                return formatHistoryText("history_user_trust_add", name, null, null, -1L, null);
            }
            if (contributor != null) {
                return formatHistoryText("history_user_trust_rem_mod", name, null, contributor, -1L, null);
            }
            return formatHistoryText("history_user_trust_rem", name, null, null, -1L, null);
        }
        if (flagged) {
            return formatHistoryText("history_user_trust_add_you", name, null, null, -1L, null);
        }
        return formatHistoryText("history_user_trust_rem_you", name, null, null, -1L, null);
    }

    /**
     * Returns null when your own block is lifted, which hides the description. Duration templates
     * are used only when timeMs is above 0; for example, 0 with a blocked flag gives
     * history_blocked. Events about others pick moderator variants when an actor is known.
     */
    private SpannableStringBuilder buildBlockMessage(String name, String contributor, boolean incoming, boolean flagged, long timeMs) {
        if (incoming) {
            if (ContactImpl.isSameName(getAccount().getUsername(), name)) {
                if (flagged) {
                    if (timeMs > 0L) {
                        return formatHistoryText("history_blocked_duration", null, null, null, timeMs, null);
                    }
                    return formatHistoryText("history_blocked", null, null, null, -1L, null);
                }
                return null;
            }
            if (flagged) {
                if (contributor != null) {
                    if (timeMs > 0L) {
                        return formatHistoryText("history_user_blocked_by_moderator_duration", name, null, contributor, timeMs, null);
                    }
                    return formatHistoryText("history_user_blocked_by_moderator", name, null, contributor, -1L, null);
                }
                if (timeMs > 0L) {
                    return formatHistoryText("history_user_blocked_duration", name, null, null, timeMs, null);
                }
                return formatHistoryText("history_user_blocked", name, null, null, -1L, null);
            }
            if (contributor != null) {
                return formatHistoryText("history_user_unblocked_by_moderator", name, null, contributor, -1L, null);
            }
            return formatHistoryText("history_user_unblocked", name, null, null, -1L, null);
        }
        if (flagged) {
            if (timeMs > 0L) {
                return formatHistoryText("history_user_blocked_by_you_duration", name, null, null, timeMs, null);
            }
            return formatHistoryText("history_user_blocked_by_you", name, null, null, -1L, null);
        }
        return formatHistoryText("history_user_unblocked_by_you", name, null, null, -1L, null);
    }

    /**
     * Same shape as the trust message. Removing your own moderator status ignores the actor, and
     * other users' changes pick the by-actor template when one is known.
     */
    private SpannableStringBuilder buildModeratorMessage(String name, String contributor, boolean incoming, boolean flagged) {
        if (incoming) {
            if (ContactImpl.isSameName(getAccount().getUsername(), name)) {
                if (flagged) {
                    if (contributor != null) {
                        return formatHistoryText("history_mod_add_by", null, null, contributor, -1L, null);
                    }
                    return formatHistoryText("history_mod_add", null, null, null, -1L, null);
                }
                return formatHistoryText("history_mod_rem", null, null, null, -1L, null);
            }
            if (flagged) {
                if (contributor != null) {
                    return formatHistoryText("history_user_mod_add_by", name, null, contributor, -1L, null);
                }
                return formatHistoryText("history_user_mod_add", name, null, null, -1L, null);
            }
            if (contributor != null) {
                return formatHistoryText("history_user_mod_rem_by", name, null, contributor, -1L, null);
            }
            return formatHistoryText("history_user_mod_rem", name, null, null, -1L, null);
        }
        if (flagged) {
            return formatHistoryText("history_user_mod_add_you", name, null, null, -1L, null);
        }
        return formatHistoryText("history_user_mod_rem_you", name, null, null, -1L, null);
    }

    /**
     * Same as the block message, except that lifting your own gag produces text, with a by-actor
     * variant, where the block message returns null. Durations above 0 pick the duration
     * templates.
     */
    private SpannableStringBuilder buildGagMessage(String name, String contributor, boolean incoming, boolean flagged, long timeMs) {
        if (incoming) {
            if (ContactImpl.isSameName(getAccount().getUsername(), name)) {
                if (flagged) {
                    if (timeMs > 0L) {
                        return formatHistoryText("history_gagged_duration", null, null, null, timeMs, null);
                    }
                    return formatHistoryText("history_gagged", null, null, null, -1L, null);
                }
                if (contributor != null) {
                    return formatHistoryText("history_ungagged_by", null, null, contributor, -1L, null);
                }
                return formatHistoryText("history_ungagged", null, null, null, -1L, null);
            }
            if (flagged) {
                if (contributor != null) {
                    if (timeMs > 0L) {
                        return formatHistoryText("history_user_gagged_by_moderator_duration", name, null, contributor, timeMs, null);
                    }
                    return formatHistoryText("history_user_gagged_by_moderator", name, null, contributor, -1L, null);
                }
                if (timeMs > 0L) {
                    return formatHistoryText("history_user_gagged_duration", name, null, null, timeMs, null);
                }
                return formatHistoryText("history_user_gagged", name, null, null, -1L, null);
            }
            if (contributor != null) {
                return formatHistoryText("history_user_ungagged_by_moderator", name, null, contributor, -1L, null);
            }
            return formatHistoryText("history_user_ungagged", name, null, null, -1L, null);
        }
        if (flagged) {
            if (timeMs > 0L) {
                return formatHistoryText("history_user_gagged_by_you_duration", name, null, null, timeMs, null);
            }
            return formatHistoryText("history_user_gagged_by_you", name, null, null, -1L, null);
        }
        return formatHistoryText("history_user_ungagged_by_you", name, null, null, -1L, null);
    }

    /**
     * Same branching as the moderator message, using the admin templates.
     */
    private SpannableStringBuilder buildAdminMessage(String name, String contributor, boolean incoming, boolean flagged) {
        if (incoming) {
            if (ContactImpl.isSameName(getAccount().getUsername(), name)) {
                if (flagged) {
                    if (contributor != null) {
                        return formatHistoryText("history_admin_add_by", null, null, contributor, -1L, null);
                    }
                    return formatHistoryText("history_admin_add", null, null, null, -1L, null);
                }
                return formatHistoryText("history_admin_rem", null, null, null, -1L, null);
            }
            if (flagged) {
                if (contributor != null) {
                    return formatHistoryText("history_user_admin_add_by", name, null, contributor, -1L, null);
                }
                return formatHistoryText("history_user_admin_add", name, null, null, -1L, null);
            }
            if (contributor != null) {
                return formatHistoryText("history_user_admin_rem_by", name, null, contributor, -1L, null);
            }
            return formatHistoryText("history_user_admin_rem", name, null, null, -1L, null);
        }
        if (flagged) {
            return formatHistoryText("history_user_admin_add_you", name, null, null, -1L, null);
        }
        return formatHistoryText("history_user_admin_rem_you", name, null, null, -1L, null);
    }

    /**
     * Incoming invites pick the by-user templates when an inviting name is known, and singular or
     * plural by list size; a null list uses the generic invited text. Departures do not use the
     * name, and a null list gives the plural left template. An outgoing event with a null list
     * returns an empty builder, which leaves the description visible but empty.
     */
    private SpannableStringBuilder buildChannelUsersMessage(String name, List<DisplayTextSupplier> users, boolean incoming, boolean flagged) {
        if (incoming) {
            if (flagged) {
                if (name != null) {
                    if (users == null) {
                        return formatHistoryText("history_adhoc_invited_by_user", null, null, name, -1L, null);
                    }
                    return formatHistoryText(users.size() == 1
                            ? "history_adhoc_user_invited_by_user"
                            : "history_adhoc_users_invited_by_user", null, users, name, -1L, null);
                }
                if (users == null) {
                    return formatHistoryText("history_adhoc_invited", null, null, null, -1L, null);
                }
                return formatHistoryText(users.size() == 1
                        ? "history_adhoc_user_invited"
                        : "history_adhoc_users_invited", null, users, null, -1L, null);
            }
            return formatHistoryText(users != null && users.size() == 1
                    ? "history_adhoc_user_left"
                    : "history_adhoc_users_left", null, users, null, -1L, null);
        }
        if (users == null) {
            return new SpannableStringBuilder("");
        }
        return formatHistoryText(users.size() == 1 ? "history_adhoc_user_invited_by_you" : "history_adhoc_users_invited_by_you",
                null, users, null, -1L, null);
    }

    /**
     * An empty or null new name means the name was reset, and a non-empty one is passed as the
     * last argument. Incoming events pick the by-user variant when the actor is known, and
     * outgoing ones use the by-you templates.
     */
    private SpannableStringBuilder buildRenameMessage(String contributor, String name, boolean incoming) {
        if (incoming) {
            if (Utils.isNullOrEmpty(name)) {
                if (contributor == null) {
                    return formatHistoryText("history_adhoc_name_reset", null, null, null, -1L, null);
                }
                return formatHistoryText("history_adhoc_name_reset_by_user", null, null, contributor, -1L, null);
            }
            if (contributor == null) {
                return formatHistoryText("history_adhoc_renamed", null, null, null, -1L, name);
            }
            return formatHistoryText("history_adhoc_renamed_by_user", null, null, contributor, -1L, name);
        }

        if (Utils.isNullOrEmpty(name)) {
            return formatHistoryText("history_adhoc_name_reset_by_you", null, null, null, -1L, null);
        }

        return formatHistoryText("history_adhoc_renamed_by_you", null, null, null, -1L, name);
    }
}
