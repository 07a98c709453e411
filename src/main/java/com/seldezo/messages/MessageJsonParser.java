package com.seldezo.messages;

import com.seldezo.accounts.Account;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.contacts.Contact;
import com.seldezo.transcriptions.Transcription;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

/**
 * Builds a message of one kind from the server JSON. Returns null when the message is skipped.
 * findTranscription, when given, looks up a transcription that arrived before the message.
 */
public interface MessageJsonParser<T> {
	T parse(JSONObject json, Contact contact, ChannelUser author, Account account, boolean fromSupernode,
			Function1<? super Message, Transcription> findTranscription);
}
