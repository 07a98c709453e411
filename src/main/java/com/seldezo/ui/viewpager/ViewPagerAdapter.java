/*
 * Defines what a pager asks of its page source: subclasses report the count, create and destroy
 * page objects, and say which view belongs to which object. Each ViewGroup method forwards to a
 * deprecated View overload, so a subclass may override either form. Change notifications go
 * through a DataSetObservable that observers register with.
 */
package com.seldezo.ui.viewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {

    private DataSetObservable _observable = new DataSetObservable();

    /**
     * Return values for getItemPosition; by default every object is reported as
     * POSITION_UNCHANGED.
     */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    public abstract int getCount();

    @Deprecated
    public void startUpdate(View container) {
    }
    public void startUpdate(ViewGroup container) {
        startUpdate((View)container);
    }

    @Deprecated
    public Object instantiateItem(View container, int position) {
        // A subclass must override one of the two instantiateItem forms; if it overrides neither,
        // the ViewGroup call lands here and throws.
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View)container, position);
    }

    @Deprecated
    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View)container, position, object);
    }

    @Deprecated
    public void setPrimaryItem(View container, int position, Object object) {
    }
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View)container, position, object);
    }

    @Deprecated
    public void finishUpdate(View container) {
    }
    public void finishUpdate(ViewGroup container) {
        finishUpdate((View)container);
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * A width of 1 means a page spans the full pager; ViewPagerVerticalEx treats any value under
     * 0.99 as a partial page and rebuilds.
     */
    public float getPageWidth(int position) {
        return 1.f;
    }

    /**
     * Null means the adapter saves no state.
     */
    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void notifyDataSetChanged() {
        // Calls every registered observer in turn.
        _observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        _observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        _observable.unregisterObserver(observer);
    }

}
