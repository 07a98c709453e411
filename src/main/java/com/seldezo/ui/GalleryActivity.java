/*
 * Shows a contact's or channel's images one per page in a vertical pager, with options to save,
 * delete, report or moderate each image. Pages come either from a history snapshot of the
 * contact's image messages or, when that yields nothing, from a single recent passed as intent
 * JSON. updatePager is the one place that rebuilds the list, driven by the itemsValid and
 * viewsValid flags that events, locale changes and callbacks clear. The anonymous adapter built in
 * onCreate inflates, binds and recycles page views. State shared across these paths includes
 * currentPage, the zoom flags, pendingReviews and pictureCache. onCreate must run first; the
 * initial rebuild waits in onResume until any recent lookup has finished.
 */
package com.seldezo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldezo.accounts.Account;
import com.seldezo.analytics.AnalyticsController;
import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.core.ChannelImageReviewUseCaseImpl;
import com.seldezo.client.core.ErrorMessageFormat;
import com.seldezo.client.core.NetworkPictureReview;
import com.seldezo.client.core.ReportAbuse;
import com.seldezo.client.core.ThrowableFormat;
import com.seldezo.client.core.events.ChannelAdminUserListEvent;
import com.seldezo.client.core.events.HistoryChangedEvent;
import com.seldezo.client.core.events.HistoryImageEvent;
import com.seldezo.client.history.HistoryItemImage;
import com.seldezo.client.history.HistoryItemImpl;
import com.seldezo.client.profiles.PictureCache;
import com.seldezo.client.recents.RecentImpl;
import com.seldezo.config.ConfigEntry;
import com.seldezo.contacts.Channel;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactManager;
import com.seldezo.contacts.Recent;
import com.seldezo.core.Permissions;
import com.seldezo.core.images.ReferencedImage;
import com.seldezo.core.images.SeldezoImage;
import com.seldezo.events.ContactListChangedEvent;
import com.seldezo.events.Event;
import com.seldezo.events.RecentsImageEvent;
import com.seldezo.history.History;
import com.seldezo.history.HistoryItem;
import com.seldezo.history.HistorySnapshot;
import com.seldezo.history.ImageButtonViewState;
import com.seldezo.localization.LanguageManager;
import com.seldezo.messages.MessageAction;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.messages.MessageNotificationManager;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.recents.Recents;
import com.seldezo.ui.viewpager.ViewPagerAdapter;
import com.seldezo.ui.viewpager.ViewPagerVertical;
import com.seldezo.ui.viewpager.ViewPagerVerticalEx;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThreadEx;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.Int;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives three kinds of callbacks: tap, zoom and image-ready events from each page's
 * GalleryImageView, clicks on page buttons (menu, approve, decline), and moderation results from
 * the review use case started in reviewImage.
 */
public class GalleryActivity extends Hilt_GalleryActivity implements GalleryImageView.GalleryImageViewEvents,
        View.OnClickListener, NetworkPictureReview.NetworkPictureReviewEvents {
    /**
     * Intent extra holding the contact as JSON; onCreate parses it with ContactImpl.fromJson, and
     * finishes the activity when it is absent or cannot be parsed.
     */
    public static final String EXTRA_CONTACT = "contact";
    /**
     * Intent extra holding one recent as JSON; that recent becomes the only page whenever the
     * history path yields no items.
     */
    public static final String EXTRA_RECENT = "recent";
    /**
     * Id of the history image to select; read from the intent or, with priority, from the
     * saved-state bundle written by onSaveInstanceState, and an empty intent value is turned into
     * null.
     */
    public static final String EXTRA_HISTORY_ID = "historyId";
    /**
     * The single adapter created in onCreate; updatePager either attaches it to the pager after
     * loading new items, or attaches null when images are not allowed.
     */
    private ViewPagerImageAdapter imageAdapter;
    /**
     * Whether the image of the current page is present in its view; the save and report menu
     * entries are enabled only while it is true, and setImageLoaded refreshes the open menu when
     * it changes.
     */
    private boolean imageLoaded;
    /**
     * True while a background export runs; it blocks another save and keeps the toolbar progress
     * visible until the export thread posts its result.
     */
    private boolean exporting;
    /**
     * True while an abuse report request is in flight; cleared by either ReportAbuse callback, and
     * shown as toolbar progress.
     */
    private boolean reporting;
    /**
     * True while the current page's image is zoomed; the pager then lets the child take scroll
     * gestures, and updatePager defers a rebuild that would move to a found item.
     */
    private boolean zoomed;
    /**
     * Whether the controls were brought back by a tap during zoom; the next zoom change hides them
     * again.
     */
    private boolean zoomedControlsVisible;
    /**
     * Set by updateVisiblePages; updatePager clears it before selecting a page so it can tell
     * whether the pager's page change callback already bound the visible pages.
     */
    private boolean pageSelectionHandled;
    /**
     * True between starting the history lookup for the intent's recent and receiving its answer;
     * updatePager and onResume do nothing while it is set.
     */
    private boolean resolvingRecent;
    private ConfigEntry<Boolean> allowImageMessages;
    private SlidingFrameLayout rootLayout;
    private Toolbar toolbar;
    private ViewPagerVerticalEx pager;
    /**
     * Detached page views waiting for reuse, created lazily by destroyItem and capped at five;
     * instantiateItem takes from the end of the list.
     */
    private ArrayList<View> recycledViews;
    /**
     * Page view of the pager's selected item, or null; it is reset on each rebuild and set again
     * by instantiateItem or updateVisiblePages, and most actions read the GalleryContactItem tag
     * from it.
     */
    private SlidingFrameLayout currentPage;
    private TextView emptyText;
    /**
     * Non-null while the image menu is open; showImageMenu opens nothing while it is set, and
     * onDismiss or dismissMenus clears it.
     */
    private PopupMenu popupMenu;
    @Inject
    protected Lazy<AnalyticsController> _analyticsProvider;
    @Inject
    protected Lazy<ContactManager> _contactManagerProvider;
    @Inject
    protected Provider<History> _historyProvider;
    @Inject
    protected ImageButtonVisibilityUseCase _imageButtonVisibilityUseCase;
    @Inject
    protected Lazy<MessageEnvironment> _messageEnvironmentProvider;
    @Inject
    protected Lazy<MessageNotificationManager> _messageNotificationManagerProvider;
    @Inject
    protected Lazy<NetworkCoreEnvironment> _networkEnvironmentProvider;
    @Inject
    protected Lazy<Permissions> _permissionsProvider;
    @Inject
    protected Lazy<Recents> _recentsProvider;
    @Inject
    protected ContactInfoUseCase contactInfo;
    /**
     * Recent parsed from the intent; used as a one-item page list when history gives none, and
     * compared by identity in instantiateItem.
     */
    private RecentImpl recentItem;
    /**
     * Enables the history path in updatePager; set only when a history id arrives via saved state
     * or intent, or when the recent is found in history.
     */
    private boolean showHistory;
    /**
     * Image to select on the next rebuild; updatePager clears it once a non-empty list is shown,
     * so later rebuilds keep the current page instead.
     */
    private String selectedHistoryId;
    /**
     * Contact as found in the active account's contact list, falling back to intentContact;
     * re-resolved whenever the contact list changes.
     */
    private Contact contact;
    /**
     * Contact parsed from the intent, kept so resolveContact can look it up again after contact
     * list changes.
     */
    private Contact intentContact;
    /**
     * Holds references to the visible pages' images across an adapter swap, so the rebuilt pages
     * can reuse them instead of reading them again.
     */
    private final PictureCache pictureCache = new PictureCache();
    /**
     * False means the page list must be reloaded from history; cleared by refreshAll and
     * onLocaleChanged, and set again only at the end of a full rebuild.
     */
    private boolean itemsValid = true;
    private boolean viewsValid = true;
    // Pending image reviews by server id: 1 = approve, 2 = decline
    private final HashMap<String, Int> pendingReviews = new HashMap<>();

    /**
     * Refills pictureCache from the pages currently in the pager, just before updatePager swaps
     * the adapter; each page contributes its small and large image under the same image id, so a
     * rebuilt page for that id finds either size.
     */
    private void cacheVisibleImages() {
        pictureCache.releaseAll();
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Every pager child is built by the adapter's instantiateItem, which sets a
                // GalleryContactItem as its tag, so the cast holds for all children.
                View view = ((GalleryContactItem) pager.getChildAt(i).getTag()).getBoundView();
                if (view != null) {
                    HistoryImageView imageView = (GalleryImageView) view.findViewById(com.seldezo.R.id.info_icon);
                    String imageId = imageView.getImageId();
                    // Each size is acquired separately; the reference taken here is released right
                    // after the image is handed to the cache.
                    ReferencedImage smallImage = imageView.acquireImage(false);
                    if (smallImage != null) {
                        pictureCache.addImage(imageId, false, smallImage);
                        smallImage.releaseRef();
                    }
                    ReferencedImage largeImage = imageView.acquireImage(true);
                    if (largeImage != null) {
                        pictureCache.addImage(imageId, true, largeImage);
                        largeImage.releaseRef();
                    }
                }
            }
        }
    }

    /**
     * Called after the new adapter's pages have been instantiated, so images not picked up from
     * the cache by then are let go.
     */
    private void clearImageCache() {
        pictureCache.releaseAll();
    }

    /**
     * Returns null when there is no current page, when the history provider yields null, or when
     * the page shows a recent rather than a history image.
     */
    private HistoryItemImage getCurrentHistoryImage() {
        History history = _historyProvider.get();
        View view = currentPage;
        if (view != null && history != null) {
            GalleryContactItem tag = (GalleryContactItem) view.getTag();
            if (tag != null) {
                return tag.getImage();
            }
        }
        return null;
    }

    /**
     * Sends an abuse report for the image on the current page; nothing is sent unless a contact, a
     * tagged current page, an incoming item with a server id and an author, and an active account
     * are all present.
     */
    private void reportImage() {
        if (this.contact != null) {
            View view = currentPage;
            GalleryContactItem tag;
            if (view != null) {
                tag = (GalleryContactItem) view.getTag();
            } else {
                tag = null;
            }
            if (tag != null) {
                HistoryItemImage image = tag.getImage();
                String serverId;
                ChannelUser author;
                // A history image counts only when incoming; otherwise the page's recent is used,
                // and a missing or outgoing recent ends the report.
                if (image != null && image.isIncoming()) {
                    serverId = image.getServerId();
                    author = image.getAuthor();
                } else {
                    Recent recent = tag.getRecent();
                    if (recent == null || !recent.isIncoming()) {
                        return;
                    }
                    serverId = recent.getServerId();
                    author = recent.getAuthor();
                }
                if (serverId != null && author != null) {
                    Contact contact = this.contact;
                    // In a channel where the user cannot moderate, the image is also declined
                    // through reviewImage before the report is sent; reviewImage itself ignores
                    // images already reviewed or already pending.
                    if (contact instanceof Channel && !((Channel) contact).canModerate()) {
                        reviewImage(false);
                    }
                    Account account = _activeAccount.get().invoke();
                    if (account != null) {
                        ReportAbuse abuse = new ReportAbuse(getApplicationContext(), account, _uiManager, logger,
                                _httpClientFactory) {
                            // Both outcomes clear the reporting flag in the same way, so the
                            // toolbar progress hides whether the report succeeded or failed.
                            @Override
                            public void onSuccess() {
                                GalleryActivity activity = GalleryActivity.this;
                                activity.reporting = false;
                                activity.updateProgress();
                            }

                            @Override
                            public void onError(String error) {
                                GalleryActivity activity = GalleryActivity.this;
                                activity.reporting = false;
                                activity.updateProgress();
                            }
                        };
                        // The flag is set before the request starts so the progress is visible for
                        // its whole duration.
                        reporting = true;
                        updateProgress();
                        abuse.report(author.getName(), this.contact.getName(), serverId);
                    }
                }
            }
        }
    }

    /**
     * Nothing is deleted while the account protects its history; a history image is removed from
     * history and recents, and a recent-only page is removed from recents.
     */
    private void deleteCurrentImage() {
        if (!_accounts.get().getProtectHistory().getValue() && pager != null) {
            View view = currentPage;
            if (view != null) {
                GalleryContactItem tag = (GalleryContactItem) view.getTag();
                if (tag != null) {
                    HistoryItemImpl item = tag.getImage();
                    if (item != null) {
                        History history = _historyProvider.get();
                        if (history != null) {
                            // The activity stays open here; when a history change event lists a
                            // removed image of this contact, onEventMainThread calls refreshAll
                            // and the page list is rebuilt without it.
                            history.deleteMessage(item);
                            _recentsProvider.get().removeImage(contact, item.getId());
                            return;
                        }
                    } else {
                        // With no history image the page shows the intent's recent, the only page
                        // in that mode, so removing it leaves nothing to show and the activity
                        // finishes.
                        Recent recent = tag.getRecent();
                        if (recent != null) {
                            _recentsProvider.get().removeImage(contact, recent.getHistoryId());
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the item list stale and rebuilds it without forcing a scroll to the last page.
     */
    private void refreshAll() {
        itemsValid = false;
        updatePager(false);
    }

    /**
     * Marks only the page views stale; with a valid item list and an attached adapter, updatePager
     * rebinds the existing pages in place, and otherwise the full rebuild runs with scrollToEnd
     * set.
     */
    private void refreshContacts() {
        viewsValid = false;
        updatePager(true);
    }

    /**
     * Saves the current page's image to device storage; it runs only under the same conditions as
     * the menu's save entry, a loaded image and no export in progress.
     */
    private void saveCurrentImage() {
        if (pager != null) {
            View view = currentPage;
            if (view != null && imageLoaded && !exporting) {
                GalleryContactItem tag = (GalleryContactItem) view.getTag();
                if (tag != null) {
                    HistoryImageView imageView = (GalleryImageView) currentPage.findViewById(com.seldezo.R.id.info_icon);
                    // The large image is preferred; the small one is used only when the large one
                    // cannot be acquired.
                    ReferencedImage image = imageView.acquireImage(true);
                    if (image == null) {
                        image = imageView.acquireImage(false);
                    }
                    if (image != null) {
                        HistoryItemImage historyImage = tag.getImage();
                        long timeTaken;
                        long timestamp;
                        // Timestamps come from the history image, else from the recent; with
                        // neither, both are passed as 0.
                        if (historyImage != null) {
                            timestamp = historyImage.getTimestamp();
                            timeTaken = historyImage.getTimeTaken();
                        } else {
                            Recent recent = tag.getRecent();
                            if (recent != null) {
                                timestamp = recent.getTime();
                                timeTaken = recent.getTimeTaken();
                            } else {
                                timestamp = 0L;
                                timeTaken = 0L;
                            }
                        }
                        // saveImage and exportImage add their own reference for any asynchronous
                        // work, so the reference acquired here is released right after the call.
                        saveImage(image, timestamp, timeTaken);
                        image.releaseRef();
                        return;
                    }
                    // Reached when neither image size could be acquired from the view.
                    logger.writeError("GALLERY: Failed to save the image (image unavailable)");
                }
            }
        }
    }

    /**
     * Opens the per-image popup menu once; the anonymous PopupMenu rebuilds its entries on each
     * count, maps row positions to menu ids, and listens to the event bus while shown so it can
     * refresh itself.
     */
    private void showImageMenu() {
        if (popupMenu == null) {
            // Menu ids of the visible rows, filled by onCount; onClick, onEnabled and onUpdate
            // index it by row position, so they depend on onCount having run first.
            ArrayList<Int> menuItems = new ArrayList<>();
            Dialog dialog = (popupMenu = new PopupMenu(true, true) {
                // Coroutine scope of the event subscription; created in onShow and cancelled in
                // onDismiss.
                private CoroutineScope scope;

                @Override
                public void onClick(View view, int position) {
                    // Positions outside the current entries are ignored, which covers clicks
                    // arriving after onCount shrank the list.
                    if (position >= 0 && position < menuItems.size()) {
                        int id = menuItems.get(position).getValue();
                        if (id == com.seldezo.R.id.menu_save_message) {
                            GalleryActivity.this.saveCurrentImage();
                            return;
                        }
                        if (id == com.seldezo.R.id.menu_delete_message) {
                            GalleryActivity.this.deleteOrReportImage(false);
                            return;
                        }
                        if (id == com.seldezo.R.id.menu_report_message) {
                            GalleryActivity.this.deleteOrReportImage(true);
                        }
                    }
                }

                @Override
                public int onCount() {
                    // Rebuilt on every count so the rows follow the current page and settings.
                    // Example: an incoming image from another user in a channel, history not
                    // protected, image not pinned, non-mesh account gives save, delete and report,
                    // three rows; an outgoing image gives two; no active account gives zero.
                    menuItems.clear();
                    View view = GalleryActivity.this.currentPage;
                    ChannelUser author = null;
                    GalleryContactItem tag;
                    HistoryItemImage image;
                    if (view != null && (tag = (GalleryContactItem) view.getTag()) != null) {
                        image = tag.getImage();
                    } else {
                        image = null;
                    }
                    Account account = GalleryActivity.this._activeAccount.get().invoke();
                    if (account != null) {
                        if (image != null) {
                            author = image.getAuthor();
                        }
                        boolean pinned = image != null && image.isPinned();
                        Contact contact = GalleryActivity.this.contact;
                        // Delete needs unprotected history, a known contact, no DELETE restriction
                        // on the contact's message actions, and an unpinned image; a recent page
                        // has no image and so counts as unpinned.
                        boolean canDelete = !GalleryActivity.this._accounts.get().getProtectHistory().getValue()
                                && contact != null
                                && !contact.getRestrictMessageActions().contains(MessageAction.DELETE) && !pinned;
                        // Report needs a non-mesh account, an incoming history image in a
                        // ChannelImpl contact, and a known author whose name differs from the
                        // account's username.
                        boolean canReport = !(account.getMesh() || image == null || !image.isIncoming()
                                || !(GalleryActivity.this.contact instanceof ChannelImpl) || author == null
                                || author.isSameName(account.getUsername()));
                        // Save is listed first whenever an account exists; its enabled state is
                        // decided separately in onEnabled.
                        menuItems.add(new Int(com.seldezo.R.id.menu_save_message));
                        if (canDelete) {
                            menuItems.add(new Int(com.seldezo.R.id.menu_delete_message));
                        }
                        if (canReport) {
                            menuItems.add(new Int(com.seldezo.R.id.menu_report_message));
                        }
                    }
                    return menuItems.size();
                }

                @Override
                public void onDismiss() {
                    // Clearing the field lets showImageMenu open a new menu later; cancelling the
                    // scope ends the bus subscription started in onShow.
                    GalleryActivity.this.popupMenu = null;
                    ScopeHelper.cancel(scope);
                    scope = null;
                }

                @Override
                public boolean onEnabled(int position) {
                    // Save needs a loaded image and no export in progress; delete is enabled
                    // whenever listed; report needs a loaded image and an online sign-in state;
                    // anything else, including no current page, is disabled.
                    if (GalleryActivity.this.currentPage != null && position >= 0 && position < menuItems.size()) {
                        int id = menuItems.get(position).getValue();
                        if (id == com.seldezo.R.id.menu_save_message) {
                            GalleryActivity activity = GalleryActivity.this;
                            return activity.imageLoaded && !activity.exporting;
                        }
                        if (id == com.seldezo.R.id.menu_delete_message) {
                            return true;
                        }
                        if (id == com.seldezo.R.id.menu_report_message) {
                            GalleryActivity activity = GalleryActivity.this;
                            if (activity.imageLoaded && activity._signInManager.get().isOnline()) {
                                return true;
                            }
                        }
                    }
                    return false;
                }

                @Override
                public void onShow() {
                    // A main-thread supervisor scope, so the event handler below runs on the UI
                    // thread for as long as the menu is shown.
                    scope = ScopeHelper.supervisorMain();
                    GalleryActivity.this._pttBusProvider.get().collect(scope, event -> {
                        int type = event.getType();
                        // Types 0, 1, 42, 54, 100 and 21 to 24 refresh the menu unconditionally;
                        // type 43 is treated as a HistoryChangedEvent and refreshes it only when
                        // it affects the current page's history image; all other types are
                        // ignored.
                        if (type != 0 && type != 1 && type != 42) {
                            if (type == 43) {
                                HistoryItemImage image = GalleryActivity.this.getCurrentHistoryImage();
                                if (image != null && ((HistoryChangedEvent) event).affects(image, false, true, true)) {
                                    refresh();
                                }
                            } else if (type != 54 && type != 100) {
                                switch (type) {
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 24:
                                        refresh();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                refresh();
                            }
                        } else {
                            refresh();
                        }
                        // The collector is a Kotlin lambda and must return Unit.
                        return Unit.INSTANCE;
                    });
                }

                @Override
                public void onUpdate(View view, int position) {
                    // Fills one menu row: its label and icon come from the entry's id, and the row
                    // and its icon are enabled together from onEnabled.
                    ImageView icon = (ImageView) view.findViewById(com.seldezo.R.id.info_icon);
                    TextView nameText = (TextView) view.findViewById(com.seldezo.R.id.name_text);
                    View infoText = (TextView) view.findViewById(com.seldezo.R.id.info_text);
                    boolean enabled = onEnabled(position);
                    String text;
                    String iconName;
                    if (position >= 0 && position < menuItems.size()) {
                        int id = menuItems.get(position).getValue();
                        if (id == com.seldezo.R.id.menu_save_message) {
                            text = GalleryActivity.this._locale.optString("menu_save_image");
                            iconName = "ic_save";
                        } else if (id == com.seldezo.R.id.menu_delete_message) {
                            text = GalleryActivity.this._locale.optString("menu_delete_image");
                            iconName = "ic_delete";
                        } else if (id == com.seldezo.R.id.menu_report_message) {
                            text = GalleryActivity.this._locale.optString("menu_delete_and_report_image");
                            iconName = "ic_flag";
                        } else {
                            text = null;
                            iconName = null;
                        }
                    } else {
                        text = null;
                        iconName = null;
                    }
                    nameText.setText(text);
                    // The icon is hidden when the position maps to no known entry.
                    infoText.setVisibility(View.GONE);
                    icon.setVisibility(iconName != null ? View.VISIBLE : View.GONE);
                    GalleryActivity.this._imageLoader.setDrawable(icon, iconName);
                    icon.setEnabled(enabled);
                    view.setEnabled(enabled);
                }
            }).create(this, null, com.seldezo.R.layout.menu_check);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Uses the account's contact list entry matching the intent contact when found, so later
     * changes to that contact are reflected; otherwise the parsed intent contact is used as is.
     */
    private void resolveContact() {
        Account account = _activeAccount.get().invoke();
        Contact found;
        if (account != null) {
            found = account.getContactList().find(intentContact);
        } else {
            found = null;
        }
        contact = found == null ? intentContact : found;
    }

    /**
     * Re-evaluates the open menu's rows, if any; called whenever a value that onCount or onEnabled
     * reads changes.
     */
    private void updatePopupMenu() {
        PopupMenu menu = popupMenu;
        if (menu == null) {
            return;
        }
        menu.update();
    }

    /**
     * Shows the toolbar progress while any review is pending, an export runs or a report is in
     * flight; calls from other threads are re-posted to the UI thread, and an inactive activity is
     * left alone.
     */
    private void updateProgress() {
        if (getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            if (isActivityActive()) {
                setToolbarProgressVisible(!pendingReviews.isEmpty() || exporting || reporting);
            }
            return;
        }
        runOnUiThread(this::updateProgress);
    }

    /**
     * Sizes the two bottom edge views of a newly inflated page to the stored bottom window inset,
     * so new pages match the ones applyInsets already adjusted.
     */
    private void applyBottomInset(View view) {
        int intValue = bottomInset.getValue().intValue();
        UiHelper.setHeight((View) view.findViewById(com.seldezo.R.id.imageBottomEdge), intValue);
        UiHelper.setHeight((View) view.findViewById(com.seldezo.R.id.contactBottomEdge), intValue);
    }

    /**
     * Deletes first and then, for a non-mesh account in a channel, reports; the report still reads
     * the tag of the current page.
     */
    private void deleteOrReportImage(boolean report) {
        deleteCurrentImage();
        Account account = _activeAccount.get().invoke();
        if (report && account != null && !account.getMesh()) {
            Contact contact = this.contact;
            if (contact != null && contact.isChannel()) {
                reportImage();
            }
        }
    }

    /**
     * Starts an approve or decline request for the current history image; only an image whose
     * getReviewed returns 0 and which has no pending entry is sent.
     */
    private void reviewImage(boolean approve) {
        History history = _historyProvider.get();
        View view = currentPage;
        if (view != null && history != null) {
            GalleryContactItem tag = (GalleryContactItem) view.getTag();
            if (tag != null) {
                HistoryItemImage image = tag.getImage();
                if (image != null && image.getReviewed() == 0 && !pendingReviews.containsKey(image.getServerId())) {
                    // Records the choice as 1 for approve and 2 for decline under the server id;
                    // getReviewState in the page tag reads this map to show the pending state.
                    pendingReviews.put(image.getServerId(), new Int(approve ? 1 : 2));
                    updateProgress();
                    // Rebinding the page lets it show the pending review before the network answer
                    // arrives.
                    tag.bindContact(currentPage);
                    // This activity is passed as the result receiver, so onReviewSet or
                    // onReviewCleared later remove the pending entry.
                    new ChannelImageReviewUseCaseImpl(logger, _historyProvider, _signInManager, _activeAccount,
                            _networkEnvironmentProvider).reviewImage(image, approve, this);
                }
            }
        }
    }

    /**
     * Updates the flag and refreshes the menu only when the value actually changes.
     */
    private void setImageLoaded(boolean loaded) {
        if (imageLoaded != loaded) {
            imageLoaded = loaded;
            updatePopupMenu();
        }
    }

    /**
     * Rebuilds or rebinds the pager when needed; it does nothing until the app is initialized,
     * while a recent lookup is running, or before the pager exists. scrollToEnd asks for a move to
     * the last page when the pager was already there.
     */
    private void updatePager(boolean scrollToEnd) {
        if (_uiManager.getAppInitialized() && !resolvingRecent) {
            ViewPagerVertical vertical = pager;
            if (vertical != null) {
                ViewPagerImageAdapter adapter = (ViewPagerImageAdapter) vertical.getAdapter();
                // When images are disallowed, the adapter is replaced by null and an empty page
                // list.
                boolean imagesAllowed = allowImageMessages.getValue().booleanValue();
                boolean disabledWithAdapter = !imagesAllowed && adapter != null;
                // Work is done when images are disallowed while an adapter is still attached, or
                // when a flag is stale and the activity is in the foreground; stale flags while in
                // the background are left until onResume calls again.
                if (disabledWithAdapter || (!itemsValid || !viewsValid) && isForeground()) {
                    // Items are unchanged; only the contact views need to be rebuilt
                    if (!disabledWithAdapter && itemsValid && adapter != null) {
                        // Rebinds the contact area and admin controls of each live page without
                        // touching its image.
                        for (int i = 0; i < pager.getChildCount(); i++) {
                            GalleryContactItem tag = (GalleryContactItem) pager.getChildAt(i).getTag();
                            View view = tag.getBoundView();
                            if (view != null) {
                                // Resetting the layout binding first makes getView rebind into the
                                // page's existing contact view.
                                tag.resetLayoutBound();
                                View contactParent = view.findViewById(com.seldezo.R.id.contact_parent);
                                if (contactParent instanceof ViewGroup) {
                                    tag.getView(((ViewGroup) contactParent).getChildAt(0), null);
                                }
                                tag.updateAdminVisibility(view);
                            }
                        }
                        viewsValid = true;
                        return;
                    }
                    // True when no adapter was attached yet, or when scrollToEnd is requested, no
                    // current page is zoomed, and the pager sits on its last page.
                    boolean scrollToLast = adapter == null
                            || scrollToEnd && (currentPage == null || !zoomed)
                            && pager.getCurrentItem() == adapter.getCount() - 1;
                    MessageEnvironment environment = _messageEnvironmentProvider.get();
                    boolean historyOn = environment.isHistoryOn();
                    boolean historyStorageAvailable = environment.isHistoryStorageAvailable();
                    int foundIndex = -1;
                    ViewPagerAdapter newAdapter;
                    History history;
                    boolean loading;
                    List items;
                    // Items are loaded only when images are allowed and the contact is known;
                    // otherwise the else branch clears the adapter.
                    if (imagesAllowed && contact != null) {
                        newAdapter = imageAdapter;
                        int oldCount;
                        int currentItem;
                        if (adapter != null) {
                            oldCount = adapter.getCount();
                            currentItem = pager.getCurrentItem();
                        } else {
                            oldCount = -1;
                            currentItem = -1;
                        }
                        // History is read only in history mode with history enabled and storage
                        // available; otherwise items stay null, and the empty message later
                        // explains which condition failed.
                        if (showHistory && historyOn && historyStorageAvailable) {
                            history = _historyProvider.get();
                            if (history != null) {
                                loading = history.isLoading();
                                // While history is still loading, items stay null so the empty
                                // text shows the loading message; a later history event triggers
                                // the rebuild.
                                if (!loading) {
                                    String selectedId = this.selectedHistoryId;
                                    // Without an explicit selection, the image on the current page
                                    // is kept selected; pages map to items in reverse, so with
                                    // oldCount 10 and currentItem 7 it is item 10 - 7 - 1 = 2.
                                    if (selectedId == null) {
                                        if (adapter != null && currentItem >= 0 && currentItem < oldCount) {
                                            Object item = adapter.getItems().get(oldCount - currentItem - 1);
                                            if (item instanceof HistoryItemImage) {
                                                selectedId = ((HistoryItemImage) item).getId();
                                            }
                                        }
                                    }
                                    // Asks for the contact's image snapshot positioned on
                                    // selectedId; getFoundIndex gives that item's index in the
                                    // snapshot, or a negative value when it is absent.
                                    HistorySnapshot messages = history.getMessages(contact, Integer.MAX_VALUE, null, null, 8,
                                            selectedId, null);
                                    if (messages != null) {
                                        items = messages.getItems();
                                        foundIndex = messages.getFoundIndex();
                                        // When the item was not found but a selection was wanted
                                        // or no jump to the end is due, the same page number is
                                        // kept: with 12 items and currentItem 9, foundIndex
                                        // becomes 12 - 9 - 1 = 2, which maps back to page 9.
                                        if (foundIndex < 0 && (selectedId != null || !scrollToLast) && currentItem >= 0) {
                                            foundIndex = items.size() - currentItem - 1;
                                        }
                                    } else {
                                        // A null snapshot leaves the list empty; the empty message
                                        // then depends on the history state checked below.
                                        foundIndex = -1;
                                        items = null;
                                    }
                                } else {
                                    foundIndex = -1;
                                    items = null;
                                }
                            } else {
                                loading = false;
                                foundIndex = -1;
                                items = null;
                            }
                        } else {
                            loading = false;
                            history = null;
                            foundIndex = -1;
                            items = null;
                        }
                        // The intent's recent is shown as the only page when history gave nothing,
                        // including when history mode is off.
                        if (recentItem != null && (items == null || items.isEmpty())) {
                            ArrayList<Object> list = new ArrayList<>();
                            items = list;
                            list.add(recentItem);
                        }
                        // While the current page is zoomed and a target was found, the rebuild is
                        // skipped so the zoom is kept. The valid flags stay false, and
                        // onZoomEnded clears zoomed and calls updatePager to apply the
                        // change.
                        if (currentPage != null && zoomed && foundIndex >= 0) {
                            return;
                        }
                        // Items go to the adapter only after the zoom check above, so the zoomed
                        // page keeps its old data.
                        imageAdapter.setItems(contact, items);
                    } else {
                        // Disallowed images or an unknown contact clear the adapter's items;
                        // newAdapter null makes the pager empty.
                        imageAdapter.setItems((Contact) null, (List) null);
                        loading = false;
                        newAdapter = null;
                        items = null;
                        history = null;
                    }
                    // Visible images are copied into the cache before setAdapter discards the old
                    // pages.
                    cacheVisibleImages();
                    if (adapter != null) {
                        ViewPagerVertical current = pager;
                        // The current item is reapplied without animation on the old adapter
                        // before it is replaced.
                        current.setCurrentItem(current.getCurrentItem(), false);
                    }
                    // count equals the size of items when the adapter is attached, since getCount
                    // returns the list size.
                    int count = newAdapter != null ? newAdapter.getCount() : 0;
                    // Pages are indexed from the end of the item list
                    int position;
                    // Example: with count 10 and foundIndex 3, position 10 - 3 - 1 = 6; with no
                    // found item, position is the last page, 9.
                    if (foundIndex >= 0) {
                        position = count - foundIndex - 1;
                    } else {
                        position = count - 1;
                    }
                    // Old pages are replaced, so the current page and zoom state are reset before
                    // the new adapter attaches.
                    currentPage = null;
                    zoomed = false;
                    zoomedControlsVisible = false;
                    pager.setAdapter(newAdapter);
                    if (count > 0) {
                        // If setCurrentItem triggers onPageSelected, updateVisiblePages sets the
                        // flag; if not, for example when the position did not change, the pages
                        // are bound explicitly.
                        pageSelectionHandled = false;
                        pager.setCurrentItem(position, false);
                        if (!pageSelectionHandled) {
                            updateVisiblePages(position);
                        }
                        // With no pending selection and scrollToLast set, a delayed post moves to
                        // the last page once layout settles; the move is animated only in the
                        // foreground.
                        if (this.selectedHistoryId == null && scrollToLast) {
                            _uiRunner.post(() -> pager.setCurrentItem(count - 1, isForeground()), 25);
                        }
                    }
                    // Released after the new pages had their chance to take images from the cache.
                    clearImageCache();
                    // The empty message explains why nothing is shown: history disabled, storage
                    // unavailable, with or without a missing permission, no history object, still
                    // loading, or no images; outside history mode it is blank.
                    boolean empty = items == null || items.isEmpty();
                    String message;
                    if (empty) {
                        if (showHistory) {
                            if (!historyOn) {
                                message = _locale.optString("details_history_disabled");
                            } else if (!historyStorageAvailable) {
                                // The permission variant is chosen only when storage permission is
                                // needed for history and not granted.
                                message = _permissionsProvider.get().needWriteExternalStorageToSaveHistory()
                                        && !_permissionsProvider.get().checkWriteExternalStorage()
                                        ? _locale.optString("details_history_unavailable_permission")
                                        : _locale.optString("details_history_unavailable");
                            } else if (history == null) {
                                message = _locale.optString("details_history_error");
                            } else {
                                LanguageManager manager = _locale;
                                message = loading ? manager.optString("details_history_loading")
                                        : manager.optString("details_history_no_images");
                            }
                        } else {
                            message = "";
                        }
                    } else {
                        // A shown non-empty list consumes the selection, so later rebuilds keep
                        // the current page instead of jumping back.
                        this.selectedHistoryId = null;
                        message = "";
                    }
                    // 8 and 0 are View.GONE and View.VISIBLE; the pager and the empty text are
                    // shown alternately.
                    pager.setVisibility(empty ? 8 : 0);
                    emptyText.setVisibility(empty ? 0 : 8);
                    emptyText.setText(message);
                    // Both flags become valid only here, at the end of a full rebuild; every early
                    // return above leaves them stale.
                    itemsValid = true;
                    viewsValid = true;
                }
            }
        }
    }

    /**
     * Uses the display-name provider's safe variant, so a null contact still yields a title.
     */
    private void updateTitle() {
        setTitle(_displayNamesProvider.get().getContactDisplayNameSafe(contact));
    }

    /**
     * Applies new strings: updates the title, marks items and views stale for the next
     * updatePager, rebinds both recycled and live pages, and rebuilds the options menu.
     */
    @Override
    public void onLocaleChanged() {
        updateTitle();
        itemsValid = false;
        viewsValid = false;
        ArrayList<View> list = recycledViews;
        if (list != null) {
            for (View view : list) {
                ((GalleryContactItem) view.getTag()).bindContact(view);
            }
        }
        ViewGroup group = pager;
        if (group != null) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ((GalleryContactItem) pager.getChildAt(i).getTag()).bindContact(pager.getChildAt(i));
            }
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Reloads page layouts so every live page swaps between the portrait and landscape contact
     * view.
     */
    @Override
    public void onOrientationChanged() {
        super.onOrientationChanged();
        ViewPagerImageAdapter adapter = imageAdapter;
        if (adapter != null) {
            adapter.reloadLayouts();
        }
    }

    /**
     * A tap toggles the controls: they are shown when the current page's overlay, child 1, is
     * hidden, and hidden otherwise; the result is remembered for onZoomChanged.
     */
    @Override
    public void onTapped(GalleryImageView view) {
        SlidingFrameLayout page = currentPage;
        if (page == null) {
            return;
        }
        showControls(zoomedControlsVisible = !page.isChildVisible(1), true);
    }

    @Override
    public void onRefreshRequested(boolean changed) {
        // Any refresh request reloads the full item list; the changed flag is not used.
        refreshAll();
    }

    /**
     * Handles buttons on the current page only: the menu button opens the image menu, and approve
     * or decline start a review.
     */
    @Override
    public void onClick(View view) {
        if (currentPage != null) {
            int id = view.getId();
            // Views with id 0 or View.NO_ID (-1) are ignored, as are clicks from views that are
            // not the matching view inside the current page.
            if (id != 0 && id != -1 && currentPage.findViewById(id) == view) {
                if (id == com.seldezo.R.id.menu) {
                    showImageMenu();
                    return;
                }
                if (id == com.seldezo.R.id.approve || id == com.seldezo.R.id.decline) {
                    reviewImage(id == com.seldezo.R.id.approve);
                }
            }
        }
    }

    /**
     * Builds the UI, parses the intent, sets up the adapter and pager, and finishes at the end
     * when no contact could be established; the first rebuild is left to onResume or the recent
     * lookup.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        rootLayout = (SlidingFrameLayout) LayoutInflater.from(this).inflate(com.seldezo.R.layout.activity_gallery, null);
        toolbar = (Toolbar) rootLayout.findViewById(com.seldezo.core.R.id.toolbar);
        setContentView(rootLayout);
        Intent intent = getIntent();
        String contactJson = intent.getStringExtra(EXTRA_CONTACT);
        if (contactJson != null) {
            try {
                // A parse failure leaves intentContact null, which ends in finish below.
                intentContact = ContactImpl.fromJson(_contactDependencies.get(), new JSONObject(contactJson));
            } catch (JSONException ignored) {
                // Without a contact the activity finishes below
            }
        }
        // Must run before the check below, which needs both the parsed and the resolved contact.
        resolveContact();
        if (this.contact != null && intentContact != null) {
            (allowImageMessages = _config.getAllowImageMessages()).addObserver(entry -> runOnUiThread(() -> {
                refreshAll();
                invalidateOptionsMenu();
            }));
            // A history id saved by onSaveInstanceState takes priority over the intent's, which
            // restores the selection after recreation.
            if (bundle != null && bundle.containsKey(EXTRA_HISTORY_ID)) {
                selectedHistoryId = bundle.getString(EXTRA_HISTORY_ID);
                showHistory = true;
            } else if (intent.hasExtra(EXTRA_HISTORY_ID)) {
                selectedHistoryId = (String) Utils.emptyToNull((CharSequence) intent.getStringExtra(EXTRA_HISTORY_ID));
                showHistory = true;
            }
            String recentJson = intent.getStringExtra(EXTRA_RECENT);
            // An empty or missing recent extra skips this block, leaving recentItem null.
            if (!Utils.isEmpty((CharSequence) recentJson)) {
                try {
                    recentItem = RecentImpl.fromJson(new JSONObject(recentJson));
                } catch (JSONException e) {
                    logger.writeError("(GALLERY) Unable to load image from recents", e);
                }
                // A JSONException leaves recentItem null, so both error lines are logged in that
                // case.
                if (recentItem == null) {
                    logger.writeError("(GALLERY) Unable to load image from recents. Bad JSON");
                } else {
                    History history = _historyProvider.get();
                    if (history != null) {
                        // Look up the recent in history before showing anything
                        resolvingRecent = true;
                        // The answer may arrive on another thread and is handled on the UI thread;
                        // if the activity is no longer active the flag stays set. If the recent's
                        // message is a history image, history mode opens on it, and the pager is
                        // built for the first time.
                        history.findMessageById(recentItem.getHistoryId(), item -> {
                            runOnUiThread(() -> {
                                if (!isActivityActive()) {
                                    return;
                                }
                                resolvingRecent = false;
                                if (item instanceof HistoryItemImage) {
                                    showHistory = true;
                                    selectedHistoryId = item.getId();
                                }
                                updatePager(true);
                            });
                            return Unit.INSTANCE;
                        });
                    }
                }
            }
            // Starts with no export in progress.
            exporting = false;
            pager = (ViewPagerVerticalEx) findViewById(com.seldezo.R.id.pager);
            emptyText = (TextView) findViewById(com.seldezo.R.id.empty);
            ViewPagerImageAdapter adapter = new ViewPagerImageAdapter() {
                @Override
                public Object instantiateItem(ViewGroup group, int position) {
                    // Builds or reuses the page for a position; returns null, adding no view, for
                    // a position outside the items.
                    List<Object> list = items;
                    if (list != null && position >= 0 && position < list.size()) {
                        ArrayList<View> recycled = GalleryActivity.this.recycledViews;
                        View view;
                        GalleryContactItem tag;
                        // The last recycled view is reused when available; a null tag falls
                        // through to inflating a fresh page.
                        if (recycled != null && !recycled.isEmpty()) {
                            view = recycled.remove(recycled.size() - 1);
                            tag = (GalleryContactItem) view.getTag();
                        } else {
                            view = null;
                            tag = null;
                        }
                        // A fresh page gets the bottom inset, a contact view for the current
                        // orientation added full width and wrap-content height (-1, -2), and its
                        // own GalleryContactItem tag.
                        if (tag == null) {
                            view = GalleryActivity.this.getLayoutInflater().inflate(com.seldezo.R.layout.gallery, null);
                            GalleryActivity.this.applyBottomInset(view);
                            View contactParent = view.findViewById(com.seldezo.R.id.contact_parent);
                            if (contactParent instanceof ViewGroup) {
                                View contactView = LayoutInflater.from(GalleryActivity.this.pager.getContext())
                                        .inflate(GalleryActivity.this.isPortrait() ? com.seldezo.R.layout.history_gallery_portrait
                                        : com.seldezo.R.layout.history_gallery_landscape, null);
                                ContactImageListItem.configureNameViews(contactView);
                                ((ViewGroup) contactParent).addView(contactView, -1, -2);
                            }
                            tag = new GalleryContactItem(GalleryActivity.this.isLightTheme(),
                                    GalleryActivity.this._contactListItemDependencies.get()) {
                                @Override
                                public int getReviewState(GalleryContactItem item, View itemView) {
                                    if (GalleryActivity.this.isActivityActive() && item != null) {
                                        HistoryItemImage image = item.getImage();
                                        if (image != null) {
                                            Int state = GalleryActivity.this.pendingReviews.get(Utils.nullToEmpty(image.getServerId()));
                                            if (state != null) {
                                                return state.getValue();
                                            }
                                        }
                                    }
                                    return -1;
                                }

                                @Override
                                public boolean shouldAnimate(GalleryContactItem item, View itemView) {
                                    return GalleryActivity.this.isActivityActive() && itemView != null
                                            && itemView == GalleryActivity.this.currentPage;
                                }
                            };
                            // The tag and button listeners are set once per inflated view and kept
                            // when the view is recycled.
                            view.setTag(tag);
                            tag.setButtonListeners(view, GalleryActivity.this);
                        }
                        SlidingFrameLayout page = (SlidingFrameLayout) view;
                        // A reused page may have its overlay hidden by an earlier tap or zoom, so
                        // it is shown again.
                        page.setChildVisible(1, true);
                        GalleryImageView imageView = (GalleryImageView) view.findViewById(com.seldezo.R.id.info_icon);
                        // Records the position in the tag; isViewFromObject and getItemPosition
                        // compare pages by it.
                        tag.setViewRef(view, position);
                        imageView.reset();
                        List<Object> current = items;
                        // Pages map to items in reverse: with 5 items, page 0 shows item 4 and
                        // page 4 shows item 0.
                        Object item = current.get(current.size() - position - 1);
                        imageView.setEvents(GalleryActivity.this);
                        if (item != null) {
                            int currentItem = GalleryActivity.this.pager.getCurrentItem();
                            GalleryActivity activity = GalleryActivity.this;
                            if (item instanceof HistoryItemImage) {
                                History history = activity._historyProvider.get();
                                if (history != null) {
                                    HistoryItemImage image = (HistoryItemImage) item;
                                    tag.bindImage(view, image, null);
                                    String imageId = Utils.nullToEmpty(image.getId());
                                    // The page at the pager's current item becomes currentPage,
                                    // gets its large image, is checked for reading and is made
                                    // active.
                                    if (position == currentItem) {
                                        history.performPeriodicCheck(image);
                                        GalleryActivity.this.currentPage = page;
                                        imageView.updateImage(imageId, true);
                                        // The large image is loaded only if the view does not
                                        // already show it; loadImage tries the cache before
                                        // reading it from history.
                                        if (!imageView.matchesImage(imageId, true)) {
                                            loadImage(image, imageId, imageView, true, history);
                                        }
                                        // Reports whether the image is already present; a later
                                        // onPendingImage sets the flag once it arrives.
                                        GalleryActivity.this.setImageLoaded(imageView.hasImageFor(imageId));
                                        GalleryActivity.this.markImageRead(view, imageView, image, history);
                                        imageView.setActive(true);
                                        tag.setFlagged(true);
                                    } else {
                                        imageView.updateImage(imageId, false);
                                    }
                                    // The small image is requested for every history page, current
                                    // or not.
                                    loadImage(image, imageId, imageView, false, history);
                                    tag.setSelected2(true);
                                } else {
                                    tag.bindImage(view, null, null);
                                }
                            } else if (item == activity.recentItem) {
                                Recents recents = activity._recentsProvider.get();
                                Recent recent = (Recent) item;
                                tag.bindImage(view, null, recent);
                                String recentId = GalleryActivity.this.recentItem.getHistoryId();
                                if (position == currentItem) {
                                    GalleryActivity.this.currentPage = page;
                                    imageView.updateImage(recentId, true);
                                    if (!imageView.matchesImage(recentId, true)) {
                                        // A cached image is used directly and its reference
                                        // released; otherwise Recents reads it asynchronously into
                                        // the view.
                                        ReferencedImage image = GalleryActivity.this.pictureCache.getImage(recentId, true);
                                        if (image != null) {
                                            imageView.setImage(recentId, true, image);
                                            image.releaseRef();
                                        } else {
                                            recents.readImage(recent, imageView, null, true);
                                        }
                                    }
                                    GalleryActivity.this.setImageLoaded(imageView.hasImageFor(recentId));
                                    imageView.setActive(true);
                                    tag.setFlagged(true);
                                } else {
                                    imageView.updateImage(recentId, false);
                                }
                                ReferencedImage image = GalleryActivity.this.pictureCache.getImage(recentId, false);
                                if (image != null) {
                                    imageView.setImage(recentId, false, image);
                                    image.releaseRef();
                                } else {
                                    recents.readImage(recent, imageView, null, false);
                                }
                                tag.setSelected2(true);
                            } else {
                                tag.bindImage(view, null, null);
                            }
                        } else {
                            tag.bindImage(view, null, null);
                        }
                        // Appends the page to the pager; the tag, not the view, is returned as the
                        // page's key object.
                        group.addView(view, -1, null);
                        return tag;
                    }
                    return null;
                }

                @Override
                public void reloadLayouts() {
                    super.reloadLayouts();
                    if (GalleryActivity.this.pager != null) {
                        for (int i = 0; i < GalleryActivity.this.pager.getChildCount(); i++) {
                            GalleryContactItem tag = (GalleryContactItem) GalleryActivity.this.pager.getChildAt(i).getTag();
                            View view = tag.getBoundView();
                            if (view != null) {
                                View contactParent = view.findViewById(com.seldezo.R.id.contact_parent);
                                if (contactParent instanceof ViewGroup) {
                                    ViewGroup group = (ViewGroup) contactParent;
                                    UiHelper.releaseView(group.getChildAt(0));
                                    group.removeAllViews();
                                    View contactView = LayoutInflater.from(GalleryActivity.this.pager.getContext())
                                            .inflate(GalleryActivity.this.isPortrait()
                                            ? com.seldezo.R.layout.history_gallery_portrait
                                            : com.seldezo.R.layout.history_gallery_landscape, null);
                                    ContactImageListItem.configureNameViews(contactView);
                                    tag.getView(contactView, null);
                                    group.addView(contactView, -1, -2);
                                }
                            }
                        }
                    }
                }

                // Uses a cached image for the id and size when present, releasing the cache's
                // reference after handing it to the view; otherwise history reads it into the
                // view.
                private void loadImage(HistoryItemImage image, String imageId, GalleryImageView view, boolean large,
                        History history) {
                    ReferencedImage cached = GalleryActivity.this.pictureCache.getImage(imageId, large);
                    if (cached != null) {
                        view.setImage(imageId, large, cached);
                        cached.releaseRef();
                        return;
                    }
                    history.readImage(image, view, large, true);
                }

                @Override
                public void destroyItem(ViewGroup group, int position, Object object) {
                    if (object instanceof GalleryContactItem) {
                        View view = ((GalleryContactItem) object).getBoundView();
                        if (view != null) {
                            GalleryActivity.this._uiRunner.post(() -> {
                                group.removeView(view);
                                GalleryContactItem item = (GalleryContactItem) object;
                                item.clearPending();
                                item.bindContact(view);
                                ((GalleryImageView) view.findViewById(com.seldezo.R.id.info_icon)).reset();
                                GalleryActivity activity = GalleryActivity.this;
                                if (activity.recycledViews == null) {
                                    activity.recycledViews = new ArrayList<>();
                                }
                                if (GalleryActivity.this.recycledViews.size() < 5) {
                                    GalleryActivity.this.recycledViews.add(view);
                                    return;
                                }
                                UiHelper.releaseView(view);
                            }, 100);
                        }
                    }
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    if (view != null && object instanceof GalleryContactItem) {
                        Object tag = view.getTag();
                        if (tag instanceof GalleryContactItem
                                && ((GalleryContactItem) tag).getPosition() == ((GalleryContactItem) object).getPosition()) {
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public int getCount() {
                    List<Object> list = this.items;
                    if (list != null) {
                        return list.size();
                    }
                    return 0;
                }

                @Override
                public int getItemPosition(Object object) {
                    if (object instanceof GalleryContactItem) {
                        return ((GalleryContactItem) object).getPosition();
                    }
                    return -1;
                }

                @Override
                public float getPageWidth(int position) {
                    return 1.0F;
                }
            };
            // On each page change, zoom state is dropped, the visible pages are rebound around the
            // new position and the controls are shown.
            pager.setOnPageChangeListener(new ViewPagerVertical.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    GalleryActivity activity = GalleryActivity.this;
                    activity.zoomed = false;
                    activity.zoomedControlsVisible = false;
                    activity.updateVisiblePages(position);
                    GalleryActivity.this.showControls(true, true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {}
            });
            // Touches are never intercepted; child scrolling is allowed only while the current
            // page is zoomed, so panning a zoomed image does not turn the page.
            pager.setEvents(new ViewPagerVerticalEx.ViewPagerExEvents() {
                @Override
                public boolean interceptTouch(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean canScrollChild(ViewPagerVerticalEx ex, View view) {
                    GalleryActivity activity = GalleryActivity.this;
                    return activity.currentPage != null && activity.zoomed;
                }
            });
            imageAdapter = adapter;
            // Starts with no adapter and vertical paging; an offscreen limit of 1 keeps at most
            // one page on each side of the current one.
            pager.setVertical(true);
            pager.setAdapter(null);
            pager.setOffscreenPageLimit(1);
            pager.setCurrentItem(0, false);
            // Sets the title, marks both flags stale and builds the options menu, so the first
            // updatePager does a full rebuild.
            onLocaleChanged();
            Contact contact = this.contact;
            if (contact != null) {
                // Notifications for this contact are cleared when the gallery opens.
                _uiManager.clearMessageNotifications(contact);
            }
            return;
        }
        // Reached only without a usable contact; nothing above was set up in that case.
        finish();
    }

    @Override
    public void onDestroy() {
        rootLayout = null;
        toolbar = null;
        ViewPagerVertical vertical = pager;
        if (vertical != null) {
            // Removing the adapter first lets the pager destroy its pages while the listeners are
            // still attached.
            vertical.setAdapter(null);
            pager.setOnPageChangeListener(null);
            pager.setOnTouchListener(null);
            pager.setEvents(null);
            pager = null;
        }
        ArrayList<View> list = recycledViews;
        if (list != null) {
            for (View view : list) {
                ((GalleryContactItem) view.getTag()).clearPending();
                // Each recycled view had its pending work cleared just before release.
                UiHelper.releaseView(view);
            }
            recycledViews.clear();
            recycledViews = null;
        }
        ViewPagerImageAdapter adapter = imageAdapter;
        if (adapter != null) {
            adapter.setItems((Contact) null, (List) null);
        }
        currentPage = null;
        emptyText = null;
        zoomed = false;
        zoomedControlsVisible = false;
        ConfigEntry<Boolean> entry = allowImageMessages;
        if (entry != null) {
            // Removes all observers of the config entry, including the refresh callback added in
            // onCreate.
            entry.deleteAllObservers();
            allowImageMessages = null;
        }
        pictureCache.releaseAll();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId != com.seldezo.R.id.menu_send_camera_photo && itemId != com.seldezo.R.id.menu_send_library_photo) {
            return false;
        }
        // Availability is checked again at click time; when sending is not possible, the state's
        // error text is shown if it has any.
        ImageButtonViewState state = _imageButtonVisibilityUseCase.invoke(this.contact, false);
        String errorString = state.getErrorString();
        if (state.getShow() && state.getEnable()) {
            Contact contact = this.contact;
            if (itemId == com.seldezo.R.id.menu_send_camera_photo) {
                sendImage(contact, ImagePickType.CAMERA, null, null);
            } else {
                sendImage(contact, ImagePickType.BROWSE, null, null);
            }
        } else if (!StringUtils.isNullOrEmpty(errorString)) {
            showToast((CharSequence) errorString);
        }
        // Both send items count as handled even when nothing was sent.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        Account account = _activeAccount.get().invoke();
        Contact contact = this.contact;
        if (contact != null && contact.isInList() && account != null) {
            if (!account.getMesh()) {
                ConfigEntry<Boolean> entry = allowImageMessages;
                if (entry == null || !entry.getValue().booleanValue()) {
                    return true;
                }
            }
            ImageButtonViewState state = _imageButtonVisibilityUseCase.invoke(this.contact, false);
            if (state.getShow() && state.getEnable()) {
                int order;
                // The camera action is added only on devices with a camera; the library action
                // then takes order 1 so it follows it.
                if (SystemInformation.hasCamera(getApplicationContext())) {
                    android.view.MenuItem item = menu.add(0, com.seldezo.R.id.menu_send_camera_photo, 0,
                            _locale.optString("menu_send_image_camera"));
                    // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
                    item.setShowAsAction(2);
                    addActionBarButton(item, false, true, "ic_camera");
                    order = 1;
                } else {
                    order = 0;
                }
                android.view.MenuItem item = menu.add(0, com.seldezo.R.id.menu_send_library_photo, order,
                        _locale.optString("menu_send_image_library"));
                item.setShowAsAction(2);
                addActionBarButton(item, false, true, "ic_gallery");
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contact != null) {
            _analyticsProvider.get().setUserScreen("MediaViewer");
        }
        if (!resolvingRecent) {
            updatePager(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        ViewPagerImageAdapter adapter = imageAdapter;
        if (adapter != null) {
            List<Object> list = adapter.getItems();
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    ViewPagerVertical vertical = pager;
                    if (vertical != null) {
                        int currentItem = vertical.getCurrentItem();
                        if (currentItem >= 0 && currentItem < size) {
                            // Same reversed mapping as the adapter: item index = size - page - 1.
                            Object item = list.get(size - currentItem - 1);
                            if (item instanceof HistoryItemImage) {
                                bundle.putString(EXTRA_HISTORY_ID, ((HistoryItemImage) item).getId());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void initActionBar() {
        setSupportActionBar(toolbar);
    }

    @Override
    public void dismissMenus() {
        super.dismissMenus();
        PopupMenu menu = popupMenu;
        if (menu != null) {
            menu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Rebinds every live page for a newly selected position: the selected page becomes
     * currentPage, gets its large image, is marked read and made active; other pages go inactive,
     * show their tile and slide their overlay back in. Small images are requested where missing.
     */
    private void updateVisiblePages(int selected) {
        // Tells updatePager the pages are already bound for this selection.
        pageSelectionHandled = true;
        ViewPagerVertical vertical = pager;
        if (vertical != null) {
            ViewPagerImageAdapter adapter = (ViewPagerImageAdapter) vertical.getAdapter();
            if (adapter != null) {
                List<Object> list = adapter.getItems();
                if (list != null) {
                    int childCount = pager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        GalleryContactItem tag = (GalleryContactItem) pager.getChildAt(i).getTag();
                        View view = tag.getBoundView();
                        if (view != null) {
                            GalleryImageView imageView = (GalleryImageView) view.findViewById(com.seldezo.R.id.info_icon);
                            if (imageView != null) {
                                // The page's position comes from its tag and is mapped to an item
                                // in reverse; a position outside the list resets the view.
                                int position = tag.getPosition();
                                if (position >= 0 && position < list.size()) {
                                    Object item = list.get(list.size() - position - 1);
                                    String imageId = null;
                                    if (item instanceof HistoryItemImage) {
                                        HistoryItemImage image = (HistoryItemImage) item;
                                        History history = _historyProvider.get();
                                        if (history != null) {
                                            imageId = image.getId();
                                            // Checked before updateImage changes the view's item,
                                            // so the loads below can tell a reused view from one
                                            // showing a different image.
                                            boolean sameImage = imageView.isSameItem(imageId);
                                            imageView.updateImage(imageId, true);
                                            if (position == selected) {
                                                history.performPeriodicCheck(image);
                                                // The large image is read only when the view does
                                                // not already match it.
                                                if ((!sameImage || !imageView.matchesImage(imageId, true)) && !imageView.matchesImage(imageId, true)) {
                                                    history.readImage(image, imageView, true, true);
                                                }
                                                markImageRead(imageView, imageView, image, history);
                                            } else {
                                                // Non-selected pages stop being active and fall back
                                                // to the tile image.
                                                imageView.setActive(false);
                                                imageView.showTileImage();
                                                tag.setFlagged(false);
                                            }
                                            // The small image is read when the view changed items
                                            // or lacks a tile, unless it already matches.
                                            if ((!sameImage || !imageView.hasTileImage()) && !imageView.matchesImage(imageId, false)) {
                                                history.readImage(image, imageView, false, true);
                                            }
                                        } else {
                                            imageView.reset();
                                        }
                                    } else if (item instanceof Recent) {
                                        Recents recents = _recentsProvider.get();
                                        // Recent pages follow the same steps as history pages,
                                        // reading through Recents and without read marking.
                                        Recent recent = (RecentImpl) item;
                                        imageId = recent.getHistoryId();
                                        boolean sameImage = imageView.isSameItem(imageId);
                                        imageView.updateImage(imageId, true);
                                        if (position == selected) {
                                            if ((!sameImage || !imageView.matchesImage(imageId, true)) && !imageView.matchesImage(imageId, true)) {
                                                recents.readImage(recent, imageView, null, true);
                                            }
                                        } else {
                                            imageView.setActive(false);
                                            imageView.showTileImage();
                                            tag.setFlagged(false);
                                        }
                                        if ((!sameImage || !imageView.hasTileImage()) && !imageView.matchesImage(imageId, false)) {
                                            recents.readImage(recent, imageView, null, false);
                                        }
                                    } else {
                                        imageView.reset();
                                    }
                                    // currentPage and imageLoaded follow the selected page; other
                                    // pages animate their overlay in from the bottom, and only
                                    // while in the foreground.
                                    if (position == selected) {
                                        currentPage = (SlidingFrameLayout) view;
                                        imageView.setActive(true);
                                        setImageLoaded(imageView.hasImageFor(imageId));
                                    } else {
                                        ((SlidingFrameLayout) view)
                                                .animateChild(1, true,
                                                isForeground() ? SlidingFrameLayout.Side.BOTTOM : SlidingFrameLayout.Side.NONE);
                                    }
                                    // Contact info is rebound for every page handled here.
                                    tag.bindContact(view);
                                } else {
                                    imageView.reset();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onZoomChanged(GalleryImageView view) {
        if (zoomed && zoomedControlsVisible) {
            zoomedControlsVisible = false;
            showControls(false, true);
        }
    }

    @Override
    public void onPendingImage(GalleryImageView view, String imageId) {
        if (pager != null && view != null && imageId != null) {
            // The image view's grandparent is taken as the page view that carries the tag.
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent = parent.getParent();
            }
            if (parent instanceof View) {
                View pageView = (View) parent;
                Object tag = pageView.getTag();
                if (tag instanceof GalleryContactItem) {
                    if (parent == currentPage) {
                        GalleryContactItem item = (GalleryContactItem) tag;
                        Recent recent = item.getRecent();
                        if (recent != null) {
                            if (imageId.equals(recent.getHistoryId())) {
                                setImageLoaded(true);
                            }
                        } else {
                            HistoryItemImage image = item.getImage();
                            if (image != null && imageId.equals(image.getId())) {
                                setImageLoaded(true);
                                if (!image.isRead()) {
                                    View page = currentPage;
                                    markImageRead(page, (GalleryImageView) page.findViewById(com.seldezo.R.id.info_icon), image,
                                            _historyProvider.get());
                                }
                            }
                        }
                    }
                    ((GalleryContactItem) tag).updateAdminVisibility(pageView);
                }
            }
        }
    }

    @Override
    public void applyWindowInsets(Window window, View view, int left, int top, int right, int bottom) {
        bottomInset.setValue(bottom);
        setMargins(view, left, 0, right, 0);
        view.setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(createWindowBackground(0, left, right));
        applyInsets(top, bottom);
    }

    @Override
    public void onEventMainThread(Event event) {
        super.onEventMainThread(event);
        int type = event.getType();
        if (type != 0 && type != 1) {
            // Type 6 only refreshes the open popup menu.
            if (type == 6) {
                updatePopupMenu();
                return;
            }
            // Type 7 is a ContactListChangedEvent: the contact is re-resolved, a changed list
            // reloads all items and anything else rebinds views; when the event involves this
            // contact, the options menu and title are refreshed too.
            if (type == 7) {
                resolveContact();
                if (this.contact != null) {
                    if (((ContactListChangedEvent) event).getListChanged()) {
                        refreshAll();
                    } else {
                        refreshContacts();
                    }
                }
                if (((ContactListChangedEvent) event).find(this.contact)) {
                    supportInvalidateOptionsMenu();
                    updateTitle();
                }
                return;
            }
            // Type 43 is a HistoryChangedEvent, handled in history mode only: an added or removed
            // image of this contact reloads all items, otherwise an updated one rebinds the views.
            if (type == 43) {
                if (showHistory && this.contact != null) {
                    HistoryChangedEvent changedEvent = (HistoryChangedEvent) event;
                    List added = changedEvent.added;
                    List removed = changedEvent.removed;
                    List updated = changedEvent.updated;
                    boolean reload = false;
                    if (added != null) {
                        // Each scan stops at the first image of this contact; removed items are
                        // checked only when nothing was added.
                        for (int i = 0; i < added.size() && !reload; i++) {
                            HistoryItem item = (HistoryItem) added.get(i);
                            if (item.matchContact(this.contact) && item instanceof HistoryItemImage) {
                                reload = true;
                            }
                        }
                    }
                    if (removed != null && !reload) {
                        for (int i = 0; i < removed.size() && !reload; i++) {
                            HistoryItem item = (HistoryItem) removed.get(i);
                            if (item.matchContact(this.contact) && item instanceof HistoryItemImage) {
                                reload = true;
                            }
                        }
                    }
                    boolean update = false;
                    // Updates are checked only when no reload is due, since a reload rebinds
                    // everything anyway.
                    if (updated != null && !reload) {
                        for (int i = 0; i < updated.size() && !update; i++) {
                            HistoryItem item = (HistoryItem) updated.get(i);
                            if (item.matchContact(this.contact) && item instanceof HistoryItemImage) {
                                update = true;
                            }
                        }
                    }
                    if (reload) {
                        refreshAll();
                        return;
                    }
                    if (update) {
                        refreshContacts();
                        return;
                    }
                }
                return;
            }
            // Type 44 is a HistoryImageEvent; in history mode its image data goes to the page
            // showing that item.
            if (type == 44) {
                if (showHistory) {
                    HistoryImageEvent imageEvent = (HistoryImageEvent) event;
                    HistoryItem item = imageEvent.getItem();
                    if (item != null) {
                        deliverHistoryImage(item, imageEvent.getImageData(), imageEvent.isImageLarge(), imageEvent.getImagePath());
                        return;
                    }
                }
                return;
            }
            // Type 57 is a RecentsImageEvent, used only when a recent is being shown.
            if (type == 57) {
                if (recentItem != null) {
                    RecentsImageEvent imageEvent = (RecentsImageEvent) event;
                    deliverRecentImage(imageEvent.getItem(), imageEvent.getImageData(), imageEvent.isImageLarge(),
                            imageEvent.getImagePath());
                    return;
                }
                return;
            }
            // Type 85 is a ChannelAdminUserListEvent; when it names this contact, compared by
            // name, and the contact's type is 1, the views are rebound so admin controls follow
            // the new list.
            if (type == 85) {
                ChannelAdminUserListEvent adminEvent = (ChannelAdminUserListEvent) event;
                Contact contact = this.contact;
                if (contact != null && contact.getType() == 1
                        && ContactImpl.isSameName(adminEvent.getChannelName(), this.contact.getName())) {
                    refreshContacts();
                    return;
                }
                return;
            }
            // Of the remaining types, only 21 to 24 reach the menu updates below.
            switch (type) {
                case 21:
                case 22:
                case 23:
                case 24:
                    break;
                default:
                    return;
            }
        }
        supportInvalidateOptionsMenu();
        updatePopupMenu();
    }

    @Override
    public void onZoomEnded(GalleryImageView view) {
        zoomed = false;
        zoomedControlsVisible = false;
        showControls(true, isForeground());
        updatePager(false);
    }

    @Override
    public void onReviewSet(String serverId, boolean approve) {
        onReviewFinished(serverId, approve, false);
    }

    /**
     * Marks an unread history image read and removes it from the contact's missed messages; this
     * requires the history object, both views, and either a tile image in the view, a status of 1,
     * or a retry count of Integer.MAX_VALUE.
     */
    private void markImageRead(View view, GalleryImageView imageView, HistoryItemImage image, History history) {
        if (!image.isRead() && history != null && view != null && imageView != null
                && (imageView.hasTileImage() || image.getStatus() == 1 || image.getRetryCount() == Integer.MAX_VALUE)) {
            history.setMessageRead(image);
            if (contact != null) {
                _contactManagerProvider.get().removeMissedMessage(contact, image);
            }
        }
    }

    /**
     * Hands downloaded image data to the first page whose view shows that item's id; ignored while
     * the item list is stale or the pager is gone.
     */
    private void deliverHistoryImage(HistoryItem item, byte[] data, boolean large, String path) {
        if (item != null && itemsValid && pager != null) {
            String id = item.getId();
            if (id != null) {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View childAt = pager.getChildAt(i);
                    if ((GalleryContactItem) childAt.getTag() != null) {
                        HistoryImageView view = (GalleryImageView) childAt.findViewById(com.seldezo.R.id.info_icon);
                        if (view != null && id.equals(Utils.nullToEmpty(view.getImageId()))) {
                            view.onHistoryItemImageReady(item.getId(), data, large, path);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same delivery for a recent, matched by its history id against each page's image id.
     */
    private void deliverRecentImage(Recent recent, byte[] data, boolean large, String path) {
        if (recent != null && itemsValid && pager != null) {
            String id = recent.getHistoryId();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View childAt = pager.getChildAt(i);
                if ((GalleryContactItem) childAt.getTag() != null) {
                    HistoryImageView view = (GalleryImageView) childAt.findViewById(com.seldezo.R.id.info_icon);
                    if (view != null && id != null && id.equals(Utils.nullToEmpty(view.getImageId()))) {
                        view.onHistoryItemImageReady(recent.getHistoryId(), data, large, path);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Writes the image to device storage on a background thread, first from its file and, if that
     * fails, from its decoded bitmap; the result is logged, shown as a toast and clears the
     * exporting flag on the UI thread.
     */
    private void exportImage(ReferencedImage image, long timestamp, long timeTaken) {
        // The thread keeps its own reference until it finishes; the caller may release its
        // reference right away.
        image.addRef();
        exporting = true;
        updateProgress();
        new ThreadEx("export image") {
            @Override
            public void run() {
                String path = image.getPath();
                // The capture time is preferred; for example timeTaken -1 with timestamp 500 gives
                // 500.
                long time = timeTaken <= 0L ? timestamp : timeTaken;
                String bitmapError = null;
                String error;
                if (!Utils.isEmpty((CharSequence) path)) {
                    try {
                        SeldezoActivityBase base = GalleryActivity.this;
                        // A null or empty path skips the file export and goes straight to the
                        // fallback with error "unknown".
                        String url = Utils.storeImageFromFile(base, path, "image/jpeg", base.logger, time);
                        if (!Utils.isEmpty((CharSequence) url)) {
                            GalleryActivity.this.logger.write("GALLERY: Exported image file (" + url + ")");
                            error = null;
                        } else {
                            error = "file export returned empty url";
                        }
                    } catch (Throwable e) {
                        error = ErrorMessageFormat.appendErrorMessage(e,
                                ThrowableFormat.appendExceptionClass(e, new StringBuilder(), "; "));
                    }
                } else {
                    error = "unknown";
                }
                // Fall back to exporting the decoded bitmap
                if (error != null) {
                    // The bitmap fallback runs only after a failed file export; its own outcome
                    // replaces the first error, so a successful bitmap export clears it.
                    SeldezoImage seldezoImage = image.getImage();
                    if (seldezoImage != null) {
                        Drawable drawable = seldezoImage.get();
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                try {
                                    SeldezoActivityBase base = GalleryActivity.this;
                                    String url = Utils.storeBitmap(base, bitmap, base.logger, time);
                                    if (!Utils.isEmpty((CharSequence) url)) {
                                        GalleryActivity.this.logger.write("GALLERY: Exported image bitmap (" + url + ")");
                                    } else {
                                        bitmapError = "bitmap export returned empty url";
                                    }
                                } catch (Throwable e) {
                                    bitmapError = ErrorMessageFormat.appendErrorMessage(e,
                                            ThrowableFormat.appendExceptionClass(e, new StringBuilder(), "; "));
                                }
                            } else {
                                bitmapError = "image doesn't store a bitmap";
                            }
                            error = bitmapError;
                        } else {
                            error = "image doesn't store a drawable";
                        }
                    } else {
                        error = "image stores null object";
                    }
                }
                // Released before posting the result, since the image is no longer needed.
                image.releaseRef();
                SeldezoActivityBase base = GalleryActivity.this;
                String message;
                if (error != null) {
                    base.logger.writeError("GALLERY: Failed to export an image (" + error + ")");
                    message = GalleryActivity.this._locale.optString("toast_image_save_failure");
                } else {
                    message = base._locale.optString("toast_image_save_success");
                }
                // The result is applied on the UI thread; an inactive activity only gets the toast
                // through the UI manager, leaving its flags alone.
                GalleryActivity.this._uiRunner.post(() -> {
                    boolean active = GalleryActivity.this.isActivityActive();
                    GalleryActivity activity = GalleryActivity.this;
                    if (active) {
                        activity.exporting = false;
                        activity.updateProgress();
                        GalleryActivity.this.updatePopupMenu();
                        GalleryActivity.this.showToast((CharSequence) message);
                        return;
                    }
                    activity._uiManager.showToast(message, null);
                });
            }
        }.start();
    }

    @Override
    public void onZoomStarted(GalleryImageView view) {
        zoomed = true;
        zoomedControlsVisible = false;
        showControls(false, isForeground());
    }

    @Override
    public void onReviewCleared(String serverId, boolean approve) {
        onReviewFinished(serverId, approve, true);
    }

    /**
     * Slides the root overlay, child 1, from the top and the current page's overlay from the
     * bottom; without animation the change is immediate.
     */
    private void showControls(boolean show, boolean animate) {
        SlidingFrameLayout root = rootLayout;
        if (root != null) {
            root.animateChild(1, show, animate ? SlidingFrameLayout.Side.TOP : SlidingFrameLayout.Side.NONE);
        }
        SlidingFrameLayout page = currentPage;
        if (page != null) {
            page.animateChild(1, show, animate ? SlidingFrameLayout.Side.BOTTOM : SlidingFrameLayout.Side.NONE);
        }
    }

    /**
     * Ends a pending review: runs on the UI thread, removes the pending entry and updates
     * progress; on failure it rebinds the first page showing that server id and shows a failure
     * toast.
     */
    private void onReviewFinished(String serverId, boolean approve, boolean success) {
        if (serverId != null) {
            // Results may arrive on another thread and are re-posted to the UI thread before
            // pendingReviews is touched.
            if (getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
                runOnUiThread(() -> onReviewFinished(serverId, approve, success));
                return;
            }
            pendingReviews.remove(serverId);
            if (isActivityActive()) {
                updateProgress();
                // Only a failed review needs the page rebound to drop the pending state shown by
                // getReviewState.
                if (!success) {
                    int childCount = pager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        GalleryContactItem tag = (GalleryContactItem) pager.getChildAt(i).getTag();
                        HistoryItemImage image = tag.getImage();
                        if (image != null && Utils.nullToEmpty(image.getServerId()).equals(serverId)) {
                            tag.bindContact(tag.getBoundView());
                            break;
                        }
                    }
                    showToast((CharSequence) _locale.optString(approve ? "toast_image_approve_failure"
                            : "toast_image_decline_failure"));
                    return;
                }
            }
        }
    }

    /**
     * Exports the image directly, or first asks for storage permission when exporting needs it and
     * it is not granted; a null image is only logged.
     */
    private void saveImage(ReferencedImage image, long timestamp, long timeTaken) {
        if (image == null) {
            logger.writeError("GALLERY: Failed to save the image (info unavailable)");
            return;
        }
        Permissions permissions = _permissionsProvider.get();
        if (permissions.needWriteExternalStorageToExportImage() && !permissions.checkWriteExternalStorage()) {
            // An extra reference keeps the image alive until the asynchronous permission callback
            // runs, and the callback releases it.
            image.addRef();
            // Checked before the request, so a denial that produced no prompt leads to the
            // settings dialog instead of silence.
            boolean silentlyDenied = permissions.checkWriteExternalStorageSilentlyDenied(this);
            requestStoragePermission((granted, denied) -> {
                if (isActivityActive()) {
                    if (permissions.checkWriteExternalStorage()) {
                        exportImage(image, timestamp, timeTaken);
                    } else if (silentlyDenied) {
                        showSystemSettingsDialog(_locale.optString("storage_permission_error"),
                                _locale.optString("storage_permission_error_info_save_image"), null);
                    }
                }
                // Released on every path of the callback, including an inactive activity or a
                // refused permission.
                image.releaseRef();
            });
            return;
        }
        exportImage(image, timestamp, timeTaken);
    }

    /**
     * Sizes the top edge and the pager's top margin to the top inset, and both bottom edges of
     * each live page to the bottom inset.
     */
    private void applyInsets(int top, int bottom) {
        if (pager != null) {
            UiHelper.setHeight((View) findViewById(com.seldezo.R.id.topEdge), top);
            setMargins(pager, 0, top, 0, 0);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = ((GalleryContactItem) pager.getChildAt(i).getTag()).getBoundView();
                if (page != null) {
                    UiHelper.setHeight((View) page.findViewById(com.seldezo.R.id.imageBottomEdge), bottom);
                    UiHelper.setHeight((View) page.findViewById(com.seldezo.R.id.contactBottomEdge), bottom);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
