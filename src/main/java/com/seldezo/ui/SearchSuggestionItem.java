/*
 * Holds one search suggestion, its text and whether it is recent or popular, as a contact-list row
 * of the SEARCH_SUGGESTION view type; getView puts the text into the suggestion layout's title.
 */
package com.seldezo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldezo.R;

class SearchSuggestionItem extends ContactListItem {

    public enum SuggestionType {

        RECENT,

        POPULAR

    }

    public SearchSuggestionItem(String s, boolean lightTheme, SuggestionType suggestionType, ContactListItemDependencies dependencies) {
        super(dependencies);
        this.text = s;
        this.lightTheme = lightTheme;
        this.suggestionType = suggestionType;
    }

    private final String text;
    private final SuggestionType suggestionType;

    public String getText() {
        return this.text;
    }

    public SuggestionType getSuggestionType() {
        return this.suggestionType;
    }

    @Override
    public int getItemViewType() {
        return Type.SEARCH_SUGGESTION.ordinal();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // Reuses the given view, inflating a new unattached one only when view is null and a
        // parent exists; with both null it returns null, and a missing title view leaves the row
        // text unset.
        if (view == null && parent != null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion, null);
        }
        if (view != null) {
            TextView textView = view.findViewById(R.id.search_suggestion_title);
            if (textView != null) {
                textView.setText(text);
            }
        }
        return view;
    }

}
