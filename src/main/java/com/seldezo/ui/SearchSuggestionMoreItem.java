package com.seldezo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldezo.R;

/**
 * The last row of the search suggestions: shows the rest of the recent searches.
 */
class SearchSuggestionMoreItem extends ContactListItem {
    public SearchSuggestionMoreItem(boolean lightTheme, ContactListItemDependencies dependencies) {
        super(dependencies);
        this.lightTheme = lightTheme;
    }

    @Override
    public int getItemViewType() {
        return Type.SEARCH_SUGGESTION_MORE.ordinal();
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        if (view == null && parent != null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_suggestion_more, null);
        }
        if (view != null) {
            TextView textView = view.findViewById(R.id.search_suggestion_title);
            if (textView != null) {
                textView.setText(dependencies.getLanguageManager().optString("search_suggestions_more"));
            }
        }
        return view;
    }
}
