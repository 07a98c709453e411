/*
 * Base activity for screens built around one ListViewEx with id android.R.id.list. Whenever
 * content is set, onContentChanged binds that list and the optional empty view android.R.id.text1,
 * routes item clicks to the overridable onItemClick, reattaches the stored adapter and posts a
 * focus request on the main looper. ensureListView sets content from createListView or the default
 * layout on demand, so getListView, setListAdapter and state restore work even before a subclass
 * calls setContentView.
 */
package com.seldezo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.client.core.Log;
import com.seldezo.ui.extensions.AppCompatActivityExtensions;

@SuppressWarnings("WeakerAccess")
public abstract class ActionBarListActivity extends SeldezoActivity {

    /**
     * Bound in onContentChanged. getSelectedPosition and setSelection use it directly and expect
     * content to be set already, unlike getListView, which creates it on demand.
     */
    protected ListViewEx listView;
    protected ListAdapter adapter;
    protected TextView emptyView;
    /**
     * Ensures the bottom-edge insets are applied to the list only once, although onContentChanged
     * can run repeatedly.
     */
    private boolean edgeApplied = false;

    public TextView getEmptyView() {
        return this.emptyView;
    }

    public ListAdapter getListAdapter() {
        return this.adapter;
    }

    public ListViewEx getListView() {
        this.ensureListView();
        return this.listView;
    }

    public int getSelectedPosition() {
        return this.listView.getSelectedItemPosition();
    }

    public void onItemClick(ListView l, View view, int position, long id) {
    }

    public void setSelection(int position) {
        this.listView.setSelection(position);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        this.listView = findViewById(android.R.id.list);
        this.emptyView = findViewById(android.R.id.text1);

        if(this.listView == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }

        if (this.emptyView != null) {
            this.listView.setEmptyView(this.emptyView);
        }

        this.listView.setOnItemClickListener(this.itemClickListener);

        // On the first content change hasContent is false and the adapter is left alone; on later
        // changes the stored adapter is reattached to the new ListView.
        if(this.hasContent) {
            setListAdapter(this.adapter);
        }

        this.handler.post(this.focusRunnable);
        this.hasContent = true;

        if(!this.edgeApplied) {
            this.edgeApplied = true;
            this.listView.setClipToPadding(false);
            AppCompatActivityExtensions.applyBottomEdgeWithScrim(this, this.listView, getBottomInset());
        }
    }

    @Override
    public void onDestroy() {
        // Drops a pending focus request so it cannot run after the activity is gone.
        this.handler.removeCallbacks(this.focusRunnable);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Creates the content before super restores view state, so the ListView exists to receive
        // it.
        this.ensureListView();
        super.onRestoreInstanceState(state);
    }

    public void setListAdapter(ListAdapter adapter) {
        synchronized (this) {
            this.ensureListView();
            this.adapter = adapter;
            ListViewEx lv = this.listView;
            if(lv != null) {
                lv.setAdapter(adapter);
            }
        }
    }

    public View createListView() {
        return null;
    }

    /**
     * setContentView triggers onContentChanged, which assigns listView. If that fails, the
     * activity logs the error and finishes, and listView may stay null.
     */
    private void ensureListView() {
        if(this.listView != null) {
            return;
        }

        try {
            View root = this.createListView();
            if(root != null) {
                setContentView(root);
            } else {
                setContentView(R.layout.activity_list);
            }
        } catch (Throwable ex) {
            Log.writeError("Can't start a list activity", ex);
            finish();
        }
    }

    private boolean hasContent = false;

    private final Handler handler = new Handler(
        // ensure the handler is using standard Android main looper
        Looper.getMainLooper()
    );

    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            listView.focusableViewAvailable(listView);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = (l, view, position, id) ->
            ActionBarListActivity.this.onItemClick((ListView)l, view, position, id);
}
