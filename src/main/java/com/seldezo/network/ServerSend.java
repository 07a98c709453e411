/*
 * Sends one payload on a channel over a TCP socket, over per-address UDP channels, or both,
 * retrying on a timer, and reports the outcome once to the subscription. configure must run first.
 * It sets the number of attempts and builds a connected UDP channel for each address when sending
 * direct. For addresses ranked above 10 on a UDP server, it also builds an "LT\nto:" header that
 * replaces the payload's first three bytes on TCP. The caller polls sendPending and uses
 * isFinished to learn when attempts are exhausted; finish passes the result to the subscription
 * only once.
 */
package com.seldezo.network;

import com.seldezo.core.NetworkAddress;
import com.seldezo.platform.SocketUdpImpl;
import com.seldezo.platform.VectorImpl;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;
import com.seldezo.utils.Vector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

class ServerSend extends ServerItem {
	
	private final static int DEFAULT_TIMEOUT_MS = 10000;
	private final static int RETRY_INTERVAL_MS = 2000;
	
	private final SocketUdpImpl.Factory udpFactory;
	private boolean completed;
	private boolean noAddresses;

	private SocketTcp tcpSocket = null;
	private Vector udpSockets = null;
	private byte[] data = null;
	private int dataOffset = 0;
	private byte[] prefixData = null;
	private boolean active = false;
	private boolean sentOnce = false;
	private long nextSendTime = 0;
	private int sendCount = 0;
	private int maxSendCount = 0;
	
	public ServerSend(Subscription subscription, String channel, String codec, SocketUdpImpl.Factory udpFactory) {
		super(subscription, channel, codec);
		this.udpFactory = udpFactory;
	}

	public void configure(int timeout_ms, byte[] data, NetworkAddress[] addresses, SocketTcp tcpSocket, SocketUdp udpSocket, boolean udpDirect, boolean udpServer) {
		if (timeout_ms < 1) {
			timeout_ms = DEFAULT_TIMEOUT_MS;
		}
		
		// One attempt per 2000 ms: 10000 gives 5 attempts, 7000 gives 3, and anything under 2000
		// gives 1.
		maxSendCount = timeout_ms < RETRY_INTERVAL_MS ? 1 : timeout_ms / RETRY_INTERVAL_MS;
		nextSendTime = TimeHelper.getTickCount();
		// With no addresses, the first send reports completion with result -1 at once.
		noAddresses = addresses == null || addresses.length == 0;
	
		List<NetworkAddress> relayAddresses = null;
		
		// Empty or null data leaves this.data null, so sendPending only counts attempts without
		// sending anything.
		if ((data != null) && (data.length > 0)) {
			this.data = data;
			this.tcpSocket = tcpSocket;

			if (addresses != null) {
				for (NetworkAddress addr : addresses) {
					if (addr != null) {
						if ((udpSocket != null) && udpDirect) {
							// Each address gets its own channel from the factory, built on the
							// shared udpSocket and connected to that address.
							SocketUdp channel = this.udpFactory.create(udpSocket);
							channel.connect(addr);
							if (udpSockets == null) {
								udpSockets = new VectorImpl();
							}
							udpSockets.add(channel);
						}
						// Only addresses ranked above 10 are relayed, and only when udpServer is
						// set; duplicates are dropped using the address comparator.
						if (!udpServer || addr.getRank() <= 10) {
							continue;
						}
						if (relayAddresses == null) {
							relayAddresses = new ArrayList<NetworkAddress>();
						}
						Algorithms.unsortedListAddUnique(NetworkAddress.getCompareAddress(), relayAddresses, addr);
					}					
				}
				
				if (relayAddresses != null) {
					StringBuilder to = new StringBuilder("LT\nto:");
					for (int q = 0; q < relayAddresses.size(); q++) {
						if (q > 0) {
							to.append(",");
						}
						NetworkAddress addr = relayAddresses.get(q);
						to.append(addr.toString(true));
					}
					to.append("\n");
					try {
						String toString = to.toString();
						prefixData = toString.getBytes(StringHelper.CHARSET);
						// The header is sent in place of the payload's first three bytes.
						dataOffset = 3;
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		}
		
		// Sending is only possible when there is at least one socket.
		if ((udpSockets != null) || (tcpSocket != null)) {
			active = true;
		}
		
		// If addresses were given but none produced a UDP channel or a relay entry, the send stays
		// inactive and isFinished returns true at once.
		if (((addresses != null) && (addresses.length > 0)) && ((udpSockets == null) && (relayAddresses == null))) {
			active = false;
		}
	}
	
	public boolean isCompleted() {
		return completed;
	}
	
	public boolean isFinished() {
		if (!active) {
			return true;
		}
		// Once a send with no addresses has gone out, timing cannot end it; its completion was
		// already reported by sendPending.
		if (noAddresses && sentOnce) {
			return false;
		}
		// nextSendTime is not advanced after the last attempt, so this turns true 2000 ms after
		// the last scheduled send time.
		return sendCount >= maxSendCount && TimeHelper.getTickCount() > nextSendTime + RETRY_INTERVAL_MS;
	}

	public void notifyError() {
		Subscription s = subscription;
		if (s != null) {
			s.onSendError(3);
		}
	}
	
	public void sendPending() {
		if (active && (sendCount < maxSendCount) && (TimeHelper.getTickCount() >= nextSendTime)) {
			if (data != null) {
				if (tcpSocket != null) {
					// A failed TCP send (send returns false) makes the whole send inactive.
					// Without a header, TCP is used only when there are no UDP channels.
					if (prefixData != null) {
						byte[] d = Algorithms.createByteArray(prefixData.length + data.length - dataOffset);
						System.arraycopy(prefixData, 0, d, 0, prefixData.length);
						System.arraycopy(data, dataOffset, d, prefixData.length, data.length - dataOffset);
						this.active &= tcpSocket.send(d, 0, d.length);
					} else if (udpSockets == null) {
						this.active &= tcpSocket.send(data, 0, data.length);
					}
				}
				if (udpSockets != null) {
					for (int i = 0; i < udpSockets.size(); i++) {
						SocketUdp channel = (SocketUdp) udpSockets.get(i);
						if (channel != null) {
							// UDP send results are ignored and do not affect active.
							channel.send(data, 0, data.length);
						}
					}
				}
				if (noAddresses) {
					complete(-1);
				}
			}
			sentOnce = true;
			sendCount++;
			// After the final attempt, nextSendTime stays put so that isFinished can measure one
			// more interval from it.
			if (sendCount < maxSendCount) {
				nextSendTime = TimeHelper.getTickCount() + (long)RETRY_INTERVAL_MS;
			}
		}
	}

	public void complete(int result) {
		finish(result, -1);
	}

	public void finish(int result, long commandSequence) {
		// The completed flag makes any later complete or finish call do nothing; complete passes
		// -1 as the command sequence.
		if (!completed) {
			completed = true;
			Subscription s = subscription;
			if (s != null) {
				s.onSendComplete(result, commandSequence);
			}
		}
	}

}
