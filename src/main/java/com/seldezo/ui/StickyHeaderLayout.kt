/*
 * Pins a header view over a ListView and updates it as the list scrolls. Any added ListView is
 * moved to index 0 so that later children draw above it, and it is subscribed to scroll events
 * only when it is a ListViewEx. On each scroll, headerIdentifier supplies the header item for the
 * first visible position, and bindStickyHeader creates the header view once through
 * headerViewHolder and rebinds it. At a sticky position the list's first child is made INVISIBLE
 * so it does not show under the header, and restoreHiddenItem undoes this before each update.
 */
package com.seldezo.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ListView

class StickyHeaderLayout<HeaderItemType> : FrameLayout, ListViewWatcher.Callback {

    /**
     * A null result from getHeaderItem hides the header; isStickyPosition defaults to false, so no
     * row is hidden unless it is overridden.
     */
    interface HeaderIdentifier<T> {
        fun getHeaderItem(position: Int): T?
        fun isStickyPosition(position: Int): Boolean = false
    }

    /**
     * getView is called with a null convertView only until it returns a view; bindView runs on
     * every update and whenever the click listener changes.
     */
    interface HeaderViewHolder<T> {
        fun getView(convertView: View?, parent: ViewGroup): View?
        fun bindView(view: View?, item: T?, onClick: ((T) -> Unit)? = null)
    }

    /**
     * Both are assigned in init, which each constructor calls.
     */
    private lateinit var watcher: ListViewWatcher
    private lateinit var detector: GestureDetector

    var headerIdentifier: HeaderIdentifier<HeaderItemType>? = null
    var headerViewHolder: HeaderViewHolder<HeaderItemType>? = null
    /**
     * The setter rebinds the current header immediately; before the header view exists, bindView
     * receives a null view.
     */
    var headerClickListener: ((HeaderItemType) -> Unit)? = null
        set(value) {
            field = value
            headerViewHolder?.bindView(stickyHeaderView, stickyHeaderItem, value)
        }
    /**
     * Disabling restores the hidden row and hides the header; enabling shows the header only when
     * a header item is current.
     */
    var headerEnabled: Boolean = true
        set(value) {
            field = value
            if (!value) {
                restoreHiddenItem()
            }
            setStickyHeaderVisible(value && stickyHeaderItem != null)
        }
    private var stickyHeaderView: View? = null
    private var stickyHeaderItem: HeaderItemType? = null
    private var hiddenItemView: View? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    fun init(context: Context) {
        watcher = ListViewWatcher(this)
        detector = GestureDetector(context, watcher)
    }

    /**
     * A plain ListView that is not a ListViewEx gets no scroll listener, so the header is never
     * updated for it.
     */
    private fun setListView(listView: ListView?) {
        if (listView == null) {
            restoreHiddenItem()
            stickyHeaderItem = null
            setStickyHeaderVisible(false)
        } else if (listView is ListViewEx) {
            listView.addOnScrollListener(watcher)
        }
    }

    private fun setStickyHeaderVisible(visible: Boolean) {
        stickyHeaderView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // A list view always goes below the sticky header
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        var i = index
        // The header that bindStickyHeader adds also passes through here, but it is not a ListView
        // and keeps its index, so it draws above the list.
        if (child is ListView) {
            setListView(child)
            i = 0
        }
        super.addView(child, i, params)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // The detector only observes the event; the interception result stays the one from
            // FrameLayout.
            detector.onTouchEvent(ev)
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onScrolled(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateStickyHeader(view, firstVisibleItem, visibleItemCount)
    }

    override fun onUserScrolled(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        updateStickyHeader(view, firstVisibleItem, visibleItemCount)
    }

    override fun onScrollIdle(lastItemVisible: Boolean) {
    }

    private fun restoreHiddenItem() {
        if (hiddenItemView != null) {
            hiddenItemView?.visibility = View.VISIBLE
            hiddenItemView = null
        }
    }

    /**
     * Example: if firstVisibleItem is 3 and isStickyPosition(3) is true, the header is bound to
     * getHeaderItem(3) and row 3 is hidden; after scrolling to 4, that row is made visible again
     * before position 4 is checked.
     */
    private fun updateStickyHeader(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int) {
        // Restoring first keeps at most one row hidden at any time.
        restoreHiddenItem()
        val item =
            if (visibleItemCount != 0 && view != null && headerIdentifier != null) {
                headerIdentifier?.getHeaderItem(firstVisibleItem)
            } else {
                null
            }
        if (item == null) {
            stickyHeaderItem = null
            setStickyHeaderVisible(false)
            return
        }
        stickyHeaderItem = item
        // Without a view holder, the item is recorded but nothing is shown or hidden.
        if (bindStickyHeader()) {
            setStickyHeaderVisible(headerEnabled)
            val sticky = headerEnabled && headerIdentifier?.isStickyPosition(firstVisibleItem) == true
            if (sticky) {
                // A ListView's child 0 is the view for firstVisibleItem, which is the row the
                // header duplicates.
                hiddenItemView = view?.getChildAt(0)
                hiddenItemView?.visibility = View.INVISIBLE
            }
        }
    }


    private fun bindStickyHeader(): Boolean {
        val viewHolder = headerViewHolder ?: return false
        if (stickyHeaderView == null) {
            // If getView returns null, stickyHeaderView stays null and creation is tried again on
            // the next update.
            val item = viewHolder.getView(null, this) ?: return false
            addView(item)
            stickyHeaderView = item
        }
        viewHolder.bindView(stickyHeaderView, stickyHeaderItem, headerClickListener)
        return true
    }
}
