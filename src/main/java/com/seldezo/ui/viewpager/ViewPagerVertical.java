package com.seldezo.ui.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A pager of full-size pages that scrolls either horizontally or vertically ({@link #setVertical}).
 * Pages come from a {@link ViewPagerAdapter}; the current page and {@link #getOffscreenPageLimit()}
 * pages on each side of it are kept, the others are destroyed.
 *
 * A drag moves the pages with the finger, and on release the pager settles on the nearest page, or
 * on the next one when the drag was fast or went past half a page. A child that can scroll in the
 * drag direction ({@link #canScrollChildrenHorizontally}, {@link #canScrollChildrenVertically})
 * keeps the drag for itself.
 */
public class ViewPagerVertical extends ViewGroup {

    /** Follows the pages as they move and settle. */
    public interface OnPageChangeListener {
        /**
         * The pages moved: position is the first page shown, offset (0..1) how far the next one is
         * in, offsetPixels the same in pixels.
         */
        void onPageScrolled(int position, float offset, int offsetPixels);

        /** A new page became current. */
        void onPageSelected(int position);

        /** One of {@link #SCROLL_STATE_IDLE}, {@link #SCROLL_STATE_DRAGGING}, {@link #SCROLL_STATE_SETTLING}. */
        void onPageScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int DEFAULT_OFFSCREEN_PAGES = 1;
    private static final int MAX_SETTLE_DURATION_MS = 600;
    private static final int MIN_DISTANCE_FOR_FLING_DP = 25;
    private static final int INVALID_POINTER = -1;

    private static final Interpolator QUINTIC_OUT = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    /** A page and the adapter's object for it. */
    private static class ItemInfo {
        Object object;
        int position;
        boolean scrolling;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<>();

    private ViewPagerAdapter adapter;
    private DataSetObserver observer;
    private int currentItem;
    private int restoredCurrentItem = -1;
    private Parcelable restoredAdapterState;
    private ClassLoader restoredClassLoader;
    private int offscreenPageLimit = DEFAULT_OFFSCREEN_PAGES;
    private boolean vertical;
    private boolean populatePending;
    private boolean inLayout;
    private boolean firstLayout = true;

    private Scroller scroller;
    private boolean scrollingCacheEnabled;

    private int touchSlop;
    private int minimumVelocity;
    private int maximumVelocity;
    private int flingDistance;
    private VelocityTracker velocityTracker;
    private boolean isBeingDragged;
    private boolean isUnableToDrag;
    private float lastMotionX;
    private float lastMotionY;
    private float initialMotionX;
    private float initialMotionY;
    private int activePointerId = INVALID_POINTER;

    private OnPageChangeListener pageChangeListener;
    private int scrollState = SCROLL_STATE_IDLE;

    public ViewPagerVertical(Context context) {
        super(context);
        initViewPager();
    }

    public ViewPagerVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewPager();
    }

    private void initViewPager() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        Context context = getContext();
        scroller = new Scroller(context, QUINTIC_OUT);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        float density = context.getResources().getDisplayMetrics().density;
        flingDistance = (int) (MIN_DISTANCE_FOR_FLING_DP * density);
    }

    // Configuration

    /** Pages scroll up and down instead of sideways. */
    public void setVertical(boolean value) {
        if (vertical == value) {
            return;
        }
        vertical = value;
        completeScroll();
        scrollToOffset(currentItem * getPageSize());
        requestLayout();
    }

    public boolean isVertical() {
        return vertical;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    /** How many pages on each side of the current one are kept; at least one. */
    public void setOffscreenPageLimit(int limit) {
        if (limit < DEFAULT_OFFSCREEN_PAGES) {
            limit = DEFAULT_OFFSCREEN_PAGES;
        }
        if (limit != offscreenPageLimit) {
            offscreenPageLimit = limit;
            populate();
        }
    }

    public ViewPagerAdapter getAdapter() {
        return adapter;
    }

    /** Replaces the adapter; the old adapter's pages are destroyed and the pager starts over. */
    public void setAdapter(ViewPagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) {
                ItemInfo ii = items.get(i);
                adapter.destroyItem(this, ii.position, ii.object);
            }
            adapter.finishUpdate(this);
            items.clear();
            removeAllViews();
            currentItem = 0;
            scrollTo(0, 0);
        }

        adapter = newAdapter;

        if (adapter != null) {
            if (observer == null) {
                observer = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        dataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        dataSetChanged();
                    }
                };
            }
            adapter.registerDataSetObserver(observer);
            populatePending = false;
            if (restoredCurrentItem >= 0) {
                adapter.restoreState(restoredAdapterState, restoredClassLoader);
                setCurrentItemInternal(restoredCurrentItem, false, true);
                restoredCurrentItem = -1;
                restoredAdapterState = null;
                restoredClassLoader = null;
            } else {
                populate();
            }
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        populatePending = false;
        setCurrentItemInternal(item, !firstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        populatePending = false;
        setCurrentItemInternal(item, smoothScroll, false);
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        if (!always && currentItem == item && items.size() != 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        boolean dispatchSelected = currentItem != item;
        currentItem = item;
        populate();
        int destination = getPageSize() * item;
        if (smoothScroll) {
            smoothScrollTo(destination, 0);
            if (dispatchSelected && pageChangeListener != null) {
                pageChangeListener.onPageSelected(item);
            }
        } else {
            if (dispatchSelected && pageChangeListener != null) {
                pageChangeListener.onPageSelected(item);
            }
            completeScroll();
            scrollToOffset(destination);
        }
    }

    // Adapter changes

    private void dataSetChanged() {
        boolean needPopulate = items.size() < 2 * offscreenPageLimit + 1 && items.size() < adapter.getCount();
        int newCurrItem = -1;
        boolean isUpdating = false;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            int newPos = adapter.getItemPosition(ii.object);
            if (newPos == ViewPagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPos == ViewPagerAdapter.POSITION_NONE) {
                items.remove(i);
                i--;
                if (!isUpdating) {
                    adapter.startUpdate(this);
                    isUpdating = true;
                }
                adapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (currentItem == ii.position) {
                    // The current page was removed: the nearest remaining one becomes current.
                    newCurrItem = Math.max(0, Math.min(currentItem, adapter.getCount() - 1));
                }
                continue;
            }
            if (ii.position != newPos) {
                if (ii.position == currentItem) {
                    newCurrItem = newPos;
                }
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (isUpdating) {
            adapter.finishUpdate(this);
        }
        sortItems();
        if (newCurrItem >= 0) {
            setCurrentItemInternal(newCurrItem, false, true);
            needPopulate = true;
        }
        if (currentItem >= adapter.getCount() && adapter.getCount() > 0) {
            setCurrentItemInternal(adapter.getCount() - 1, false, true);
            needPopulate = true;
        }
        if (needPopulate) {
            populate();
            requestLayout();
        }
    }

    private void sortItems() {
        items.sort((a, b) -> Integer.compare(a.position, b.position));
    }

    /** Creates the pages around the current one and destroys the others. */
    void populate() {
        if (adapter == null) {
            return;
        }
        // While a drag settles, the pages are kept as they are.
        if (populatePending) {
            return;
        }
        // Until the pager is in a window, no pages are created.
        if (getWindowToken() == null) {
            return;
        }
        adapter.startUpdate(this);

        int count = adapter.getCount();
        int startPos = Math.max(0, currentItem - offscreenPageLimit);
        int endPos = Math.min(count - 1, currentItem + offscreenPageLimit);

        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if ((ii.position < startPos || ii.position > endPos) && !ii.scrolling) {
                items.remove(i);
                i--;
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }

        for (int pos = startPos; pos <= endPos; pos++) {
            if (infoForPosition(pos) == null) {
                addNewItem(pos);
            }
        }
        sortItems();

        ItemInfo current = infoForPosition(currentItem);
        adapter.setPrimaryItem(this, currentItem, current != null ? current.object : null);
        adapter.finishUpdate(this);

        if (hasFocus()) {
            View focused = findFocus();
            ItemInfo focusedInfo = focused != null ? infoForAnyChild(focused) : null;
            if (focusedInfo == null || focusedInfo.position != currentItem) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    ItemInfo ii = infoForChild(child);
                    if (ii != null && ii.position == currentItem && child.requestFocus(View.FOCUS_FORWARD)) {
                        break;
                    }
                }
            }
        }
    }

    private ItemInfo addNewItem(int position) {
        ItemInfo ii = new ItemInfo();
        ii.position = position;
        ii.object = adapter.instantiateItem(this, position);
        items.add(ii);
        return ii;
    }

    private ItemInfo infoForChild(View child) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForAnyChild(View child) {
        ViewParent parent;
        while ((parent = child.getParent()) != this) {
            if (!(parent instanceof View)) {
                return null;
            }
            child = (View) parent;
        }
        return infoForChild(child);
    }

    private ItemInfo infoForPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    // Layout

    private int getPageSize() {
        return vertical
                ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getScrollOffset() {
        return vertical ? getScrollY() : getScrollX();
    }

    private void scrollToOffset(int offset) {
        if (vertical) {
            scrollTo(0, offset);
        } else {
            scrollTo(offset, 0);
        }
        pageScrolled(offset);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
        populate();
    }

    @Override
    protected void onDetachedFromWindow() {
        scroller.abortAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);

        inLayout = true;
        populate();
        inLayout = false;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroll position follows the page size so the current page stays in view.
        if (vertical ? h != oldh : w != oldw) {
            completeScroll();
            scrollToOffset(currentItem * getPageSize());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageSize = getPageSize();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ItemInfo ii = infoForChild(child);
            if (ii == null) {
                continue;
            }
            int offset = pageSize * ii.position;
            int left = paddingLeft + (vertical ? 0 : offset);
            int top = paddingTop + (vertical ? offset : 0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        if (firstLayout) {
            scrollToOffset(currentItem * pageSize);
        }
        firstLayout = false;
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        if (inLayout) {
            addViewInLayout(child, index, params);
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // Scrolling

    private void setScrollState(int newState) {
        if (scrollState == newState) {
            return;
        }
        scrollState = newState;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(newState);
        }
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        scrollingCacheEnabled = enabled;
    }

    private void smoothScrollTo(int destination, int velocity) {
        if (getChildCount() == 0) {
            setScrollingCacheEnabled(false);
            return;
        }
        int start = getScrollOffset();
        int delta = destination - start;
        if (delta == 0) {
            completeScroll();
            populate();
            setScrollState(SCROLL_STATE_IDLE);
            return;
        }
        setScrollingCacheEnabled(true);
        setScrollState(SCROLL_STATE_SETTLING);

        int pageSize = Math.max(1, getPageSize());
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs((float) delta / velocity));
        } else {
            duration = (int) ((Math.abs((float) delta) / pageSize + 1) * 100);
        }
        duration = Math.min(duration, MAX_SETTLE_DURATION_MS);
        if (vertical) {
            scroller.startScroll(0, start, 0, delta, duration);
        } else {
            scroller.startScroll(start, 0, delta, 0, duration);
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (getScrollX() != x || getScrollY() != y) {
                scrollTo(x, y);
                pageScrolled(vertical ? y : x);
            }
            postInvalidateOnAnimation();
            return;
        }
        completeScroll();
    }

    private void pageScrolled(int offset) {
        int pageSize = getPageSize();
        if (pageSize <= 0 || pageChangeListener == null) {
            return;
        }
        int position = offset / pageSize;
        int offsetPixels = offset - position * pageSize;
        float pageOffset = (float) offsetPixels / pageSize;
        pageChangeListener.onPageScrolled(position, pageOffset, offsetPixels);
    }

    private void completeScroll() {
        boolean needPopulate = scrollState == SCROLL_STATE_SETTLING;
        if (needPopulate) {
            setScrollingCacheEnabled(false);
            scroller.abortAnimation();
            int oldX = getScrollX();
            int oldY = getScrollY();
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
            setScrollState(SCROLL_STATE_IDLE);
        }
        populatePending = false;
        for (int i = 0; i < items.size(); i++) {
            ItemInfo ii = items.get(i);
            if (ii.scrolling) {
                needPopulate = true;
                ii.scrolling = false;
            }
        }
        if (needPopulate) {
            populate();
        }
    }

    // Touch

    /**
     * Whether the child view under (x, y) (or one of its children) can scroll horizontally by dx,
     * in which case the pager leaves the drag to it.
     */
    public boolean canScrollChildrenHorizontally(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScrollChildrenHorizontally(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollHorizontally(-dx);
    }

    /** The vertical counterpart of {@link #canScrollChildrenHorizontally}. */
    public boolean canScrollChildrenVertically(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScrollChildrenVertically(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            resetTouch();
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            if (isBeingDragged) {
                return true;
            }
            if (isUnableToDrag) {
                return false;
            }
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                float dx = x - lastMotionX;
                float dy = y - lastMotionY;
                float primary = vertical ? dy : dx;
                float secondary = vertical ? dx : dy;
                if (primary != 0 && canChildScroll((int) primary, (int) x, (int) y)) {
                    // The child scrolls; the pager stays out of this gesture.
                    lastMotionX = x;
                    lastMotionY = y;
                    isUnableToDrag = true;
                    return false;
                }
                if (Math.abs(primary) > touchSlop && Math.abs(primary) * 0.5f > Math.abs(secondary)) {
                    startDrag();
                    lastMotionX = x;
                    lastMotionY = y;
                } else if (Math.abs(secondary) > touchSlop) {
                    isUnableToDrag = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                isUnableToDrag = false;
                scroller.computeScrollOffset();
                if (scrollState == SCROLL_STATE_SETTLING
                        && Math.abs(vertical ? scroller.getFinalY() - scroller.getCurrY() : scroller.getFinalX() - scroller.getCurrX()) > touchSlop) {
                    // Catch the settling pages.
                    scroller.abortAnimation();
                    populatePending = false;
                    populate();
                    startDrag();
                } else {
                    completeScroll();
                    isBeingDragged = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        trackVelocity(ev);
        return isBeingDragged;
    }

    private boolean canChildScroll(int delta, int x, int y) {
        return vertical
                ? canScrollChildrenVertically(this, false, delta, x, y)
                : canScrollChildrenHorizontally(this, false, delta, x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.abortAnimation();
                populatePending = false;
                populate();
                lastMotionX = initialMotionX = ev.getX();
                lastMotionY = initialMotionY = ev.getY();
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex < 0) {
                    break;
                }
                float x = ev.getX(pointerIndex);
                float y = ev.getY(pointerIndex);
                if (!isBeingDragged) {
                    float primary = Math.abs(vertical ? y - lastMotionY : x - lastMotionX);
                    float secondary = Math.abs(vertical ? x - lastMotionX : y - lastMotionY);
                    if (primary > touchSlop && primary > secondary) {
                        startDrag();
                    }
                }
                if (isBeingDragged) {
                    float delta = vertical ? lastMotionY - y : lastMotionX - x;
                    lastMotionX = x;
                    lastMotionY = y;
                    int pageSize = getPageSize();
                    int lastPage = Math.max(0, adapter.getCount() - 1);
                    float target = getScrollOffset() + delta;
                    // The pages stop at the first and last page.
                    target = Math.max(0, Math.min(target, (float) pageSize * lastPage));
                    scrollToOffset((int) target);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    VelocityTracker tracker = velocityTracker;
                    int velocity = 0;
                    if (tracker != null) {
                        tracker.computeCurrentVelocity(1000, maximumVelocity);
                        velocity = (int) (vertical ? tracker.getYVelocity(activePointerId) : tracker.getXVelocity(activePointerId));
                    }
                    populatePending = true;
                    int pageSize = Math.max(1, getPageSize());
                    int offset = getScrollOffset();
                    int page = offset / pageSize;
                    float pageOffset = (float) (offset - page * pageSize) / pageSize;
                    int pointerIndex = ev.findPointerIndex(activePointerId);
                    float last = pointerIndex >= 0 ? (vertical ? ev.getY(pointerIndex) : ev.getX(pointerIndex)) : 0;
                    int totalDelta = (int) (last - (vertical ? initialMotionY : initialMotionX));
                    int nextPage = determineTargetPage(page, pageOffset, velocity, totalDelta);
                    setCurrentItemInternalForDrag(nextPage, velocity);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    setCurrentItemInternalForDrag(currentItem, 0);
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                int index = ev.getActionIndex();
                lastMotionX = ev.getX(index);
                lastMotionY = ev.getY(index);
                activePointerId = ev.getPointerId(index);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            default:
                break;
        }
        return true;
    }

    private void setCurrentItemInternalForDrag(int item, int velocity) {
        if (item < 0) {
            item = 0;
        } else if (item >= adapter.getCount()) {
            item = adapter.getCount() - 1;
        }
        boolean dispatchSelected = currentItem != item;
        currentItem = item;
        populatePending = false;
        populate();
        smoothScrollTo(getPageSize() * item, velocity);
        if (dispatchSelected && pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
    }

    private int determineTargetPage(int page, float pageOffset, int velocity, int deltaPixels) {
        if (Math.abs(deltaPixels) > flingDistance && Math.abs(velocity) > minimumVelocity) {
            return velocity > 0 ? page : page + 1;
        }
        return (int) (page + pageOffset + 0.5f);
    }

    private void startDrag() {
        isBeingDragged = true;
        setScrollState(SCROLL_STATE_DRAGGING);
        setScrollingCacheEnabled(true);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void resetTouch() {
        isBeingDragged = false;
        isUnableToDrag = false;
        activePointerId = INVALID_POINTER;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionX = ev.getX(newPointerIndex);
            lastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (vertical || adapter == null) {
            return false;
        }
        return direction < 0 ? getScrollX() > 0 : getScrollX() < getPageSize() * (adapter.getCount() - 1);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (!vertical || adapter == null) {
            return false;
        }
        return direction < 0 ? getScrollY() > 0 : getScrollY() < getPageSize() * (adapter.getCount() - 1);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = infoForChild(child);
            if (ii != null && ii.position == currentItem && child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    // State

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.position = currentItem;
        if (adapter != null) {
            ss.adapterState = adapter.saveState();
        }
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (adapter != null) {
            adapter.restoreState(ss.adapterState, ss.loader);
            setCurrentItemInternal(ss.position, false, true);
        } else {
            restoredCurrentItem = ss.position;
            restoredAdapterState = ss.adapterState;
            restoredClassLoader = ss.loader;
        }
    }

    public static class SavedState extends BaseSavedState {
        int position;
        Parcelable adapterState;
        ClassLoader loader;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in, ClassLoader loader) {
            super(in);
            if (loader == null) {
                loader = getClass().getClassLoader();
            }
            position = in.readInt();
            adapterState = in.readParcelable(loader);
            this.loader = loader;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
            out.writeParcelable(adapterState, flags);
        }

        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in, null);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
