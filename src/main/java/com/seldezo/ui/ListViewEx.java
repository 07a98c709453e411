/*
 * Extends ListView with overscroll spacing, pending header views, fanned-out scroll events and
 * selection overrides. When overscroll is on, setAdapter wraps the list in one header and one
 * footer LinearLayout whose padding is the gap. That padding is the explicit height, or the base
 * height when the explicit one is 0 and the base is enabled. Header views added before the top
 * container exists wait in _extraHeaders and move into it when it is created. While attached, the
 * view is its own scroll listener and relays events to listeners added with addOnScrollListener.
 * Scroll, size and visibility changes notify the registered LinearLayoutEx trackers.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seldezo.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ListViewEx extends ListView implements AbsListView.OnScrollListener {

	public ListViewEx(Context context) {
		super(context, null);
		init(context, null, 0);
	}
	
	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	/**
	 * Created on first add and set back to null when emptied or on detach, so checkVisibility can
	 * skip work with one null check.
	 */
	private Set<LinearLayoutEx> _visibilityTrackers;
	/**
	 * Nesting counter: requestLayout is dropped while it is above 0.
	 */
	private int _ignoreRequestLayoutCount;
	/**
	 * While not INVALID_POSITION, this value replaces the real selection in
	 * getSelectedItemPosition; _cheaterSelectedItemId does the same for getSelectedItemId.
	 */
	private int _cheaterSelectedItemPosition = AdapterView.INVALID_POSITION;
	private long _cheaterSelectedItemId = AdapterView.INVALID_ROW_ID;
	/**
	 * -1 means no saved position; restoreScrollPos uses a saved value once and then resets it.
	 */
	private int _firstVisibleIndex = -1;
	private int _firstVisibleOffset = 0;
	
	/**
	 * Starts a zero-distance smooth scroll, which replaces any fling or smooth scroll in progress.
	 */
	public void stopScrolling() {
		smoothScrollBy(0, 0);
	}
	
	public boolean isScrolling() {
		// Updated by onScrollStateChanged, which only fires while attached, because the view
		// registers itself as scroll listener in onAttachedToWindow.
		return _scrolling;
	}
	
	/**
	 * Empties the pending list and the top container's children; the container itself stays in the
	 * list as a header.
	 */
	public void removeAllHeaders() {
		_extraHeaders.clear();
		ViewGroup hv = _viewOverscrollTopCurrent;
		if (hv != null) {
			hv.removeAllViews();
		}
	}
	
	/**
	 * Goes to the container if it exists, else to the front of the pending list, whose order
	 * addOverscrollTop keeps when it moves the views in.
	 */
	public void addTopHeader(View view) {
		if (view == null) {
			return;
		}
		ViewGroup headers = _viewOverscrollTopCurrent;
		if (headers != null) {
			headers.addView(view, 0);
		} else {
			_extraHeaders.add(0, view);
		}
	}

	public void addBottomHeader(View view) {
		if (view == null) {
			return;
		}
		ViewGroup headers = _viewOverscrollTopCurrent;
		if (headers != null) {
			headers.addView(view);
		} else {
			_extraHeaders.add(view);
		}
	}
	
	/**
	 * Removes the view from both places, since it can be in either one depending on whether the
	 * top container exists.
	 */
	public void removeHeader(View view) {
		_extraHeaders.remove(view);
		ViewGroup headers = _viewOverscrollTopCurrent;
		if (headers != null) {
			headers.removeView(view);
		}
	}
	
	/**
	 * Stores the adapter position of the first child, header rows included, and that child's top
	 * in pixels. With no children, any earlier saved state is kept.
	 */
	public void saveScrollPos() {
		View v = getChildAt(0);
		if (v == null) {
			return;
		}
		
		_firstVisibleIndex = getFirstVisiblePosition();
		_firstVisibleOffset = v.getTop();
	}
	
	public void restoreScrollPos() {
		if (_firstVisibleIndex >= 0) {
			setSelectionFromTop(_firstVisibleIndex, _firstVisibleOffset);
			_firstVisibleIndex = -1;
		}
	}
	
	public void setKeepLastItemVisible(boolean keep) {
		_keepLastItemVisible = keep;
	}
	
	/**
	 * Calls must pair. For example, true, true, false leaves the count at 1, so layout requests
	 * are still dropped.
	 */
	public void setIgnoreRequestLayout(boolean value) {
		_ignoreRequestLayoutCount = value ? (_ignoreRequestLayoutCount + 1) : (_ignoreRequestLayoutCount - 1);
	}

	@Override
	public void requestLayout() {
		if (_ignoreRequestLayoutCount > 0) {
			return;
		}
		super.requestLayout();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Calls super because this class's own setOnScrollListener does nothing; this makes the
		// view the single platform listener that fans events out.
		super.setOnScrollListener(this);
	}
	
	@Override
	public int getSelectedItemPosition() {
		int position = _cheaterSelectedItemPosition;
		return position == AdapterView.INVALID_POSITION ? super.getSelectedItemPosition() : position;
	}
	
	@Override
	public long getSelectedItemId() {
		long id = _cheaterSelectedItemId;
		return id == AdapterView.INVALID_ROW_ID ? super.getSelectedItemId() : id;
	}
	
	public void setCheaterSelectedItemPosition(int value) {
		_cheaterSelectedItemPosition = value;
	}
	
	public void resetCheaterSelectedItemPosition() {
		_cheaterSelectedItemPosition = AdapterView.INVALID_POSITION;
	}
	
	public void setCheaterSelectedItemId(long value) {
		_cheaterSelectedItemId = value;
	}
	
	public void resetCheaterSelectedItemId() {
		_cheaterSelectedItemId = AdapterView.INVALID_ROW_ID;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (_visibilityTrackers != null) {
			_visibilityTrackers.clear();
			_visibilityTrackers = null;
		}
		
		// Unregistering here pairs with the registration in onAttachedToWindow, so no scroll
		// events are relayed while detached.
		super.setOnScrollListener(null);
	}
	
	@Override
	public void clearFocus() {
		try {
			super.clearFocus();
		} catch (IllegalStateException ex) {
		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (IndexOutOfBoundsException ex) {
			// Ignored; the frame is skipped.
		}
	}
	
	/**
	 * The foreground is drawn after super.draw, so it paints over the list and its children in a
	 * strip at the top, full width and _topForegroundHeight tall.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (_topForegroundHeight > 0 && _topForegroundDrawable != null) {
			_topForegroundDrawable.setBounds(0, 0, getWidth(), _topForegroundHeight);
			_topForegroundDrawable.draw(canvas);
		}
	}
	
	public void addVisibilityTracker(LinearLayoutEx tracker) {
		if (tracker == null) {
			return;
		}
		if (_visibilityTrackers == null) {
			// A HashSet, so adding the same tracker twice keeps one entry and it is notified once.
			_visibilityTrackers = new HashSet<LinearLayoutEx>();
		}
		_visibilityTrackers.add(tracker);
	}
	
	public void removeVisibilityTracker(LinearLayoutEx tracker) {
		if (tracker == null || _visibilityTrackers == null) {
			return;
		}
		_visibilityTrackers.remove(tracker);
		if (_visibilityTrackers.isEmpty()) {
			_visibilityTrackers = null;
		}
	}
	
	/**
	 * Called after setVisibility, onSizeChanged and onScrollChanged, so each tracker can recheck
	 * whether it is shown.
	 */
	private void checkVisibility() {
		Set<LinearLayoutEx> set = _visibilityTrackers;
		if (set != null) {
			Iterator<LinearLayoutEx> i = set.iterator();
			while (i.hasNext()) {
				i.next().checkVisibility();
			}
		}
	}
	
	private void init(Context context, AttributeSet attrs, int defs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListViewEx, defs, 0);
		_overscroll = a.getBoolean(R.styleable.ListViewEx_overscroll, false);
		_baseOverscrollTopHeight = a.getDimensionPixelSize(R.styleable.ListViewEx_baseTopOverscroll, 0);
		_baseOverscrollBottomHeight =  a.getDimensionPixelSize(R.styleable.ListViewEx_baseBottomOverscroll, 0);
		_topForegroundDrawable = a.getDrawable(R.styleable.ListViewEx_listViewExTopForegroundDrawable);
		_topForegroundHeight = a.getDimensionPixelSize(R.styleable.ListViewEx_listViewExTopForegroundHeight, 0);
		// Recycling returns the TypedArray to the framework; it must not be read after this point.
		a.recycle();
	}
	
	// Listeners are registered through addOnScrollListener instead.
	@Override
	public void setOnScrollListener(OnScrollListener l) {
	}
	
	/**
	 * Listeners are kept in an ArrayList, so a listener added twice is called twice per event.
	 * remove drops one entry.
	 */
	public void addOnScrollListener(OnScrollListener l) {
		_wrappedListeners.add(l);
	}

	public void removeOnScrollListener(OnScrollListener l) {
		_wrappedListeners.remove(l);
	}
	
	@Override
	public void setVisibility(int v) {
		super.setVisibility(v);
		checkVisibility();
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Computed from the children laid out before this pass. Example: getCount 20, first
		// visible 15 and 4 children gives 19 == 19, so the flag is true. An empty list also counts
		// as at the bottom.
		_scrolledToBottom = _keepLastItemVisible && (getCount() < 1 || getFirstVisiblePosition() + getChildCount() == getCount() - 1);
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Throwable e) {
			// If the first layout pass throws, the method returns without the bottom adjustment.
			return;
		}
		// The flag was taken before layout, so if the list was at the bottom it is pinned to its
		// last row and laid out again.
		if (_keepLastItemVisible && _scrolledToBottom && getScrollY() > 0) {
			setSelection(getCount() - 1);
			try {
				super.onLayout(changed, l, t, r, b);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Taken before super.onSizeChanged, so the flag reflects the list as it was before the
		// resize.
		_scrolledToBottom = _keepLastItemVisible && (getCount() < 1 || getFirstVisiblePosition() + getChildCount() == getCount() - 1);
		super.onSizeChanged(w, h, oldw, oldh);
		checkVisibility();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (OnScrollListener i : _wrappedListeners) {
			i.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any state other than idle, touch scrolling or fling, counts as scrolling.
		_scrolling = (scrollState != OnScrollListener.SCROLL_STATE_IDLE);
		for (OnScrollListener i : _wrappedListeners) {
			i.onScrollStateChanged(view, scrollState);
		}
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkVisibility();
	}
	
	public void quickScroll(int position) {
		// Passes true, so a position equal to the data item count also skips the footers.
		// Otherwise the header count is added, e.g. position 3 with 1 header selects row 4.
		int n = translateToInnerAdapter(position, true);
		if (n < 0) {
			return;
		}
		
		setSelection(n);
	}

	public void quickScroll(int position, int y) {
		int n = translateToInnerAdapter(position, false);
		if (n < 0) {
			return;
		}
		
		setSelectionFromTop(n, y);
	}
	
	public void smoothScroll(int position) {
		int n = translateToInnerAdapter(position, true);
		if (n < 0) {
			return;
		}
		
		smoothScrollToPosition(n);
	}
	
	/**
	 * Positions before or at the first visible row return the first child's top. Otherwise the
	 * child index is headers + position - first; for example, first 5, position 7 and 1 header
	 * give child 3. A negative position or a missing child gives -1.
	 */
	public int getItemViewTop(int position) {
		if (position < 0) {
			return -1;
		}
		int first = getFirstVisiblePosition();
		
		if (position < first) {
			View view = getChildAt(0);
			return view != null ? view.getTop() : -1;
		}
		
		if (position == first) {
			View view = getChildAt(0);
			return view != null ? view.getTop() : -1;
		}
		
		View view = getChildAt(getHeaderViewsCount() + position - first);
		return view != null ? view.getTop() : -1;
	}
	
	/**
	 * Converts getLastVisiblePosition to a data position by subtracting headers, then clamps it
	 * into [0, count - 1]. Example: last 14, 1 header, count 10 gives 13, clamped to 9.
	 */
	public int getLastVisibleItemPosition() {
		Adapter a = CoreUiHelper.getListAdapter(this);
		if (a == null) {
			return -1;
		}
		
		int count = a.getCount();
		if (count < 1) {
			return -1;
		}
		
		int last = getLastVisiblePosition();
		if (last < 0) {
			return -1;
		}
		
		 int result = last - getHeaderViewsCount();
		 if (result < 0) {
			 result = 0;
		 }
		 if (result >= count) {
			 result = count - 1;
		 }

		 return result;
	}
	
	/**
	 * Applied at once and clamped to at least 0. The call does nothing while overscroll is off.
	 */
	public void setBaseTopOverscroll(int value) {
		setTopOverscroll(Math.max(value, 0), _enableBaseTopOverscroll, -1);
	}
	
	public void setBaseBottomOverscroll(int value) {
		setBottomOverscroll(Math.max(value, 0), _enableBaseBottomOverscroll, -1);
	}
	
	/**
	 * Posted, so the explicit height is applied on the UI thread after the current work finishes;
	 * negative values become 0.
	 */
	public void setOverscrollTop(final int value) {
		post(new Runnable() {
			@Override
			public void run() {
				setTopOverscroll(-1, _enableBaseTopOverscroll, Math.max(value, 0));
			}
		});
	}
	
	public void setOverscrollBottom(final int value) {
		post(new Runnable() {
			@Override
			public void run() {
				setBottomOverscroll(-1, _enableBaseBottomOverscroll, Math.max(value, 0));
			}
		});
	}
	
	public void setEnableBaseTopOverscroll(boolean value) {
		setTopOverscroll(-1, value, -1);
	}
	
	public void setEnableBaseBottomOverscroll(boolean value) {
		setBottomOverscroll(-1, value, -1);
	}
	
	/**
	 * Only affects later setAdapter and overscroll setter calls; containers already in the list
	 * are not added or removed here.
	 */
	public void setOverscroll(boolean value) {
		_overscroll = value;
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Containers are added before super.setAdapter, so ListView wraps the new adapter with
		// them. A null adapter removes them, and the top container's children go back to the
		// pending list.
		if (_overscroll) {
			if (adapter != null) {
				if (_viewOverscrollTopCurrent == null) {
					addOverscrollTop();
				}
				if (_viewOverscrollBottomCurrent == null) {
					addOverscrollBottom();
				}
			} else {
				removeOverscrollTop();
				removeOverscrollBottom();
			}
		} 
		super.setAdapter(adapter);
	}
	
	@Override
	public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
		// The vertical scrollbar is disabled for the duration of the attach.
		setVerticalScrollBarEnabled(false);
		super.attachViewToParent(child, index, params);
		setVerticalScrollBarEnabled(true);
	}
	
	/**
	 * The overscroll gap is the container's bottom padding. Pending headers are moved in order,
	 * and the list is cleared so the same views are not added again. The container is added as a
	 * non-selectable header.
	 */
	private void addOverscrollTop() {
		if (_viewOverscrollTopCurrent != null) {
			return;
		}
		_viewOverscrollTopCurrent = new LinearLayout(getContext());
		_viewOverscrollTopCurrent.setOrientation(LinearLayout.VERTICAL);
		_viewOverscrollTopCurrent.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		_viewOverscrollTopCurrent.setPadding(0, 0, 0, getTopOverscrollHeight());
		for (View view : _extraHeaders) {
			_viewOverscrollTopCurrent.addView(view);
		}
		_extraHeaders.clear();
		addHeaderView(_viewOverscrollTopCurrent, null, false);
	}
	
	private void addOverscrollBottom() {
		if (_viewOverscrollBottomCurrent != null) {
			return;
		}
		_viewOverscrollBottomCurrent = new LinearLayout(getContext());
		_viewOverscrollBottomCurrent.setOrientation(LinearLayout.VERTICAL);
		_viewOverscrollBottomCurrent.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		_viewOverscrollBottomCurrent.setPadding(0, getBottomOverscrollHeight(), 0, 0);
		addFooterView(_viewOverscrollBottomCurrent, null, false);
	}
	
	/**
	 * Children are copied back to the pending list, then detached with removeAllViews so a later
	 * container can take them as their new parent.
	 */
	private void removeOverscrollTop() {
		if (_viewOverscrollTopCurrent == null) {
			return;
		}
		for (int i = 0; i < _viewOverscrollTopCurrent.getChildCount(); i++) {
			_extraHeaders.add(_viewOverscrollTopCurrent.getChildAt(i));
		}
		_viewOverscrollTopCurrent.removeAllViews();
		removeHeaderView(_viewOverscrollTopCurrent);
		_viewOverscrollTopCurrent = null;
	}
	
	public void removeOverscrollBottom() {
		if (_viewOverscrollBottomCurrent == null) {
			return;
		}
		removeFooterView(_viewOverscrollBottomCurrent);
		_viewOverscrollBottomCurrent = null;
	}
	
	/**
	 * Explicit height wins; 0 falls back to base when enabled. Example: explicit 0, base 48,
	 * enabled gives 48; explicit 10 gives 10; explicit 0 with base disabled gives 0.
	 */
	private int getTopOverscrollHeight() {
		int height = _overscrollTopHeight;
		if (height == 0 && _enableBaseTopOverscroll) {
			height = _baseOverscrollTopHeight;
		}
		return height;
	}
	
	private int getBottomOverscrollHeight() {
		int height = _overscrollBottomHeight;
		if (height == 0 && _enableBaseBottomOverscroll) {
			height = _baseOverscrollBottomHeight;
		}
		return height;
	}
	
	/**
	 * The first argument becomes the base height, the second the enable flag and the third the
	 * explicit height. A negative height keeps the current one. Unchanged values return early.
	 * Padding is set only if the container exists; otherwise addOverscrollTop applies it on
	 * creation.
	 */
	private void setTopOverscroll(int topHeight, boolean enableBaseBottom, int bottomheight) {
		if (!_overscroll) {
			return;
		}
		
		if (topHeight < 0) {
			topHeight = _baseOverscrollTopHeight;
		}
		if (bottomheight < 0) {
			bottomheight = _overscrollTopHeight;
		}
		
		if (_baseOverscrollTopHeight == topHeight && _enableBaseTopOverscroll == enableBaseBottom && _overscrollTopHeight == bottomheight) {
			return;
		}
		
		_baseOverscrollTopHeight = topHeight;
		_enableBaseTopOverscroll = enableBaseBottom;
		_overscrollTopHeight = bottomheight;
		
		if (_viewOverscrollTopCurrent != null) {
			_viewOverscrollTopCurrent.setPadding(0, 0, 0, getTopOverscrollHeight());
		}
	}

	/**
	 * Same rules as setTopOverscroll, except the result is the footer container's top padding.
	 */
	private void setBottomOverscroll(int topHeight, boolean enableBaseBottom, int bottomheight) {
		if (!_overscroll) {
			return;
		}
		
		if (topHeight < 0) {
			topHeight = _baseOverscrollBottomHeight;
		}
		if (bottomheight < 0) {
			bottomheight = _overscrollBottomHeight;
		}
		
		if (_baseOverscrollBottomHeight == topHeight && _enableBaseBottomOverscroll == enableBaseBottom && _overscrollBottomHeight == bottomheight) {
			return;
		}
		
		_baseOverscrollBottomHeight = topHeight;
		_enableBaseBottomOverscroll = enableBaseBottom;
		_overscrollBottomHeight = bottomheight;
		
		if (_viewOverscrollBottomCurrent != null) {
			_viewOverscrollBottomCurrent.setPadding(0, getBottomOverscrollHeight(), 0, 0);
		}		
	}
	
	/**
	 * Returns -1 only when there is no adapter; a negative position plus headers can still be
	 * negative, and the callers return in that case too.
	 */
	private int translateToInnerAdapter(int position, boolean applyFooter) {
		Adapter a = getAdapter();
		if (a == null) {
			return -1;
		}
		
		int headers = getHeaderViewsCount();
		int footers = getFooterViewsCount();
		int count = a.getCount();
		
		if (applyFooter && position == count - headers - footers) {
			position += footers;
		}
		position += headers;
		return position;
	}
	
	private boolean _keepLastItemVisible;
	private boolean _scrolledToBottom;
	
	private Drawable _topForegroundDrawable;
	private int _topForegroundHeight;
	
	/**
	 * Non-null only while overscroll is on and a non-null adapter has been set.
	 */
	private LinearLayout _viewOverscrollTopCurrent;
	private LinearLayout _viewOverscrollBottomCurrent;
	
	private boolean _scrolling;
	
	private boolean _overscroll;
	private int _baseOverscrollTopHeight;
	private int _baseOverscrollBottomHeight;

	private boolean _enableBaseTopOverscroll = true;
	private boolean _enableBaseBottomOverscroll = true;

	/**
	 * Explicit heights, set through the posted setters; 0 lets the base height apply when enabled.
	 */
	private int _overscrollTopHeight;
	private int _overscrollBottomHeight;
	
	private final List<OnScrollListener> _wrappedListeners = new ArrayList<OnScrollListener>();

	/**
	 * Header views waiting for the top container; they are held here while it does not exist.
	 */
	private final ArrayList<View> _extraHeaders = new ArrayList<View>();
}
