/*
 * Contact-list row standing in for an account. It shows the account name with a monogram image, a
 * subtitle, and an invite button that passes the account name to the listener. The two refresh
 * methods update a field, then rebind the row with no data object in the contact-list container.
 */
package com.seldezo.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.seldezo.client.profiles.ProfileImage;
import com.seldezo.contacts.profiles.ProfileImageHelper;

class PlaceholderAccountItem extends ContactListItem {

	public PlaceholderAccountItem(String accountName, String inviteAvailableMessage, OnPlaceholderAccountInviteClick inviteListener, ContactListItemDependencies cli) {
		super(cli);
		this.accountName = accountName;
		this.accountSubtitle = inviteAvailableMessage;
		this.inviteListener = inviteListener;
	}

	String accountName;

	private final OnPlaceholderAccountInviteClick inviteListener;
	private final String accountSubtitle;

	@Override
	public int getItemViewType() {
		return ContactListItem.Type.PLACEHOLDER_ACCOUNT.ordinal();
	}
	
	@Override
	public CharSequence getDisplayText(View root) {
		return accountName;
	}

	@Override
	public void clearPending() {
		super.clearPending();
	}

	@Override
	public CharSequence getPrimaryText() {
		return accountSubtitle;
	}

	public void refreshAtIndex(int index, boolean isList) {
		// Stores the row index in the inherited counter before rebinding.
		counter = index;
		super.bind(null, Container.CONTACT_LIST, false, isList);
	}

	@Override
	public void bindProfileImage(View root, ProfileImageView view, boolean isList) {
	}

	@Override
	public void updateProfileImageDefault(View root, ProfileImageView view,
											 ProfileImageHelper.ProfileImageMode mode, boolean defaultIcon, Container container, boolean isList) {
		view.resetTiles();
		view.setStatusDrawable(null, 0f);
		view.setForegroundDrawable(null);
		// The row's own reference to the monogram image is released after the view has been given
		// it.
		ProfileImage i = ProfileImageHelperImpl.monogramImage(dependencies.getImageLoader(), accountName, isList);
		view.setOnlyTileIcon(i, "");
		dependencies.getImageLoader().setDrawable(view, "");
		i.releaseRef();
	}

	@Override
	public void clearImageButton(ImageButton button) {
		button.setOnClickListener(null);
		button.setFocusable(false);
		button.setClickable(false);
		button.setVisibility(View.VISIBLE);
		button.setContentDescription(accountSubtitle);
	}

	@Override
	public void clearButton(Button button) {
		button.setFocusable(false);
		button.setClickable(true);
		button.setEnabled(true);
		button.setVisibility(View.VISIBLE);
		button.setText(dependencies.getLanguageManager().optString("invite_button"));
		// Passes the account name rather than a contact, because the row has no contact behind it.
		button.setOnClickListener(view -> inviteListener.onInviteClick(accountName));
	}

	public void updateStatusText(String value, boolean isList) {
		// Writes the inherited displayName field, then rebinds the row.
		displayName = value;
		super.bind(null, Container.CONTACT_LIST, false, isList);
	}
}
