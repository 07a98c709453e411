package com.seldezo.core;

import com.seldezo.events.Event;

/**
 * Delivers the client's events to its listeners.
 */
public interface EventBus {
    void addListener(EventBusListener listener);

    void removeListener(EventBusListener listener);

    void sendEvent(Event event);
}
