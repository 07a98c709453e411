package com.seldezo.client.core.notifications;

import com.seldezo.addressbook.AddressBookContact;
import com.seldezo.client.contacts.UserImpl;
import com.seldezo.client.core.events.NotificationsEventImpl;
import com.seldezo.contacts.Contact;
import com.seldezo.events.ContactRequestEvent;
import com.seldezo.events.NotificationEvent;
import com.seldezo.notifications.NotificationEventManager;
import com.seldezo.pttbus.PttBus;
import com.seldezo.ui.extensions.CoroutineExtensions;
import com.seldezo.util.Compare;
import com.seldezo.util.coroutines.FlowHelper;
import com.seldezo.util.coroutines.ScopeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.Int;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Manages contact request notifications and the list of invited address book contacts.
 */
@Singleton
public class ContactInvitationNotificationManager implements NotificationEventManager {

    private final Lazy<PttBus> pttBusLazy;

    private final QueueEx queue = new QueueEx();
    private int requestCount;
    private int pendingCount;
    private int unreadCount;
    private Search searchKey;
    private List<AddressBookContact> invitedContacts;
    private boolean contactsLoaded;

    private final MutableStateFlow<Integer> notificationCountFlow;
    private final MutableStateFlow<Integer> contactCountFlow;
    private final MutableStateFlow<Integer> unreadCountFlow;

    /**
     * Creates a new instance of <code>ContactInvitationNotificationManager</code>.
     */
    @Inject
    public ContactInvitationNotificationManager(
        final Lazy<PttBus> pttBusLazy
    ) {
        this.pttBusLazy = pttBusLazy;
        this.notificationCountFlow = FlowHelper.createMutableStateFlow(0);
        this.contactCountFlow = FlowHelper.createMutableStateFlow(0);
        this.unreadCountFlow = FlowHelper.createMutableStateFlow(0);

        // initialize state
        contactCountFlow.setValue(0);
        unreadCountFlow.setValue(0);
        // the total count is the sum of the visible invited contacts and the unread requests
        CoroutineExtensions.collect(
            FlowHelper.combine(contactCountFlow, unreadCountFlow, Integer::sum),
            ScopeHelper.main(),
            notificationCountFlow::setValue
        );
    }

    protected static Compare sortComparator;

    /**
     * Gets the sort order for this type of notifications.
     */
    public static Compare getComparator() {
        Compare v = sortComparator;
        // This is built lazily without a lock, so two threads may each create one. Each instance
        // orders items the same way.
        if (v == null) {
            v = new Compare() {
                @Override
                public int compare(Object left, Object right) {
                    int n1, n2;
                    String s1, s2;
                    if (left != null) {
                        if (left instanceof Search) {
                            Search key = (Search)left;
                            n1 = key.notificationType;
                            s1 = key.contactName;
                        } else if (left instanceof ContactRequestEvent) {
                            NotificationEvent v = (NotificationEvent)left;
                            n1 = v.getNotificationType();
                            s1 = ((ContactRequestEvent)v).getContact();
                        } else if (left instanceof UserImpl) {
                            // A user is treated as type 1, the same type as a contact request.
                            // This lets a user be matched against a request by name.
                            n1 = 1;
                            s1 = ((UserImpl)left).getName();
                        } else {
                            // A bare Int carries only a type and no name. findByType uses it to
                            // find where that type starts in the queue.
                            n1 = (left instanceof Int) ? ((Int)left).getValue() : 0;
                            s1 = null;
                        }
                    } else {
                        n1 = 0;
                        s1 = null;
                    }
                    if (right != null) {
                        if (right instanceof Search) {
                            Search key = (Search)right;
                            n2 = key.notificationType;
                            s2 = key.contactName;
                        } else if (right instanceof ContactRequestEvent) {
                            NotificationEvent v = (NotificationEvent)right;
                            n2 = v.getNotificationType();
                            s2 = ((ContactRequestEvent)v).getContact();
                        } else if (right instanceof UserImpl) {
                            n2 = 1;
                            s2 = ((UserImpl)right).getName();
                        } else {
                            n2 = (right instanceof Int) ? ((Int)right).getValue() : 0;
                            s2 = null;
                        }
                    } else {
                        n2 = 0;
                        s2 = null;
                    }
                    // Type decides first: a type 1 key sorts before a type 2 key (result -1)
                    // whatever the names are. Names are compared only within one type.
                    if (n1 != n2) {
                        return (n1 < n2) ? -1 : 1;
                    }
                    return Contact.compareNames(s1, s2);
                }
            };
            sortComparator = v;
        }
        return v;
    }

    /**
     * Attempts to remove the notification from the queue. Returns the
     * NotificationEvent that was removed or null if the notification
     * is not in the queue.
     *
     * @param event
     *      notification event to remove
     */
    public NotificationEvent removeNotification(NotificationEvent event) {
        NotificationEvent ev;
        synchronized (queue) {
            ev = queue.removeEvent(event);
        }
        if (ev != null) {
            // This posts a notifications event carrying the removed type. removeContactRequest
            // instead posts the removed event itself.
            pttBusLazy.get().post(new NotificationsEventImpl(event.getNotificationType()));
        }
        return ev;
    }

    /**
     * Attempts to add the notification to the queue.
     *
     * <p>Returns true if the notification was added, returns false if the
     * notification is already in the queue or is not a contact request.
     *
     * @param event
     *      notification event to be added
     */
    @Override
    public boolean add(NotificationEvent event) {
        synchronized (queue) {
            if (!queue.addEvent(event)) {
                return false;
            }
        }
        pttBusLazy.get().post(event);
        return true;
    }

    /**
     * Attempts to find the notification by the specified event ID. Returns
     * the NotificationEvent if found or null.
     *
     * @param id
     *      notification event ID to find
     */
    public NotificationEvent findById(String id) {
        if (id != null) {
            synchronized (queue) {
                // The queue is sorted by type and name, not by ID, so this scan is linear.
                for (int i = 0; i < queue.size(); i++) {
                    if (id.equals(((NotificationEvent)queue.get(i)).getId())) {
                        return (NotificationEvent)queue.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Attempts to remove a ContactRequestEvent notification by contact name.
     *
     * <p>Returns the NotificationEvent that was removed or null if the notification is not in the
     * queue.
     *
     * @param contactName
     *      the name of the user making the contact request
     */
    public NotificationEvent removeContactRequest(String contactName) {
        NotificationEvent ev = null;
        if (contactName != null) {
            synchronized (queue) {
                // The same Search object is reused for every lookup. It is only written while the
                // queue lock is held, so two lookups cannot mix their fields.
                if (searchKey == null) {
                    searchKey = new Search();
                }
                searchKey.notificationType = 1;
                searchKey.contactName = contactName;
                ev = queue.removeEvent(searchKey);
            }
        }
        if (ev != null) {
            pttBusLazy.get().post(ev);
        }
        return ev;
    }

    @Override
    public void clearAllNotifications() {
        clearUnreadCount();
        dismissInvitedContacts();
    }

    public boolean removeSeldezoName(String seldezoName) {
        boolean removed = false;
        if (seldezoName != null) {
            synchronized (this) {
                if (invitedContacts != null) {
                    // The index only advances when nothing was removed, because a removal shifts
                    // the next contact into slot i.
                    for (int i = 0; i < invitedContacts.size();) {
                        AddressBookContact contact = invitedContacts.get(i);
                        if (contact.removeSeldezoName(seldezoName)
                            && !contact.isOnSeldezo()
                        ) {
                            invitedContacts.remove(i);
                            removed = true;
                        } else {
                            i++;
                        }
                    }
                }
            }
        }
        if (removed) {
            pttBusLazy.get().post(new NotificationsEventImpl(16));
        }
        return removed;
    }

    /**
     * Returns a direct reference to the backing list of notifications.
     *
     * <p>Use with caution.
     */
    public List<Object> getItems() {
        // The returned list is the live sorted queue. Its add, set and remove(int) do nothing, so
        // only addEvent and removeEvent change it, under the queue lock.
        return queue;
    }

    public synchronized int getVisibleInvitedCount() {
        return (invitedContacts != null && contactsLoaded) ? invitedContacts.size() : 0;
    }

    /**
     * Current total count of the uread contact notifications and contact invitations.
     *
     * <p>Use with caution.
     *
     * @return The current total count of the uread contact notifications and contact invitations.
     */
    @Override
    public int getNotificationCount() {
        // This is computed directly. The count flow is updated by a collector on the main scope,
        // so it can trail this value, for example 2 unread plus 3 visible invited gives 5.
        return unreadCount + getVisibleInvitedCount();
    }

    /**
     * Flow of the total count of the uread contact notifications and contact invitations.
     *
     * @return The flow of the total count of the uread contact notifications and contact
     *     invitations.
     */
    @Override
    public Flow<Integer> getNotificationCountChanges() {
        return notificationCountFlow;
    }

    /**
     * Gets a count of unread contact requests.
     *
     * <p>Use with caution.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Flow of the count of unread contact requests.
     *
     * @return The flow of the count of unread contact requests.
     */
    public Flow<Integer> getUnreadCountChanges() {
        return unreadCountFlow;
    }

    /**
     * Gets all the contacts informed the local user that they have sent an invite to or null if not
     * known. Subsequently clears the list of invited contacts.
     */
    public List<AddressBookContact> takeInvitedContacts() {
        List<AddressBookContact> contacts;
        synchronized (this) {
            // The caller receives the list and the manager forgets it. The event is posted only if
            // there was a list to hand over.
            contacts = invitedContacts;
            invitedContacts = null;
            contactsLoaded = false;
            contactCountFlow.setValue(0);
        }
        if (contacts != null) {
            pttBusLazy.get().post(new NotificationsEventImpl(16));
        }
        return contacts;
    }

    /**
     * Prevents contacts which have sent invitations to the local user from appearing in the
     * notification center, but keeps the sent notifications in memory so in the future they can be
     * displayed again.
     *
     * <p>Subsequently clears the list of visible contacts.
     *
     * @return True if the list of invited contacts was changed, false otherwise.
     */
    public boolean dismissInvitedContacts() {
        synchronized (this) {
            // The list itself is kept, so getInvitedContactCount still counts it while the visible
            // count drops to 0.
            if (contactsLoaded) {
                contactsLoaded = false;
                contactCountFlow.setValue(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears unread count.
     *
     * @return True if unread count was changed, false otherwise.
     */
    public boolean clearUnreadCount() {
        synchronized (queue) {
            if (unreadCount > 0) {
                unreadCount = 0;
                // The queued requests are read now, so removing one later leaves the count at 0.
                for (Object item : queue) {
                    ((NotificationEvent) item).setNew(false);
                }
                unreadCountFlow.setValue(0);
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the queue. Returns false if the queue was empty or if immediate is false, indicating
     * that nothing was done.
     *
     * @param immediate
     *      if true, clear the queue; if false, do nothing
     */
    public boolean clearQueue(boolean immediate) {
        boolean shouldRaiseEvent = false;
        synchronized (queue) {
            // Nothing is cleared when immediate is false. No event is posted here, so the caller
            // acts on the returned flag.
            if (!queue.isEmpty() && immediate) {
                queue.clear();
                shouldRaiseEvent = true;
            }
        }
        return shouldRaiseEvent;
    }

    /**
     * Return the number of contacts who received an invitation but have not accepted it yet.
     */
    synchronized public int getInvitedContactCount() {
        return invitedContacts != null ? invitedContacts.size() : 0;
    }

    /** Returns the number of contact requests in the queue. */
    public int getRequestCount() {
        return requestCount;
    }

    /**
     * If only one contact is asking the local user to be added to his list of contacts, the method
     * will return it. In any other case it will return null.
     */
    public ContactRequestEvent getContactRequest() {
        synchronized (queue) {
            ContactRequestEvent cr = null;
            // Only exactly one pending request yields a result. With zero or several requests this
            // returns null.
            if (requestCount == 1) {
                cr = (ContactRequestEvent)findByType(1);
            }
            return cr;
        }
    }

    /**
     * Returns a copy of the list of contacts who received an invitations but have not accepted it
     * yet or null if not known.
     */
    public List<AddressBookContact> copyInvitedContacts() {
        synchronized (this) {
            return (invitedContacts != null) ? new ArrayList<>(invitedContacts) : null;
        }
    }

    public NotificationEvent findRequestByName(String contact) {
        int index;
        synchronized (queue) {
            if (searchKey == null) {
                searchKey = new Search();
            }
            searchKey.contactName = contact;
            searchKey.notificationType = 1;
            index = queue.findIndex(searchKey);
            if (index >= 0) {
                return (NotificationEvent)queue.get(index);
            } else {
                return null;
            }
        }
    }

    public boolean removeContacts(List<AddressBookContact> contacts, List<String> seldezoNames) {
        boolean removed = false;
        synchronized (this) {
            if (invitedContacts != null) {
                // A contact found in the given list is removed outright. Otherwise its listed
                // Seldezo names are stripped, and it is dropped once it is no longer on Seldezo.
                for (int i = 0; i < invitedContacts.size();) {
                    AddressBookContact contact = invitedContacts.get(i);
                    if (contact.find(contacts)) {
                        invitedContacts.remove(i);
                        removed = true;
                    }  else if (contact.removeSeldezoNames(seldezoNames)
                        && !contact.isOnSeldezo()
                    ) {
                        invitedContacts.remove(i);
                        removed = true;
                    } else {
                        i++;
                    }
                }
            }
        }

        if (removed) {
            pttBusLazy.get().post(new NotificationsEventImpl(16));
        }
        return removed;
    }

    public void setInvitedContacts(List<AddressBookContact> contacts) {
        synchronized (this) {
            invitedContacts = contacts;
            // A null list leaves the contacts unloaded, so they are not visible. An empty list
            // counts as loaded with a visible count of 0.
            contactsLoaded = invitedContacts != null;
        }
        contactCountFlow.setValue(getVisibleInvitedCount());
        pttBusLazy.get().post(new NotificationsEventImpl(16));
    }

    private NotificationEvent findByType(final int type) {
        Compare c = getComparator();
        Int key = new Int(type);
        // lowerBound gives the first position not below the key. The type is checked again because
        // that slot may belong to a later type, or the queue may hold none of this type.
        int index = Algorithms.lowerBound(queue, c, key);
        if ((index >= 0) && (index < queue.size())) {
            NotificationEvent ev = (NotificationEvent)queue.get(index);
            if (ev.getNotificationType() == type) {
                return ev;
            }
        }
        return null;
    }

    public class QueueEx extends ArrayList<Object> {
        private QueueEx() {
        }

        /**
         * This method is not supported.
         */
        @Override
        public boolean add(Object e) {
            return false;
        }

        /**
         * Custom logic. Attempts to add a contact request NotificationEvent instance to the
         * queue and return true, or else returns false.
         */
        private boolean addEvent(NotificationEvent event) {
            if (event != null) {
                int type = event.getNotificationType();
                Compare c = getComparator();
                int insertAt = Algorithms.lowerBound(this, c, event);
                if (type == 1) {
                    // An entry that compares equal (same type and matching name) is a duplicate
                    // and is rejected. So each contact has at most one request in the queue.
                    if ((insertAt < 0) || (insertAt >= size()) || (c.compare(event, super.get(insertAt)) != 0)) {
                        // Insertion must call super.add, because the overridden add(int, Object)
                        // is a no-op. Inserting at the lower bound keeps the list sorted by type
                        // and then name, which the binary searches rely on.
                        super.add(insertAt, event);
                        ++requestCount;
                        ++unreadCount;
                        event.setNew(true);
                        unreadCountFlow.setValue(unreadCount);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            return false;
        }

        /**
         * Custom logic. Removes an existing instance, if present; Object can
         * be a instance of Search, NotificationEvent, or somethign else.
         */
        private NotificationEvent removeEvent(Object o) {
            NotificationEvent ev = null;
            int type = -1;
            if (o != null) {
                if (o instanceof NotificationEvent) {
                    type = ((NotificationEvent)o).getNotificationType();
                } else if (o instanceof Search) {
                    type = ((Search)o).notificationType;
                }
                // Objects that are neither an event nor a Search, or whose type is not positive,
                // are never searched for, and null is returned.
                if (type > 0) {
                    int index = findIndex(o);
                    if (index >= 0) {
                        ev = (NotificationEvent)get(index);
                        if (type == 1) {
                            requestCount--;
                            // Only entries still flagged new count as unread; addEvent sets the
                            // flag. A request that was already read lowers requestCount but leaves
                            // unreadCount unchanged.
                            if (ev.isNew()) {
                                unreadCount--;
                                unreadCountFlow.setValue(unreadCount);
                            }
                        }
                        // Removal goes through super because this class's own remove(int) does
                        // nothing and returns null. The counters above are adjusted first, while
                        // the entry's new flag can still be read.
                        super.remove(index);
                    }
                }
            }
            return ev;
        }

        @Override
        public boolean isEmpty() {
            synchronized (this) {
                // Empty means no entries, all counters at zero and no invited list. So clearQueue
                // can still clear and report true when only the invited list remains.
                return super.isEmpty()
                    && pendingCount == 0
                    && requestCount == 0
                    && unreadCount == 0
                    && invitedContacts == null;
            }
        }

        @Override
        public void clear() {
            super.clear();
            requestCount = 0;
            unreadCount = 0;
            // The caller already holds the queue lock, so this nests the manager lock inside it.
            // Code that takes the manager lock first and then the queue lock would reverse that
            // order.
            synchronized (ContactInvitationNotificationManager.this) {
                invitedContacts = null;
                contactsLoaded = false;
            }
            pendingCount = 0;
            contactCountFlow.setValue(0);
            unreadCountFlow.setValue(0);
        }

        /**
         * Returns the index of the item that sorts equal to the given key, or -1 if there is none.
         */
        public int findIndex(Object e) {
            if (e != null) {
                Compare c = getComparator();
                int i = Algorithms.lowerBound(this, c, e);
                if (i < 0 || i >= size()) {
                    return -1;
                }
                return (c.compare(e, super.get(i)) == 0) ? i : -1;
            }
            return -1;
        }

        /**
         * This method is not supported.
         */
        @Override
        public void add(int index, Object element) {
        }

        /**
         * This method is not supported.
         */
        @Override
        public Object remove(int index) {
            return null;
        }

        /**
         * This method is not supported.
         */
        @Override
        public Object set(int index, Object element) {
            return null;
        }
    }

    public static class Search {
        public int notificationType;
        public String contactName;

        /**
         * Only this class creates search keys.
         */
        private Search() {
        }
    }
}
