package com.seldezo.ui;

import android.view.View;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.AccountProfileImage;
import com.seldezo.accounts.GetActiveAccountUseCase;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactSelector;
import com.seldezo.contacts.profiles.ProfileImageHelper;
import com.seldezo.contacts.profiles.ProfileImageHelperEvents;
import com.seldezo.core.images.ReferencedImage;

import dagger.Lazy;

import java.lang.ref.WeakReference;

import javax.inject.Provider;

/**
 * Holds the state of one widget slot, mainly a contact. Lookups resolve that contact against the
 * active account's contact list, and some fall back to the contact selector's current selection. A
 * profile image helper is created lazily for a given size, and its update events are passed to the
 * widgets manager through a weak reference.
 */
public class WidgetState implements ProfileImageHelperEvents {

    /**
     * Weak, so this state does not keep the manager alive; updates are skipped once the manager
     * has been collected.
     */
    private final WeakReference<WidgetsManager> managerRef;
    private final Provider<ProfileImageHelper> imageHelperProvider;
    private final GetActiveAccountUseCase activeAccountUseCase;
    private final Lazy<ContactSelector> contactSelector;

    public WidgetState(int slot, WidgetsManager manager, Provider<ProfileImageHelper> imageHelperProvider,
            GetActiveAccountUseCase activeAccountUseCase, Lazy<ContactSelector> contactSelector) {
        this.slot = slot;
        managerRef = new WeakReference<>(manager);
        this.imageHelperProvider = imageHelperProvider;
        this.activeAccountUseCase = activeAccountUseCase;
        this.contactSelector = contactSelector;
    }

    public int slot;
    public boolean enabled;
    public boolean hidden;
    /**
     * Public fields without accessors; visibility starts as INVISIBLE.
     */
    public int visibility = View.INVISIBLE;

    private ProfileImageHelper _imageHelper;

    /**
     * The first call creates the helper, and a call with a different size releases it before it
     * restarts. start runs on every call with this object as the event target.
     */
    public AccountProfileImage getProfileImage(int size) {
        if( _imageHelper == null ) {
            _imageHelper = imageHelperProvider.get();
        } else if( size != _imageHelper.getImageSize() ) {
            _imageHelper.release();
        }
        _imageHelper.start(this, size);
        if( _imageHelper == null ) return null;
        Contact c = getContact();
        // The contact comes from getContact, so it can be the selector's selected contact rather
        // than the stored one.
        return c == null ? null : _imageHelper.get(c, false, true, 0, 0);
    }

    @Override
    public void onProfileImageHelperUpdate(ReferencedImage image, Contact contact) {
        WidgetsManager manager = managerRef.get();
        // The image and contact arguments are ignored, and the whole widget is refreshed.
        if( manager != null ) manager.updateWidget(this);
    }

    /**
     * Returns the selector's channel user only when the stored contact is not in the contact list;
     * a contact found in the list yields null.
     */
    public ChannelUser getChannelUser() {
        Account account = activeAccountUseCase.invoke();
        if( account == null ) return null;
        if (account.getContactList().find(_contact) == null) {
            ContactSelector selector = contactSelector.get();
            return selector.getSelectedContact().getChannelUser();
        }
        return null;
    }

    /**
     * Prefers the contact list's instance and otherwise falls back to the selector's selected
     * contact.
     */
    public Contact getContact() {
        Account account = activeAccountUseCase.invoke();
        if( account == null ) return null;
        Contact found = account.getContactList().find(_contact);
        if( found != null ) {
            return found;
        }
        ContactSelector selector = contactSelector.get();
        return selector.getSelectedContact().getContact();
    }

    /**
     * Unlike getContact this has no selector fallback, and without an account it returns the
     * stored contact as it is.
     */
    public Contact findContact() {
        Account account = activeAccountUseCase.invoke();
        if( account != null ) {
            return account.getContactList().find(_contact);
        }
        return _contact;
    }

    public String getSubchannel() {
        Account account = activeAccountUseCase.invoke();
        if( account == null ) return null;
        if( account.getContactList().find(_contact) == null ) {
            ContactSelector selector = contactSelector.get();
            return selector.getSelectedContact().getSubchannel();
        }
        return null;
    }

    /**
     * After release, the next getProfileImage creates a new helper.
     */
    public void release() {
        if( _imageHelper != null ) {
            _imageHelper.release();
            _imageHelper = null;
        }
        _contact = null;
    }

    public void setContact(Contact contact) {
        _contact = contact;
    }

    /**
     * Replaces the stored contact with the list's current instance, or with null when there is no
     * account or the contact is not found.
     */
    public void refreshContact() {
        Account account = activeAccountUseCase.invoke();
        if( account == null ) {
            _contact = null;
        } else {
            _contact = account.getContactList().find(_contact);
        }
        if( _contact == null ) setContact(null);
    }

    private Contact _contact;
}
