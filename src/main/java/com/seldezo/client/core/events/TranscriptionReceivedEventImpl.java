package com.seldezo.client.core.events;

import com.seldezo.contacts.Contact;
import com.seldezo.transcriptions.Transcription;

public class TranscriptionReceivedEventImpl extends EventImpl {
	private final Contact contact;
	private final String historyId;
	private final Transcription transcription;

	public TranscriptionReceivedEventImpl(final Contact contact, final String historyId, final Transcription transcription) {
		super(211);
		this.contact = contact;
		this.historyId = historyId;
		this.transcription = transcription;
	}

	public Contact getContact() {
		return this.contact;
	}

	public String getHistoryId() {
		return this.historyId;
	}

	public Transcription getTranscription() {
		return this.transcription;
	}
}
