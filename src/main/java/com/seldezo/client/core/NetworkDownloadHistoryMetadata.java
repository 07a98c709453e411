/*
 * Downloads one channel's stored message history from the server in a single UDP request whose
 * JSON names the channel and an optional starting timestamp. One address-less context carries the
 * request. createPacket encrypts it, and onResponse turns the reply into HistoryMetadataItem
 * objects kept in messages, after resetting the channel's offline download counters. Most failures
 * set errorInfo plus a failureReason of other, server_error or timeout. getMessages() and
 * isSuccess() are meaningful once the dialogue is done.
 */
package com.seldezo.client.core;

import com.seldezo.contacts.Channel;
import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.history.HistoryMetadataItem;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.transcriptions.Transcription;
import com.seldezo.util.StringUtils;
import com.seldezo.util.Time;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDownloadHistoryMetadata extends NetworkDialogueImpl {
	/**
	 * time is the clock onReadFailed() compares the reply deadline against.
	 */
	public NetworkDownloadHistoryMetadata(NetworkCoreEnvironment environment, String channel, long startAfterTimestampFrom, Time time) {
		super(environment);
		this.channelName = channel;
		this.timestamp = startAfterTimestampFrom;
		this.contexts.add(new Context());
		this.time = time;
	}

	private final Time time;
	private final String channelName;
	private final long timestamp;

	/**
	 * command and channel are always present; timestamp is added only when non-negative, so -1
	 * omits it and 0 includes it. A JSON failure yields null.
	 */
	private byte[] buildRequest() {
		JSONObject j = new JSONObject();
		try {
			j.put("command", "load_history_messages");
			j.put("channel", this.channelName);
			if (this.timestamp >= 0) {
				j.put("timestamp", this.timestamp);
			}
			return StringUtils.toUtf8(j.toString());
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Under TLS the request is encrypted without a signature. Otherwise it needs the current
	 * supernode public key and is signed, using OAEP padding when the account supports it. A
	 * missing connection or key returns null, which fails the send.
	 */
	@Override
	public byte[] createPacket(Context c) {
		Connection connection = c.connection;
		if (connection == null) {
			return null;
		}

		if (this.environment.getSupernodes().getTls()) {
			return Protocol.getEncryptedUnsignedPacket(false, this.buildRequest(), this.username, connection.getConnectionId(), connection.getConfirmationId(), this.network, null, null, null, null, null, false, this.environment.getRsaKeyPair(), false, this.environment.getCrypto());
		}
		RsaKeyPublic rsaPublicKey = this.environment.getSupernodes().getCurrentPublicKey();
		if (rsaPublicKey == null) {
			return null;
		}
		boolean rsaOaep = this.environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(false, this.buildRequest(), this.username, connection.getConnectionId(), connection.getConfirmationId(), this.network, null, null, null, null, rsaPublicKey, false, this.environment.getRsaKeyPair(), rsaOaep, this.environment.getCrypto());
	}

	@Override
	public Connection createConnection(Context c) {
		return this.createUdpConnection(0);
	}

	@Override
	public int getMaxDuration() {
		return 60000;
	}

	/**
	 * Connect and send failures both end the dialogue with reason other.
	 */
	@Override
	public void onConnectError(Context context) {
		this.fail("connect error");
		this.failureReason = "other";
	}

	@Override
	public void onSendFailed(Context context) {
		this.fail("send error");
		this.failureReason = "other";
	}

	/**
	 * Only content type 0 is parsed as JSON; a non-empty error field ends the dialogue with reason
	 * server_error.
	 */
	@Override
	public void onResponse(Context context) {
		ProtocolParser parser = context.parser;
		if (parser == null || parser.getContentType() != 0) {
			this.fail("unknown response");
			this.failureReason = "server_error";
			return;
		}

		try {
			JSONObject result = new JSONObject(StringUtils.emptyIfNull(parser.getBodyString()));
			String errorText = result.optString("error", "");
			if (!StringUtils.isNullOrEmpty(errorText)) {
				this.fail(errorText);
				this.failureReason = "server_error";
				return;
			}

			// For an unknown channel this returns without completing. The context still counts as
			// done, so the dialogue finishes with no error, but isSuccess() is false.
			Channel channel = (Channel)this.environment.getAccount().findContact(this.channelName, true);
			if (channel == null) {
				return;
			}
			// The counters are reset before any message is parsed, so they stay reset even if
			// parsing later throws.
			channel.setOfflineMessageTimestamp(-1);
			channel.setOfflineMessageCount(0);
			channel.setOfflineDownloadFailureCount(0);
			JSONArray messages = result.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				// ts is in seconds, e.g. 1500 becomes 1500000 ms.
				long timestamp = m.getLong("ts") * 1000L;
				String from = m.getString("author");
				String fromDisplayName = m.optString("author_full_name", from);
				String command = m.optString("command");
				// Entries without a command are skipped.
				if (!command.isEmpty()) {
					String codec = m.optString("codec");
					byte[] codec_header = this.environment.getCrypto().decodeBase64(m.optString("codec_header"));
					int encoder = 0;
					int duration = m.optInt("duration");
					
					String messageKey = m.optString("mkey");
					// mkey is hex; an empty value leaves the item without a key.
					AesKey messageKeyBytes = !StringUtils.isNullOrEmpty(messageKey) ? this.environment.getCrypto().createAesKey(StringHelper.hexToBytes(messageKey)) : null;
					
					String imageData = m.optString("media_data");
					String text = m.optString("message");
					String mediaContentType = m.optString("ct");
					String imageFileName = m.optString("s");
					long ttsDelay = m.optLong("tts");
					String thumbnail = m.optString("media_thumb");
					String uid = m.optString("uid");
					long uniqueId = uid.hashCode();
					int textPriority = m.optInt("level", 1);
					int recipientNumber = m.optInt("recipients");
					double latitude = m.optDouble("latitude", 0);
					double longitude = m.optDouble("longitude", 0);
					String replyTo = m.optString("rgl");
					String messageId = uid;
					String recipientId = m.optString("uumid");
					// uid serves as the message id and its hash as the unique id; when it is
					// empty, the id comes from the id field instead.
					if (uid.isEmpty()) {
						messageId = m.optString("id");							
					}
					
					Transcription transcription = this.environment.getTranscriptionParser().parseOptional(m);
					HistoryMetadataItem item = new HistoryMetadataItem(channel, timestamp, from, fromDisplayName, command, codec, codec_header, duration, encoder, messageKeyBytes, imageData, text, mediaContentType, imageFileName, ttsDelay, thumbnail, uniqueId, textPriority, recipientNumber, -1, latitude, longitude, replyTo, messageId, recipientId, transcription);
					
					this.messages.add(item);
				}
			}
			
			// Both flags are set only after every entry has parsed; any exception, including a
			// missing messages array, fails the dialogue instead.
			this.completed = true;
			this.finished = true;
		} catch (Throwable ex) {
			// This path leaves failureReason unchanged.
			this.fail(ErrorMessageFormat.appendErrorMessage(ex, ThrowableFormat.appendExceptionClass(ex, new StringBuilder(), "; ")));
		}
	}

	/**
	 * A read failure after the context's deadline is reported as timeout, any earlier one as
	 * other.
	 */
	@Override
	public void onReadFailed(Context context) {
		long current = this.time.getTickCount();
		if (context.deadline < current) {
			this.failureReason = "timeout";
		} else {
			this.failureReason = "other";
		}
		this.fail("read error");
	}

	private final List<HistoryMetadataItem> messages = new ArrayList<HistoryMetadataItem>();

	public List<HistoryMetadataItem> getMessages() {
		return this.messages;
	}
	
	private String failureReason = null;

	public String getFailureReason() {
		return this.failureReason;
	}
	
	private boolean completed;

	/**
	 * True only after a reply was fully parsed, unlike the base check, which only needs the
	 * absence of an error.
	 */
	@Override
	public boolean isSuccess() {
		return this.completed;
	}

	/**
	 * Records the error without the logging the base setError() does.
	 */
	private void fail(String error) {
		this.errorInfo = error;
		this.errorOccurred = true;
	}

}
