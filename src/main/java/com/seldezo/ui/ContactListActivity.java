package com.seldezo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.contacts.Contact;
import com.seldezo.localization.LanguageManager;

import java.util.List;

/**
 * A screen with one list of rows that the subclass loads: the title and the empty text come from
 * the current language, a tap opens the contact and a long press shows the row's menu.
 */
public abstract class ContactListActivity extends ActionBarListActivity {

    private boolean loaded;

    public abstract String getScreenName();

    /**
     * The rows of the list; initial is true only for the first load of this screen.
     */
    public abstract List<ListAdapter.Item> loadItems(String sectionName, boolean initial, boolean contactList, boolean convList);

    public abstract void onNewIntent(Intent intent, Bundle savedInstanceState);

    public abstract String getTitle(LanguageManager lm);

    public abstract String getEmptyText(LanguageManager lm);

    public abstract void onContactClick(View view, ContactListItem item, Contact contact, String actionBarTitle);

    public abstract void showItemMenu(int pos);

    public abstract String getHelpTopic();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListViewEx lv = getListView();
        if (lv == null) {
            return;
        }
        lv.setOnItemLongClickListener((parent, view, position, id) -> {
            showItemMenu(position);
            return true;
        });
        onNewIntent(getIntent(), savedInstanceState);
        refreshList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onNewIntent(intent, (Bundle) null);
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        _analyticsProvider.get().setUserScreen(getScreenName());
    }

    @Override
    public void onItemClick(ListView l, View view, int position, long id) {
        ListAdapter adapter = getListAdapter();
        if ((adapter == null) || (position < 0) || (position >= adapter.getCount())) {
            return;
        }
        Object item = adapter.getItem(position);
        if (item instanceof ContactListItem) {
            ContactListItem contactItem = (ContactListItem) item;
            // The profile opened is titled with the row's contact.
            Contact contact = contactItem.getContact();
            onContactClick(view, contactItem, contact, contact != null ? contact.getName() : null);
        }
    }

    /**
     * Loads the rows again; the old rows are recycled once the adapter holds the new ones.
     */
    public void refreshList() {
        if (getListView() == null) {
            return;
        }
        setTitle(getTitle(_locale));
        List<ListAdapter.Item> items = loadItems(null, !loaded, true, false);
        loaded = true;
        ListAdapter adapter = getListAdapter();
        if (adapter == null) {
            adapter = new ListAdapter();
            adapter.setItems(items);
            setListAdapter(adapter);
        } else {
            List<ListAdapter.Item> old = adapter.getItems();
            adapter.setItems(items);
            ContactListItem.recycleItems(old);
            adapter.notifyDataSetChanged();
        }
        TextView empty = getEmptyView();
        if (empty != null) {
            empty.setText(getEmptyText(_locale));
        }
    }

    public ListViewEx getListViewEx() {
        return getListView();
    }
}
