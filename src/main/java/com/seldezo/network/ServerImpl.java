/*
 * Runs the client's message server over a TCP pipe and an optional UDP listen socket. Outgoing
 * sends and awaited reads are kept in lists sorted by connection id. Packets arrive on the pipe
 * thread or the UDP accept thread, are queued as inputs, and are handed to a single processing
 * thread that confirms, matches, deduplicates and routes them. A shared Signal wakes that thread
 * whenever a send, read or input is queued. Two keep-alive cycles run on PowerManager timers: a
 * repeating snka over the TCP pipe with a one-shot failure check, and a one-shot rlka over UDP
 * whose echo decides whether the relay is used or the server falls back to TCP only. start must
 * run before send or read are accepted, and stop tears down the threads, sockets, lists and
 * timers.
 */
package com.seldezo.network;

import com.seldezo.accounts.Account;
import com.seldezo.accounts.Accounts;
import com.seldezo.client.core.Constants;
import com.seldezo.client.core.SmartLog;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Logger;
import com.seldezo.core.NetworkAddress;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.lifecycle.ForegroundActivityTracker;
import com.seldezo.platform.NetworkInfoImpl;
import com.seldezo.platform.SocketUdpImpl;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.NetworkUtils;
import com.seldezo.util.Signal;
import com.seldezo.util.StringUtils;
import com.seldezo.util.ThreadEx;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;

import dagger.Lazy;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself to ProtocolParserImpl.readPacket in runTcpReadLoop, so parser read events are
 * delivered here on the pipe thread while a packet is still being read.
 */
public class ServerImpl implements Server, ProtocolParserReadEvents {

	/**
	 * The three timer callbacks are bound once, so every PowerManager timer start passes the same
	 * object. The handlers tell stale firings apart by comparing the timer id they receive with
	 * the id stored in the matching field.
	 */
	@Inject
	public ServerImpl(
			Logger logger,
			Provider<ProtocolParser> parserProvider,
			SocketUdpImpl.Factory udpFactory,
			ConnectionTcp.Factory tcpFactory,
			Lazy<Accounts> accounts,
			ForegroundActivityTracker foregroundTracker,
			Lazy<FirebaseConfig> firebaseConfig,
			PowerManager powerManager,
			Crypto crypto
	) {
		this.logger = logger;
		this.parserProvider = parserProvider;
		this.udpFactory = udpFactory;
		this.tcpFactory = tcpFactory;
		this.accounts = accounts;
		this.foregroundTracker = foregroundTracker;
		this.firebaseConfig = firebaseConfig;
		this.powerManager = powerManager;
		this.crypto = crypto;
		keepAlive = new ServerKeepAliveImpl(logger);
		snkaCallback = this::onSnkaTimer;
		snkaFailCallback = this::onSnkaFailTimer;
		rlkaCallback = this::onRlkaTimer;
	}

	public static void setInstanceId(int id) {
		// Static, so the value is shared by every ServerImpl in the process.
		instanceId = id;
	}

	/**
	 * Sets the send and read timeout that every new connection starts with (ConnectionBase reads it
	 * through getInstanceId()).
	 */
	public static void setDefaultTimeout(int timeoutMs) {
		setInstanceId(timeoutMs);
	}

	public static int getInstanceId() {
		return instanceId;
	}

	@Override
	public void registerReadFail() {
	}

	@Override
	public void registerSendFail() {
		registerReadFail();
	}

	@Override
	public void refreshRlka() {
		synchronized (this) {
			// Only resends when an rlka timer is armed and at least refreshThresholdMs has passed
			// since the last first attempt. For example, with rlkaSentTime 10000, a call at tick
			// 14999 returns and a call at 15000 sends at once. scheduleRlka is called after the
			// lock is released and takes the lock itself.
			if (rlkaTimerId == 0 || (rlkaSentTime + refreshThresholdMs) > TimeHelper.getTickCount()) {
				return;
			}
		}
		scheduleRlka(true);
	}

	@Override
	public void onResetQos() {
		restartSnkaTimer(true, "reset qos");
	}

	@Override
	public void onReadEventsData() {
		// This unlocked check keeps the common case, with no snka failure check pending, off the
		// lock. The check repeats under the lock because the fail timer may fire or be stopped in
		// between.
		if (snkaFailTimerId == 0) {
			return;
		}
		synchronized (this) {
			if (snkaFailTimerId == 0) {
				return;
			}
			// Any data read from the pipe counts as a sign of life, so the pending failure check
			// is cancelled rather than waiting for the snka reply itself.
			keepAlive.markIncomingData();
			stopSnkaFailTimer();
		}
	}

	@Override
	public void onSnChecksConnection() {
		restartSnkaTimer(false, "sn testing connect using message begin");
	}

	@Override
	public void onSnPushedKeepAlive() {
		restartSnkaTimer(true, "sn pushed keep alive");
	}

	@Override
	public void sleep(boolean enable) {
		// Sleeping stops only the rlka timer; the snka timer keeps running. Waking sends an rlka
		// and an snka right away, although scheduleRlka still sends nothing while events reports
		// sleeping.
		if (enable) {
			synchronized (this) {
				stopRlkaTimer();
			}
		} else {
			scheduleRlka(true);
			restartSnkaTimer(true, "wake");
		}
	}

	@Override
	public void setRlAddr(NetworkAddress address) {
		SocketUdp socket;
		synchronized (this) {
			// A relay pipe is derived from the listen socket only while listening and for a valid
			// client address. Otherwise relaySocket becomes null, which makes scheduleRlka stop
			// sending rlka packets.
			if (udpSocket != null && address != null && address.isValidClientAddress()) {
				socket = udpFactory.create(udpSocket);
			} else {
				socket = null;
			}
			relaySocket = socket;
			// Zeroing the sent time lets the next refreshRlka pass its threshold check.
			rlkaSentTime = 0;
			relayAddress = address;
		}
		if (socket != null) {
			// Connecting happens after the lock is released; the socket is already published in
			// relaySocket.
			socket.connect(address);
		}
		scheduleRlka(true);
	}

	@Override
	public void reconfigAudioStream(AudioStream stream) {
		if (stream != null) {
			// Rebinds the stream to whatever pipe is current, for example after
			// setTcpPipeConnection has replaced it.
			stream.setSocketTcpPipe(tcpSocket);
		}
	}

	@Override
	public AudioStream createAudioStream(
			NetworkAddress address,
			int port,
			int blockSize,
			boolean tcpOnly
	) {
		SocketUdp udpPipe = null;
		AudioStream result;
		synchronized (this) {
			// The stream always gets the current TCP pipe, which may be null. It gets a UDP pipe
			// only from a valid listen socket and when the caller did not ask for TCP only.
			if (udpSocket != null && udpSocket.isValid() && !tcpOnly) {
				udpPipe = udpFactory.create(udpSocket);
			}
			result = new AudioStream(address, port, blockSize, tcpSocket, udpPipe);
		}
		if (udpPipe != null) {
			udpPipe.connect(address);
		}
		return result;
	}

	@Override
	public int getNetworkDelay() {
		return networkDelay;
	}

	@Override
	public boolean detach(String id) {
		// Unlike cancel, this keeps the send and read entries queued and only clears their
		// subscriptions. It returns true even when nothing matched, and false only for a null id
		// or before start.
		if (id == null) {
			return false;
		}
		List<ServerSend> sends = this.sends;
		List<ServerRead> reads = this.reads;
		if (sends == null || reads == null) {
			return false;
		}

		synchronized (sends) {
			// Both lists are kept sorted by ServerItem's comparator. lowerBound returns the first
			// position not below id, so a matching entry can only sit at n.
			int n = Algorithms.lowerBound(sends, ServerItem.getComparator(), id);
			if (n < sends.size() && ServerItem.getComparator().compare(id, sends.get(n)) == 0) {
				sends.get(n).setSubscription(null);
			}
		}

		synchronized (reads) {
			int n = Algorithms.lowerBound(reads, ServerItem.getComparator(), id);
			if (n < reads.size() && ServerItem.getComparator().compare(id, reads.get(n)) == 0) {
				reads.get(n).setSubscription(null);
			}
		}
		return true;
	}

	@Override
	public synchronized void setTcpOnly(boolean tcpOnly) {
		// Repeating the current mode is ignored, so the steps below run only on an actual switch.
		if (this.tcpOnly == tcpOnly) {
			return;
		}
		logInfo("Set TCP only: " + tcpOnly + ", cookie: " + cookie);
		this.tcpOnly = tcpOnly;
		// Either switch marks the relay unverified again, so sends with transport 0 also use TCP
		// until the next rlka echo reaches handleRawUdp.
		relayUnverified = true;
		rlkaPacket = tcpOnly ? null : Protocol.getRlKeepAlive(cookie);
		rlkaPending = false;
		if (tcpOnly) {
			// Turning TCP only on closes the listen and relay sockets and drops the rlka packet.
			// Turning it off opens a fresh listen socket and reapplies the intervals, which
			// reschedules rlka only if its interval changed.
			closeSockets();
		} else {
			startUdpListener();
			applyKeepAliveIntervals(false);
		}
		restartSnkaTimer(true, "tcp only set to " + tcpOnly);
	}

	@Override
	public boolean read(String name, Subscription callback, int priority) {
		// Refused before start (stopped is still null) and after stop (stopped is true).
		if (stopped == null || stopped.get() || name == null || callback == null) {
			return false;
		}
		List<ServerRead> reads = this.reads;
		if (reads == null) {
			return false;
		}
		synchronized (reads) {
			int n = Algorithms.lowerBound(reads, ServerItem.getComparator(), name);
			ServerRead read = n >= 0 && n < reads.size() ? reads.get(n) : null;
			// Entries are matched by exact name, because lowerBound alone may land on the next
			// larger name.
			if (read != null && name.compareTo(read.name) != 0) {
				read = null;
			}
			// A new entry is inserted at n, which keeps the list sorted.
			if (read == null) {
				reads.add(n, new ServerRead(callback, name, priority));
			} else {
				// An entry can already exist, for example one created by send for its own id. If
				// that entry holds inputs that arrived before anyone subscribed, they are
				// delivered here on the caller's thread and the subscription is cleared. Otherwise
				// callback is stored for routeCommand to use later. Pending items that are neither
				// a DataBuffer nor a ProtocolParser are dropped.
				read.setTimeout(priority);
				read.touch();
				List<Object> pending = read.drainPending();
				if (pending != null) {
					for (int i = 0; i < pending.size(); i++) {
						Object item = pending.get(i);
						if (item instanceof DataBuffer) {
							callback.onReadComplete((DataBuffer) item);
						} else if (item instanceof ProtocolParser) {
							callback.onReadComplete((ProtocolParser) item);
						}
					}
					read.setSubscription(null);
				} else {
					read.setSubscription(callback);
				}
			}
		}
		// Wakes the processing thread so that the new or refreshed entry is checked in its next
		// pass.
		signal.setSync();
		return true;
	}

	@Override
	public boolean cancel(String name) {
		// Removes matching entries outright. Their callbacks are not told, unlike entries that
		// time out in runProcessingLoop.
		if (name == null) {
			return false;
		}
		List<ServerSend> sends = this.sends;
		List<ServerRead> reads = this.reads;
		if (sends == null || reads == null) {
			return false;
		}

		synchronized (sends) {
			int n = Algorithms.lowerBound(sends, ServerItem.getComparator(), name);
			if (n < sends.size() && ServerItem.getComparator().compare(name, sends.get(n)) == 0) {
				sends.remove(n);
			}
		}

		synchronized (reads) {
			int n = Algorithms.lowerBound(reads, ServerItem.getComparator(), name);
			if (n < reads.size() && ServerItem.getComparator().compare(name, reads.get(n)) == 0) {
				reads.remove(n);
			}
		}
		return true;
	}

	@Override
	public boolean send(
			String id,
			String alias,
			NetworkAddress[] recipients,
			final byte[] data,
			Subscription callback,
			int priority,
			int transport
	) {
		// Each id may have only one send in flight. Besides the send, a read entry without a
		// subscription is created or refreshed for the same id, so routeCommand hands replies on
		// that id to the entry instead of reporting them as an unexpected incoming connection.
		if (stopped == null || stopped.get() || id == null || data == null || callback == null) {
			return false;
		}
		List<ServerSend> sends = this.sends;
		List<ServerRead> reads = this.reads;
		if (sends == null || reads == null) {
			return false;
		}

		// Recorded before the duplicate check, so even a refused send marks the id as recent for
		// processPacket and routeCommand.
		addRecentId(id);

		synchronized (sends) {
			int n = Algorithms.lowerBound(sends, ServerItem.getComparator(), id);
			if (n >= 0 && n < sends.size() && ServerItem.getComparator().compare(id, sends.get(n)) == 0) {
				logError("Multiple send operations over the same connection");
				return false;
			}

			ServerSend send = new ServerSend(callback, id, alias, udpFactory);

			boolean canSendUdp = false;
			boolean canSendTcp = true;
			SocketUdp socketUdp = udpSocket;
			// With no recipients the defaults stand: UDP off and TCP on. Transport 0 always uses
			// UDP and adds TCP while the relay is unverified or TCP only is set. For example,
			// right after start both transports are used, and after the first rlka echo only UDP
			// is. Any value outside 0 to 3 disables both.
			if (recipients != null && recipients.length > 0) {
				switch (transport) {
					case 0: // any
						canSendUdp = true;
						if (relayUnverified || tcpOnly) {
							canSendTcp = true;
						} else {
							canSendTcp = false;
						}
						break;
					case 1:
						canSendUdp = true;
						canSendTcp = true;
						break;
					case 2: // udp only
						canSendUdp = true;
						canSendTcp = false;
						break;
					case 3: // tcp only
						canSendUdp = false;
						canSendTcp = true;
						break;
					default:
						canSendUdp = false;
						canSendTcp = false;
						break;
				}
			}
			// An invalid listen socket is passed as null, so the send cannot write to a dead UDP
			// socket even when canSendUdp is true.
			send.configure(
				priority,
				data,
				recipients,
				tcpSocket,
				socketUdp != null && socketUdp.isValid() ? socketUdp : null,
				canSendUdp,
				canSendTcp
			);

			sends.add(n, send);
		}

		synchronized (reads) {
			int n = Algorithms.lowerBound(reads, ServerItem.getComparator(), id);
			if (n < reads.size() && ServerItem.getComparator().compare(id, reads.get(n)) == 0) {
				reads.get(n).touch();
			} else {
				reads.add(n, new ServerRead(null, id, 0));
			}
		}

		// Wakes the processing thread, which sends pending data and checks the entry's completion
		// and timeout.
		signal.setSync();

		return true;
	}

	@Override
	public String generateUniqueId() {
		// Pads the hex form of a random int with leading zeros to eight characters, so 0x1a2b
		// becomes "00001a2b". Negative values already format as eight hex digits and are returned
		// as is.
		String result = Integer.toHexString(crypto.rand());
		if (result.length() >= 8) {
			return result;
		}
		return "00000000".substring(0, 8 - result.length()).concat(result);
	}

	@Override
	public void setSnkaTimeoutOverride(long value) {
		synchronized (this) {
			// Values below 1 are raised to 1. Only start hands keepAlive a 0.
			keepAlive.applySuggestedInterval(Math.max(value, 1L));
		}
	}

	@Override
	public synchronized void enableIPQoS(boolean enable) {
		// Applies to both live sockets. Sockets created later pick the setting up in
		// startUdpListener and setTcpPipeConnection.
		if (enable != ipQosEnabled) {
			ipQosEnabled = enable;
			if (udpSocket != null && udpSocket.isValid()) {
				udpSocket.setVoiceTrafficClass(ipQosEnabled);
			}
			if (tcpSocket != null) {
				tcpSocket.setVoiceTrafficClass(ipQosEnabled);
			}
		}
	}

	@Override
	public void start(
			String username,
			String version,
			ServerEvents events,
			QualityOfService qos,
			int port,
			boolean tcpOnly,
			String cookie,
			String session,
			boolean enableQos
	) {
		synchronized (this) {
			// A second start while the processing thread exists is ignored; stop has to run first.
			if (processingThread != null) {
				return;
			}

			logInfo("Server.start tcpOnly: " + tcpOnly);
			// A non-empty version enables contact-list change notices in handleRawUdp and
			// processPacket.
			contactListUpdates = !Utils.isEmpty(version);
			this.tcpOnly = tcpOnly;
			this.cookie = cookie;
			this.listenPort = port;
			this.relayUnverified = true;
			this.events = events;
			this.qos = qos;
			this.session = session;
			this.ipQosEnabled = enableQos;
			keepAlive.applySuggestedInterval(0L);
			applyKeepAliveIntervals(false);
			// A fresh flag is made for each run and handed to the processing thread, so a thread
			// left over from an earlier run still sees its own flag.
			final Bool stopped = this.stopped = new Bool(false);

			rlkaPending = false;
			sends = new ArrayList<>();
			reads = new ArrayList<>();
			inputs = new ArrayList<>();
			blocks = new ArrayList<>();

			if (!tcpOnly) {
				startUdpListener();
			}

			processingThread = new ThreadEx("server processing") {
				@Override
				public void run() {
					runProcessingLoop(stopped);
				}
			};

			// The snka packet is always built, but no snka timer starts here: restartSnkaTimer
			// does nothing until setTcpPipeConnection supplies a pipe.
			snkaPacket = Protocol.getSnKeepAlive(username, version);
			// The rlka packet exists only when UDP is in use; a null rlkaPacket is what keeps
			// scheduleRlka and handleRawUdp from doing relay work.
			if (!this.tcpOnly) {
				rlkaPacket = Protocol.getRlKeepAlive(cookie);
			}

			processingThread.start();
		}
	}

	@Override
	public boolean isRunning() {
		// Only the UDP accept thread and the pipe thread are checked. A started server in TCP-only
		// mode that has no pipe yet reports false.
		ThreadEx accepting = acceptThread;
		ThreadEx reading = pipeThread;
		if ((accepting != null && accepting.isAlive() || reading != null && reading.isAlive())) {
			return true;
		}
		return false;
	}

	@Override
	public void stop() {
		// The flag is set and the signal raised before the lock is taken, so the processing thread
		// wakes from its wait and sees stopped.
		if (stopped != null) {
			stopped.set(true);
		}
		session = "";

		signal.setSync();

		synchronized (this) {
			// A second stop returns here once processingThread is null.
			if (processingThread == null) {
				return;
			}

			closeSockets();
			if (tcpSocket != null) {
				tcpSocket.close();
				tcpSocket = null;
			}

			stopThread(pipeThread);
			stopThread(processingThread);
			signal.resetSync();
			pipeThread = null;
			processingThread = null;

			// The lists are emptied but kept, so late calls to send or read find stopped true and
			// return false.
			if (sends != null) {
				synchronized (sends) {
					sends.clear();
				}
			}
			if (reads != null) {
				synchronized (reads) {
					reads.clear();
				}
			}
			if (inputs != null) {
				synchronized (inputs) {
					inputs.clear();
				}
			}
			if (blocks != null) {
				synchronized (blocks) {
					blocks.clear();
				}
			}

			localPort = -1;
			localAddress = null;
			contactListUpdates = false;
			events = null;

			// All three timers are cancelled last, so no keep-alive fires for a server without
			// sockets.
			stopSnkaTimer("stop server");
			stopSnkaFailTimer();
			stopRlkaTimer();
		}
	}

	@Override
	public boolean isTLS() {
		SocketTcp tcp = tcpSocket;
		NetworkAddress address = tcp != null ? tcp.getNetworkAddress() : null;
		return address != null && address.getTLS();
	}

	@Override
	public void setTcpPipeConnection(SocketTcp socketTcp, int delay) {
		synchronized (this) {
			// When the server is not started, the socket is not stored, and only the keep-alive
			// state below is reset.
			if (processingThread != null) {
				SocketTcp oldSocketTcp = tcpSocket;
				if (oldSocketTcp != null) {
					// The old pipe is closed asynchronously, off the caller's thread and outside
					// this lock.
					powerManager.runAsync(() -> oldSocketTcp.close(), "kill pipe");
					logInfo("Closing TCP pipe " + oldSocketTcp);
				}
				tcpSocket = null;
				// Clearing pipeFailed re-enables restartSnkaTimer, which runTcpReadLoop blocked
				// when the previous pipe failed.
				pipeFailed = false;
				stopThread(pipeThread);
				pipeThread = null;
				tcpSocket = socketTcp;
				networkDelay = delay;
				// The long read timeout leaves liveness detection to the snka timers rather than
				// to the socket.
				tcpSocket.setReadTimeOut(36000000); // ten hours
				if (ipQosEnabled) {
					tcpSocket.setVoiceTrafficClass(true);
				}
				pipeThread = new ThreadEx("server pipe") {
					@Override
					public void run() {
						runTcpReadLoop(stopped);
					}
				};
				pipeThread.start();
			}
			// Resets keep-alive measurements for the new pipe while keeping the current interval.
			keepAlive.reset(keepAlive.getInterval());
		}
		restartSnkaTimer(false, "tcp pipe set");
	}

	@Override
	public List<NetworkAddress> getLocations() {
		// Returns at most one address: the listen socket's own address if it is a valid client
		// address, otherwise the first non-IPv6 local address paired with the listen port. The
		// list is empty while localAddress is null, as before any listen socket or after stop.
		ArrayList<NetworkAddress> result = new ArrayList<NetworkAddress>();
		NetworkAddress localAddress = getLocalAddress();
		if (localAddress == null) {
			return result;
		}
		if (localAddress.isValidClientAddress()) {
			result.add(localAddress);
		} else {
			String local = getLocalIpv4Address();
			if (local != null) {
				result.add(new NetworkAddress(local, getLocalPort()));
			}
		}
		result.sort(NetworkAddress.getCompareAddress());
		return result;
	}

	public NetworkAddress getLocalAddress() {
		return localAddress;
	}

	public int getLocalPort() {
		return localPort;
	}

	@Override
	public long getRoundTrip() {
		return keepAlive.getLatency();
	}

	@Override
	public long getNextSnkaTime() {
		return nextSnkaTime;
	}

	@Override
	public String getSession() {
		return session;
	}

	@Override
	public boolean isTcpOnly() {
		return tcpOnly;
	}

	@Override
	public void restartSnkaTimer(boolean sendNow, String reason) {
		synchronized (this) {
			// This does nothing while the pipe is missing or marked failed, because only a new
			// pipe can carry snka.
			if (pipeFailed || tcpSocket == null) {
				return;
			}

			boolean restart = snkaTimerId != 0;
			stopSnkaTimer(reason);
			// Stopping the fail timer drops the failure check for any snka still waiting for a
			// reply.
			stopSnkaFailTimer();

			if (snkaPacket != null) {
				long interval = keepAlive.getEffectiveInterval();
				snkaTimerId = powerManager.startRepeatingTimer(interval, snkaCallback, "snka");
				// nextSnkaTime is the tick at which the first repeat is expected; sendSnka moves
				// it forward on each send.
				nextSnkaTime = TimeHelper.getTickCount() + interval;
				logInfo(((restart ? "Restarting snka timer #" : "Starting snka timer #")
						+ snkaTimerId + " " + interval + " ms (" + reason + ")"));
			}
		}

		// The immediate snka is sent outside the lock.
		if (sendNow) {
			sendSnka();
		}
	}

	@Override
	public void applyKeepAliveIntervals(boolean sendNow) {
		// Network type, foreground state and the configured foreground interval are read outside
		// the lock. Only the parts that differ are then changed, so repeated calls under the same
		// conditions do nothing beyond the reads.
		boolean wifi = NetworkInfoImpl.getInstance().isWifi();
		boolean foregroundActive = foregroundTracker.getInForeground();
		int foregroundIntervalMs = firebaseConfig.get().getForegroundKeepAliveIntervalMs();
		long snkaInterval = wifi
				? Constants.getWifiSnkaInterval(foregroundActive, foregroundIntervalMs)
				: Constants.getMobileSnkaInterval(foregroundActive, foregroundIntervalMs);
		long rlkaInterval = wifi
				? Constants.getWifiRlkaInterval()
				: Constants.getMobileRlkaInterval();

		synchronized (this) {
			long existingSnkaInterval = keepAlive.getInterval();
			boolean intervalChanged = snkaInterval != existingSnkaInterval;
			boolean rlkaChanged = rlkaInterval != rlkaIntervalMs;
			if (intervalChanged || rlkaChanged) {
				logInfo("SNKA: " + snkaInterval + " ms, RLKA: " + rlkaInterval + " ms");
			}
			if (intervalChanged) {
				keepAlive.reset(snkaInterval);
				// A stopped snka timer stays stopped; the new interval is used when something next
				// restarts it.
				if (snkaTimerId != 0) {
					restartSnkaTimer(sendNow, "reset timeouts");
				}
			}

			if (rlkaChanged) {
				rlkaIntervalMs = rlkaInterval;
				// The rlka timeout adds the configured margin to the interval. The sent and
				// receive times are zeroed, and the rlka is rearmed to fire after the new interval
				// rather than at once.
				rlkaTimeoutMs = rlkaInterval + Constants.getRlkaTimeoutMargin();
				rlkaSentTime = 0;
				lastReceiveTime = 0;
				scheduleRlka(false);
			}
		}
	}

	@Override
	public boolean testFastReconnect() {
		ServerEvents events = this.events;
		if (events == null) {
			return false;
		}
		logError("Initiating a fast reconnect!");
		events.onFastReconnectRequired();
		return true;
	}

	@Override
	public boolean testBrokenConnection() {
		// Closes the live pipe under the running read thread, which then takes the exit path in
		// runTcpReadLoop.
		SocketTcp tcp = tcpSocket;
		if (tcp == null) {
			return false;
		}
		tcp.testBadConnection();
		tcp.close();
		logError("Breaking the TCP pipe!");
		return true;
	}

	@Override
	public boolean testTokenUpdate(String tokenType, String token) {
		ServerEvents events = this.events;
		if (events == null) {
			return false;
		}

		// Builds a push command carrying the token, packs it with the current account's key pair,
		// and feeds it into a fresh parser as if it had been read. It is then passed to
		// onIncomingConnection as arriving over TCP, with an unconnected TCP connection. This
		// returns false without events, on a JSON error, or when packing yields null.
		JSONObject data = new JSONObject();
		try {
			data.put("command", "push");
			data.put("action", "update_auth_token");
			data.put("token", token);
		} catch (JSONException e) {
			return false;
		}

		Account account = accounts.get().getCurrent();
		byte[] packetsData = Protocol.getPacketWithMessageType(
				false,
				StringUtils.toUtf8(data.toString()),
				tokenType,
				null,
				null,
				false,
				null,
				null,
				null,
				"json",
				null,
				null,
				null,
				false,
				null,
				account.getRsaKeyPair(),
				false,
				crypto
		);
		if (packetsData == null) {
			return false;
		}

		ProtocolParser parser = parserProvider.get();
		parser.setRsaKeyPair(account.getRsaKeyPair());
		parser.write(packetsData, 0, packetsData.length);

		logError("Initiating a token push!");
		return events.onIncomingConnection(
				true,
				tcpFactory.create(null),
				parser,
				data);
	}

	private static final String logPrefix = "(SERVER)";
	private static final String emptyIdPadding = "00000000";
	/**
	 * Used both as the rlka retry delay and as the period for pruning command blocks.
	 */
	private static final long defaultTimeoutMs = 5000L;
	private static final long refreshThresholdMs = 5000L;
	/**
	 * Capacity of the recentIds window kept by addRecentId.
	 */
	private static final int maxRecentIds = 10;
	static final boolean debug = false;
	/**
	 * Static, so it is shared by every instance. It is pushed one report interval ahead when a
	 * skipped or malformed command is logged.
	 */
	private static long throttleUntilMs;
	private static int instanceId = -1;

	private final Logger logger;
	private final Provider<ProtocolParser> parserProvider;
	private final SocketUdpImpl.Factory udpFactory;
	private final ConnectionTcp.Factory tcpFactory;
	private final Lazy<Accounts> accounts;
	private final ForegroundActivityTracker foregroundTracker;
	private final Lazy<FirebaseConfig> firebaseConfig;
	private final PowerManager powerManager;
	private final ServerKeepAlive keepAlive;
	private final Crypto crypto;

	private final PowerManager.PowerManagerTimerCallback snkaCallback;
	private final PowerManager.PowerManagerTimerCallback snkaFailCallback;

	/**
	 * Replaced by each start. stop sets it but keeps the object, so it stays true until the next
	 * start.
	 */
	private Bool stopped = null;
	private ThreadEx acceptThread;
	/**
	 * Each listen socket gets its own flag. closeSockets sets it, and the accept thread reads it
	 * as its stop flag.
	 */
	private Bool listenCancel = null;
	private ThreadEx pipeThread;
	private ThreadEx processingThread;
	private ServerEvents events = null;
	private QualityOfService qos = null;
	private SocketUdp udpSocket = null;
	private SocketTcp tcpSocket = null;
	/**
	 * Set by the pipe thread when reads fail; it blocks snka restarts until setTcpPipeConnection
	 * installs a new pipe.
	 */
	private boolean pipeFailed = false;

	/**
	 * sends and reads stay sorted by connection id, inputs is a FIFO queue, and blocks holds seen
	 * command ids. Each list is guarded by its own monitor, not by this object's.
	 */
	private List<ServerSend> sends = null;
	private List<ServerRead> reads = null;
	private List<ServerInput> inputs = null;
	private List<ServerBlock> blocks = null;
	/**
	 * Raised whenever work is queued; runProcessingLoop waits on it.
	 */
	private final Signal signal = new Signal();

	private int localPort = -1;
	private NetworkAddress localAddress = null;

	/**
	 * lastReceiveTime is the tick of the last rlka echo or reset. rlkaSentTime is the tick of the
	 * first attempt of the current rlka. rlkaPending stays true from a send until an echo or a
	 * give-up.
	 */
	private long lastReceiveTime = 0;
	private long rlkaSentTime = 0;
	private boolean rlkaPending = false;
	private int rlkaRetries = 0;
	private NetworkAddress relayAddress;
	private SocketUdp relaySocket = null;

	private byte[] snkaPacket = null;
	private byte[] rlkaPacket = null;
	private int networkDelay;
	private long rlkaIntervalMs = 0;
	private long rlkaTimeoutMs = 0;
	/**
	 * A timer id of 0 means no such timer is armed; the handlers ignore firings whose id no longer
	 * matches.
	 */
	private long snkaTimerId = 0;
	private long snkaFailTimerId = 0;
	private long nextSnkaTime = 0;
	private final PowerManager.PowerManagerTimerCallback rlkaCallback;
	private long rlkaTimerId = 0;

	private boolean tcpOnly = false;
	private boolean relayUnverified = false;
	private boolean contactListUpdates = false;
	private String session = "";
	private String cookie = "";
	private int listenPort = 0;
	private boolean ipQosEnabled = false;

	/**
	 * Holds the last ids passed to send, oldest first. Commands on these ids are not treated as
	 * unexpected.
	 */
	private final List<String> recentIds = new ArrayList<String>();

	private void onSnkaTimer(long triggeredTimerId) {
		// The CPU lock is held across both the check and the send, and it is released on the
		// stale-timer path as well.
		powerManager.acquireCpuLock("snka");
		boolean sendSnka = false;

		synchronized (this) {
			// A firing from a timer that has since been stopped or replaced is ignored.
			if (triggeredTimerId != snkaTimerId) {
				powerManager.releaseCpuLock("snka");
				return;
			}
			sendSnka = checkSnkaAlive();
		}

		if (sendSnka) {
			sendSnka();
		}

		powerManager.releaseCpuLock("snka");
	}

	private void stopSnkaTimer(String reason) {
		if (snkaTimerId != 0) {
			logInfo("Stopping snka #" + snkaTimerId + " (" + reason + ")");
			powerManager.stopTimer(snkaTimerId);
			snkaTimerId = 0;
			nextSnkaTime = 0;
		}
	}

	/**
	 * Runs checkSnka twice. A strict failure only warns through onSnKeepAliveDelayed. A lenient
	 * failure declares the pipe dead: timers stop, rlka retries are cleared and
	 * onSnKeepAliveFailed is raised. Returns whether a new snka should be sent. Both callers hold
	 * the lock, so these event callbacks run under it.
	 */
	private boolean checkSnkaAlive() {
		ServerEvents events = this.events;
		boolean strictChecks = true;
		if (!keepAlive.checkSnka(strictChecks) && events != null) {
			events.onSnKeepAliveDelayed();
		}
		if (keepAlive.checkSnka(!strictChecks)) {
			return true;
		}
		lastReceiveTime = TimeHelper.getTickCount();
		rlkaPending = false;
		stopSnkaTimer("snka timed out");
		stopSnkaFailTimer();
		if (events != null) {
			events.onSnKeepAliveFailed();
		}
		return false;
	}

	private void stopRlkaTimer() {
		if (rlkaTimerId != 0) {
			powerManager.stopTimer(rlkaTimerId);
			rlkaTimerId = 0;
		}
	}

	private void scheduleRlka(boolean now) {
		// Retry state is cleared and lastReceiveTime stamped on every call, even when nothing is
		// then scheduled.
		synchronized (this) {
			stopRlkaTimer();
			lastReceiveTime = TimeHelper.getTickCount();
			rlkaPending = false;
			rlkaRetries = 0;
			ServerEvents events = this.events;
			// Nothing is sent without an rlka packet (TCP only, or the relay was given up),
			// without a relay socket, or while events reports sleeping.
			if (rlkaPacket == null || relaySocket == null || (events != null && events.isSleeping())) {
				return;
			}
			// now=false arms a one-shot timer after rlkaIntervalMs; now=true sends at once through
			// onRlkaTimer(0), outside the lock.
			if (!now) {
				rlkaTimerId = powerManager.startOneShotTimer(rlkaIntervalMs, rlkaCallback, "rlka");
				return;
			}
		}
		onRlkaTimer(0);
	}

	// a zero timer id means the relay keep alive is sent right away
	private void onRlkaTimer(long triggeredTimerId) {
		// Each send arms a retry after defaultTimeoutMs, and an echo seen in handleRawUdp cancels
		// it through scheduleRlka. Without echoes, the first send has retries at 0, and firings at
		// 5, 10, 15 and 20 s raise retries to 4. At 25 s, retries above 3 make it give up, unless
		// lastReceiveTime plus rlkaTimeoutMs has already passed. Giving up drops rlkaPacket,
		// restarts and sends an snka, and raises onRelayUnavailable and onCheckServer.
		SocketUdp socket = relaySocket;
		long now = TimeHelper.getTickCount();
		ServerEvents events = this.events;
		boolean relayUnavailable;
		byte[] packet;
		boolean checkServer;
		synchronized (this) {
			if (triggeredTimerId != 0) {
				if (triggeredTimerId != rlkaTimerId) {
					return;
				}
				rlkaTimerId = 0;
			}
			boolean pending = rlkaPending;
			relayUnavailable = true;
			if (pending && (rlkaRetries > 3 || lastReceiveTime + rlkaTimeoutMs < now)) {
				rlkaPending = false;
				logError("Relay is unreliable, switching to TCP mode");
				packet = null;
				rlkaPacket = null;
				restartSnkaTimer(true, "unreliable relay");
				checkServer = true;
			} else {
				packet = rlkaPacket;
				if (packet != null) {
					QualityOfService qos = this.qos;
					if (qos != null && pending) {
						// A retry reports a missed echo to QoS with latency -1.
						qos.onRlka(-1);
					}
					if (rlkaPending) {
						rlkaRetries++;
						logError("Retrying rlka #" + rlkaRetries);
					} else {
						rlkaRetries = 0;
						logInfo("Sending rlka");
					}
					// rlkaSentTime keeps the first attempt's tick, so the round trip logged in
					// handleRawUdp spans any retries.
					if (!rlkaPending) {
						rlkaSentTime = now;
					}
					stopRlkaTimer();
					rlkaTimerId = powerManager.startOneShotTimer(defaultTimeoutMs, rlkaCallback, "rlka");
					rlkaPending = true;
				}
				relayUnavailable = false;
				checkServer = false;
			}
		}
		if (socket != null && packet != null) {
			// The send happens outside the lock, under a CPU lock of its own.
			powerManager.acquireCpuLock("rlka");
			socket.send(packet, 0, packet.length);
			powerManager.releaseCpuLock("rlka");
		}
		if (relayUnavailable && events != null) {
			events.onRelayUnavailable();
		}
		if (checkServer && events != null) {
			events.onCheckServer();
		}
	}

	private void sendSnka() {
		SocketTcp socket = tcpSocket;
		byte[] packet;
		long timerId;
		synchronized (this) {
			packet = snkaPacket;
			timerId = snkaTimerId;
			// Counted as sent only when the timer is running and a pipe exists. With no timer
			// nothing is sent, but nextSnkaTime and onSnKeepAlive are still updated below.
			if (packet != null && timerId != 0 && socket != null) {
				keepAlive.onKeepAliveSent("#" + timerId);
			}
		}
		if (packet != null && timerId != 0) {
			if (socket != null) {
				socket.send(packet, 0, packet.length);
				// The failure check is armed only after the bytes are handed to the socket.
				startSnkaFailTimer();
			} else {
				logError("No TCP pipe, cannot send snka");
			}

		}
		long now = TimeHelper.getTickCount();
		nextSnkaTime = keepAlive.getEffectiveInterval() + now;
		ServerEvents events = this.events;
		if (events != null) {
			events.onSnKeepAlive();
		}
	}

	private void startSnkaFailTimer() {
		synchronized (this) {
			stopSnkaFailTimer();
			// A delay of 0 or less from keepAlive means no failure check is armed.
			long delay = keepAlive.getSendDelay();
			if (delay > 0) {
				snkaFailTimerId = powerManager.startOneShotTimer(delay, snkaFailCallback, "snka fail");
			}
		}
	}

	private void stopSnkaFailTimer() {
		if (snkaFailTimerId != 0) {
			powerManager.stopTimer(snkaFailTimerId);
			snkaFailTimerId = 0;
		}
	}

	private void onSnkaFailTimer(long triggeredTimerId) {
		synchronized (this) {
			// Stale firings are ignored. A live one runs the same alive check as the repeating
			// timer but never sends an snka itself.
			if (triggeredTimerId != snkaFailTimerId) {
				return;
			}
			snkaFailTimerId = 0;
			checkSnkaAlive();
		}
	}

	private void closeSockets() {
		// cancel the listen socket...
		Bool cancel = listenCancel;
		// The cancel flag is set first so that the accept loop stops even if its blocked read
		// returns data. The caller holds the lock, and the TCP pipe is left alone.
		if (cancel != null) {
			cancel.set(true);
		}
		SocketUdp udp = udpSocket;
		if (udp != null) {
			udp.close();
			udpSocket = null;
		}
		udp = relaySocket;
		if (udp != null) {
			udp.close();
			relaySocket = null;
		}
		// Clearing relayAddress means the relay-origin checks in processPacket and routeCommand no
		// longer match the old relay.
		relayAddress = null;
		stopThread(acceptThread);
		acceptThread = null;
	}

	private static void stopThread(ThreadEx thread) {
		if (thread != null) {
			thread.stop();
		} // if
	} // stopThread

	private void logInfo(String s) {
		SmartLog.write(logPrefix + " ", s, logger);
	}

	private void logError(String s) {
		logger.writeError(logPrefix + " " + s);
	}

	private void startUdpListener() {
		// create and bind the listen socket...
		final Bool cancel = listenCancel = new Bool(false);
		// An invalid socket is still stored and its accept thread still started; runUdpReadLoop
		// returns at once for it.
		SocketUdp socket = udpFactory.create(null);
		socket.listen(listenPort);
		if (!socket.isValid()) {
			logError("Can't create server socket (" + socket.getLastError() + ")");
		}
		synchronized (this) {
			udpSocket = socket;
			if (ipQosEnabled) {
				socket.setVoiceTrafficClass(true);
			}
			localPort = socket.getLocalPort();
			localAddress = socket.getLocalAddress();
			logInfo("Listening on port " + localPort);
			acceptThread = new ThreadEx("server accepting") {
				@Override
				public void run() {
					runUdpReadLoop(cancel);
				}
			};
			acceptThread.start();
		}
	}

	private void runTcpReadLoop(Bool stopped) {
		SocketTcp socket;
		synchronized (this) {
			socket = tcpSocket;
		}
		List<ServerInput> inputs = this.inputs;

		// Returns at once if the pipe was cleared or the server stopped before this thread ran.
		if (stopped == null || socket == null || inputs == null) {
			return;
		}

		// One parser is reused for the whole pipe stream, with the current account's key pair read
		// once per pipe.
		ProtocolParser parser = parserProvider.get();
		RsaKeyPair keyPair = accounts.get().getCurrent().getRsaKeyPair();
		parser.setRsaKeyPair(keyPair);

		ServerInput input = new ServerInput(parserProvider, keyPair, parser);
		Bool cpuLockAcquired = new Bool();
		ServerEvents events;
		while (true) {
			events = this.events;
			cpuLockAcquired.set(false);
			// On a failed read, a clean exit happens when stopped, when the socket is no longer
			// valid, or while events reports disconnecting. Otherwise relay and snka timers stop,
			// pipeFailed blocks snka restarts, and onTcpConnectionFailed is raised. The CPU lock
			// readPacket may have taken is released on every exit.
			if (!ProtocolParserImpl.readPacket(socket, input.getParser(), powerManager, 0, true, cpuLockAcquired, null, this) || parser.isFailed()) {
				if (!stopped.get() && socket.isValid()) {
					if (events == null || !events.isDisconnecting()) {
						logError("Supernode via TCP pipe is unresponsive (" + socket.getLastError() + ")");
						synchronized (this) {
							stopRlkaTimer();
							stopSnkaTimer("pipe is unresponsive");
							rlkaPending = false;
							pipeFailed = true;
						}
						if (events != null) {
							events.onTcpConnectionFailed();
						}
					}
				}
				if (cpuLockAcquired.get()) {
					powerManager.releaseCpuLock("tcp read");
				}
				return;
			}

			// prepare copies of the packets for processing on another thread...
			do {
				// One read can hold several packets; nextPacket steps through them, and only
				// complete packets without errors are queued.
				if (parser.isDone() && !parser.isFailed()) {
					synchronized (inputs) {
						inputs.add(new ServerInput(parserProvider, accounts.get().getCurrent().getRsaKeyPair(), input.getParser().copy()));
					}
					signal.setSync();
				}
			} while (parser.nextPacket());

			if (cpuLockAcquired.get()) {
				powerManager.releaseCpuLock("tcp read");
			}

			// Exits after stop, or when tcpSocket has been cleared.
			if (stopped.get() || tcpSocket == null) {
				return;
			}
		}
	}

	private void runUdpReadLoop(Bool stopped) {
		SocketUdp socket = udpSocket;
		List<ServerInput> inputs = this.inputs;

		// stopped here is the listener's cancel flag, not the server's. A negative localPort means
		// no port was bound.
		if (socket == null || inputs == null || !socket.isValid() || localPort < 0) {
			return;
		}

		int failures = 0;
		long lastError = 0;

		do {
			// read the packet...
			SocketDataBuffer buffer = socket.read();
			if (buffer != null) {
				// The CPU lock covers only classifying and queuing the datagram.
				powerManager.acquireCpuLock("udp loop");
				// this is either an important control packet
				// or a regular packet that needs to be handled
				// on another thread, let's decide...
				if (!handleRawUdp(buffer)) {
					// queue the packet for processing...
					ServerInput input = new ServerInput(parserProvider, accounts.get().getCurrent().getRsaKeyPair(), buffer);
					synchronized (inputs) {
						inputs.add(input);
					} // synchronized
					signal.setSync();
				} // if
				powerManager.releaseCpuLock("udp loop");
				failures = 0;
				lastError = 0;
			} else {
				// A null read counts as a failure. Five in a row within 1000 ms of the first one
				// declare the socket dead: at t, t+100, t+200, t+300 and t+400 the count reaches 5
				// and the server switches to TCP only. A null read more than 1000 ms after the
				// first resets both counters, and any successful read resets them too.
				failures++;
				long now = TimeHelper.getTickCount();
				if (lastError > 0) {
					if (lastError + 1000 < now) {
						failures = 0;
						lastError = 0;
					} else {
						if (failures > 4) {
							logError("UDP socket died");
							synchronized (this) {
								stopRlkaTimer();
								rlkaPacket = null;
							}
							restartSnkaTimer(true, "udp died");
							// onDisableUdp is raised after the switch to TCP only, and the loop
							// then ends.
							setTcpOnly(true);
							ServerEvents events = this.events;
							if (events != null) {
								events.onDisableUdp();
							}
							return;
						}
					}
				} else {
					lastError = now;
				}
			}
		} while (!stopped.get() && udpSocket != null);
	}

	private void runProcessingLoop(Bool stopped) {
		long lastTimeoutTime;
		long now = TimeHelper.getTickCount();
		lastTimeoutTime = now;
		// The relay clocks start with the thread, so the first rlka timeout is measured from
		// start.
		rlkaSentTime = now;
		lastReceiveTime = now;

		List<ServerInput> inputs = this.inputs;
		List<ServerSend> sends = this.sends;
		List<ServerRead> reads = this.reads;
		List<ServerBlock> blocks = this.blocks;

		// This is the only consumer of inputs and the only place where sends and reads time out.
		if (inputs == null || sends == null || reads == null || blocks == null) {
			return;
		}

		do {
			synchronized (signal) {
				if (!signal.isSetNoSync()) {
					boolean idle;
					idle = sends.isEmpty();
					// Waits 1 s while sends are pending, so their retries and timeouts are polled
					// every second, and 30 s when idle; any setSync cuts the wait short.
					long timeout = idle ? 30000L : 1000L;
					signal.eventWaitNoSync(timeout);
				} // if
				signal.resetSync();
			}

			if (stopped.get()) {
				return;
			}

			// process incoming packets...
			ServerInput input;
			// Inputs are processed oldest first, each taken out under the list lock and handled
			// outside it.
			do {
				synchronized (inputs) {
					int size = inputs.size();
					if (size > 0) {
						input = inputs.get(0);
						inputs.remove(0);
					} else {
						input = null;
					}
				}
				if (input != null) {
					processPacket(input, stopped);
				} // if
			} while (input != null && !stopped.get());

			// call operation timeout handlers...
			ServerSend send;
			int n;
			boolean remove;
			boolean fail;
			n = 0;
			do {
				remove = false;
				fail = false;

				// process sends...
				synchronized (sends) {
					if (n < sends.size()) {
						send = sends.get(n);
						// A finished send is removed and told of an error. A completed one is
						// removed quietly. Any other send gets its pending data sent and stays.
						// The index advances only when the entry stays, because a removal shifts
						// the next entry into n. Callbacks run outside the list lock.
						boolean timeout = send.isFinished();
						boolean error = !timeout && send.isCompleted();
						if (timeout || error) {
							sends.remove(n);
							remove = true;
							fail = timeout;
						} // if
					} else {
						send = null; // we're done enumerating this list
					} // if
				} // synchronized

				// timeout the send...
				if (send != null) {
					if (fail) {
						send.notifyError();
					} else {
						if (!remove) {
							send.sendPending();
							n++;
						} // if
					} // if
				} // if
			} while (send != null && !stopped.get());

			n = 0;
			ServerRead read;
			do {
				remove = false;

				// process reads...
				synchronized (reads) {
					if (n < reads.size()) {
						read = reads.get(n);
						// Reads that time out are removed and then report their error outside the
						// lock; the index advances only past entries that stay.
						boolean timeout = read.isTimedOut();
						if (timeout) {
							reads.remove(n);
							remove = true;
						} // if
					} else {
						read = null; // we're done enumerating this list
					} // if
				} // synchronized

				// timeout the read...
				if (read != null) {
					if (remove) {
						read.reportError();
					} else {
						n++;
					} // if
				} // if
			} while (read != null && !stopped.get());

			// once every five seconds, try to cleanup
			// the duplicated command blocks...
			now = TimeHelper.getTickCount();
			// The check is strictly greater than 5000 ms, so block pruning runs at most once per
			// loop pass and only after more than five seconds.
			if ((now - lastTimeoutTime) > defaultTimeoutMs) {
				synchronized (blocks) {
					for (int i = 0; i < blocks.size();) {
						if (blocks.get(i).isExpired()) {
							blocks.remove(i);
						} else {
							i++;
						} // if
					} // for i
				} // synchronized
				lastTimeoutTime = now;
			} // if
		} while (!stopped.get());
	}

	private String getLocalIpv4Address() {
		// Returns the first non-IPv6 address in the order NetworkUtils lists them, or null if
		// there is none.
		for (InetAddress address: NetworkUtils.getLocalIpAddresses()) {
			if (!(address instanceof Inet6Address)) {
				return address.getHostAddress();
			}
		}
		return null;
	}

	private boolean handleRawUdp(DataBuffer buffer) {
		byte[] data = buffer.getData();
		int offset = buffer.getOffset();
		int n = buffer.getLength();
		// Returns true when the datagram is consumed here or has inconsistent bounds, and false to
		// queue it for parsing. Only datagrams of 1 to 20 bytes are inspected.
		if (offset < 0 || n < 0 || buffer.getOffset() + buffer.getLength() > data.length) {
			return true; // should never get here
		}

		// is the datagram a relay keep alive packet?
		if (n > 0 && 21 > n) {
			char last = (char) (data[offset + n - 1] & 0xff);
			byte[] packet = rlkaPacket;
			// An exact byte match with rlkaPacket is the relay's echo. It stamps lastReceiveTime,
			// rearms the rlka for the normal interval and, the first time, marks the relay
			// verified, so transport 0 sends go over UDP only.
			if (packet != null && n == packet.length) {
				if (Algorithms.arraysEqual(data, offset, packet, 0, n)) {
					long now = TimeHelper.getTickCount();
					lastReceiveTime = now;
					logInfo("Received rlka in " + (int) (now - rlkaSentTime) + " ms");
					scheduleRlka(false);
					if (relayUnverified && !tcpOnly) {
						relayUnverified = false;
						logInfo("Relay is reliable, switching to UDP mode");
					}
					return true;
				}
			}
			// With contact-list updates on, a datagram starting with 'A', 'L' and a space is a
			// change notice and is not parsed further.
			if (contactListUpdates && n >= 3 && data[offset] == 'A' && data[offset + 1] == 'L') {
				if (data[offset + 2] == 32) {
					logInfo("Contact list has changed");
					ServerEvents events = this.events;
					if (events != null) {
						events.onServerContactListChanged();
					}
					return true;
				}
			}
		}

		return false;
	}

	private void processPacket(ServerInput input, Bool stopped) {
		JSONObject json;
		NetworkAddress address;
		String username;
		String reply;
		ServerSend send;
		boolean skip;

		ProtocolParser parser = input.getParser();

		ServerEvents events = this.events;

		// Each packet buffered in the input's parser is handled in turn; malformed ones are logged
		// and skipped.
		do {
			if (!parser.isDone() || parser.isFailed()) {
				logError("Skipping malformed packet command from [" + parser.getUsername() + "] received via " + (input.isFromParser() ? "TCP\n" : "UDP\n") + parser.getRawDataString());
			} else {
				int contentType = parser.getContentType();
				// A command's JSON body is parsed leniently: a parse failure leaves json null,
				// which is logged but still confirmed and routed.
				if (contentType == 0) {
					// sanity check...
					String string = parser.getBodyString();
					address = null;
					json = null;
					try {
						if (Utils.isEmpty(string)) {
							throw new JSONException("empty string");
						}
						json = new JSONObject(string);
					} catch (Throwable t) {}
					// findSendFor removes the matched send, so a send is completed at most once
					// and is no longer timed out.
					send = findSendFor(input);

					// a command that arrives over UDP from the relay address is skipped when
					// no send or read is pending for its connection id, the id was not used
					// recently and the sender's username is not recognized
					skip = false;
					if (!input.isFromParser() && NetworkAddress.equal(input.getReplyAddress(), relayAddress)) {
						if (send == null) {
							if (findReadFor(parser.getConnectionId()) == null) {
								if (!containsRecentId(parser.getConnectionId())) {
									if (events != null) {
										if (!events.checkUsername(parser, json)) {
											logError("Skipping command from unknown contact [" + parser.getUsername() + "] received via UDP from relay\n" + parser.getRawDataString());
											// The throttle deadline moves only once it has passed,
											// so it advances at most once per report interval.
											if (throttleUntilMs <= TimeHelper.getTickCount()) {
												throttleUntilMs = TimeHelper.getTickCount() + defaultThrottleReportInterval;
											}
											skip = true;
										}
									}
								}
							}
						}
					}

					if (!skip) {
						if (json == null) {
							logError("Skipping malformed command from contact [" + parser.getUsername() + "] received via " + (input.isFromParser() ? "TCP" : "UDP") + "\n" + parser.getRawDataString());
							if (throttleUntilMs <= TimeHelper.getTickCount()) {
								throttleUntilMs = TimeHelper.getTickCount() + defaultThrottleReportInterval;
							}
						}

						// pick the address to send the confirmation to...
						username = parser.getUsername();
						reply = parser.getReplyTo();
						if (username != null && reply != null) {
							NetworkAddress replyAddress = new NetworkAddress(reply);
							if (!input.isFromParser() || events == null || !events.isSnName(username)) {
								if (replyAddress.isValidClientAddress()) {
									if (replyAddress.getRank() < 15) {
										replyAddress.setRank(30);
										address = replyAddress;
									} else if (replyAddress.getRank() != 30 && events != null) {
										address = events.getBestConfirmAddress(parser, json);
										if (address == null || address.getRank() != 30) {
											address = replyAddress;
										}
									} else {
										address = replyAddress;
									}
								} else if (events != null) {
									address = events.getBestConfirmAddress(parser, json);
								}
							}
						} else if (username != null && events != null) {
							address = events.getBestConfirmAddress(parser, json);
						}

						// sendConfirmation reads the address chosen here.
						input.setAddress(address);
						sendConfirmation(input, stopped);

						if (send != null) {
							// The matched send is completed before the command is routed onward.
							send.complete(contentType);
						} // if

						routeCommand(input, json);
					}
				} else if (contentType == 1) {
					deliverAudio(input, stopped);
				} else if (contentType == 2) {
					// Also removes the matched send, then finishes it with the processing time the
					// peer reported.
					send = findSendFor(input);
					if (send != null) {
						send.finish(contentType, parser.getConfirmProcessingTimeMs());
					}
				} else if (contentType == 3) {
					int latency;
					synchronized (this) {
						// Latency is read under the same lock that records the reply, and it is
						// then passed to QoS outside the lock.
						keepAlive.onKeepAliveReceived();
						latency = keepAlive.getLatency();
						stopSnkaFailTimer();
					}
					QualityOfService qos = this.qos;
					if (qos != null) {
						qos.onSnka(latency);
					}
					if (events != null) {
						events.onSnKeepAliveSucceeded();
					}
				} else if (contentType == 4) {
					logInfo("Contact list has changed");
					if (contactListUpdates) {
						if (events != null) {
							events.onServerContactListChanged();
						}
					}
				} else if (contentType == 5) {
					logInfo("Sn testing connect (clka)");
					// Restarts the snka cycle and sends one at once.
					restartSnkaTimer(true, "sn testing connect");
				}
			}
		} while (parser.nextPacket());
	}

	private ServerSend findSendFor(ServerInput input) {
		ProtocolParser parser = input.getParser();
		String id = parser.getConnectionId();
		String alias = parser.getConfirmationId();
		// A match needs both the connection id and the confirmation id; the entry must match the
		// id and also accept the alias.
		if (id == null || alias == null) {
			return null;
		}
		List<ServerSend> sends = this.sends;
		if (sends == null) {
			return null;
		}
		synchronized (sends) {
			ServerSend send;
			int n = Algorithms.lowerBound(sends, ServerItem.getComparator(), id);
			send = n >= 0 && n < sends.size() ? sends.get(n) : null;
			if (send != null && ServerItem.getComparator().compare(id, send) != 0) {
				send = null;
			}
			if (send != null && !send.matchesAlias(alias)) {
				send = null;
			}
			if (send != null) {
				sends.remove(n);
			} // if
			return send;
		} // synchronized
	}

	private void deliverAudio(ServerInput input, Bool stopped) {
		ServerEvents events = this.events;
		// Audio is dropped once stopped or without events.
		if (events == null || stopped.get()) {
			return;
		}
		ProtocolParser parser = input.getParser();
		events.onIncomingAudio(
			parser.getMessageId(),
			parser.getPacketId(),
			input.getBody());
	}

	private boolean containsRecentId(String id) {
		if (id != null) {
			// A linear scan, bounded by the ten-entry window.
			synchronized (recentIds) {
				for (int i = 0; i < recentIds.size(); i++) {
					if (id.compareTo(recentIds.get(i)) == 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void routeCommand(ServerInput input, JSONObject command) {
		ProtocolParser parser = input.getParser();
		String id = parser.getConnectionId();
		if (id == null) {
			return;
		}

		String message = parser.getConfirmationId();
		// A command with a confirmation id is dropped if its id pair was seen before; the block is
		// recorded before delivery. Blocks expire and are pruned by runProcessingLoop. Commands
		// without a confirmation id are never deduplicated.
		if (!Utils.isEmpty(message)) {
			List<ServerBlock> blocks = this.blocks;
			if (blocks != null) {
				synchronized (blocks) {
					// skip commands that were already seen
					for (int i = 0; i < blocks.size(); i++) {
						if (blocks.get(i).matches(id, message)) {
							return;
						}
					}
					blocks.add(new ServerBlock(id, message));
				}
			}
		}

		List<ServerRead> reads = this.reads;
		if (reads == null) {
			return;
		}
		ServerRead read;
		synchronized (reads) {
			// find a pending read for the connection
			int n = Algorithms.lowerBound(reads, ServerItem.getComparator(), id);
			read = n >= 0 && n < reads.size() ? reads.get(n) : null;
			if (read != null && id.compareTo(read.name) != 0) {
				read = null;
			}
		}

		// hand the command back to the controllers...
		ServerEvents events = this.events;
		// A pending read takes the input, and its subscription is cleared, so each subscription
		// receives at most one command.
		if (read != null) {
			read.touch();
			read.onInput(input);
			read.setSubscription(null);
		} else if (events != null && !containsRecentId(id)) {
			// this is an unexpected incoming connection
			ConnectionUdp connection = null;
			NetworkAddress address = input.getAddress();
			// The connection targets the confirm address, plus the reply address when it is valid,
			// different from that address and not the relay. Without a valid confirm address,
			// events receives a null connection.
			if (address != null && address.isValidClientAddress()) {
				NetworkAddress[] addr;
				NetworkAddress replyAddress = input.getReplyAddress();
				if (replyAddress != null && replyAddress.isValidClientAddress() && !replyAddress.isEqual(address) && !replyAddress.isEqual(relayAddress)) {
					addr = new NetworkAddress[] { address, replyAddress };
				} else {
					addr = new NetworkAddress[] { address };
				}
				connection = new ConnectionUdp(this);
				connection.attach(addr, id);
				connection.createConfirmationId();
				connection.setSendOptions(1);
			} // if
			events.onIncomingConnection(input.isFromParser(), connection, input.getParser(), command);
		}
	}

	private void addRecentId(String id) {
		synchronized (recentIds) {
			// Keeps a window of ten, shifting left to drop the oldest: a full list a to j plus k
			// becomes b to k. Duplicates are kept.
			if (recentIds.size() < maxRecentIds) {
				recentIds.add(id);
			} else {
				int n = recentIds.size() - 1;
				for (int i = 0; i < n; i++) {
					recentIds.set(i, recentIds.get(i + 1));
				}
				recentIds.set(n, id);
			}
		}
	}

	private ServerRead findReadFor(String id) {
		if (id != null) {
			List<ServerRead> reads = this.reads;
			if (reads != null) {
				synchronized (reads) {
					int n = Algorithms.lowerBound(reads, ServerItem.getComparator(), id);
					// Returns the entry only on an exact name match at the lowerBound position,
					// and null before start.
					if (n >= 0 && n < reads.size()) {
						ServerRead read = reads.get(n);
						if (id.compareTo(read.name) == 0) {
							return read;
						}
					}
				}
			}
		}
		return null;
	}

	private void sendConfirmation(ServerInput input, Bool stopped) {
		ProtocolParser parser = input.getParser();
		// Only commands received over UDP are confirmed.
		if (input.isFromParser() || stopped.get()) {
			return;
		}

		String connectionId = parser.getConnectionId();
		String confirmationId = parser.getConfirmationId();
		if (connectionId == null || confirmationId == null) {
			return;
		}

		// Uses the address chosen in processPacket when it is a valid client address, otherwise
		// the packet's reply address when that is valid.
		NetworkAddress address = input.getAddress();
		if (address == null || !address.isValidClientAddress()) {
			address = input.getReplyAddress();
			if (address != null && !address.isValidClientAddress()) {
				address = null;
			}
		}

		if (address != null) {
			byte[] confirm;
			ServerEvents events = this.events;
			// Packets that came from the relay address that events reports are confirmed over the
			// TCP pipe, with the target embedded in the confirmation. All others are confirmed
			// directly over a UDP pipe derived from the listen socket.
			if (events != null && NetworkAddress.equal(input.getReplyAddress(), events.getRelayAddress())) {
				SocketTcp tcp = tcpSocket;
				if (tcp != null) {
					confirm = Protocol.getConfirm(parser.getConnectionId(), parser.getConfirmationId(), address);
					if (confirm != null) {
						tcp.send(confirm, 0, confirm.length);
					}
				}
			} else {
				SocketUdp udp = udpSocket;
				if (udp != null) {
					confirm = Protocol.getConfirm(parser.getConnectionId(), parser.getConfirmationId(), null);
					if (confirm != null) {
						SocketUdp socket = udpFactory.create(udp);
						socket.connect(address);
						socket.send(confirm, 0, confirm.length);
					}
				}
			}
		}
	}

	/**
	 * Five minutes in milliseconds, that is 300000.
	 */
	private static final int defaultThrottleReportInterval = 1000*60*5;
}
