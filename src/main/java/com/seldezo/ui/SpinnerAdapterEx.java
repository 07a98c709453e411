/*
 * Adapter whose list mixes plain CharSequence entries with Item entries that carry a primary and a
 * secondary text. Item acts as a CharSequence of its primary text, so ArrayAdapter fills each row
 * with the primary line. After ArrayAdapter has built a row, bindSecondaryText replaces the text
 * of android.R.id.text1 with the two-line text from UiHelper.buildTwoLineText. Dropdown rows get
 * this whenever the view is non-null, while the closed spinner view gets it only after
 * setSecondaryEnabled(true).
 */
package com.seldezo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter that supports two-line text (primary plus secondary).
 * Items are passed as either plain CharSequence (single-line)
 * or Item objects (primary + secondary, two-line).
 */
public class SpinnerAdapterEx extends ArrayAdapter<CharSequence> {

    /**
     * Data model for a two-line spinner item.
     */
    public static class Item implements CharSequence {
        /**
         * Every CharSequence method of Item reads only this field, and it may be null.
         */
        private CharSequence primary;
        /**
         * Read only by bindSecondaryText and never part of the CharSequence contents.
         */
        private CharSequence secondary;

        public Item(CharSequence primary, CharSequence secondary) {
            this.primary = primary;
            this.secondary = secondary;
        }

        public CharSequence getSecondary() {
            return secondary;
        }

        public CharSequence getPrimary() {
            return primary;
        }

        @Override
        public char charAt(int index) {
            // With a null primary every index gives char 0 instead of throwing, alongside length()
            // reporting 0.
            if (primary != null)
                return primary.charAt(index);
            return 0;
        }

        @Override
        public int length() {
            if (primary != null)
                return primary.length();
            return 0;
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Returns null rather than an empty sequence when primary is null.
            if (primary != null)
                return primary.subSequence(start, end);
            return null;
        }

        /**
         * Returns the primary text only.
         */
        @Override
        public String toString() {
            if (primary != null) {
                return primary.toString();
            }
            // With no primary this returns an empty string.
            return "";
        }
    }

    /**
     * Affects only getView and starts false, so the closed spinner shows the primary text alone
     * until enabled.
     */
    private boolean secondaryEnabled;

    public SpinnerAdapterEx(Context context, int resource) {
        super(context, resource);
    }

    public SpinnerAdapterEx(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public SpinnerAdapterEx(Context context, int resource, CharSequence[] objects) {
        super(context, resource, objects);
    }

    public SpinnerAdapterEx(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SpinnerAdapterEx(Context context, int resource, int textViewResourceId, List<CharSequence> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public SpinnerAdapterEx(Context context, int resource, List<CharSequence> objects) {
        super(context, resource, objects);
    }

    /**
     * Add a two-line item with primary and secondary text.
     */
    public void addItem(CharSequence primary, CharSequence secondary) {
        // The Item goes into the same list as plain entries and is told apart only by the
        // instanceof check in bindSecondaryText.
        super.add(new Item(primary, secondary));
    }

    /**
     * Has no effect on getDropDownView, which binds the secondary text either way.
     */
    public void setSecondaryEnabled(boolean value) {
        secondaryEnabled = value;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Super inflates or reuses the row and sets its text first, and bindSecondaryText then
        // overwrites that text, so the order matters.
        View item = super.getDropDownView(position, convertView, parent);
        if (item != null) {
            bindSecondaryText(item, position);
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same order as the dropdown, but gated on secondaryEnabled.
        View item = super.getView(position, convertView, parent);
        if (secondaryEnabled) {
            bindSecondaryText(item, position);
        }
        return item;
    }

    private void bindSecondaryText(View view, int position) {
        // A position outside the list, such as 5 when getCount() is 3, returns early and keeps the
        // text super set.
        if (position < 0 || position >= getCount()) {
            return;
        }

        CharSequence t = getItem(position);
        // Plain CharSequence entries keep the single-line text already set.
        if (!(t instanceof SpinnerAdapterEx.Item)) {
            return;
        }

        SpinnerAdapterEx.Item item = (SpinnerAdapterEx.Item) t;
        CharSequence primary = item.getPrimary();
        CharSequence secondary = item.getSecondary();
        // Both texts must be non-empty, so Item("Alpha", "") keeps the one-line "Alpha" already
        // shown.
        if ((primary == null) || (primary.length() <= 0) || (secondary == null) || (secondary.length() <= 0)) {
            return;
        }

        // Needs the row layout to expose android.R.id.text1 as a TextView, and layouts without it
        // are left unchanged.
        View textView = view.findViewById(android.R.id.text1);
        if (!(textView instanceof TextView)) {
            return;
        }

        TextView tv = (TextView)textView;
        // Multiline with a three-line cap and an end ellipsis, so a long secondary is cut off
        // instead of growing the row.
        tv.setSingleLine(false);
        tv.setMaxLines(3);
        tv.setText(UiHelper.buildTwoLineText(tv, primary, secondary));
        tv.setEllipsize(TextUtils.TruncateAt.END);
    }
}
