/*
 * Extends the vertical pager with an optional listener that can mark children as scrollable and
 * consume touch events before the pager sees them. Any exception from the base touch dispatch is
 * turned into an unhandled event. After a size change, the pager checks the current page and its
 * offscreen neighbours. If any of them reports a width under 0.99, it posts a reset of the adapter
 * that keeps the current item.
 */
package com.seldezo.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerVerticalEx extends ViewPagerVertical {

    public static interface ViewPagerExEvents {
        public boolean canScrollChild(ViewPagerVerticalEx sender, View child);
        public boolean interceptTouch(MotionEvent ev);
    }

    private ViewPagerExEvents _events;

    public ViewPagerVerticalEx(Context context) {
        super(context);
        init();
    }

    public ViewPagerVerticalEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    @Override
    public boolean canScrollChildrenHorizontally(View child, boolean checkV, int dx, int x, int y) {
        // The listener is asked first and short-circuits; the base check runs only if there is no
        // listener or it says no.
        return ((_events != null) && _events.canScrollChild(this, child)) || super.canScrollChildrenHorizontally(child, checkV, dx, x, y);
    }

    @Override
    public boolean canScrollChildrenVertically(View child, boolean checkV, int dy, int x, int y) {
        return ((_events != null) && _events.canScrollChild(this, child)) || super.canScrollChildrenVertically(child, checkV, dy, x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the listener consumes never reaches the base pager.
        if ((_events != null) && _events.interceptTouch(ev)) {
            return true;
        }

        try {
            return super.dispatchTouchEvent(ev);
        }
        catch(Throwable e) {
            // Any failure in the base dispatch is treated as an unhandled event
            return false;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        boolean bad = false;
        ViewPagerAdapter a = getAdapter();
        if (a != null) {
            int limit = getOffscreenPageLimit();
            int current = getCurrentItem();
            int count = a.getCount();

            // The checked pages run from current minus limit to current plus limit, clipped to the
            // adapter. With current 3, limit 1 and count 4, i is 2 and n stays 4, so pages 2 and 3
            // are checked. With current 0, limit 1 and count 5, pages 0 and 1 are checked.
            int i = current - limit;
            if (i < 0) {
                i = 0;
            }

            int n = current + limit;
            if (n < count) {
                n++;
            }
            else {
                n = count;
            }

            for (; i < n; i++) {
                if (a.getPageWidth(i) < 0.99f) {
                    bad = true;
                    break;
                }
            }
        }

        if (bad) {
            // Deferred through post, so the adapter reset runs after the size-change callback
            // returns; the current item is saved first and then restored without animation.
            post(new Runnable() {
                @Override
                public void run() {
                    int item = getCurrentItem();
                    setAdapter(getAdapter());
                    setCurrentItem(item, false);
                }
            });
        }
    }

    public void setEvents(ViewPagerExEvents events) {
        _events = events;
    }

}
