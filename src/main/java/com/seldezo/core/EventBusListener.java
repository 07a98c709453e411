package com.seldezo.core;

import com.seldezo.events.Event;

public interface EventBusListener {
    void onEvent(Event event);
}
