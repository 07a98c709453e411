/*
 * Builds a popup menu of a history item's links, one row per link with an icon and a localized
 * label, and opens the chosen link in another app. show creates the menu only for a non-empty list
 * and a SeldezoActivityBase context, then keeps it in popup while it is open. Dismiss and cancel
 * both call onCancelled and then clear popup; dismiss reports whether a row was clicked, while
 * cancel passes false.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.core.SignInManager;
import com.seldezo.core.images.ImageLoader;
import com.seldezo.core.links.Link;
import com.seldezo.localization.LanguageManager;

import dagger.Lazy;

import java.util.List;

class HistoryListItemLinkMenu {
	public HistoryListItemLinkMenu(
			List<Link> links,
			Lazy<SignInManager> signInManager, LanguageManager languageManager, ImageLoader imageLoader, boolean whiteStyle) {
		this.links = links;
		this.whiteStyle = whiteStyle;
		this.languageManager = languageManager;
		this.signInManager = signInManager;
		this.imageLoader = imageLoader;
	}
	
	public PopupDialog show(Context context) {
		// Returns null when there are no links, or when the context isn't a SeldezoActivityBase,
		// because the popup is shown through that activity.
		if ((this.links == null) || this.links.isEmpty() || !(context instanceof SeldezoActivityBase)) {
			return null;
		}
		PopupMenu dialog = new PopupMenu(true, true) {
			@Override
			public int onCount() {
				return links.size();
			}

			@Override
			public void onUpdate(View view, int index) {
				ImageView logo = (ImageView)view.findViewById(R.id.info_icon);
				TextView label = (TextView)view.findViewById(R.id.name_text);
				String text = null;
				String textFormat = null;
				String logoId = null;
				// An out-of-range index leaves text, format and icon null, so the row gets a null
				// label and a hidden icon.
				if ((index >= 0) && (index < links.size())) {
					Link link = links.get(index);
					// Type 2 gets the email icon and format, type 4 the phone ones, and any other
					// type falls back to web.
					switch (link.getType()) {
					case 2:
						logoId = "ic_email";
						text = link.getLink();
						textFormat = languageManager.optString("alert_open_email");
						break;
					case 4:
						logoId = "ic_phone";
						text = link.getLink();
						textFormat = languageManager.optString("alert_open_call");
						break;
					default:
						logoId = "ic_web";
						text = link.getLink();
						textFormat = languageManager.optString("alert_open_web");
						break;
					}
				}
				// The link text replaces the %link% token in the localized format, styled white or
				// black by whiteStyle.
				label.setText(
						(text == null) ? textFormat :
						CoreUiHelper.buildSpannedString(
								view.getContext(),
								textFormat,
								"%link%", text, (whiteStyle ? R.style.TextStyle_White_Link : R.style.TextStyle_Black_Link)));
				logo.setVisibility((logoId == null) ? View.GONE : View.VISIBLE);
				imageLoader.setDrawable(logo, logoId);
				logo.setEnabled(true);
				view.setEnabled(true);
			}

			@Override
			public void onClick(View view, int index) {
				// Recorded before the checks, so dismissal reports a click even when no activity
				// was started.
				clicked = true;
				if (!signInManager.get().isSignedIn()) {
					return; // The user is no longer signed in
				}
				if ((index < 0) || (index >= links.size())) {
					return;
				}
				Link link = links.get(index);
				// The link's toString is parsed as the URI. NEW_TASK lets the row's context start
				// the activity even when that context is not an activity.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(intent);				
			}
			
			@Override
			public void onDismiss() {
				HistoryListItemLinkMenu.this.onCancelled(clicked);
				HistoryListItemLinkMenu.this.clearPopup();
			}
			
			@Override
			public void onCancel() {
				HistoryListItemLinkMenu.this.onCancelled(false);
				HistoryListItemLinkMenu.this.clearPopup();
			}
			
			private boolean clicked;
		};
		// A null from show means the popup was not shown, so popup is left unchanged and null is
		// returned.
		if (dialog.show((SeldezoActivityBase)context, null, R.layout.menu_check) == null) {
			return null;
		}
		this.popup = dialog;
		return dialog;
	}
	
	/**
	 * Set only after a successful show and cleared on dismiss or cancel, so getPopup gives null
	 * when no menu is open.
	 */
	private PopupDialog popup;
	
	private final List<Link> links;
	
	private final boolean whiteStyle;
	
	private final LanguageManager languageManager;
	
	private final Lazy<SignInManager> signInManager;
	
	private final ImageLoader imageLoader;
	
	/**
	 * Empty here; an overriding class can react when the menu closes.
	 */
	public void onCancelled(boolean clicked) {
	}
	
	public PopupDialog getPopup() {
		return this.popup;
	}
	
	private void clearPopup() {
		popup = null;
	}
}
