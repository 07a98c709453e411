/*
 * Describes a toast to show, in one of two forms. The single-text form sets type TT_CUSTOM_TEXT
 * and only customText, leaving duration at 0; the full form sets contact, title, body and duration
 * and leaves customText null.
 */
package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import com.seldezo.events.ToastType;

public class ToastEvent extends EventImpl {
	private final ToastType type;
	private final Contact contact;
	private final String customText;
	private final String title;
	private final String body;
	private long duration;
	
	public ToastEvent(final String customText) {
		super(45);
		this.type = ToastType.TT_CUSTOM_TEXT;
		this.contact = null;
		this.customText = customText;
		this.title = null;
		this.body = null;
	}
	
	public ToastEvent(final ToastType type, final Contact contact, final String title, final String body, final long duration) {
		super(45);
		this.type = type;
		this.contact = contact;
		this.customText = null;
		this.title = title;
		this.body = body;
		this.duration = duration;
	}
	
	public String getCustomText() {
		return this.customText;
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getBody() {
		return this.body;
	}
	
	public long getDuration() {
		return this.duration;
	}
	
	/**
	 * Separate from getType, which returns the event type 45.
	 */
	public ToastType getToastType() {
		return this.type;
	}
	
	public Contact getContact() {
		return this.contact;
	}
}
