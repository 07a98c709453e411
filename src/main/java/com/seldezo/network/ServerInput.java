/*
 * Holds one inbound server message, built either from an already-parsed ProtocolParser or from raw
 * socket data that getParser parses lazily, using a parser from the provider and the RSA key pair.
 * With raw input, the socket's address becomes both the address and the reply address; with parser
 * input, both stay null until setAddress is called. getDataBuffer and getBody read from the
 * parser, so with raw input they return null until getParser has run.
 */
package com.seldezo.network;

import com.seldezo.core.NetworkAddress;
import com.seldezo.crypto.RsaKeyPair;

import javax.inject.Provider;

class ServerInput {
	
	private final boolean fromParser;
	private final RsaKeyPair rsaKeyPair;
	private final Provider<ProtocolParser> parserProvider;

	private NetworkAddress address;
	private NetworkAddress replyAddress;
	private boolean failed;
	
	private SocketDataBuffer rawInput = null;
	private ProtocolParser parser = null;

	public ServerInput(Provider<ProtocolParser> parserProvider, RsaKeyPair rsaKeyPair, ProtocolParser parser) {
		this.parserProvider = parserProvider;
		this.rsaKeyPair = rsaKeyPair;
		this.parser = parser;
		this.fromParser = true;
	}

	public void setAddress(NetworkAddress address) {
		this.address = address;
	}
	
	public NetworkAddress getAddress() {
		return address;
	}
	
	public DataBuffer getDataBuffer() {
		if (parser != null) {
			byte[] originalData = parser.getOriginalData();
			// The parser's original bytes are preferred when it kept them; otherwise the buffer is
			// taken from its working data.
			if (originalData != null) {
				int size = originalData.length;
				return new DataBuffer(originalData, 0, size);
			}
			byte[] data = parser.getData();
			int contentOffset = parser.getContentOffset();
			int size = parser.getDataSize();
			// The buffer spans from the start of data through the end of the content, covering the
			// header bytes before contentOffset.
			return new DataBuffer(data, 0, contentOffset + size);
		}
		return null;
	}
	
	public ProtocolParser getParser() {
		// Inputs built from a parser are returned as given and never marked failed here.
		if (!fromParser) {
			// The parser is created only once, and the raw bytes are written into it on that first
			// call.
			if (parser == null) {
				parser = parserProvider.get();
				parser.setRsaKeyPair(rsaKeyPair);
				if (rawInput != null) {
					parser.write(rawInput.getData(), rawInput.getOffset(), rawInput.getLength());
				}
			}
			// The check runs on every call and failed is never reset, so an unfinished or failed
			// parse marks the input failed for good.
			if (parser.isFailed() || !parser.isDone()) {
				failed = true;
			}
		}
		return parser;
	}
	
	public NetworkAddress getReplyAddress() {
		return replyAddress;
	}

	public boolean isFailed() {
		return failed;
	}
	
	public boolean isFromParser() {
		return fromParser;
	}

	public byte[] getBody() {
		return parser != null ? parser.getBodyCopy() : null;
	}

	public ServerInput(Provider<ProtocolParser> parserProvider, RsaKeyPair rsaKeyPair, SocketDataBuffer rawInput) {
		this.parserProvider = parserProvider;
		this.rsaKeyPair = rsaKeyPair;
		this.rawInput = rawInput;
		replyAddress = address = rawInput.getAddress();
		fromParser = false;
	}

}
