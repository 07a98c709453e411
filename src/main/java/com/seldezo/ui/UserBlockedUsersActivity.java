/*
 * Shows the active account's blocked contacts on a list screen by overriding the hooks of its base
 * activity. loadItems turns the blocked names into sorted user items, and two event types cause
 * refreshList to rebuild them. showItemMenu opens a popup for one contact row, and its unblock
 * entry goes to the contact manager only while the user is signed in. Popup rows are enabled only
 * while the sign-in manager reports online, and the shown dialog is stored on open and cleared on
 * dismiss.
 */
package com.seldezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.R;
import com.seldezo.accounts.Account;
import com.seldezo.client.core.Log;
import com.seldezo.contacts.Contact;
import com.seldezo.contacts.ContactInfoUseCase;
import com.seldezo.contacts.ContactList;
import com.seldezo.contacts.User;
import com.seldezo.events.Event;
import com.seldezo.localization.LanguageManager;
import com.seldezo.utils.Int;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class UserBlockedUsersActivity extends Hilt_UserBlockedUsersActivity {
    @Inject
    protected ContactInfoUseCase contactInfo;

    /**
     * Chooses which of the two empty-list messages getEmptyText returns, and is reset to false at
     * the start of each loadItems.
     */
    private boolean contactsUnavailable;

    @Override
    public String getScreenName() {
        return "BlockedContacts";
    }

    /**
     * Returns an empty list when there is no active account. Otherwise it merges the blocked names
     * into User objects, wraps each one as a blocked-contacts item and sorts the items by display
     * name.
     */
    @Override
    public List<ListAdapter.Item> loadItems(String sectionName, boolean initial, boolean contactList, boolean convList) {
        ArrayList<ListAdapter.Item> items = new ArrayList<>();
        contactsUnavailable = false;
        Account account = _activeAccount.get().invoke();
        if(account == null) {
            return items;
        }
        ContactList cl = account.getContactList();
        List<User> blocked = cl.getMergedNames(cl.getBlockedContactNames(),null,0);
        if(blocked.isEmpty()) {
            Log.write("No blocked contacts");
        } else {
            // Profile images appear in the rows only when getListStyle returns true.
            final boolean showProfileImages = getListStyle() ? true : false;
            for( User u : blocked ) {
                ListAdapter.Item item = ContactListItem.createUserItem(u,
                    ContactListItem.Container.USER_BLOCKED_CONTACTS, true,
                    showProfileImages, _contactListItemDependencies.get());
                items.add(item);
            }
            // Sorting happens once, after every item is added, and only when the list is not
            // empty.
            items.sort(ContactListItem.getContactComparator(_displayNamesProvider.get()));
        }
        return items;
    }

    /**
     * Empty override, so a new intent delivered to this screen leaves the list as it is.
     */
    @Override
    public void onNewIntent(Intent intent, Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public String getTitle(LanguageManager lm) {
        return lm.optString("blocked_contacts");
    }

    @Override
    public String getEmptyText(LanguageManager lm) {
        if(contactsUnavailable) {
            return lm.optString("blocked_contacts_unavailable");
        }
        return lm.optString("blocked_contacts_empty");
    }

    @Override
    public void onEvent(Event e) {
        // Only these two event types reload the list; every other event is ignored.
        switch(e.getType()) {
            case 75:
            case 96:
                refreshList();
                break;
        }
    }

    @Override
    public void onContactClick(View view, ContactListItem item, Contact contact, String actionBarTitle) {
        MainActivity.openContactProfile(this, actionBarTitle, 0);
    }

    @Override
    public void showItemMenu(int pos) {

        // These resource ids serve both as the entries stored in menuItems and as the item types
        // compared in the popup callbacks.
        final int MENU_UNBLOCK_ONE = R.id.menu_unblock_user;
        final int MENU_UNBLOCK_ALL = R.id.menu_unblock_all_users;

        final Contact contact;
        final ArrayList<Int> menuItems;

        // Each guard returns silently, so nothing opens without a list view, an adapter, an
        // in-range position and a contact item that has a contact.
        ListViewEx listView = getListViewEx();
        if( listView == null ) return;
        ListAdapter adapter = UiHelper.getListAdapter(listView);
        if( adapter == null || pos < 0 || pos >= adapter.getCount() ) return;
        // Any open popups are dismissed before the new menu is built.
        dismissPopups();
        Object item = adapter.getItem(pos);
        if( item instanceof ContactListItem == false ) return;
        contact = ((ContactListItem)item).getContact();
        if( contact == null ) return;
        menuItems = new ArrayList<Int>();
        // A popup row's position indexes directly into menuItems, so the list order is the display
        // order.
        menuItems.add(new Int(MENU_UNBLOCK_ONE));

        // The anonymous subclass captures contact and menuItems, so clicks act on the contact of
        // the row that opened the menu.
        PopupMenu menu = new PopupMenu(true,true) {
            @Override
            public void onUpdate(View v, int pos) {
                int menuType;
                int itemType = -1;
                String name = null;
                ImageView iconView = v.findViewById(R.id.info_icon);
                TextView textView = v.findViewById(R.id.name_text);
                // An out-of-range position leaves the name null and the item type at -1, which
                // hides the icon.
                if( pos >= 0 && pos < menuItems.size() ) {
                    menuType = menuItems.get(pos).getValue();
                    if( menuType == MENU_UNBLOCK_ONE ) {
                        itemType = MENU_UNBLOCK_ONE;
                        name = _locale.optString("unblock");
                    } else if( menuType == MENU_UNBLOCK_ALL ) {
                        itemType = MENU_UNBLOCK_ALL;
                        name = _locale.optString("unblock_all");
                    }
                }
                textView.setText(name);
                String image = null;
                if( itemType == MENU_UNBLOCK_ONE || itemType == MENU_UNBLOCK_ALL ) image = "ic_unblock_user";
                boolean visible = image != null;
                iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
                _imageLoader.setDrawable(iconView, image);
                // The same enabled flag applies to the icon and the whole row.
                boolean enabled = onEnabled(pos);
                iconView.setEnabled(enabled);
                v.setEnabled(enabled);
            }
            @Override
            public boolean onEnabled(int pos) {
                // Online status is checked on every call, so rows reflect connectivity at the
                // moment they are bound or queried.
                return pos >= 0 && pos < menuItems.size() && _signInManager.get().isOnline();
            }
            @Override
            public int onCount() {
                return menuItems.size();
            }
            @Override
            public void onClick(View v, int pos) {
                // The range is checked again before menuItems is indexed.
                if( pos < 0 || pos >= menuItems.size() ) return;
                int menuType = menuItems.get(pos).getValue();
                if( menuType == MENU_UNBLOCK_ONE ) {
                    unblockContact(contact.getName());
                } else if( menuType == MENU_UNBLOCK_ALL) {
                    unblockAll();
                }
            }
            @Override
            public void onDismiss() {
                // Pairs with setDialog below, so the activity stops tracking the dialog once
                // it closes.
                UserBlockedUsersActivity.this.clearDialog(getDialog());
            }
        };
        // The dialog returned by show is stored so that onDismiss can clear it later.
        setDialog(menu.show(this, contact.getName(), R.layout.menu_check));
    }

    /**
     * When the user is not signed in, nothing is sent and no feedback is given.
     */
    private void unblockContact(String contactName) {
        if (_signInManager.get().isSignedIn()) {
            _contactManager.unblockContact(contactName);
        }
    }

    private void unblockAll() {
        // Do nothing.
    }

    @Override
    public String getHelpTopic() {
        return null;
    }
}
