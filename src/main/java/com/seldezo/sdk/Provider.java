/*
 * Serves the client's contact list through a read-only ContentProvider whose authority is the app
 * package name plus ".provider". query matches the URI against "contacts" (all contacts) or
 * "contacts/#" (one contact by id) and returns a CursorEx. That cursor loads its rows from the
 * global client, subscribes to the PTT bus, and reloads and notifies observers on a set of bus
 * event types until it is closed. Each row is one Contact exposed through eleven fixed columns,
 * read from the contact at the current cursor position; integer columns can also be read as
 * strings. Insert, update and delete change nothing.
 */
package com.seldezo.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.SeldezoClient;
import com.seldezo.contacts.Contact;
import com.seldezo.core.DisplayNames;
import com.seldezo.events.Event;
import com.seldezo.platform.Environment;
import com.seldezo.platform.Utils;
import com.seldezo.pttbus.PttBus;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.StringHelper;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

public class Provider extends ContentProvider {

    private static final String AUTHORITY_SUFFIX = ".provider";

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface DisplayNamesEntryPoint {
        DisplayNames createDisplayNames();
    }

    @EntryPoint
    @InstallIn(SingletonComponent.class)
    public interface PttBusEntryPoint {
        PttBus createPttBus();
    }

    // Columns
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_FULL_NAME = 1;
    private static final int COLUMN_DISPLAY_NAME = 2;
    private static final int COLUMN_STATUS_MESSAGE = 3;
    private static final int COLUMN_TYPE = 4;
    private static final int COLUMN_STATUS = 5;
    private static final int COLUMN_USERS_COUNT = 6;
    private static final int COLUMN_USERS_TOTAL = 7;
    private static final int COLUMN_TITLE = 8;
    private static final int COLUMN_MUTED = 9;
    private static final int COLUMN_NO_DISCONNECT = 10;
    /**
     * Position in this array is the column index, so its order must match the COLUMN_* constants;
     * getColumnName, getColumnIndexByName and getColumnCount all rely on it.
     */
    private static final String[] COLUMN_NAMES = {
        "name",         // 0
        "fullname",
        "displayname",
        "statusmessage",// COLUMN_STATUS_MESSAGE
        "type",         // 4
        "status",
        "userscount",
        "userstotal",   // COLUMN_USERS_TOTAL
        "title",        // COLUMN_TITLE
        "muted",        // COLUMN_MUTED
        "nodisconnect"  // COLUMN_NO_DISCONNECT
    };

    /**
     * Codes returned by the UriMatcher in query; anything else yields UriMatcher.NO_MATCH (-1),
     * which query rejects.
     */
    public static final class Ids {
        private Ids() {
        }
        static final int CONTACTS_URI_CODE = 1;
        static final int CONTACT_URI_CODE = 2;
    }

    /**
     * Cached authority string, built on first use by getAuthority.
     */
    private String authority;

    /**
     * Lazily builds the authority from the context's package name: for a package p the result is
     * "p.provider", and later calls return the cached string.
     */
    private String getAuthority(Context context) {
        if(this.authority == null) {
            this.authority = context.getPackageName() + Provider.AUTHORITY_SUFFIX;
        }
        return this.authority;
    }

    private UriMatcher uriMatcher;

    /**
     * Builds the matcher once: "contacts" maps to CONTACTS_URI_CODE, and "contacts/#", where #
     * matches only a numeric segment, maps to CONTACT_URI_CODE.
     */
    private UriMatcher getUriMatcher(Context context) {
        if (this.uriMatcher == null) {
            UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
            matcher.addURI(getAuthority(context), "contacts", Ids.CONTACTS_URI_CODE);
            matcher.addURI(getAuthority(context), "contacts/#", Ids.CONTACT_URI_CODE);
            this.uriMatcher = matcher;
        }

        return this.uriMatcher;
    }

    /**
     * Obtained in onCreate and handed only to list cursors; stays null if onCreate had no context.
     */
    private DisplayNames displayNames;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if(context != null) {
            // Resolved from the Hilt singleton component through DisplayNamesEntryPoint.
            this.displayNames = EntryPointAccessors.fromApplication(context, DisplayNamesEntryPoint.class).createDisplayNames();
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri,
        @Nullable String[] projection,
        @Nullable String selection,
        @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {

        // Without a context neither the authority nor the PttBus can be resolved, so the query
        // throws instead of returning null.
        Context context = getContext();
        if(context == null) {
            throw new IllegalArgumentException("Null context " + uri);
        }

        UriMatcher matcher = getUriMatcher(context);
        // The PttBus is resolved again on every query, and each cursor subscribes to it
        // separately.
        PttBus pttBus = EntryPointAccessors.fromApplication(context, PttBusEntryPoint.class).createPttBus();
        switch (matcher.match(uri)) {
            case Ids.CONTACTS_URI_CODE:
                return new CursorEx(uri, pttBus, this.displayNames);
            case Ids.CONTACT_URI_CODE:
                String id = uri.getPathSegments().get(1);
                return new CursorEx(uri, id, pttBus);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Reports the contact's type, except that a type-0 contact whose platform value has bit
     * 0x100000 set is reported as 2; a null contact gives 0. Example: type 0 with platform
     * 0x100001 gives 2, and type 0 with platform 0x1 gives 0.
     */
    private static int getContactType(Contact c) {
        if(c != null) {
            int type = c.getType();
            if(type == 0 && (c.getPlatform() & 0x100000) != 0) {
                type = 2;
            }
            return type;
        }
        return 0;
    }

    /**
     * Cursor over a live contact list: contacts is the row set, currentContact is the row chosen
     * by onMove, and every getter reads from currentContact. contactId selects the mode: null
     * means all contacts, while non-null, even empty, means a single lookup by id.
     */
    public static class CursorEx extends AbstractCursor {

        /**
         * Replaced as a whole by loadContacts and cleared by close; readers copy the reference
         * into a local first, so a size check and the following get use the same list.
         */
        private volatile List<Contact> contacts;
        private Contact currentContact;
        private String contactId;
        private CoroutineScope scope;
        private DisplayNames displayNames;

        public CursorEx(Uri uri, String id, PttBus pttBus) {
            // nullToEmpty keeps contactId non-null even for a null id, which keeps this cursor in
            // single-contact mode in loadContacts.
            contactId = Utils.nullToEmpty(id);
            this.observeBus(pttBus);
        }

        public CursorEx(Uri uri, PttBus pttBus, DisplayNames displayNames) {
            this.displayNames = displayNames;
            this.observeBus(pttBus);
        }

        /**
         * Subscribes before checking for a client, so bus events still reach the cursor when none
         * exists yet. In that case the initial load is skipped, leaving contacts null and getCount
         * at 0 until an event triggers a reload.
         */
        private void observeBus(PttBus pttBus) {
            // This scope owns the bus subscription and is cancelled in close.
            this.scope = ScopeHelper.supervisorMain();
            pttBus.collect(this.scope, (event) -> {
                this.onBusEvent(event);
                return Unit.INSTANCE;
            });

            if(Environment.getClient() == null) {
                return;
            }

            this.loadContacts();
        }

        /**
         * Each listed event type reloads the list through loadContacts and fires onChange(false).
         * Other types are ignored.
         */
        private void onBusEvent(Event event) {
            switch (event.getType()) {
                case 0:
                case 1:
                case 2:
                case 6:
                case 7:
                case 21:
                case 22:
                case 23:
                case 72:
                    reloadContacts();
                    break;

                // For type 175, loadContacts runs before reloadContacts, so the list is fetched
                // twice and observers are notified once.
                case 175:
                    loadContacts();
                    reloadContacts();
                    break;
            }
        }

        /**
         * Replaces contacts with a fresh list. In list mode it is a copy of the client's contact
         * list, or null without a client. In single mode it holds zero or one contact from
         * findById, so an unknown id gives an empty list rather than null.
         */
        private void loadContacts() {
            SeldezoClient client = Environment.getClient();
            if(this.contactId == null) {
                this.contacts = (client != null) ? client.getContactListImpl().getContactsCopy() : null;
            } else {
                List<Contact> contacts = new ArrayList<>();

                Contact c = (client != null) ? client.getContactListImpl().findById(this.contactId) : null;
                if(c != null) {
                    contacts.add(c);
                }
                this.contacts = contacts;
            }
        }

        /**
         * onChange(false) tells observers registered on this cursor that its data changed.
         */
        private void reloadContacts() {
            this.loadContacts();
            this.onChange (false);
        }

        @Override
        public void close() {
            // The list is dropped after super.close(), so getCount returns 0. The scope is then
            // cancelled, so no later bus event reloads or notifies the closed cursor.
            super.close();
            this.contacts = null;
            ScopeHelper.cancel(this.scope);
            this.scope = null;
        }

        /**
         * Copies the string form of the column into the caller's buffer, reusing buffer.data when
         * it is large enough; null or empty values leave sizeCopied at 0. Example: with a 10-char
         * array and the value "Alice", 5 chars are copied into it and sizeCopied becomes 5; a
         * 3-char array is replaced by a new 5-char array.
         */
        @Override
        public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
            if(buffer == null) {
                return;
            }

            buffer.sizeCopied = 0;

            String s = this.getString(columnIndex);
            if(s == null || s.length() <= 0) {
                return;
            }

            if(buffer.data == null || s.length() > buffer.data.length) {
                buffer.data = s.toCharArray();
            } else {
                s.getChars(0, s.length(), buffer.data, 0);
            }

            buffer.sizeCopied = s.length();
        }

        @Override
        public int getColumnCount() {
            return Provider.COLUMN_NAMES.length;
        }

        @Override
        public int getColumnIndex(String columnName) {
            // Delegates to getColumnIndexByName; a null or unknown name gives -1.
            return Provider.getColumnIndexByName(columnName);
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            int index = Provider.getColumnIndexByName(columnName);
            if(index < 0) {
                throw new IllegalArgumentException();
            }

            return index;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // Out-of-range indexes return null instead of throwing.
            if(columnIndex < 0 || columnIndex >= Provider.COLUMN_NAMES.length) {
                return null;
            }

            return Provider.COLUMN_NAMES[columnIndex];
        }

        @Override
        public String[] getColumnNames() {
            return Provider.COLUMN_NAMES;
        }

        @Override
        public int getCount() {
            List<Contact> contacts = this.contacts;
            return (contacts != null) ? contacts.size() : 0;
        }

        /**
         * Returns 0 when no row is current or the column has no integer value, as with the string
         * columns.
         */
        @Override
        public int getInt(int columnIndex) {
            Contact c = this.currentContact;
            if(c == null) {
                return 0;
            }

            switch (columnIndex) {
                case Provider.COLUMN_TYPE:
                    return Provider.getContactType(c);
                case Provider.COLUMN_STATUS:
                    return c.getStatus();
                case Provider.COLUMN_USERS_COUNT:
                    // The connected count is only reported for a channel whose status is 2; any
                    // other status or contact kind gives 0.
                    return (c.getStatus() == 2 && c instanceof ChannelImpl) ? ((ChannelImpl)c).getConnectedCount() : 0;
                case Provider.COLUMN_USERS_TOTAL:
                    // Uses the raw type, not getContactType, so a contact reported as type 2 does
                    // not count here; only types 3 and 4 give a total.
                    int type = c.getType();
                    return (type == 3 || type == 4) ? ((ChannelImpl)c).getTotalCount() : 0;
                case Provider.COLUMN_MUTED:
                    return c.getMuted() ? 1 : 0;
                case Provider.COLUMN_NO_DISCONNECT:
                    // Non-channel contacts always report 1; channels report 1 only when their
                    // no-disconnect option is set.
                    return (!(c instanceof ChannelImpl) || ((ChannelImpl)c).getOptionNoDisconnect()) ? 1 : 0;
                default:
                    return 0;
            }
        }

        @Override
        public long getLong(int columnIndex) {
            // Widened from getInt; no column holds a separate long value.
            return this.getInt(columnIndex);
        }

        /**
         * String columns come from the contact; statusmessage and title are null for any contact
         * that is not a UserImpl.
         */
        @Override
        public String getString(int columnIndex) {
            Contact c = this.currentContact;
            if(c == null) {
                return null;
            }
            switch (columnIndex) {
                case Provider.COLUMN_NAME:
                    return c.getName();
                case Provider.COLUMN_FULL_NAME:
                    return c.getFullName();
                case Provider.COLUMN_DISPLAY_NAME:
                    DisplayNames names = this.displayNames;
                    if(names == null) {
                        return null;
                    }
                    return names.getContactDisplayNameSafe(c);
                case Provider.COLUMN_STATUS_MESSAGE:
                    return (c instanceof UserImpl) ? ((UserImpl)c).getCustomStatusText() : null;
                case Provider.COLUMN_TITLE:
                    return (c instanceof UserImpl) ? ((UserImpl)c).getTitle() : null;
                case Provider.COLUMN_TYPE:
                case Provider.COLUMN_USERS_COUNT:
                case Provider.COLUMN_USERS_TOTAL:
                case Provider.COLUMN_STATUS:
                case Provider.COLUMN_MUTED:
                case Provider.COLUMN_NO_DISCONNECT:
                    // Integer columns are also readable as strings, so a status of 2 gives "2".
                    return Integer.toString(this.getInt(columnIndex));
                default:
                    return null;
            }
        }

        @Override
        public boolean isNull(int columnIndex) {
            // Only string-typed columns can be null; integer columns always yield a number, which
            // is 0 when there is no row.
            return this.getType(columnIndex) == FIELD_TYPE_STRING && this.getString(columnIndex) == null;
        }

        @Override
        public byte[] getBlob(int columnIndex) {
            return null;
        }

        @Override
        public double getDouble(int columnIndex) {
            return 0;
        }

        @Override
        public float getFloat(int columnIndex) {
            return 0;
        }

        @Override
        public short getShort(int columnIndex) {
            return 0;
        }

        /**
         * Declares each column's storage class; unknown indexes report FIELD_TYPE_NULL.
         */
        @Override
        public int getType(int columnIndex) {
            switch(columnIndex) {
                case Provider.COLUMN_NAME:
                case Provider.COLUMN_FULL_NAME:
                case Provider.COLUMN_DISPLAY_NAME:
                case Provider.COLUMN_STATUS_MESSAGE:
                case Provider.COLUMN_TITLE:
                    return FIELD_TYPE_STRING;
                case Provider.COLUMN_TYPE:
                case Provider.COLUMN_USERS_COUNT:
                case Provider.COLUMN_USERS_TOTAL:
                case Provider.COLUMN_STATUS:
                case Provider.COLUMN_MUTED:
                case Provider.COLUMN_NO_DISCONNECT:
                    return FIELD_TYPE_INTEGER;
                default:
                    return FIELD_TYPE_NULL;
            }
        }

        /**
         * Called by AbstractCursor when the position changes. A missing list or an out-of-range
         * position clears currentContact, so getters return null or 0 and the move reports
         * failure.
         */
        @Override
        public boolean onMove(int oldPosition, int newPosition) {
            List<Contact> contacts = this.contacts;
            if(contacts == null || newPosition < 0 || newPosition >= contacts.size()) {
                this.currentContact = null;
                return false;
            }

            this.currentContact = contacts.get(newPosition);
            return true;
        }

        /**
         * A closed cursor skips the reload. Otherwise the list is reloaded through loadContacts
         * before super.requery() notifies observers.
         */
        @Override
        public boolean requery() {
            if(this.isClosed()) {
                return super.requery();
            }

            this.loadContacts();
            return super.requery();
        }
    }

    /**
     * Linear search returning the first index where StringHelper.compareIgnoreCase(columnName,
     * entry) returns 0; a null or unmatched name gives -1.
     */
    private static int getColumnIndexByName(String columnName) {
        if(columnName != null) {
            for(int i = 0; i < Provider.COLUMN_NAMES.length; i++) {
                if(StringHelper.compareIgnoreCase(columnName, Provider.COLUMN_NAMES[i]) == 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Writes and MIME typing are not supported: getType and insert return null, and delete and
     * update report 0 rows.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
            @NonNull Uri uri,
            @Nullable ContentValues contentValues,
            @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }
}
