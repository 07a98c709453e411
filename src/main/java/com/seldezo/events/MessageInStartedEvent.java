package com.seldezo.events;

import com.seldezo.messages.MessageInContext;

public interface MessageInStartedEvent extends Event {
	MessageInContext getMessage();
}
