package com.seldezo.pin;

import com.seldezo.contacts.Contact;
import com.seldezo.history.HistoryItem;

import java.util.List;

import kotlin.Pair;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Loads, fetches and changes the pinned messages of contacts.
 */
public interface PinMessageProcessor {
    /**
     * The contact whose pins were loaded last, with its pinned history items; null when no contact
     * is shown.
     */
    StateFlow<Pair<Contact, List<HistoryItem>>> getPinChangedFlow();

    void loadPinsLocal(Contact contact);

    void loadPinsRemote(Contact contact);

    String getExistingPinsHash(Contact contact);

    void processFetchedPins(Contact contact, List<PinnedItem> pins);

    void processPinCommand(String command, String json, Contact contact);

    /**
     * Pins the message on the server; runs on the caller's thread.
     */
    boolean pinMessage(Contact contact, HistoryItem item);

    boolean unpinMessage(Contact contact, HistoryItem item);
}
