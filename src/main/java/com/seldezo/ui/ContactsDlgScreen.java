/*
 * Base for one tab of a contacts dialog. It wraps an inflated view that holds a list, a floating
 * action button with an optional tooltip, and a compose empty state. Subclasses supply the button,
 * tooltip, footer, icons and badge state through abstract factory methods. The constructor looks
 * up the views, attaches the footer and a scroll listener, and syncs FAB and tooltip visibility.
 * bindButton and bindTooltip then replace the plug-in objects and collect their debounced
 * visibility flows on the main scope, with each update re-reading the current fields. release
 * cancels the scopes, stops the plug-ins and drops the view references, after which the view-based
 * updates return at their null checks.
 */
package com.seldezo.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.seldezo.R;
import com.seldezo.core.ContactSelectionSource;
import com.seldezo.localization.LanguageManager;
import com.seldezo.plugins.PlugInUiButton;
import com.seldezo.plugins.PlugInUiTooltip;
import com.seldezo.quickjoin.QuickJoinType;
import com.seldezo.ui.channelmanagement.ProvideDismissibleTooltipToJava;
import com.seldezo.ui.emptystate.EmptyStateKt;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.util.ThemeHelper;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.util.coroutines.ScopeHelper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public abstract class ContactsDlgScreen {

    /**
     * Identifies which tab a screen is. toString gives the label that the screen's own toString
     * returns. getContactSelectionSource maps RECENT, USERS and CHANNELS to their selection
     * sources, while NONE, MANAGE and WORK keep the default None.
     */
    public enum Type {
        NONE {
            @Override
            public String toString() {
                return "None";
            }
        },
        RECENT {
            @Override
            public ContactSelectionSource getContactSelectionSource() {
                return ContactSelectionSource.Recents;
            }

            @Override
            public String toString() {
                return "Recents";
            }
        },
        USERS {
            @Override
            public ContactSelectionSource getContactSelectionSource() {
                return ContactSelectionSource.Contacts;
            }

            @Override
            public String toString() {
                return "Users";
            }
        },
        CHANNELS {
            @Override
            public ContactSelectionSource getContactSelectionSource() {
                return ContactSelectionSource.Channels;
            }

            @Override
            public String toString() {
                return "Channels";
            }
        },
        MANAGE {
            @Override
            public String toString() {
                return "Manage";
            }
        },
        WORK {
            @Override
            public String toString() {
                return "ZW";
            }
        };

        /**
         * Maps an ordinal back to a constant by comparing it with each constant's ordinal. Any
         * value that matches none of RECENT through WORK yields NONE instead of throwing, for
         * example NONE's own ordinal or an out-of-range number such as -1 or 99.
         */
        static public Type fromOrdinal(int value) {
            if (value == RECENT.ordinal()) return RECENT;
            if (value == USERS.ordinal()) return USERS;
            if (value == CHANNELS.ordinal()) return CHANNELS;
            if (value == MANAGE.ordinal()) return MANAGE;
            if (value == WORK.ordinal()) return WORK;
            return NONE;
        }

        public ContactSelectionSource getContactSelectionSource() {
            return ContactSelectionSource.None;
        }
    }

    /**
     * Starts true and is only read and written through isActive and setActive.
     */
    private boolean active = true;
    /**
     * Guards showEmptyState so the compose content is bound at most once. release resets it to
     * false.
     */
    private final AtomicBoolean emptyStateShown = new AtomicBoolean(false);
    private Activity activity;
    private LanguageManager languageManager;
    private final Type type;
    private View view;
    /**
     * Run on every selection change of the list, including when the selection is cleared.
     */
    private Function0<Unit> callback;
    private ComposeView emptyStateView;
    private LinearLayoutEx fabParent;
    private ListViewEx listView;
    private ExtendedFloatingActionButton fab;
    private ComposeView fabTooltipView;
    /**
     * Kept as a field so release can remove this same instance from the list.
     */
    private AbsListView.OnScrollListener scrollListener;
    private View footerView;
    /**
     * Inflated lazily by createInviteHeader and reused afterwards, so adding and removing the
     * header always refer to one view.
     */
    private View inviteHeader;
    /**
     * Scope collecting the current button's visibility flow. It is replaced on each bindButton and
     * cancelled by release; tooltipScope works the same way for the tooltip.
     */
    private CoroutineScope buttonScope;
    private PlugInUiButton button;
    private CoroutineScope tooltipScope;
    private PlugInUiTooltip tooltip;

    /**
     * The footer is created through the subclass hook before the list lookup. If the layout has no
     * contacts_list, the constructor stops early and leaves the FAB, tooltip view and scroll
     * listener unset, so the later FAB, tooltip and invite-header methods return at their null
     * checks.
     */
    public ContactsDlgScreen(
            @NonNull Type type,
            @NonNull View view,
            @Nullable Activity activity,
            @NonNull LanguageManager languageManager,
            @Nullable Function0<Unit> callback) {
        this.activity = activity;
        this.languageManager = languageManager;
        this.type = type;
        this.view = view;
        this.callback = callback;

        emptyStateView = view.findViewById(R.id.empty_state_compose_view);

        footerView = createFooterView();
        listView = view.findViewById(R.id.contacts_list);

        if (listView == null) {
            return;
        }

        if (callback != null) {
            listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(@NonNull AdapterView<?> parent, @NonNull View view, int position, long id) {
                    callback.invoke();
                }

                @Override
                public void onNothingSelected(@NonNull AdapterView<?> parent) {
                    callback.invoke();
                }
            });
        }

        fabParent = view.findViewById(R.id.fabParent);
        fab = fabParent.findViewById(R.id.fab);
        fabTooltipView = fabParent.findViewById(R.id.fabTooltipComposeView);

        // The click reads the button field, not a captured value, so it acts on whichever button
        // the latest bindButton created. It does nothing before binding or after release clears
        // the activity.
        fab.setOnClickListener(v -> {
            if (button == null || this.activity == null) {
                return;
            }

            button.invoke(this.activity);
        });

        if (footerView != null) {
            ListViewEx listView = getListView();
            if (listView != null) {
                listView.addBottomHeader(footerView);
            }
        }

        // The FAB's extended or shrunk form depends on the last visible row, so it is re-evaluated
        // once scrolling settles to idle.
        scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    updateFabExtension();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };

        listView.addOnScrollListener(scrollListener);

        // No button or tooltip is bound yet, so both resolve to GONE. A FAB or tooltip that is
        // visible in the layout is hidden until binding makes it visible.
        updateFabVisibility();
        updateTooltipVisibility();
    }

    @Override
    @NonNull
    public String toString() {
        return type.toString();
    }

    @NonNull
    public Type getType() {
        return type;
    }

    public abstract boolean isSearchEnabled();

    @Nullable
    public Function0<Unit> getCallback() {
        return callback;
    }

    @Nullable
    public View getView() {
        return view;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEmptyStateVisible() {
        return emptyStateView != null && emptyStateView.getVisibility() == View.VISIBLE;
    }

    /**
     * Binds the compose content lazily on the first show, before making it visible. Hiding only
     * changes visibility and keeps the bound content.
     */
    public void setEmptyStateVisible(boolean value) {
         if (emptyStateView != null) {
             if (value) {
                 showEmptyState();
                 emptyStateView.setVisibility(View.VISIBLE);
             } else {
                 emptyStateView.setVisibility(View.GONE);
             }
         }
    }

    public void updateFabIcon() {
        if (fab == null) {
            return;
        }
        fab.setIcon(getFabIcon());
    }

    /**
     * The FAB extends only when the button asks for its text to be shown and the last visible
     * position is within the final two. For example, with getCount() 10 the last visible position
     * must be at least 8; otherwise it shrinks. An empty list also counts as being at the end,
     * because -1 is at least -2.
     */
    public void updateFabExtension() {
        if (fab == null) {
            return;
        }

        AdapterView listView = getListView();

        if (isButtonTextShown() && listView != null && listView.getLastVisiblePosition() >= listView.getCount() - 2) {
            fab.extend();
        } else {
            fab.shrink();
        }
    }

    /**
     * With no button bound, the text is null, and both the label and the content description are
     * set to null.
     */
    public void updateFabText() {
        if (fab == null) {
            return;
        }

        String text = getButtonText();
        fab.setContentDescription(text);
        fab.setText(text);
    }

    private String getButtonText() {
        return button != null ? button.getText() : null;
    }

    /**
     * Binds the dismissible tooltip into the compose view. Nothing is bound unless a tooltip
     * exists and both its title and body are non-null.
     */
    public void showTooltip() {
        if (fab == null || fabTooltipView == null) {
            return;
        }
        String title = tooltip != null ? tooltip.getTooltipTitle() : "";
        String content = tooltip != null ? tooltip.getTootTipBody() : "";
        if (title == null || content == null || tooltip == null) {
            return;
        }
        ProvideDismissibleTooltipToJava.provideDismissibleTooltip(fabTooltipView, title, content, tooltip.tooltipActionInvoke());
    }

    /**
     * Acts only when visibility changes, so the tooltip content is rebound when the view goes from
     * hidden to visible, not on every emission while it stays visible.
     */
    public void updateTooltipVisibility() {
        if (fab == null || fabTooltipView == null) {
            return;
        }
        int value = isTooltipVisible() ? View.VISIBLE : View.GONE;
        if (value != fabTooltipView.getVisibility()) {
            fabTooltipView.setVisibility(value);
            if (value == View.VISIBLE) {
                showTooltip();
            }
        }
    }

    /**
     * Only a change to VISIBLE re-evaluates extend or shrink, since the form matters only while
     * the FAB is shown.
     */
    public void updateFabVisibility() {
        if (fab == null) {
            return;
        }

        int value = isButtonVisible() ? View.VISIBLE : View.GONE;

        if (value != fab.getVisibility()) {
            fab.setVisibility(value);
            if (value == View.VISIBLE) {
                updateFabExtension();
            }
        }
    }

    public void updateFooterText() {
        if (footerView == null) {
            return;
        }

        TextView textView = footerView.findViewById(R.id.text);
        textView.setText(getFooterText());
    }

    /**
     * Cancels the previous collection and stops the old button before creating the replacement.
     * The visibility flow is debounced by 50 ms and repeated values are dropped, so several
     * toggles inside 50 ms give at most one update on the main scope. The refresh calls run even
     * when createButton returns null, which hides the FAB. onBound runs between the text and
     * extension refresh and the icon refresh.
     */
    public void bindButton() {
        if (buttonScope != null) {
            ScopeHelper.cancel(buttonScope);
            buttonScope = null;
        }

        if (button != null) {
            button.stop();
        }

        button = createButton();

        if (button != null) {
            buttonScope = CoroutineExtensions.collect(
                    FlowHelper.debounceDistinctUntilChanged(button.getVisibilityChanges(), 50L, TimeUnit.MILLISECONDS),
                    ScopeHelper.main(),
                    ignored -> { updateFabVisibility(); }
            );
        }

        updateFabVisibility();
        updateFabText();
        updateFabExtension();
        onBound();
        updateFabIcon();
    }

    /**
     * Same replace-and-subscribe sequence as bindButton, for the tooltip. isTooltipVisible also
     * requires a bound button, so a tooltip bound before any button stays hidden until a later
     * visibility update finds a button.
     */
    public void bindTooltip() {
        if (tooltipScope != null) {
            ScopeHelper.cancel(tooltipScope);
            tooltipScope = null;
        }

        if (tooltip != null) {
            tooltip.stop();
            tooltip = null;
        }

        tooltip = createTooltip();

        if (tooltip != null) {
            tooltipScope = CoroutineExtensions.collect(
                    FlowHelper.debounceDistinctUntilChanged(tooltip.getTooltipVisibilityChanges(), 50L, TimeUnit.MILLISECONDS),
                    ScopeHelper.main(),
                    ignored -> { updateTooltipVisibility(); }
            );
        }

        updateTooltipVisibility();
    }

    /**
     * The parent check keeps the cached header from being added twice. Without an activity,
     * createInviteHeader returns null and nothing is added.
     */
    public void addInviteHeader() {
        if (listView == null) {
            return;
        }

        View header = createInviteHeader();

        if (header != null && header.getParent() == null) {
            listView.addTopHeader(header);
        }
    }

    /**
     * Uses the cached header and never inflates one. A header without a parent is treated as
     * already removed.
     */
    public void removeInviteHeader() {
        View header = inviteHeader;

        if (listView != null && header != null && header.getParent() != null) {
            listView.removeHeader(header);
        }
    }

    @Nullable
    public LinearLayoutEx getFabParent() {
        return fabParent;
    }

    @Nullable
    public ListViewEx getListView() {
        return listView;
    }

    @NonNull
    public QuickJoinType getQuickJoinType() {
        return QuickJoinType.NONE;
    }

    /**
     * List items are recycled while listView is still set, before that reference is dropped. Each
     * scope is cancelled before its plug-in is stopped. The size-event listener is cleared, and so
     * are the list, FAB and empty-state views.
     */
    public void release() {
        activity = null;

        ContactListItem.recycleList(listView);

        view = null;

        callback = null;

        if (fabParent != null) {
            fabParent.setSizeEvents(null);
            fabParent = null;
        }

        if (fabTooltipView != null) {
            fabTooltipView = null;
        }

        if (listView != null) {
            listView.removeOnScrollListener(scrollListener);
            listView.setOnItemSelectedListener(null);
            listView = null;
        }

        if (fab != null) {
            fab.setOnClickListener(null);
            fab = null;
        }

        footerView = null;

        if (buttonScope != null) {
            ScopeHelper.cancel(buttonScope);
            buttonScope = null;
        }

        if (button != null) {
            button.stop();
            button = null;
        }

        if (tooltipScope != null) {
            ScopeHelper.cancel(tooltipScope);
            tooltipScope = null;
        }

        if (tooltip != null) {
            tooltip.stop();
            tooltip = null;
        }

        if (emptyStateView != null) {
            emptyStateView.removeAllViews();
            emptyStateView = null;
        }
        emptyStateShown.set(false);

        activity = null;
    }

    /**
     * Hook run by bindButton after the FAB visibility, text and extension are refreshed and before
     * its icon is; empty by default.
     */
    public void onBound() {

    }

    /**
     * Refreshes what the screen shows from its data: the footer text and the FAB's icon and text.
     */
    public void updateContent() {
        updateFooterText();
        updateFabIcon();
        updateFabText();
    }

    /**
     * Called when the screens are shown: the FAB and its tooltip follow the current state.
     */
    public void onVisible() {
        updateFabVisibility();
        updateTooltipVisibility();
    }

    /**
     * Called when the tab badges may have changed; the tab itself collects getBadgeState(), the
     * footer text carries the same counts.
     */
    public void updateBadge() {
        updateFooterText();
    }

    /**
     * Hook run when the invite header is clicked; empty by default.
     */
    public void onInviteClicked() {

    }

    @Nullable
    public abstract PlugInUiButton createButton();

    @Nullable
    public abstract View createFooterView();

    @Nullable
    public abstract Drawable getTabIcon();

    @Nullable
    public abstract PlugInUiTooltip createTooltip();

    @Nullable
    public abstract Drawable getFabIcon();

    @NonNull
    public abstract StateFlow<ContactsDlgScreenTabBadgeState> getBadgeState();

    public abstract String getFooterText();

    /**
     * Inflates once and caches the result. The icon follows the light or dark theme at the time of
     * inflation only, so later calls return the first image. Returns null while no header has been
     * made and there is no activity.
     */
    @Nullable
    private View createInviteHeader() {
        if (inviteHeader == null && activity != null) {
            inviteHeader = LayoutInflater.from(activity).inflate(R.layout.invite_friends_list_item, null);
            ProfileImageView iconView = inviteHeader.findViewById(R.id.invite_friends_item_profile);
            TextView textView = inviteHeader.findViewById(R.id.invite_friends_item_title);

            int drawable = ThemeHelper.isLightTheme(activity) ? R.mipmap.invite_contacts_list_item_light : R.mipmap.invite_contacts_list_item_dark;
            iconView.setCircular(true);
            iconView.setImageResource(drawable);
            textView.setText(languageManager.optString("quick_join_invite_your_team"));
            inviteHeader.setOnClickListener(v -> onInviteClicked());
        }

        return inviteHeader;
    }

    private boolean isButtonVisible() {
        return button != null && button.getVisible();
    }

    private boolean isButtonTextShown() {
        return button != null && button.getShowText();
    }

    /**
     * The tooltip shows only alongside a bound button, and only when the tooltip itself reports
     * that it is visible.
     */
    private boolean isTooltipVisible() {
        return button != null && tooltip != null && tooltip.getTooltipVisible();
    }

    /**
     * Binds only when the compose view has no children and the atomic flag flips from false to
     * true, so repeated or concurrent calls bind once.
     */
    private void showEmptyState() {
        if (emptyStateView != null && emptyStateView.getChildCount() == 0 && emptyStateShown.compareAndSet(false, true)) {
            EmptyStateKt.bindEmptyState(emptyStateView, getQuickJoinType());
        }
    }
}
