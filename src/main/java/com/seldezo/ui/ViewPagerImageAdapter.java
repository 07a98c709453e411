package com.seldezo.ui;

import com.seldezo.contacts.Contact;
import com.seldezo.ui.viewpager.ViewPagerAdapter;

import java.util.List;

/**
 * Pages over the images (history images and recents) of a contact, for the gallery.
 */
public abstract class ViewPagerImageAdapter extends ViewPagerAdapter {
    protected Contact contact;
    protected List<Object> items;

    /**
     * Shows the images of the contact; null and null empties the pager.
     */
    @SuppressWarnings("unchecked")
    public void setItems(Contact contact, List<?> items) {
        this.contact = contact;
        this.items = (List<Object>) items;
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        List<Object> list = items;
        return list == null ? 0 : list.size();
    }

    /**
     * The page layouts depend on the orientation; the pages are bound again.
     */
    public void reloadLayouts() {
        notifyDataSetChanged();
    }
}
