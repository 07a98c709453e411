package com.seldezo.network;

import com.seldezo.client.core.ErrorMessageFormat;
import com.seldezo.client.core.ThrowableFormat;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;
import com.seldezo.platform.Utils;
import com.seldezo.util.Bool;
import com.seldezo.util.TimeHelper;
import com.seldezo.util.Trigger;
import com.seldezo.util.ZLibImpl;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.inject.Inject;

public class ProtocolParserImpl implements ProtocolParser {

	// Структура данных

	private RsaKeyPair rsaKeyPair;

	private byte[] data;
	private byte[] originalData;

	private int bufferLength;
	private int contentOffset;
	private int expectedSize;

	private boolean done;
	private boolean failed;

	private int contentType = -1;
	private int dataSize;
	private int decryptedSize;
	private int inflatedSize;
	private int messageId;
	private int packetId;
	private int duration;
	private String username;
	private String network;
	private String replyTo;
	private String timeout;
	private String encryptionKey;
	private String result;
	private String signature;
	private String connectionId;
	private String confirmationId;
	private long confirmProcessingTimeMs = -1;
	private boolean fromChannel;
	private boolean padOaep;

	private final Logger logger;
	private final Crypto crypto;

	@Inject
	public ProtocolParserImpl(Logger logger, Crypto crypto) {
		this.logger = logger;
		this.crypto = crypto;
	}

	// Методы

	private static int parseContentType(String value) {
		switch (value) {
			case "json":
				return 0;
			case "a":
				return 1;
			case "confirm":
				return 2;
			case "snka":
				return 3;
			case "snal":
				return 4;
			case "clka":
				return 5;
			default:
				return -1;
		}
	}

	private byte[] copyPacket() {
		if (done) {
			decodeBody();
			int count = contentOffset + dataSize;
			if (count > 0) {
				byte[] copy = Algorithms.createByteArray(count);
				System.arraycopy(data, 0, copy, 0, count);
				return copy;
			}
		}
		return null;
	}

	private boolean parseHeader() {
		// Проверяем наличие минимального количества байт
		int count = bufferLength;
		if (count > 2) {
			contentOffset = 0;
			expectedSize = 0;
			clearFields();

			// Текстовый формат
			int i = 3;
			int start;
			boolean valid = data[0] == 'L' && data[1] == 'T' && data[2] == 0x0a;
			if (valid) {
				start = 3;
				byte b2 = data[2];
				for (i = 3; i < count; i++) {
					byte b1 = data[i];
					if (b1 == 0x0a && b2 == 0x0a) {
						// Нашли завершающие символы заголовка
						contentOffset = i + 1;
						break;
					}
					b2 = b1;
				}
				count = contentOffset;
				if (contentOffset > 0) {
					// Нашли конец заголовка, переходим к парсингу

					int eqIndex = -1;
					int size = -1;
					try {
						for (i = 4; i < count - 1; i++) {
							byte b = data[i];
							if (b == ':' && eqIndex < 0) {
								eqIndex = i;
							}
							if (b == 0x0A) {
								if (eqIndex >= 0) {
									int l = i - eqIndex - 1;
									if (l > 0) {
										String param = new String(data, start, eqIndex - start, StringHelper.CHARSET);
										String value = new String(data, eqIndex + 1, l, StringHelper.CHARSET);
										switch (param) {
											case "ct": {
												contentType = parseContentType(value);
												break;
											}
											case "cl": {
												size = Integer.parseInt(value);
												break;
											}
											case "dur": {
												duration = Integer.parseInt(value);
												break;
											}
											case "mid": {
												messageId = Integer.parseInt(value);
												break;
											}
											case "pid": {
												packetId = Integer.parseInt(value);
												break;
											}
											case "c": {
												fromChannel = !"0".equals(value);
												break;
											}
											case "un": {
												username = value;
												break;
											}
											case "nw": {
												network = value;
												break;
											}
											case "rt": {
												replyTo = value;
												break;
											}
											case "to": {
												timeout = value;
												break;
											}
											case "key": {
												encryptionKey = value;
												break;
											}
											case "res": {
												result = value;
												break;
											}
											case "sign": {
												signature = value;
												break;
											}
											case "ocl": {
												decryptedSize = Integer.parseInt(value);
												break;
											}
											case "icl": {
												inflatedSize = Integer.parseInt(value);
												break;
											}
											case "cid": {
												connectionId = value;
												break;
											}
											case "rid": {
												confirmationId = value;
												break;
											}
											case "pt": {
												confirmProcessingTimeMs = Long.parseLong(value);
												break;
											}
											case "pad": {
												padOaep = "oaep".equals(value);
												break;
											}
											default: {
												break;
											}
										}
									}
								}
								start = i + 1;
								eqIndex = -1;
							}
						}
					}
					catch (NumberFormatException ex) {
						failed = true;
					}
					catch (UnsupportedEncodingException ex) {
						failed = true;
					}
					if (failed) {
						logger.writeError("(NETWORK) ProtocolParser: Failed to parse packet header");
						return false;
					}

					if (size < 0) {
						// Не задан размер данных
						failed = true;
						return false;
					}

					// Сохраняем размер данных

					dataSize = size;
					expectedSize = size;
					return true;
				}
				// Заголовок еще не получен полностью
				return false;
			}

			// Бинарный формат

			count = bufferLength;
			if (count >= 8) {
				contentOffset = 8;
				int size = (data[0] & 0xFF) + ((data[1] & 0xFF) << 8);
				dataSize = size;
				messageId = (data[2] & 0xFF) + ((data[3] & 0xFF) << 8) + ((data[4] & 0xFF) << 16) + ((data[5] & 0xFF) << 24);
				expectedSize = size;
				packetId = (data[6] & 0xFF) + ((data[7] & 0xFF) << 8);
				if (size >= 4096 || messageId < 0) {
					failed = true;
					String text = StringHelper.bytesToString(data, 0, count > 64 ? 64 : count);
					if (text != null) {
						text = text.replace('\r', ' ').replace('\n', ' ');
					}
					logger.writeError("(NETWORK) ProtocolParser: Failed to parse packet (" + text + ")");
					return false;
				}
				contentType = 1;
				return true;
			}
		}
		return false;
	}

	private void reset() {
		done = false;
		failed = false;
		bufferLength = 0;
		contentOffset = 0;
		expectedSize = 0;
		clearFields();
	}

	private void clearFields() {
		contentType = -1;
		originalData = null;
		dataSize = 0;
		decryptedSize = 0;
		inflatedSize = 0;
		messageId = 0;
		packetId = 0;
		duration = 0;
		username = null;
		network = null;
		replyTo = null;
		timeout = null;
		encryptionKey = null;
		result = null;
		signature = null;
		connectionId = null;
		confirmationId = null;
		confirmProcessingTimeMs = -1;
		fromChannel = false;
		padOaep = false;
	}

	@Override
	public ProtocolParser copy() {
		ProtocolParserImpl copy = new ProtocolParserImpl(logger, crypto);
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public void copyFrom(ProtocolParser other) {
		if (other instanceof ProtocolParserImpl) {
			ProtocolParserImpl copy = (ProtocolParserImpl)other;
			data = copy.copyPacket();
			originalData = copy.originalData;
			bufferLength = copy.bufferLength;
			contentOffset = copy.contentOffset;
			expectedSize = copy.expectedSize;
			done = copy.done;
			failed = copy.failed;
			contentType = copy.contentType;
			dataSize = copy.dataSize;
			decryptedSize = copy.decryptedSize;
			inflatedSize = copy.inflatedSize;
			messageId = copy.messageId;
			packetId = copy.packetId;
			duration = copy.duration;
			username = copy.username;
			network = copy.network;
			replyTo = copy.replyTo;
			timeout = copy.timeout;
			encryptionKey = copy.encryptionKey;
			result = copy.result;
			signature = copy.signature;
			connectionId = copy.connectionId;
			confirmationId = copy.confirmationId;
			confirmProcessingTimeMs = copy.confirmProcessingTimeMs;
			fromChannel = copy.fromChannel;
			rsaKeyPair = copy.rsaKeyPair;
			padOaep = copy.padOaep;
		}
	}

	@Override
	public byte[] getBodyCopy() {
		if (done) {
			decodeBody();
			if (dataSize > 0 && data != null && data.length >= contentOffset + dataSize) {
				byte[] copy = Algorithms.createByteArray(dataSize);
				System.arraycopy(data, contentOffset, copy, 0, dataSize);
				return copy;
			}
		}
		return null;
	}

	@Override
	public String getBodyString() {
		if (done) {
			decodeBody();
			if (dataSize > 0) {
				String result = StringHelper.bytesToString(data, contentOffset, dataSize);
				if (result == null) {
					logger.writeError("(NETWORK) ProtocolParser: Failed to convert body data to string");
				}
				return result;
			}
		}
		return null;
	}

	@Override
	public long getConfirmProcessingTimeMs() {
		return confirmProcessingTimeMs;
	}

	@Override
	public String getConfirmationId() {
		return confirmationId;
	}

	@Override
	public String getConnectionId() {
		return connectionId;
	}

	@Override
	public int getContentOffset() {
		return contentOffset;
	}

	@Override
	public int getContentType() {
		return contentType;
	}

	@Override
	public byte[] getData() {
		decodeBody();
		return data;
	}

	@Override
	public int getDataSize() {
		return dataSize;
	}

	@Override
	public int getDuration() {
		return duration;
	}

	@Override
	public String getHash() {
		return Utils.nullToEmpty(crypto.bytesToHex(crypto.md5(data, 0, contentOffset + dataSize)));
	}

	@Override
	public int getMessageId() {
		return messageId;
	}

	@Override
	public int getMissingLength() {
		if (!failed && !done) {
			int offset = contentOffset;
			if (offset > 0) {
				int ready = bufferLength;
				int expected = offset + expectedSize;
				if (ready < expected) {
					return expected - ready;
				}
				return 0;
			}
			return 1;
		}
		return 0;
	}

	@Override
	public String getNetwork() {
		return network;
	}

	@Override
	public byte[] getOriginalData() {
		return originalData;
	}

	@Override
	public int getPacketId() {
		return packetId;
	}

	@Override
	public String getRawDataString() {
		int length = bufferLength;
		if (length > 0) {
			try {
				return StringHelper.bytesToString(data, 0, length);
			}
			catch (Throwable ex) {
				return null;
			}
		}
		return null;
	}

	@Override
	public String getReplyTo() {
		return replyTo;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	@Override
	public String getUsername() {
		return username;
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public boolean isFailed() {
		return failed;
	}

	@Override
	public boolean isFromChannel() {
		return fromChannel;
	}

	@Override
	public boolean nextPacket() {
		if (failed) {
			reset();
			return false;
		}

		if (!done) {
			return false;
		}

		int byteCount = bufferLength;
		int packetLength = contentOffset + expectedSize;
		byteCount -= packetLength;

		done = false;
		if (byteCount > 0) {
			// Переносим следующий пакет (и возможно часть еще не прочитанного следующего пакета) в начало массива

			System.arraycopy(data, packetLength, data, 0, byteCount);
			bufferLength = byteCount;
			contentOffset = 0;
			expectedSize = 0;
			clearFields();

			// Парсим заголовок

			parseHeader();
			write(null, 0, 0);

			// Если парсинг не провалился - выходим, возвращая состояние парсера

			if (failed) {
				reset();
				return false;
			}

			return done;
		}
		bufferLength = 0;
		contentOffset = 0;
		expectedSize = 0;
		clearFields();
		return false;
	}

	@Override
	public void setRsaKeyPair(RsaKeyPair keyPair) {
		rsaKeyPair = keyPair;
	}

	@Override
	public boolean verifySignature(RsaKeyPublic key) {
		if (key == null) {
			return false;
		}

		if (Utils.isEmpty(signature)) {
			return false;
		}

		if (done) {
			byte[] originalContent = originalData;
			if (originalContent != null) {
				// Проверим подпись на оригинальных данных (до AES-дешефрования)
				return key.verify(originalContent, 0, originalContent.length, signature);
			}
			return key.verify(data, contentOffset, expectedSize, signature);
		}

		return false;
	}

	@Override
	public void write(byte[] value, int offset, int count) {
		if (failed) {
			logger.writeError("(NETWORK) ProtocolParser: Incorrect parser state");
			return;
		}

		if (value != null) {
			if (offset < 0 || count < 0 || (offset + count) > value.length) {
				logger.writeError("(NETWORK) ProtocolParser: An attempt to write invalid data");
			}
			else {
				int capacity = (data == null) ? 0 : data.length;
				int newDataLength = bufferLength + count;
				if (newDataLength > capacity) {
					byte[] newPacket = Algorithms.createByteArray((newDataLength + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE);
					if (capacity > 0 && bufferLength > 0) {
						System.arraycopy(data, 0, newPacket, 0, bufferLength);
					}
					data = newPacket;
				}
				if (data != null) {
					System.arraycopy(value, offset, data, bufferLength, count);
				}
				bufferLength += count;
				if (contentOffset < 1) {
					parseHeader();
				}
			}
		}

		if (contentOffset > 0 && !failed && bufferLength >= contentOffset + expectedSize) {
			done = true;
		}
	}

	private void decodeBody() {
		if (done && (encryptionKey != null || inflatedSize > 0)) {
			try {
				if (expectedSize <= 0) {
					throw new Exception("Zero data size");
				}

				if ((originalData == null) && (!Utils.isEmpty(signature))) {
					originalData = Algorithms.createByteArray(expectedSize);
					System.arraycopy(data, contentOffset, originalData, 0, expectedSize);
				}

				if (encryptionKey != null) {
					if (decryptedSize <= 0) {
						throw new Exception("Unknown decrypted data size");
					}

					byte[] keyData = crypto.decodeBase64(encryptionKey);
					byte[] decryptedData = null;
					RsaKeyPair keyPair = rsaKeyPair;
					if ((keyPair != null) && (keyPair.isValid())) {
						decryptedData = crypto.createAesKey(keyPair.getKeyPrivate().decrypt(keyData, padOaep)).decrypt(data, contentOffset, dataSize);
					}

					if (decryptedData == null) {
						throw new Exception("Failed to decrypt data");
					}

					int maxDataSize = decryptedData.length;
					if (maxDataSize < decryptedSize) {
						throw new Exception("Wrong decrypted data size");
					}

					System.arraycopy(decryptedData, 0, data, contentOffset, decryptedSize);
					dataSize = decryptedSize;
				}

				if (inflatedSize > 0) {
					if (inflatedSize > MAX_INFLATED_SIZE) {
						throw new Exception("Wrong inflated data size: " + inflatedSize + " > " + MAX_INFLATED_SIZE);
					}

					ZLibImpl decompressor = new ZLibImpl();
					byte[] uncompressedData = decompressor.decompress(data, contentOffset, dataSize, inflatedSize);
					if (uncompressedData == null) {
						throw new Exception("Failed to decompress data");
					}

					if (inflatedSize > expectedSize) {
						int tailLength = bufferLength - contentOffset - expectedSize;
						byte[] dest = data;
						if (contentOffset + tailLength + inflatedSize > data.length) {
							dest = Algorithms.createByteArray(((contentOffset + tailLength + inflatedSize + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE));
							System.arraycopy(data, 0, dest, 0, contentOffset);
						}
						// Сдвигаем хвост следующего пакета за распакованные данные
						if (tailLength > 0) {
							System.arraycopy(data, contentOffset + expectedSize, dest, contentOffset + inflatedSize, tailLength);
						}
						data = dest;
						bufferLength = bufferLength + inflatedSize - expectedSize;
						expectedSize = inflatedSize;
					}
					System.arraycopy(uncompressedData, 0, data, contentOffset, inflatedSize);
					dataSize = inflatedSize;
				}
			}
			catch (Throwable ex) {
				logger.writeError("(NETWORK) ProtocolParser: Failed to extract", ex);
				dataSize = 0;
			}
			encryptionKey = null;
			decryptedSize = 0;
			inflatedSize = 0;
		}
	}

	// Хелпер для парсинга пакетов

	public static boolean readPacket(
		SocketTcp socket,
		ProtocolParser data,
		PowerManager power,
		int readTimeout,
		boolean acquireCpuLock,
		Bool cpuLockResource,
		Trigger cancel,
		ProtocolParserReadEvents events
	) {
		byte[] buffer = Algorithms.createByteArray(READ_CHUNK_SIZE);
		long startTime = TimeHelper.getTickCount();
		int bytesRead = 0;
		String errorText = null;
		Runnable callback = null;
		InputStream stream = socket.getInputStream();
		if (stream == null) {
			socket.setLastError("can't get input stream");
			return false;
		}

		if (cancel != null) {
			callback = () -> {
				try {
					stream.close();
				}
				catch (Throwable ex) {
					// Исключения при закрытии потока игнорируем
				}
				socket.close();
			};
			cancel.add(callback);
		}

		while (true) {
			int count = data.getMissingLength();
			if (count <= 0) {
				// Готово!

				break;
			}

			if (cancel != null && cancel.get()) {
				break;
			}

			if (count > READ_CHUNK_SIZE) {
				count = READ_CHUNK_SIZE;
			}

			try {
				count = stream.read(buffer, 0, count);
			}
			catch (Throwable ex) {
				count = -1;
				errorText = ErrorMessageFormat.appendErrorMessage(
					ex,
					ThrowableFormat.appendExceptionClass(ex, new StringBuilder(), "; ")
				);
			}

			if (acquireCpuLock) {
				if (cpuLockResource != null) {
					cpuLockResource.set(true);
				}
				power.acquireCpuLock("tcp read");
				acquireCpuLock = false;
			}

			if (errorText != null) {
				socket.setLastError(errorText);
				if (cancel != null) {
					cancel.remove(callback);
				}
				return false;
			}

			if (count > 0) {
				data.write(buffer, 0, count);
				bytesRead += count;
				if (events != null) {
					events.onReadEventsData();
				}
			}
			else if (count < 0) {
				// Connection closed

				if (bytesRead == 0) {
					socket.setLastError("no data");
					if (cancel != null) {
						cancel.remove(callback);
					}
					return false;
				}
				break;
			}
			else if (readTimeout > 0) {
				// Nothing was read

				long ticks = TimeHelper.getTickCount();
				if (ticks >= startTime + (long)readTimeout) {
					socket.setLastError("read timeout");
					if (cancel != null) {
						cancel.remove(callback);
					}
					return false;
				}
			}
		}

		if (cancel != null) {
			cancel.remove(callback);
		}

		return true;
	}

	// Константы

	private static final int BLOCK_SIZE = 512;
	private static final int MAX_INFLATED_SIZE = 4 * 1024 * 1024;
	private static final int READ_CHUNK_SIZE = 1024;

}
