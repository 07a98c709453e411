/*
 * A list row that serves as a section header rather than a contact. The constructor captures all
 * display state, and getView inflates or reuses a row view and fills its text from title and
 * subtitle. Fixed view type, enabled flag and sort keys let the list place it.
 */
package com.seldezo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

class SeparatorItem extends ContactListItem {

	private final String title;
	private final String subtitle;
	private final boolean enabled;
	private final int layoutId;
	private int sortIndex;

	public SeparatorItem(String title, String subtitle, boolean enabled,
			int layoutId, boolean isDark, int sortIndex, ContactListItemDependencies dependencies) {
		super(dependencies);
		this.title = title;
		this.subtitle = subtitle;
		this.enabled = enabled;
		this.layoutId = layoutId;
		// lightTheme is inherited, stored as the inverse of isDark.
		this.lightTheme = !isDark;
		this.sortIndex = sortIndex;
	}

	@Override
	public int getItemViewType() {
		return Type.SEPARATOR.ordinal();
	}

	@Override
	public View getView(View view, ViewGroup parent) {
		if (view == null) {
			if (parent == null) {
				return null;
			}
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (inflater == null) {
				return null;
			}
			// A layoutId of zero or less falls back to the default section layout.
			int id = layoutId > 0 ? layoutId : R.layout.section;
			view = inflater.inflate(id, null);
		}
		if (view == null) {
			return null;
		}

		// Find text view.
		StringBuilder text = new StringBuilder();
		TextView textview = view.findViewById(R.id.separator_text);
		String titleText = Utils.emptyIfNull(StringHelper.prepareDisplayText(title, true));
		String subtitleText = Utils.emptyIfNull(StringHelper.prepareDisplayText(subtitle, true));
		// Both parts are joined only when both are non-empty: "A" and "B" give "A. B" in landscape
		// and "A\nB" otherwise, while a lone subtitle gets no separator.
		if (!titleText.isEmpty() || !subtitleText.isEmpty()) {
			text.append(titleText);
			if (!subtitleText.isEmpty()) {
				if (text.length() > 0) {
					text.append(CoreUiHelper.isLandscape(view.getContext()) ? ". " : "\n");
				}
				text.append(subtitleText);
			}
		}

		// Update UI.
		if (textview != null) {
			textview.setText(text.subSequence(0, text.length()));
		}

		return view;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public long getSortCategory() {
		return sortIndex;
	}

	@Override
	public long getSortTimestamp() {
		// The lowest possible timestamp, so within its category it compares below any real
		// timestamp.
		return Long.MIN_VALUE;
	}

}
