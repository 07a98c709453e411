/*
 * Frames raw audio fragments and sends each one with a header in front. If a UDP socket was
 * supplied, each fragment goes out as one datagram; otherwise it goes over the TCP pipe with a
 * header that also carries the destination address and packet duration. Each non-empty write
 * consumes one packet id, counting up from setFirstPacketId, even when the TCP pipe is absent or
 * no header was produced.
 */
package com.seldezo.network;

import com.seldezo.core.NetworkAddress;
import com.seldezo.utils.Algorithms;

public class AudioStream {

	public AudioStream(NetworkAddress address, int messageId, int packetDuration, SocketTcp pipe, SocketUdp udp) {
		if (address != null) {
			_address = address;
			// Kept as a string for the TCP header; stays empty when no address is given.
			_addressString = address.toString(true);
		}

		_messageId = messageId;
		_packetDuration = packetDuration;
		_socketTcpPipe = pipe;
		_socketUdp = udp;
	}

	private NetworkAddress _address;
	private String _addressString = "";
	private int _packetId;
	private final int _messageId;
    private final int _packetDuration;
	private SocketTcp _socketTcpPipe;
	private final SocketUdp _socketUdp;

	public NetworkAddress getAddress() {
		return _address;
	}

    public int getPacketId() {
        return _packetId;
    }

    /**
     * UDP is used whenever its socket exists, so TCP is reported only when none was given.
     */
    public boolean getTcp() {
        return _socketUdp == null;
    }

	public void setFirstPacketId(int value) {
		_packetId = value;
	}

	public void setSocketTcpPipe(SocketTcp socketTcp) {
		_socketTcpPipe = socketTcp;
	}

	public void write(byte[] audioFragment) {
		if ((audioFragment == null) || (audioFragment.length <= 0)) {
			return;
		}

		if (_socketUdp != null) {
			// UDP
            byte[] header = Protocol.getUdpAudioHeader(_messageId, _packetId, audioFragment.length);
			byte[] data = Algorithms.createByteArray(header.length + audioFragment.length);
			System.arraycopy(header, 0, data, 0, header.length);
			System.arraycopy(audioFragment, 0, data, header.length, audioFragment.length);
			_socketUdp.send(data, 0, data.length);
		} else {
			// TCP
			SocketTcp socket = _socketTcpPipe;
			if (socket != null) {
				byte[] header = Protocol.getTcpAudioHeader(_addressString, _messageId, _packetId, _packetDuration, audioFragment.length);
				if (header != null) {
					byte[] data = Algorithms.createByteArray(header.length + audioFragment.length);
					System.arraycopy(header, 0, data, 0, header.length);
					System.arraycopy(audioFragment, 0, data, header.length, audioFragment.length);
					socket.send(data, 0, data.length);
				}
			}
		}

		_packetId++;
	}

}
