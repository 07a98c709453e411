package com.seldezo.network;

import com.seldezo.crypto.RsaKeyPair;
import com.seldezo.crypto.RsaKeyPublic;

/**
 * Collects the bytes of incoming LT packets (text header, optionally encrypted and compressed
 * body, or the binary audio header) and gives their fields.
 */
public interface ProtocolParser {
    ProtocolParser copy();

    void copyFrom(ProtocolParser other);

    byte[] getBodyCopy();

    String getBodyString();

    long getConfirmProcessingTimeMs();

    String getConfirmationId();

    String getConnectionId();

    int getContentOffset();

    int getContentType();

    byte[] getData();

    int getDataSize();

    int getDuration();

    String getHash();

    int getMessageId();

    int getMissingLength();

    String getNetwork();

    byte[] getOriginalData();

    int getPacketId();

    String getRawDataString();

    String getReplyTo();

    String getSignature();

    String getUsername();

    boolean isDone();

    boolean isFailed();

    boolean isFromChannel();

    boolean nextPacket();

    void setRsaKeyPair(RsaKeyPair keyPair);

    boolean verifySignature(RsaKeyPublic key);

    void write(byte[] value, int offset, int count);
}
