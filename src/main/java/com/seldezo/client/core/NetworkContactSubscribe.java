/*
 * Sends subscribe requests over UDP as a queue of JSON packets, each carried by its own
 * ContextWithCommand. The packets list holds request bodies not yet sent. queueNextPacket moves
 * the head of that list into a new context in contexts, and createPacket encrypts that context's
 * bytes. onResponse parses the JSON reply and, when it carries no "error", calls onSuccess and
 * queues the next packet, so chunks go out one after another. Every failure path marks the context
 * failed and sets errorOccurred, which isSuccess reports inverted.
 */
package com.seldezo.client.core;

import com.seldezo.client.contacts.ChannelImpl;
import com.seldezo.contacts.ChannelUserRole;
import com.seldezo.contacts.Contact;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.network.Connection;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.Protocol;
import com.seldezo.network.ProtocolParser;
import com.seldezo.platform.Utils;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subscribes to a contact.
 */

public class NetworkContactSubscribe extends NetworkDialogueImpl {

	/**
	 * Prefix shared by the log lines of this class and its subclasses.
	 */
	protected static String logTag = "(SUBSCRIBE)";

    /**
     * Request bodies still waiting to be queued; queueNextPacket removes the head, so null or
     * empty means nothing is left to send.
     */
    protected List<byte[]> packets = null;

    /**
     * Size limit that subclasses hand to ContactSubscribeChunker when splitting contact lists.
     */
    protected static final int maxChunkSize = 2048;

    public NetworkContactSubscribe(NetworkCoreEnvironment environment) {
    	super(environment);
    }
    
	public void logFailure(Context c, String desc) {
		// Elapsed time is the current tick count minus the context's sentAt.
		environment.getLogger().writeError(NetworkContactSubscribe.logTag + " Failed in " + (TimeHelper.getTickCount() - c.sentAt) + " ms (" + desc + ")");
	}
	
	@Override
	public Connection createConnection(Context c) {
		return createUdpConnection(0);
	}

	@Override
	public int getMaxDuration() {
		return 5000;
	}

	@Override
	public void onResponse(Context c) {
		ProtocolParser p = c.parser;
		c.failed = false;
		// Only content type 0 is accepted; a null parser means no reply was parsed.
		if ((p == null) || (p.getContentType() != 0)) {
			logFailure(c, "unrecognized response");
			errorOccurred = true;
			c.failed = true;
			return;
		}
		
		try {
			// emptyIfNull turns a null body into "", which JSONObject rejects, so an empty reply
			// lands in the catch block as a failure.
			JSONObject json = new JSONObject(StringUtils.emptyIfNull(p.getBodyString()));
			// A missing or empty "error" field counts as success; for example, a reply with
			// "error":"x" fails and logs x.
			String s = json.optString("error", "");
			if (Utils.isEmpty(s)) {
				onSuccess(c);
				// The next packet is queued only after a success, so here a failed chunk stops the
				// rest.
				queueNextPacket();
			} else {
				logFailure(c, s);
				errorOccurred = true;
				c.failed = true;
			}
		} catch (Throwable e) {
			// Description is the exception class, then "; ", then the exception message.
			logFailure(c, ThrowableFormat.appendExceptionClass(e, new StringBuilder(), "; ").append(e.getMessage()).toString());
			errorOccurred = true;
			c.failed = true;
		}		
	}
	
	/**
	 * Hook called before the next packet is queued; a subclass logs its timing here.
	 */
	public void onSuccess(Context c) {
		// nothing
	}
	
	@Override
	public void onReadFailed(Context c) {
		errorOccurred = true;
		c.failed = true;
		logFailure(c, "read error");
		super.onReadFailed(c);
	}	

	/**
	 * FIFO step: takes the oldest pending packet and adds a context for it. It does nothing while
	 * contexts is null or no packets remain. It clears errorOccurred and finished, so isSuccess
	 * reflects only the newest chunk.
	 */
	public void queueNextPacket() {
		if ((contexts == null) || (packets == null) || (packets.size() < 1)) {
			return;
		}

		ContextWithCommand newCtx = new ContextWithCommand();
		newCtx.packet = packets.get(0);
		packets.remove(0);

		contexts.add(newCtx);
		errorOccurred = false;
		finished = false;
	}

	@Override
	public void onSendFailed(Context c) {
		errorOccurred = true;
		c.failed = true;
		logFailure(c, "send error");
		super.onSendFailed(c);
	}

	@Override
	public boolean isSuccess() {
		return !errorOccurred;
	}
	
    // Builds a subscribe packet for the given contact
    public byte[] buildSubscribePacket(Contact contact, int flags) {
    	if (contact == null) {
    		return null;
    	}
    	// Only types 0, 1 and 3 get a packet; any other type, like a null contact, returns null.
    	int type = contact.getType();
		if ((type != 0) && (type != 1) && (type != 3)) {
			return null;
		}
		
		// The builder ends with an opened quote for the next key; each role option closes it and
		// reopens one, and the list name fills the last. Example: an authorized non-channel "bob"
		// gives {"command":"subscribe","final_part":true,"users":["bob"]}.
		StringBuilder sb = new StringBuilder("{\"command\":\"subscribe\",\"final_part\":true,\"");
		if (contact.isChannel()) {
			int requestRoles = ChannelUserRole.ROLE_RONLY.getCode();
			// Flags are tested bitwise against the role codes, so read_only and status_only can
			// both be set.
			if ((requestRoles & flags) != 0) {
				sb.append("read_only\":true,\"");
			}
			requestRoles = ChannelUserRole.ROLE_SONLY.getCode();
			if ((flags & requestRoles) != 0) {
				sb.append("status_only\":true,\"");
			}
			sb.append("channels");
		} else {
			sb.append(contact.isAuthorized() ? "users" : "awaiting_auth");
		}
		
		// Only a ChannelImpl can supply a master password hash for username; when one exists, the
		// entry becomes a [name, hash] pair inside the list.
		String mph = contact instanceof ChannelImpl ? ((ChannelImpl)contact).getMasterPasswordHash(username) : null;
		if (!Utils.isEmpty(mph)) {
			sb.append("\":[[")
			.append(JSONObject.quote(contact.getName()))
			.append(",")
			.append(JSONObject.quote(mph))
			.append("]]}");
		} else {
			sb.append("\":[")
			.append(JSONObject.quote(contact.getName()))
			.append("]}");		
		}

		return StringHelper.toBytes(sb.toString());
    }

    @Override
    public byte[] createPacket(Context c) {
		Connection connection = c.connection;
		// Without a connection no packet can be built, and the null return tells the caller so.
		if (connection == null) {
			logFailure(c, "can't create connection");
			return null;
		}
		// With TLS the body goes out unsigned. Otherwise it is signed against the supernode's
		// current public key, and a missing key aborts with null.
		if (environment.getSupernodes().getTls()) {
			return Protocol.getEncryptedUnsignedPacket(false, ((ContextWithCommand)c).packet, username, connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null, null, false, environment.getRsaKeyPair(), false, environment.getCrypto());
		}
		RsaKeyPublic noSignWith = environment.getSupernodes().getCurrentPublicKey();
		if (noSignWith == null) {
			logFailure(c, "can't encrypt data");
			return null;
		}
		// Whether OAEP padding is used is taken from the account.
		boolean extendedAuthEnabled = environment.getAccount().getRsaOaepPaddingSupported();
		return Protocol.getEncryptedSignedPacket(false, ((ContextWithCommand)c).packet, username, connection.getConnectionId(), connection.getConfirmationId(), network, null, null, null, null, noSignWith, false, environment.getRsaKeyPair(), extendedAuthEnabled, environment.getCrypto());
    }
    
    public NetworkContactSubscribe(NetworkCoreEnvironment environment, Contact contacts) {
    	// Flags 0 request no role options.
    	this(environment, contacts, 0);
    }
	
    public NetworkContactSubscribe(NetworkCoreEnvironment environment, Contact contacts, int flags) {
    	super(environment);
    	
		// Created even for a null contact so that queueNextPacket finds an empty list instead of
		// null.
		packets = new ArrayList<byte[]>();
		if (contacts != null) {
	    	byte[] pkt = this.buildSubscribePacket(contacts, flags);
	    	if (pkt != null) {
	    		packets.add(pkt);
	    		// Channel status and the environment callback change only when a packet was
	    		// actually built.
	    		if (contacts.isChannel()) {
	    			contacts.setStatus(6);
	    			environment.onChannelSubscribeStarted(contacts);
	    		}
	    	}
		}
		queueNextPacket();
    }
    
	/**
	 * Carries the request bytes for one context; createPacket casts every context to this type.
	 */
	public static class ContextWithCommand extends Context {
		public byte[] packet;
	}
}
