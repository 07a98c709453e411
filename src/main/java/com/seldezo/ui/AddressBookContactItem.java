/*
 * Contact-list row standing for the device address book: a fixed icon, a localized title, and a
 * count of address-book contacts set through setContactCount. It sorts in category -2 with
 * timestamp 0. When its extra view reports being fully visible, it sends notification event 16 to
 * a listener it holds only weakly.
 */
package com.seldezo.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.platform.Utils;
import com.seldezo.ui.callbacks.ViewVisibilityEvents;

import java.lang.ref.WeakReference;

class AddressBookContactItem extends ContactListUserItem implements ViewVisibilityEvents
{
    public AddressBookContactItem(ContactListItemDependencies dependencies)
    {
        super(dependencies);
    }

    @Override
    public void bindProfileImage(View view, ProfileImageView image, boolean cache)
    {
        // Intentionally empty; the icon is set in updateProfileImageDefault.
    }

    @Override
    public void updateProfileImageDefault(View view, ProfileImageView image, ProfileImageHelper.ProfileImageMode profileImageMode, boolean showStatus, ContactListItem.Container container, boolean animate)
    {
        image.resetTiles();
        image.setStatusDrawable(null, 0.0f);
        image.setForegroundDrawable(null);
        // Clears tiles, status and foreground, then sets the address-book icon.
        dependencies.getImageLoader().setDrawable(image, "ic_address_book");
    }

    @Override
	public CharSequence getDisplayText(View view)
	{
		return dependencies.getLanguageManager().optString("address_book_contacts_title");
	}

    @Override
    public long getSortCategory()
    {
        return -2L;
    }

	@Override
	public boolean isSignonLinkVisible()
    {
        return false;
    }

	@Override
	public void clearPending()
	{
		super.clearPending();
		// Forgets the visibility listener so a recycled item stops notifying it.
		visibilityEvents = null;
	}

	@Override
	public void clearView(View view)
	{
		clearClickState(view);
	}

	@Override
	public void clearImageButton(ImageButton imageButton)
	{
		// The button is emptied, made non-interactive and hidden.
		imageButton.setOnClickListener(null);
		imageButton.setFocusable(false);
		imageButton.setClickable(false);
		imageButton.setVisibility(View.GONE);
		imageButton.setContentDescription("");
	}

	@Override
	public void clearActionView(View action)
	{
		clearClickable(action);
	}

	@Override
	public void clearExtra(View extra)
	{
		LinearLayoutEx group = (LinearLayoutEx)extra;
		// The cast assumes the extra view is a LinearLayoutEx; registering this item there is what
		// leads to onViewFullyVisible calls.
		group.setVisibilityEvents(this);
	}

	@Override
	public void bindCounter(View view)
	{
		// Hidden while the counter is off; a count of zero or less defers to the base class;
		// otherwise the formatted count shows in a non-clickable view.
		if (!counterVisible)
		{
			view.setVisibility(View.GONE);
			return;
		}

		if (contactCount <= 0)
		{
			super.bindCounter(view);
			return;
		}

        TextView textView = (TextView)view.findViewById(R.id.counter_text);
        textView.setText(Utils.formatCount(contactCount));
        view.setOnClickListener(null);
        view.setTag(null);
        view.setFocusable(false);
        view.setClickable(false);
        view.setVisibility(View.VISIBLE);
	}

	@Override
	public CharSequence getPrimaryText()
	{
		if (contactCount <= 0)
		{
			// No secondary line until there is at least one contact.
			return null;
		}
		return dependencies.getLanguageManager().optString("address_book_contacts_info");
	}

	@Override
	public long getSortTimestamp()
	{
		return 0;
	}

	public void setContactCount(int count, boolean current)
	{
		contactCount = count;
        // Rebinding with a null contact in the contact-list container redraws the row with the new
        // count.
        super.bind(null, ContactListItem.Container.CONTACT_LIST, false, current);
	}

	public void setVisibilityEvents(ContactListItemVisibilityEvents events)
	{
		// Held weakly so this item does not keep the listener alive.
		visibilityEvents = events == null ? null : new WeakReference<ContactListItemVisibilityEvents>(events);
	}

	private int contactCount;
	private WeakReference<ContactListItemVisibilityEvents> visibilityEvents;

	@Override
	public void onViewFullyVisible(View view)
	{
		// Nothing is sent when no listener was set or it has been collected.
		if (visibilityEvents == null)
        {
            return;
        }
		ContactListItemVisibilityEvents e = visibilityEvents.get();
		if (e != null)
		{
			e.onNotificationEvent(null, 16);
		}
	}
}
