/*
 * Drives one request/response exchange with the server as a state machine advanced by tick().
 * Subclasses supply the packet, the connection and the maximum duration, and override the on*
 * hooks to consume results. Each Context in the list is one target and moves through connect,
 * send, waiting for send completion, then reading into a ProtocolParser until it is done, fails or
 * passes its deadline. The dialogue ends when an error is set, it is cancelled, or every context
 * has been removed; close() then disconnects what remains and runs the stored callback. Ticks come
 * from run() on the caller's thread, which waits on the dialogue's own Signal between them, or the
 * dialogue is handed to its network core by runAsync(); contexts, callback and runner are read and
 * replaced under the object lock.
 */
package com.seldezo.client.core;

import com.seldezo.core.NetworkAddress;
import com.seldezo.network.Connection;
import com.seldezo.network.ConnectionAttemptResult;
import com.seldezo.network.ConnectionUdp;
import com.seldezo.network.NetworkCoreEnvironment;
import com.seldezo.network.NetworkDialogue;
import com.seldezo.network.NetworkDialogueCore;
import com.seldezo.network.ProtocolParser;
import com.seldezo.util.Runner;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NetworkDialogueImpl implements NetworkDialogue {
	public NetworkDialogueImpl(NetworkCoreEnvironment environment) {
		this(environment, false, "", 0);
	}
	
	public NetworkDialogueImpl(NetworkCoreEnvironment environment, long timeout) {
		this(environment, false, "", timeout);
	}
	
	public NetworkDialogueImpl(NetworkCoreEnvironment environment, boolean logging, String logPrefix) {
		this(environment, logging, logPrefix, 0);
	}
	
	/**
	 * Picks the core through usesPrimaryCore(), which runs here before any subclass fields are
	 * initialised, so an override must not rely on them. startTime is the tick count the optional
	 * timeout is measured from, and a timeout of 0 disables it.
	 */
	public NetworkDialogueImpl(NetworkCoreEnvironment environment, boolean logging, String logPrefix, long timeout) {
		super();
		this.core = this.usesPrimaryCore() ? environment.getPrimaryNetworkCore() : environment.getSecondaryNetworkCore();
		this.environment = environment;
		this.contexts = new ArrayList<Context>();
		this.startTime = environment.getTime().getTickCount();
		this.username = environment.getUsername();
		this.network = environment.getNetwork();
		this.networkUrl = environment.getNetworkUrl();
		this.logging = logging;
		this.logPrefix = logPrefix;
		this.timeout = timeout;
	}

	protected final NetworkDialogueCore core;
	protected final NetworkCoreEnvironment environment;
	protected List<Context> contexts;
	protected final long startTime;
	protected String username;
	protected String network;
	protected String networkUrl;
	
	/**
	 * Reads the features of whichever account is current at call time, not one captured at
	 * construction.
	 */
	public long getFeatures2() {
		return this.environment.getAccounts().getCurrent().getFeatures();
	}
	
	protected boolean errorOccurred;
	protected String errorInfo;
	protected boolean finished;

	@Override
	public boolean getCancelled() {
		return this.cancelled;
	}
	
	@Override
	public String getErrorInfo() {
		return this.errorInfo;
	}
	
	@Override
	public boolean getErrorOccurred() {
		return this.errorOccurred;
	}
	/**
	 * Marks the dialogue failed, which makes done() true so the next tick closes it; the text is
	 * logged only when logging is on.
	 */
	public void setError(String errorInfo) {
		this.errorInfo = errorInfo;
		this.errorOccurred = true;
		this.log("Got error " + errorInfo);
	}
	
	/**
	 * Fabricate a packet that will be sent over the connection.
	 */
	public abstract byte[] createPacket(Context c);
	
	/**
	 * Create and configure connection that will be used to send the 
	 * packet for this dialogue.
	 */
	public abstract Connection createConnection(Context c);

	/**
	 * A connection the dialogue opens itself; when it returns one, connect() uses it as it is.
	 */
	public Connection createDirectConnection(Context c) {
		return null;
	}
	
	/**
	 * Return timeout for this dialogue's connection.
	 */
	public abstract int getMaxDuration();
	
	@Override
	public int getSupernodeConnectTimeout() {
		return this.environment.getSupernodeConnectTimeout();
	}
	
	public void onStart() {
	}

	/**
	 * Read once, in the constructor, to choose the network core the dialogue runs on.
	 */
	public boolean usesPrimaryCore() {
		return true;
	}
	
	/**
	 * Builds the payload through createPacket() and sends it. A null or empty payload returns -1,
	 * which tick() treats as an immediate send failure because only 0 and 1 count as accepted.
	 */
	public int sendPacket(Context context, Connection connection) {
		byte[] data = createPacket(context);
		if (data != null && data.length > 0) {
			this.log("Attempting to send " + data.length + " bytes");
			return connection.send(data);
		} else {
			this.log("Nothing to send");
		}
		return -1;
	}
	
	@Override
	public boolean done() {
		return (this.finished || this.errorOccurred || this.cancelled);
	}
	
	/**
	 * On success reports the ticks elapsed since the given count, e.g. started at 2000 and now
	 * 2350 gives 350; a failure reports -1.
	 */
	public void reportQos(boolean success, long tickCount) {
		this.environment.getQos().onCommand(success ? (int)(this.environment.getTime().getTickCount() - tickCount) : -1);
	}

	private boolean cancelled;
	private Runnable callback;
	private Runner runner;
	private volatile boolean initialized;
	private boolean running;
	
	public ConnectionUdp createUdpConnection(int options) {
		ConnectionUdp result = new ConnectionUdp(this.environment.getServer());
		result.setSendOptions(options);
		return result;
	}
	
	/**
	 * Records when sending began and opens the connection for one context. A connection from
	 * createDirectConnection() skips the server check and connect() below. A null result means the
	 * target could not be reached; context.error and connectionResult are filled when connect()
	 * itself failed.
	 */
	public Connection connect(Context context) {
		context.sentAt = this.environment.getTime().getTickCount();
		Connection direct = this.createDirectConnection(context);
		if (direct != null) {
			context.connectionResult = direct.getConnectionResult();
			// While run() drives the dialogue the connection gets the signal run() waits on;
			// otherwise it gets the core's signal.
			direct.setSignal(this.running ? this.signal : this.core.getSignal());
			return direct;
		}
		Connection connection = this.createConnection(context);
		this.log("Connected " + (connection == null ? "null" : ("tcp: " + connection.isTcp())));
		// A UDP connection needs the local server to be running, so it is dropped here and the
		// context fails as a connect error.
		if (connection != null && !connection.isTcp() && !this.environment.getServer().isRunning()) {
			  this.log("UDP Connection could not be used because server is not running");
			  connection = null;
		}
		
		// A non-zero return from connect() is a failure; the error and attempt result are copied
		// before the connection is discarded.
		if (connection != null && connection.connect(context.getAddresses()) != 0) {
			this.log("Connection failed (" + connection.getLastError() + ")");
			context.error = connection.getLastError();
			context.connectionResult = connection.getConnectionResult();
			connection = null;
		}

		if (connection != null) {
			context.connectionResult = connection.getConnectionResult();
			connection.setSignal(this.running ? this.signal : this.core.getSignal());
		}
		return connection;
	}
	
    public void onTimeout() {
    }
	
	/**
	 * Only a dialogue still in progress with contexts left can be cancelled; after close() the
	 * list is null and this does nothing. The next tick() sees the flag and closes.
	 */
	@Override
	public void cancel() {
		List<Context> contexts = this.contexts;
		if (!this.finished && !this.errorOccurred && contexts != null && !contexts.isEmpty()) {
			this.cancelled = true;
		}
	}
	
	/**
	 * Detaches contexts, callback and runner under the lock, so a second close finds nothing left
	 * to disconnect or call back. Connections are then disconnected outside the lock, the callback
	 * is run through the runner stored by runAsync(), and the signal is notified so a waiting
	 * run() wakes and sees done().
	 */
	@Override
	public void close() {
		List<Context> contexts;
		Runner runner;
		Runnable callback;
		synchronized (this) {
			contexts = this.contexts;
			this.contexts = null;
			runner = this.runner;
			callback = this.callback;
			this.callback = null;
			this.runner = null;
		}
		// With the timeout at 0, checkTimeout() returns early from now on.
		this.timeout = 0;
		
		if (contexts != null) {
			for (int i = 0; i < contexts.size(); i++) {
				Context context = contexts.get(i);
				if (context != null) {
					context.disconnect();
				}
			}
		}

		Runner.run(callback, runner);
		this.signal.eventNotifySync();
	}
	
	/**
	 * Scales the duration by network delay over 200 and clamps the result between the duration and
	 * 90000. E.g. 5000 with delay 300 gives 7500; with delay 100 it gives 2500, so 5000 is kept.
	 */
	public int calcTimeout(int maxDuration) {
        int a = Math.max(1, maxDuration);
        int b = (int)((double)this.environment.getServer().getNetworkDelay() * a / 200.0);
        return Math.min(Math.max(a, b), 90000);
	}
	
	/**
	 * Per-target state for one request. started, sending, receiving and readStarted record how far
	 * tick() has advanced it, failed and parserDone record how it ended, and deadline and sentAt
	 * are tick counts.
	 */
	public static class Context {
		boolean started;
		boolean sending;
		boolean receiving;
		boolean readStarted;
		boolean failed;
		boolean parserDone;
		long deadline;
		long sentAt;
		public Connection connection;
		public ProtocolParser parser;
		String error;
		ConnectionAttemptResult connectionResult;
		private NetworkAddress address;
		private List<NetworkAddress> addresses;
		
		public Context() {
		}

		/**
		 * A single address takes precedence; a list is joined with commas, and a missing or empty
		 * list gives an empty string.
		 */
		private String describeTargets() {
			if (this.address != null) {
				return this.address.toString();
			}
			if (this.addresses == null || this.addresses.isEmpty()) {
				return "";
			}
			return StringUtils.join(this.addresses, ", ");
		}
		
		public NetworkAddress getAddress() {
			return address;
		}
		
		public List<NetworkAddress> getAddresses() {
			return addresses;
		}
		
		public Context(NetworkAddress address) {
			this.setAddress(address);
		}
		
		public String describe() {
			return describeTargets();
		}
		
		/**
		 * Drops the parser together with the connection; a context without a connection is left
		 * unchanged.
		 */
		public void disconnect() {
	        Connection c = this.connection;
	        if (c != null) {
				c.disconnect();
	            this.connection = null;
	            this.parser = null;
	        }
		}
		
		/**
		 * Also stores a one-element list, so getAddresses(), which connect() passes to
		 * Connection.connect, works for single-address contexts.
		 */
		public void setAddress(NetworkAddress address) {
			this.address = address;
			this.addresses = Collections.singletonList(address);
		}
		
		public Context(List<NetworkAddress> addresses) {
			this.setAddresses(addresses);
		}
		
		/**
		 * Clears the single address, so the fail hooks treat this context as address-less and
		 * report its failures to the server.
		 */
		public void setAddresses(List<NetworkAddress> addresses) {
			this.address = null;
			this.addresses = addresses;
		}

		@Override
		public String toString() {
			return describeTargets();
		}
		
	}
	
	/**
	 * Single-address context that also records the transport, used here to label it as TCP or UDP
	 * in describe() and toString().
	 */
	public static class ContextEx extends Context {
		boolean tcp;
		
		public ContextEx(NetworkAddress address, boolean tcp) {
			super.setAddress(address);
			this.tcp = tcp;
		}
		
		@Override
		public String describe() {
			return (this.tcp ? "TCP " : "UDP ") + this.getAddress();
		}

		@Override
		public String toString() {
			return describe();
		}
		
	}

	/**
	 * Only contexts without a single fixed address count toward the server's send-failure tally.
	 */
	public void onSendFailed(Context context) {
		if (context.getAddress() == null) {
			this.environment.getServer().registerSendFail();
		}
	}

	public void onConnectError(Context context) {
		this.environment.getLogger().writeError("onConnectError (" + context + ")");
	}

	public void onResponse(Context context) {
	}

	public void onReadFailed(Context context) {
		if (context.getAddress() == null) {
			this.environment.getServer().registerReadFail();
		}
	}

	/**
	 * Forwards with a processing time of -1; by default the chain ends in onConfirmed().
	 */
	public void onRoundTrip(Context context, long ms) {
		this.onRoundTripTimed(context, ms, -1);
	}
	
	public void onRoundTripTimed(Context context, long ms, long processingTimeMs) {
		this.onConfirmed(context);
	}
	
	public void onConfirmed(Context context) {
	}

	@Override
	public boolean isSuccess() {
		return !this.errorOccurred;
	}

	/**
	 * Blocks until done(). It first marks the dialogue as running so connections opened later get
	 * this dialogue's signal, then alternates tick() with a wait bounded by the core's tick
	 * duration. The final tick closes the dialogue, and its notify ends any wait.
	 */
	@Override
	public void run() {
		this.running = true;
		while (!this.done()) {
			this.tick();
			if (!this.done()) {
				this.signal.eventWait(this.core.getTickDuration());
			}
		}
	}

	@Override
	public void runAsync(Runnable callback) {
		this.runAsync(null, callback);
	}

	/**
	 * Stores the callback and runner under the same lock close() takes them with, then queues the
	 * dialogue on its core.
	 */
	@Override
	public void runAsync(Runner caller, Runnable callback) {
		synchronized (this) {
			this.callback = callback;
			this.runner = caller;
		}
		this.core.addTask(this);
	}
	
	private final Signal signal = new Signal();
	
	@Override
	public void tick() {
		// Double-checked on the volatile flag so onStart() runs exactly once, on the first tick,
		// even if ticks overlap.
		if (!this.initialized) {
			synchronized (this) {
				if (!this.initialized) {
					this.initialized = true;
					this.onStart();
				}
			}
		}
		
		List<Context> contexts = this.contexts;
		if (contexts != null) {
			// The index is managed by hand: a removal decrements it so the element shifted into
			// that slot is visited next. The loop stops as soon as the dialogue is finished,
			// failed or cancelled.
			for (int i = 0;; i++) {
				if (this.errorOccurred || this.finished || this.cancelled) {
					break;
				}

				Context context;
				synchronized (this) {
					if (contexts.size() <= i) {
						break;
					}
					context = contexts.get(i);
					// Failed or fully parsed contexts are disconnected and dropped here, on the
					// pass after they ended.
					if (context == null || context.failed || context.parserDone) {
						if (context != null) {
							context.disconnect();
						}
						contexts.remove(i);
						i--;
						continue;
					}
				}

				// Connect and send happen once per context; started is set first so a failure is
				// never retried.
				if (!context.started) {
					context.started = true;
					Connection c = this.connect(context);
					if (c == null) {
						context.failed = true;
						this.onConnectError(context);
					} else {
						context.connection = c;
						c.createConfirmationId();
						int sendResult = this.sendPacket(context, c);
						if (sendResult != 0 && sendResult != 1) {
							this.log("Send attempt failed immediately with result code " + sendResult);
							c.disconnect();
							context.connection = null;
							context.failed = true;
							this.onSendFailed(context);
						} else {
							context.sending = true;
						}
					}
				}

				Connection c = context.connection;
				if (context.started && c != null) {
					long ms = this.environment.getTime().getTickCount();
					boolean close = false;

					if (context.sending) {
						if (c.isSendFailed()) {
							this.log("Send attempt failed after " + (ms - context.sentAt) + "ms with error " + c.getLastError());
							context.sending = false;
							c.disconnect();
							context.connection = null;
							context.failed = true;
							this.onSendFailed(context);
						} else if (c.isSendFinished()) {
							context.sending = false;
							context.receiving = true;
							// The reply deadline is the subclass's maximum duration plus a 10 s
							// margin, e.g. 5000 ms at tick 1000 gives 16000. Each context gets a
							// fresh parser holding the RSA key pair before any data is read.
							context.deadline = this.getMaxDuration() + ms + 10000;
							ProtocolParser parser = this.environment.getProtocolParserFactory().get();
							parser.setRsaKeyPair(this.environment.getRsaKeyPair());
							context.parser = parser;
							// Hooks receive the confirmation timings queued on the connection; a
							// hook may mark the context done without any response being read.
							this.onRoundTripTimed(context, c.dequeuePendingConfirmRoundTripMs(), c.dequeuePendingConfirmProcessingTimeMs());
							if (context.parserDone) {
								// Revisit the same index so the finished context gets removed
								i--;
								continue;
							}
						}
					}

					// Reading continues across ticks until the parser is done, a read fails or the
					// deadline passes.
					if (context.receiving && !context.sending && !context.failed) {
						if (context.readStarted && c.isReadFailed()) {
							context.failed = true;
							context.error = "can't read: " + c.getLastError();
							close = true;
						} else {
							boolean timedOut = context.deadline < ms;
							if (!timedOut && !context.sending && !(context.readStarted && c.isReadFinished())) {
								ms = this.environment.getTime().getTickCount();
								// Each read is bounded by the time left, at least 100 ms: deadline
								// 16000 at tick 15950 gives 100, and at tick 10000 gives 6000.
								c.setTimeout((int)Math.max(100, context.deadline - ms));
								int readResult = -1;
								try {
									readResult = c.read(context.parser);
								} catch (Throwable e) {
									context.failed = true;
									context.error = e.getClass().getName();
									this.environment.getLogger().writeError("Unexpected read error", e);
									this.environment.onFastReconnectRequired();
								}
								if (!context.failed) {
									context.readStarted = true;
									timedOut = context.deadline < this.environment.getTime().getTickCount();
									// A result of 0 with a finished parser delivers the response.
									// A 0 with an unfinished parser, or a 1, leaves the context
									// waiting for a later tick. Any other code fails it.
									if (readResult == 0) {
										ProtocolParser parser = context.parser;
										if (parser != null && !parser.isFailed()) {
											if (parser.isDone()) {
												context.parserDone = true;
												this.onResponse(context);
												// If onResponse() clears parserDone to expect
												// another reply, the context stays, and reading
												// restarts with a 10 s deadline from now.
												if (!context.parserDone) {
													context.deadline = ms + 10000;
													context.readStarted = false;
													if (!context.sending) {
														context.deadline = ms + 10000;
													}
												}
											} else {
												close = true;
											}
										} else {
											this.environment.getLogger().write("Parser failed");
											context.failed = true;
											context.error = "parser failed";
											close = true;
										}
									} else if (readResult != 1) {
										context.failed = true;
										context.error = "read failed with result " + readResult + ": " + c.getLastError();
										close = true;
									} else {
										close = true;
									}
								} else {
									close = true;
								}
							} else {
								close = true;
							}

							// A passed deadline without a complete response fails the context even
							// when the read itself returned normally.
							if (timedOut && !context.parserDone) {
								context.failed = true;
								context.error = "no response within " + context.deadline + " ms";
							}
						}

						// Every failure here disconnects, but onReadFailed() is reported only when
						// close was set.
						if (context.failed) {
							c.disconnect();
							context.connection = null;
							if (close) {
								this.onReadFailed(context);
							}
						}
					}
				}
			}
		}
		
		synchronized (this) {
			// A detached or empty list with no error means every context has ended. finished says
			// nothing about whether any response was accepted.
			if (!this.errorOccurred && (contexts == null || contexts.isEmpty())) {
				this.finished = true; 
			}
		}
		
		// A finished dialogue is closed in the same tick; otherwise the overall timeout is
		// checked.
		if (this.errorOccurred || this.finished || this.cancelled) {
			this.close();
		} else {
			this.checkTimeout();
		}
	}
	
	private long timeout;
	
	/**
	 * Counted from construction, not from the first tick: built at tick 1000 with a timeout of
	 * 3000, it fires on the first tick at or after 4000. It fires onTimeout() once and leaves
	 * ending the dialogue to that hook.
	 */
	private void checkTimeout() {
		if (this.timeout <= 0) {
			return;
		}
		long current = this.environment.getTime().getTickCount();
		if (this.startTime + this.timeout <= current) {
			this.timeout = 0;
			this.onTimeout();
		}
	}

	private boolean logging = false;
	private final String logPrefix;
	
	/**
	 * Writes only when logging was enabled in the constructor, prefixed with logPrefix.
	 */
	private void log(String text) {
		if (!this.logging) {
			return;
		}
		this.environment.getLogger().write(this.logPrefix + text);
	}
}
