package com.seldezo.ui;

/**
 * A user found by a contact search.
 */
class ContactSearchItem extends ContactListUserItem {
    public ContactSearchItem(ContactListItemDependencies dependencies) {
        super(dependencies);
    }

    @Override
    public int getItemViewType() {
        return Type.CONTACT_SEARCH.ordinal();
    }
}
