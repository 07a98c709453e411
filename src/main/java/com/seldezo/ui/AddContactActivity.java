/*
 * Base activity for searching for contacts to add. Subclasses supply the search, the results and
 * the views through the abstract methods, and restoreState must leave searchEdit and searchButton
 * non-null because onCreate wires them right after it. A changed query clears the list and calls
 * onQueryChanged, which schedules a delayed search through SafeHandler; the keyboard search action
 * and the search button call performSearch at once. setSearching shows or hides progress on the UI
 * thread, and setDisplayedPage switches the ViewFlipper page with an optional fade.
 */
package com.seldezo.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ViewAnimator;

import androidx.core.widget.TextViewKt;

import com.seldezo.R;
import com.seldezo.client.core.Log;
import com.seldezo.events.Event;
import com.seldezo.events.SafeHandler;
import com.seldezo.events.SafeHandlerEvents;
import com.seldezo.platform.Utils;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;

import kotlin.Unit;

public abstract class AddContactActivity extends SeldezoActivity implements SafeHandlerEvents {

    private static final int MESSAGE_SEARCH = 1;
    private static final int SEARCH_DELAY_MS = 1000;

    private static final boolean SHOW_SEARCH_HINT = false;

    ViewFlipper flipper;
    ListViewEx listView;
    ClearButtonEditText searchEdit;
    ImageButton searchButton;
    /**
     * Last query sent to runSearch; set to null when the text changes so the next search is not
     * treated as a repeat.
     */
    String lastQuery = "";
    boolean focusOnStart;
    private SafeHandler safeHandler;
    private boolean searching = false;
    /**
     * Id of the thread that ran onCreate; setSearching compares against it to decide whether to
     * hop to the UI thread.
     */
    private long uiThreadId;

    /**
     * Reapplies divider and overscroll settings from the UI manager. The first visible position is
     * read before and selected after, so the scroll position survives the divider change.
     */
    private void refreshListStyle() {
        ListViewEx lv = listView;
        if(lv == null) {
            return;
        }
        Drawable separator = _uiManager.getListViewSeparator(false, true, false);
        int separatorHeight = _uiManager.getListViewSeparatorHeight();
        int overscroll = _uiManager.getListViewOverscroll();
        int selection = lv.getFirstVisiblePosition();

        lv.setDivider(separator);
        lv.setDividerHeight(separatorHeight);
        lv.setSelection(selection);
        lv.setBaseTopOverscroll(overscroll);
        lv.setBaseBottomOverscroll(overscroll);
    }

    // Updating view

    public void showResultsView() {
        // Does nothing without a flipper; otherwise it clears the results, shows loading and
        // clears the searching flag, which hides the progress indicator.
        ViewFlipper f = this.flipper;
        if(f != null) {
            this.clearResults();
            this.setLoading(true);
            this.setSearching(false);
        }
    }

    @Override
    public void handleEvent(Event e) {
        super.handleEvent(e);

        switch (e.getType()) {
            case 69:
                if(this.flipper != null) {
                    ContactListItem.recycleList(this.listView);
                    showResultsView();
                    refreshListStyle();
                }
                break;
        }
    }

    @Override
    public void onAppearanceChanged() {
        super.onAppearanceChanged();

        // Reload list view
        ContactListItem.recycleList(this.listView);
        refreshListStyle();
        refreshContactList();
    }

    /**
     * Runs only when no search is in progress and the query differs from lastQuery ignoring case,
     * with a null lastQuery treated as empty. Example: with lastQuery "Bob", "bob" is skipped but
     * "bobby" runs; after a text change sets lastQuery to null, any non-empty query runs while an
     * empty one is still skipped.
     */
    public void performSearch(String query) {
        if (!this.searching) {
            if (!query.equalsIgnoreCase(Utils.nullToEmpty(this.lastQuery))) {
                SoftKeyboard.hide(this);
                // lastQuery is updated before runSearch, so a repeated request for the same text
                // is already seen as a duplicate.
                this.lastQuery = query;
                this.runSearch(query);
            }
        }
    }

    @Override
    public void handleRunnableFromSafeHandler(Runnable r) {
    }

    @Override
    public void handleMessageFromSafeHandler(Message msg) {
        // Delayed searches from onQueryChanged are dropped once the activity is no longer active.
        if (msg.what == MESSAGE_SEARCH && isActive()) {
            Object obj = msg.obj;
            if ((obj instanceof String)) {
                this.performSearch((String) obj);
            }
        }
    }

    public void setSearching(boolean searching) {
        // Calls from another thread re-post themselves through runOnUiThread and return, so the
        // progress UI is only touched on the thread that created the activity.
        if(this.uiThreadId != Thread.currentThread().getId()) {
            this.runOnUiThread(() -> AddContactActivity.this.setSearching(searching));
            return;
        }

        this.searching = searching;
        if(this.searching) {
            this.showProgress(_locale.optString("searching"));
        } else {
            this.hideProgress();
        }
    }

    // Activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore data from saved state
        this.uiThreadId = Thread.currentThread().getId();
        // uiThreadId is recorded before restoreState, so setSearching works if a subclass calls it
        // there. If restoring fails, the activity finishes before the SafeHandler exists, and
        // onDestroy tolerates that with its null check.
        try {
            this.restoreState(savedInstanceState);
            // Keyboard focus is requested on start only when restoreShownDialog reports no
            // restored dialog.
            this.focusOnStart = !this.restoreShownDialog(savedInstanceState);
        } catch (Throwable ex) {
            Log.writeError("Can't start the add contact activity", ex);
            finish();
            return;
        }

        // Initialize stuff
        this.safeHandler = new SafeHandler(this);
        this.searchEdit.setClearButtonDrawable(this._imageLoader.getDrawable("ic_clear_text"));
        TextViewKt.doAfterTextChanged(this.searchEdit, editable -> {
            if (AddContactActivity.this.searchButton == null) {
                return Unit.INSTANCE;
            }

            // Trimmed text; the branch below runs only when it differs from lastQuery ignoring
            // case, so adding trailing spaces changes nothing.
            String q = (editable != null) ? editable.toString().trim() : null;
            if ((q != null) && !q.equalsIgnoreCase(AddContactActivity.this.lastQuery)) {
                if (q.equals("")) {
                    AddContactActivity.this.onSearchCleared();
                }
                AddContactActivity.this.setLoading(true);
                if (AddContactActivity.this.listView != null) {
                    AddContactActivity.this.listView.setAdapter(null);
                }

                // Clearing lastQuery lets the next performSearch run even for a query equal to the
                // previous one.
                AddContactActivity.this.lastQuery = null;
                AddContactActivity.this.setLoading(true);
                boolean notEmpty = !Utils.isEmpty(q);
                // The search button is enabled and focusable only for a non-empty trimmed query.
                AddContactActivity.this.searchButton.setEnabled(notEmpty);
                AddContactActivity.this.searchButton.setFocusable(notEmpty);
                AddContactActivity.this.onQueryChanged(q);
            }
            return Unit.INSTANCE;
        });

        this.searchEdit.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                SoftKeyboard.hide(AddContactActivity.this);
            }
        });

        this.searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (!AddContactActivity.this.isActive() || (AddContactActivity.this.searchEdit == null))
                return false;

            // Only the IME search action starts a search; other actions return false and get
            // default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }

            String query = (Utils.nullToEmpty(AddContactActivity.this.searchEdit.getText())).toString().trim();
            AddContactActivity.this.performSearch(query);
            return true;
        });

        this.searchButton.setOnClickListener((arg0) -> {
            String query = Utils.nullToEmpty(searchEdit.getText()).toString().trim();
            performSearch(query);
        });

        // Finalize
        _imageLoader.setDrawable(this.searchButton, "ic_search");
        this.searchButton.setEnabled(false);
        this.searchButton.setFocusable(false);
        this.searchButton.setVisibility(View.VISIBLE);
        this.setLoading(false);

        this.updateTexts();
        this.refreshListStyle();

        AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, this.listView, getBottomInset());

        // Show search
        if(this.focusOnStart) {
            this.searchEdit.requestFocus();
            this.searchEdit.postDelayed(() -> SoftKeyboard.show(AddContactActivity.this.searchEdit), 100);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Searches are stopped and item views recycled while listView is still set; the fields are
        // nulled afterwards, and any delayed MESSAGE_SEARCH is removed so it cannot fire later.
        this.stopSearch();
        ContactListItem.recycleList(this.listView);

        this.flipper = null;
        this.listView = null;
        this.searchEdit = null;
        this.searchButton = null;
        if(this.safeHandler != null) {
            this.safeHandler.removeMessages(MESSAGE_SEARCH);
        }

        this.releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when the activity is finishing, not on a temporary pause.
        if(this.isFinishing()) {
            SoftKeyboard.hide(this);
        }
    }

    /**
     * Returns early without a flipper or when the page is already shown. Fades use a duration from
     * UiHelper; if loading them fails, both become null. Null is also set when animate is false,
     * so an earlier animation is not reused.
     */
    public void setDisplayedPage(boolean animate, int page) {
        ViewAnimator f = this.flipper;
        if (f == null) {
            return;
        }
        if (page == f.getDisplayedChild()) {
            return;
        }

        Animation in = null;
        Animation out = null;
        if(animate) {
            try {
                in = AnimationUtils.loadAnimation(this, R.anim.ani_in_fade);
                out = AnimationUtils.loadAnimation(this, R.anim.ani_out_fade);

                long d = UiHelper.getScaledDimensionAlt(getApplicationContext());
                in.setDuration(d);
                out.setDuration(d);

                in.setInterpolator(new DecelerateInterpolator());
                out.setInterpolator(new DecelerateInterpolator());
            } catch (Throwable ignored) {
                in = null;
                out = null;
            }
        }

        this.flipper.setInAnimation(in);
        this.flipper.setOutAnimation(out);
        this.flipper.setDisplayedChild(page);
    }


    // Requests processing

    public abstract void restoreState(Bundle savedInstanceState);

    public abstract void runSearch(String query);

    public abstract void clearResults();

    public abstract void refreshContactList();

    public abstract void releaseResources();

    public abstract void stopSearch();

    /**
     * Empty hook for subclasses, like onSearchCleared below, which runs when the trimmed text
     * becomes empty.
     */
    public void setLoading(boolean loading) {
    }

    public void onQueryChanged(String query) {
        // Search as you type: the query is searched once typing pauses for SEARCH_DELAY_MS.
        this.safeHandler.removeMessages(MESSAGE_SEARCH);
        // Example: typing "a" then "b" 300 ms apart leaves only the message for "ab", delivered
        // 1000 ms after the second key.
        this.safeHandler.sendMessageDelayed(this.safeHandler.obtainMessage(MESSAGE_SEARCH, query), SEARCH_DELAY_MS);
    }

    public void onSearchCleared() {
    }
}
