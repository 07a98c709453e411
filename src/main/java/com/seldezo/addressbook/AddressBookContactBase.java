package com.seldezo.addressbook;

import com.seldezo.crypto.Crypto;
import com.seldezo.platform.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The address book fields of a contact: id, name, contact id, phones and e-mails, and the invite
 * state shown in the list.
 */
public abstract class AddressBookContactBase implements AddressBookContact {
    private String id;
    private String name;
    private long contactId;
    private List<String> phones;
    private List<String> emails;
    private boolean invited;
    private boolean inviteInProgress;

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    @Override
    public String getDisplayName() {
        if (!Utils.isEmpty(name)) {
            return name;
        }
        String phone = getFirstPhone();
        return phone != null ? phone : getFirstEmail();
    }

    @Override
    public synchronized List<String> getPhones() {
        return phones;
    }

    @Override
    public synchronized List<String> getEmails() {
        return emails;
    }

    @Override
    public synchronized String getFirstPhone() {
        return (phones == null || phones.isEmpty()) ? null : phones.get(0);
    }

    @Override
    public synchronized String getFirstEmail() {
        return (emails == null || emails.isEmpty()) ? null : emails.get(0);
    }

    /**
     * Empty values and repeats are left out.
     */
    @Override
    public synchronized void addPhone(String phone) {
        if (!Utils.isEmpty(phone)) {
            if (phones == null) {
                phones = new ArrayList<String>();
            }
            if (!phones.contains(phone)) {
                phones.add(phone);
            }
        }
    }

    @Override
    public synchronized void addEmail(String email) {
        if (!Utils.isEmpty(email)) {
            if (emails == null) {
                emails = new ArrayList<String>();
            }
            if (!emails.contains(email)) {
                emails.add(email);
            }
        }
    }

    /**
     * Without crypto the plain text is its own hash.
     */
    @Override
    public synchronized String getHash() {
        StringBuilder b = new StringBuilder(Utils.nullToEmpty(id)).append('\n').append(Utils.nullToEmpty(name));
        if (phones != null) {
            for (String phone : phones) {
                b.append('\n').append(phone);
            }
        }
        if (emails != null) {
            for (String email : emails) {
                b.append('\n').append(email);
            }
        }
        Crypto crypto = getCrypto();
        return crypto != null ? crypto.md5hex(b.toString()) : b.toString();
    }

    @Override
    public boolean isSame(AddressBookContact contact) {
        return contact != null && (contact == this || Utils.nullToEmpty(id).equals(Utils.nullToEmpty(contact.getId())));
    }

    @Override
    public boolean find(List<AddressBookContact> contacts) {
        if (contacts != null) {
            for (AddressBookContact contact : contacts) {
                if (isSame(contact)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean getInvited() {
        return invited;
    }

    @Override
    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    @Override
    public boolean getInviteInProgress() {
        return inviteInProgress;
    }

    @Override
    public void setInviteInProgress(boolean inProgress) {
        this.inviteInProgress = inProgress;
    }
}
