/*
 * Implements Connection without a socket of its own: every request goes through the shared Server
 * keyed by a connection id, and results arrive later through the Subscription callbacks. The
 * expected order is connect (new connection id), then createConfirmationId, which send requires,
 * then send and read. send and read return 1 at once; onSendComplete, onSendError, onReadComplete
 * and onReadError later set the states, queue received data and fire the signal. read drains that
 * queue one item per call, and disconnect, detach and attach reset everything under the same
 * monitor.
 */
package com.seldezo.network;

import com.seldezo.client.core.Log;
import com.seldezo.core.NetworkAddress;
import com.seldezo.util.TimeHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ConnectionUdp extends ConnectionBase implements Subscription {

	public ConnectionUdp(Server server) {
		this.server = server;
	}

	private final Server server;

	/**
	 * Cleared by connect and resetState, so a new one must be created after each connect before
	 * sending.
	 */
	private String confirmationId;
	private String connectionId;
	private NetworkAddress[] hostAddresses;

	private boolean connected;

    private int sendOptions = 0;

	/**
	 * Holds DataBuffer or ProtocolParser items in arrival order; read removes from the front.
	 */
	private List<Object> readQueue;
	private SendDeliveryCompletion completion;
	/**
	 * -1 means nothing measured or already dequeued; only the first qualifying completion sets it.
	 */
	private long pendingRoundTripMs = -1;

	@Override
	public boolean isReadFinished() {
		// the reading is only ready to start a new request once the read queue is empty
		// it may be non-empty if some more data has been received since the last read was completed
		synchronized(this) {
			return (0 == readState) && ((null == readQueue) || (readQueue.size() == 0));
		}
	}

	/**
	 * Zero both before any connect and after a connect with a null list.
	 */
	public int getHostCount() {
		NetworkAddress[] addresses = hostAddresses;
		return (null == addresses) ? 0 : addresses.length;
	}

	// *****************************************************************************
	// ********************************* ConnectionBase ****************************
	// *****************************************************************************

	@Override
	public int connect(NetworkAddress address) {
		return connect(Collections.singletonList(address));
	}

	@Override
	public String createConfirmationId() {
		synchronized(this) {
			// Each call replaces the previous id, so later sends carry only the newest one.
			this.confirmationId = server.generateUniqueId();
			return this.confirmationId;
		}
	}

	@Override
	public long dequeuePendingConfirmProcessingTimeMs() {
		synchronized(this) {
			long result = pendingProcessingTimeMs;
			// Reset to -1 so each measurement is handed out only once.
			this.pendingProcessingTimeMs = -1;
			return result;
		}
	}

	@Override
	public long dequeuePendingConfirmRoundTripMs() {
		synchronized(this) {
			long result = pendingRoundTripMs;
			pendingRoundTripMs = -1;
			return result;
		}
	}

	@Override
	public void detach() {
		synchronized(this) {
			// An in-flight request is detached at the server rather than cancelled, the only
			// difference from disconnect.
			if ((1 == sendState) || (1 == readState))
				server.detach(connectionId);
			resetState();
		}
	}

	@Override
	public void disconnect() {
		synchronized(this) {
			// a new connectionId will be assigned on the following connect()
			if ((1 == sendState) || (1 == readState))
				server.cancel(connectionId);
			resetState();
		}
	}

	/**
	 * completion, sendOptions and pendingProcessingTimeMs are not touched here and keep their
	 * values across a reset.
	 */
	private void resetState() {
		sendState = -1;
		readState = -1;
		hostAddresses = null;
		connected = false;
		finished = false;
		busy = false;
		connectionId = null;
		confirmationId = null;
		readQueue = null;
		pendingRoundTripMs = -1;
	}

	@Override
	public String getConfirmationId() {
		NetworkAddress[] addresses = hostAddresses;
		// With host addresses null or empty, no confirmation id is reported even if one was
		// created.
		return ((null != addresses) && (addresses.length > 0)) ? confirmationId : null;
	}

	@Override
	public String getConnectionId() {
		return connectionId;
	}

	@Override
	public ConnectionAttemptResult getConnectionResult() {
		return null;
	}

	@Override
	public NetworkAddress getHostAddress() {
		NetworkAddress[] addresses = hostAddresses;
		return ((null == addresses) || (addresses.length < 1)) ? null : addresses[0];
	}

    @Override
    public boolean isOpened() {
        return connected;
    }

    @Override
    public boolean isTcp() {
        return false;
    }

	@Override
	public void onReadComplete(DataBuffer data) {
		synchronized(this) {
			if (null != data) {
				// A null payload still completes the read but adds nothing to the queue.
				if (null == readQueue)
					readQueue = new ArrayList<Object>();
				readQueue.add(data);
			}

			readState = 0;
			busy = false;

			notifySignal();
		}
	}

	@Override
	public void onReadComplete(ProtocolParser parser) {
		synchronized(this) {
			if (null != parser) {
				if (null == readQueue)
					readQueue = new ArrayList<Object>();
				readQueue.add(parser);
			}

			readState = 0;
			busy = false;
			notifySignal();
		}
	}

	@Override
	public void onReadError(int code) {
		synchronized(this) {
			readState = code;
			busy = false;
			lastError = "server reported a read error " + code;
			notifySignal();
		}
	}

	@Override
	public void onSendComplete() {
		// Passes -1 as the first argument, which is never 2, so no round trip is recorded.
		onSendComplete(-1, -1);
	}

	@Override
	public void onSendComplete(int responseMs) {
		// A value of 2 here still records a round trip, with processing time -1.
		onSendComplete(responseMs, -1);
	}

	@Override
	public void onSendError(int code) {
		SendDeliveryCompletion c = null;
		synchronized(this) {
			sendState = code;
			busy = false;
			lastError = "server reported a send error " + code;
			c = completion;
			completion = null;
			notifySignal(); // inside the lock to prevent race conditions
		}
		// The completion runs after the lock is released, with the error code and -1 as duration.
		if (null != c)
			c.onComplete(code, -1);
	}

	// Returns 0 when data was read, 1 while the read is still active, 3 on error.
	@Override
	public int read(ProtocolParser parser) {
		if (null == parser) {
			lastError = "null parser";
			return -1;
		}

		synchronized(this) {
			if ((null == readQueue) || (readQueue.size() < 1)) {
				// An earlier server read is still pending; this returns 1 and restarts
				// readStartTime, so isReadFailed measures from the latest poll.
				if (busy) {
					readStartTime = TimeHelper.getTickCount();
					return 1;
				}
				// no data in readQueue yet, read from server
				readState = 1;
				busy = true;
				// If the server's callback has already run when this returns, readState is no
				// longer 1 and the queue is read below.
				if (!server.read(connectionId, this, timeoutMs)) {
					readState = 3;
					busy = false;
					lastError = "server read returned error";
					return 3;
				} else if (readState == 1) {
					readStartTime = TimeHelper.getTickCount();
					return 1;
				} // otherwise the data should now be available in readQueue
			}

			if ((null != readQueue) && (readQueue.size() > 0)) {
				Object msg = readQueue.get(0);
				readQueue.remove(0);
				// A queued parser is copied whole; a DataBuffer slice is written into the caller's
				// parser.
				if (!(msg instanceof DataBuffer)) {
					ProtocolParser src = (ProtocolParser)msg;
					parser.copyFrom(src);
					return 0;
				} else {
					DataBuffer src = (DataBuffer)msg;
					if (null != src.getData()) {
						parser.write(src.getData(), src.getOffset(), src.getLength());
						return 0;
					}
				}
			}

			// Reached with an empty queue or a DataBuffer without data; returns the current
			// readState, e.g. an error code set by onReadError.
			return readState;
		}
	}

	@Override
	public int send(byte[] data) {
		if ((null == data) || (data.length < 1))
			return -1;

		synchronized(this) {
			// a confirmation id must have been created before sending
			if (null == confirmationId) {
				lastError = "disconnected";
                Log.writeErrorEntry("(NETWORK) ConnectionUDP.send: disconnected");
				return 2;
			} else if (busy) {
                Log.writeErrorEntry("(NETWORK) ConnectionUDP.send: busy");
				lastError = "busy";
				return 3;
			}

			sendState = 1;
			busy = true;
			if (!server.send(connectionId, confirmationId, hostAddresses, data, this, timeoutMs, sendOptions)) {
				sendState = 3;
				busy = false;
				lastError = "server send returned error";
				return 3;
			}

			// The tick is taken only after the server accepted the request; 1 means the outcome
			// follows through onSendComplete or onSendError.
			sendStartTime = TimeHelper.getTickCount();
			return 1;
		}
	}

    public void setDeliveryCompletion(SendDeliveryCompletion completion) {
        synchronized(this) {
            this.completion = completion;
        }
    }

    public void setSendOptions(int value) {
        sendOptions = value;
    }

    @Override
	public String toString() {
		String res = "UDP connection to";
		if (null == hostAddresses)
			res += " <supernode>";
		else if (hostAddresses.length < 1)
			res += " <empty>";
		else {
			for (int i = 0; i < hostAddresses.length; i++) {
				String t = (0 == i) ? " " : "; ";
				t += hostAddresses[i];
				 res += t;
			}
		}
		return res;
	}

	// *****************************************************************************
	// ********************************* Local methods *****************************
	// *****************************************************************************

	@Override
	public int connect(List<NetworkAddress> addresses) {
		synchronized(this) {
			if (connected) {
                Log.writeErrorEntry("(NETWORK) ConnectionUDP.connect: already connected");
				return 3; // must issue a disconnect() first
            }
			// Null entries are dropped; a null list leaves hostAddresses null, and server.send
			// receives it that way.
			if (addresses == null)
				hostAddresses = null;
			else
				hostAddresses = addresses.stream()
						.filter(Objects::nonNull)
						.toArray(NetworkAddress[]::new);
			// Each connect gets a fresh connection id and drops the old confirmation id.
			connectionId = server.generateUniqueId();
			confirmationId = null;
			finished = false;
			connected = true;
		}
		return 0;
	}

	private long pendingProcessingTimeMs = -1;

	@Override
	public void onSendComplete(int clockDiff, long processingDuration) {
		SendDeliveryCompletion c = null;
		synchronized(this) {
			finished = true;
			sendState = 0;
			busy = false;

			// only the first completion with status 2 is measured
			if ((clockDiff == 2) && (sendStartTime > 0) && (pendingRoundTripMs < 0)) {
				pendingRoundTripMs = TimeHelper.getTickCount() - sendStartTime;
				pendingProcessingTimeMs = processingDuration;
			}

			// The completion sees a processing duration only when the first argument is 2.
			if (clockDiff != 2)
				processingDuration = -1;

			c = completion;
			completion = null;
			notifySignal(); // inside the lock to prevent race conditions
		}
		// The completion is one-shot, cleared under the lock and then run outside it with code 0.
		if (null != c)
			c.onComplete(0, processingDuration);
	}

	/**
	 * Replaces the whole session: it disconnects first, then, if a new id is given, connects and
	 * overwrites the generated id and the filtered addresses with the ones passed in, so a null or
	 * empty array is kept as given. With a null id the connection stays disconnected. Java
	 * monitors are reentrant, so the nested synchronized calls to disconnect and connect do not
	 * block.
	 */
	public void attach(NetworkAddress[] addresses, String connectionIdNew) {
		synchronized(this) {
			disconnect();
			if (null != connectionIdNew) {
				List<NetworkAddress> l;
				if ((null == addresses) || (addresses.length < 1))
					l = null;
				else
					l = Arrays.asList(addresses);
				connect(l);
				connectionId = connectionIdNew;
				hostAddresses = addresses;
			}
		}
	}

	// *****************************************************************************
	// ********************************* Mode **************************************
	// *****************************************************************************

	public static class Mode {

		public static final int MODE_IDLE = 0;
		public static final int MODE_ACTIVE = 1;
		public static final int MODE_DONE = 2;
		public static final int MODE_ERROR = 3;
	}

}
