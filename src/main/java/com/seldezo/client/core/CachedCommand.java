/*
 * Holds one received command together with the connection and parser it came from, the contact it
 * is allowed for and whether it was forced, plus a time that stays -1 until setTime is called. A
 * shared comparator orders these entries against one another and against bare ContactImpl objects:
 * by the contact list's contact order first, then by command hash.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ContactImpl;
import com.seldezo.client.contacts.ContactListImpl;
import com.seldezo.contacts.Contact;
import com.seldezo.network.Connection;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.Compare;
import com.seldezo.util.StringUtils;

import org.json.JSONObject;

class CachedCommand {
    public static final long CACHE_TTL = 10;
    /**
     * A single comparator shared by all instances, created on first request and reused afterwards.
     */
    private static Compare comparator;
    private final Connection connection;
    private final Contact contact;
    private final boolean forced;
    private final JSONObject payload;
    private final ProtocolParser parser;
    /**
     * -1 marks a command whose time has not been set yet.
     */
    private long time = -1;

    /**
     * The payload and parser references are stored as given, so changes made to them elsewhere are
     * visible through this command.
     */
    public CachedCommand(Contact allowedContact, boolean forceAllowed, Connection connection, ProtocolParser parser, JSONObject payload) {
        this.contact = allowedContact;
        this.forced = forceAllowed;
        this.connection = connection;
        this.parser = parser;
        this.payload = payload;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Connection getConnection() {
        return this.connection;
    }

    public Contact getContact() {
        return this.contact;
    }

    public boolean isForced() {
        return this.forced;
    }

    public JSONObject getPayload() {
        return this.payload;
    }

    public ProtocolParser getParser() {
        return this.parser;
    }

    public long getTime() {
        return this.time;
    }

    // Orders contacts and cached commands by contact, then by command hash
    public static Compare getComparator() {
        // The comparator is built only on the first call; later calls return the same instance.
        if (comparator == null) {
            comparator = new Compare() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    Contact contact = null;
                    String hash = "";
                    // A bare ContactImpl has an empty hash. An object that is neither a
                    // ContactImpl nor a CachedCommand compares with a null contact and an empty
                    // hash.
                    if (obj1 instanceof ContactImpl) {
                        contact = (ContactImpl) obj1;
                    } else if (obj1 instanceof CachedCommand) {
                        contact = ((CachedCommand) obj1).contact;
                        hash = ((CachedCommand) obj1).parser.getHash();
                    }
                    Contact contact2 = null;
                    String hash2 = "";
                    if (obj2 instanceof ContactImpl) {
                        contact2 = (ContactImpl) obj2;
                    } else if (obj2 instanceof CachedCommand) {
                        contact2 = ((CachedCommand) obj2).contact;
                        hash2 = ((CachedCommand) obj2).parser.getHash();
                    }
                    // Entries for different contacts follow the contact list order; for the same
                    // contact, the case-insensitive hash comparison decides, so two commands with
                    // hashes "AB" and "ab" compare as equal.
                    int result = ContactListImpl.getContactComparator().compare(contact, contact2);
                    if (result != 0) {
                        return result;
                    }
                    return StringUtils.compareCaseInsensitive(hash, hash2);
                }
            };
        }
        return comparator;
    }
}
