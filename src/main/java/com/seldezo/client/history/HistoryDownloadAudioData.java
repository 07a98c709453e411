package com.seldezo.client.history;

import com.seldezo.crypto.AesKey;
import com.seldezo.crypto.Crypto;
import com.seldezo.crypto.Decipher;
import com.seldezo.history.HistoryMetadataItem;
import com.seldezo.platform.Utils;
import com.seldezo.util.ArrayUtils;
import com.seldezo.util.Arrays;
import com.seldezo.utils.Algorithms;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Data transferred in response to an audio history download request.
 */
public final class HistoryDownloadAudioData {

    /**
     * Creates data instance from packets received from the server.
     * @param item The corresponding history item.
     * @param chunks The packets received from the server.
     * @param crypto Crypto object for decryption.
     * @return The created data instance.
     */
    public static HistoryDownloadAudioData create(HistoryMetadataItem item, byte[][] chunks, Crypto crypto) {
        // Null chunks give a null result.
        if (chunks == null) {
            return null;
        }
        byte[] joinedData = ArrayUtils.join(chunks);
        ByteArrayInputStream stream = new ByteArrayInputStream(joinedData);
        HistoryChunkHeader h = new HistoryChunkHeader();
        byte[] packet;
        // The buffer spans all joined data, so one segment load can cover everything that remains
        // from pos.
        byte[] buf = new byte[joinedData.length];
        int pos = 0;
        int available = 0;
        int offset = 0;
        List<byte[]> packets = new ArrayList<byte[]>();
        int headerLength = HistoryChunkHeader.getSize();
        int packetTo;
        int packetLength;
        int chunkLength = buf.length;
        // Packets are parsed in sequence. Each is a HistoryChunkHeader followed by getDataLength()
        // payload bytes.
        while (pos < chunkLength) {
            if (offset >= available) { // Load data segment if the current position is out of the buffered segment
                available = chunkLength - pos;
                if (available >= buf.length) {
                    available = buf.length;
                }
                if (!Utils.readSegment(stream, buf, pos, available)) {
                    break; // Not enough data
                }
                offset = 0;
            }
            packetTo = offset + headerLength;
            if (packetTo > available) { // Packet end should be within the buffered segment
                if (offset == 0) {
                    break; // Invalid segment or not enough data
                }
                available = 0; // Request data right from the start of the current packet
            } else {
                if (!h.read(buf, offset)) {
                    // An unparsable header stops parsing but keeps the packets collected so far.
                    break; // Invalid packet header
                }
                // A negative length or a packet running past the end drops all packets. An
                // unencrypted item then yields an instance with null packets.
                if ((packetLength = h.getDataSize()) < 0 || pos + headerLength + packetLength > chunkLength) {
                    packets = null;
                    break; // Nope, return null
                }
                packetTo += packetLength;
                if (packetTo > available) { // Packet end should be within the buffered segment
                    if (offset == 0) {
                        break; // Invalid segment or not enough data
                    }
                    available = 0; // Request data right from the start of the current packet
                } else {
                    // Zero-length packets are kept as null entries, so the list count still
                    // matches the packet count.
                    if (packetLength > 0) {
                        packet = Algorithms.createByteArray(packetLength);
                        Arrays.copy(buf, offset + headerLength, packetLength, packet, 0);
                    } else {
                        packet = null;
                    }
                    pos += headerLength + packetLength;
                    packets.add(packet);
                    offset = packetTo;
                }
            }
        }

        byte[] codecHeader;
        AesKey key = item.getMediaKey();
        // One decipher, keyed once, decodes every packet and the codec header. A missing codec
        // header gives null.
        if (key != null) {
            if (packets == null) {
                return null; // Encrypted but not readable
            }
            Decipher c = crypto.createDecipher();
            if (c == null) {
                return null;
            }
            c.setKey(key);
            List<byte[]> encryptedPackets = packets;
            packets = new ArrayList<byte[]>();
            for (int i = 0; i < encryptedPackets.size(); ++i) {
                byte[] encryptedPacket = encryptedPackets.get(i);
                packets.add(encryptedPacket == null ? null : c.decode(encryptedPacket, 0, encryptedPacket.length));
            }
            byte[] encryptedCodecHeader = item.getCodecHeader();
            if (encryptedCodecHeader == null) {
                return null; // Encrypted but not readable
            }
            codecHeader = c.decode(encryptedCodecHeader, 0, encryptedCodecHeader.length);
        } else {
            codecHeader = item.getCodecHeader();
        }
        String codec = item.getCodec();
        return new HistoryDownloadAudioData(item, packets, codecHeader, codec);
    }

    private HistoryDownloadAudioData(HistoryMetadataItem item, List<byte[]> packets, byte[] codecHeader, String codec) {
        this.item = item;
        this.packets = packets;
        this.codecHeader = codecHeader;
        this.codec = codec;
    }

    private final HistoryMetadataItem item;
    private final List<byte[]> packets;
    private final byte[] codecHeader;
    private final String codec;

    /**
     * Returns the item codec or {@code null} if the codec is absent.
     * @return The item codec.
     */
    public String getCodec() {
        return codec;
    }

    public byte[] getCodecHeader() {
        return codecHeader;
    }

    public List<byte[]> getPackets() {
        return packets;
    }

    public int getDuration() {
        List<byte[]> packets = getPackets();
        if (packets == null || packets.isEmpty()) {
            return 0;
        }
        // Per-packet duration. The item's value is used if positive, otherwise total duration
        // divided by packet count, e.g. 2000 over 40 packets gives 50.
        int packetDuration = item.getPacketDuration();
        if (packetDuration > 0) {
            return packetDuration;
        }
        return item.getDuration() / packets.size();
    }
}
