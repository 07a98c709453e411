/*
 * Feeds a list of Item objects to a ListView, leaving view type, view creation and enabled state
 * to each item. A disabled item may expose one inner view that stays clickable; the adapter tags
 * it with its position and sends its clicks to a listener that receives that position. A null list
 * or out-of-range position yields null, -1, false or zero.
 */
package com.seldezo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldezo.core.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ListAdapter extends BaseAdapter implements View.OnClickListener {

    public static int TEXT_FOOTER_ITEM_TYPE = -2;
    public interface Item {
        // View type of this item, as reported by the adapter's getItemViewType.
        int getItemViewType();

        // Gets the view for this item.
        View getView(View convertView, ViewGroup parent);

        // Is this item enabled?
        boolean isEnabled();

        // View that stays clickable while the item is disabled, if any.
        default View getClickableViewWhenDisabled(View v) { return null; }

        // Updater method for the background state.
        default void updateBackgroundState(View v) {};

        // Returns the background state of the item, if any.
        default ListItemBackgroundState getBackgroundState() { return null; }

        // Returns the item id.
        String getId();
    }

    public ListAdapter() {
        super();
    }

    /**
     * True if at least one non-null item is enabled; a null list gives false.
     */
    public boolean findEnabledItem() {
        if (_items == null) {
            return false;
        }

        int c = _items.size();
        for (int i = 0; i < c; i++) {
            Item item = _items.get(i);
            if (item != null && item.isEnabled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returning false makes ListView ask isEnabled for each position, which the per-item state
     * needs.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public Object getItem(int position) {
        return (_items == null || position < 0 || position >= _items.size()) ? null : _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle such a view.
        if (_items == null || position < 0 || position >= _items.size()) {
            return -1;
        }
        return _items.get(position).getItemViewType();
    }

    public List<Item> getItems() {
        return _items;
    }

    /**
     * The position tag is set again on every bind, so a recycled clickable view always points at
     * its current row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (_items == null || position < 0 || position >= _items.size()) {
            return null;
        }
        Item item = _items.get(position);
        View result = item.getView(convertView, parent);
        if (result != null) {
            View r = item.getClickableViewWhenDisabled(result);
            if (r != null) {
                r.setTag(R.id.list_item_tag_position, Integer.valueOf(position));
                r.setOnClickListener(this);
            }
            item.updateBackgroundState(result);
        }
        return result;
    }

    /**
     * Item types must lie in 0..19 for ListView's recycler; negative types are not recycled.
     */
    @Override
    public int getViewTypeCount() {
        return 20;
    }

    @Override
    public boolean isEnabled(int position) {
        if (_items == null || position < 0 || position >= _items.size()) {
            return false;
        }
        return _items.get(position).isEnabled();
    }

    /**
     * Clicks without a position tag or without a listener are dropped.
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag(R.id.list_item_tag_position);
        Function1<Integer, Unit> listener = _onDisabledItemsClickListener;
        if (tag instanceof Integer && listener != null) {
            listener.invoke((Integer)tag);
        }
    }

    /**
     * Stores the caller's list itself through an unchecked cast; observers are not notified here.
     */
    public void setItems(List<? extends Item> items) {
        _items = (List<Item>)items;
    }

    public void setOnDisabledItemsClickListener(Function1<Integer, Unit> listener) {
        _onDisabledItemsClickListener = listener;
    }

    private List<Item> _items = null;
    private Function1<Integer, Unit> _onDisabledItemsClickListener;
}
