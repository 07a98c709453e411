package com.seldezo.client.history;

import com.seldezo.crypto.AesKey;
import com.seldezo.history.HistoryMetadataItem;
import com.seldezo.platform.Utils;
import com.seldezo.util.ArrayUtils;

import java.io.ByteArrayInputStream;

/**
 * Image and thumbnail payloads with the chunk header stripped, decrypted when the item has a media
 * key.
 */
public final class HistoryDownloadImageData {

    /**
     * Creates image data.
     * @param item The message item.
     * @param image Packets for the image as it received from the server.
     * @param thumbnail Packets for the thumbnail image as it received from the server.
     * @return The created instance or null in case of error.
     */
    public static HistoryDownloadImageData create(HistoryMetadataItem item, byte[][] image, byte[][] thumbnail) {
        // Either part may be null. Only when both are null is the result null.
        if (image == null && thumbnail == null) {
            return null;
        }
        int headerLength = HistoryChunkHeader.getSize();
        byte[] data = ArrayUtils.join(image);
        byte[] dataThumb = ArrayUtils.join(thumbnail);
        // Each joined buffer begins with one chunk header, so the payload is the remaining length.
        byte[] decipheredData = data != null ? new byte[data.length - headerLength] : null;
        byte[] decipheredThumb = dataThumb != null ? new byte[dataThumb.length - headerLength] : null;
        if (decipheredData != null) {
            Utils.readSegment(new ByteArrayInputStream(data), decipheredData, headerLength, decipheredData.length);
        }
        if (decipheredThumb != null) {
            Utils.readSegment(new ByteArrayInputStream(dataThumb), decipheredThumb, headerLength, decipheredThumb.length);
        }
        AesKey key = item.getMediaKey();
        // Without a media key the payloads are returned as read.
        if (key != null) {
            if (decipheredData != null) {
                decipheredData = key.decrypt(decipheredData, 0, decipheredData.length);
            }
            if (decipheredThumb != null) {
                decipheredThumb = key.decrypt(decipheredThumb, 0, decipheredThumb.length);
            }
        }
        return new HistoryDownloadImageData(decipheredData, decipheredThumb);
    }

    private HistoryDownloadImageData(byte[] data, byte[] thumbnail) {
        this.imageData = data;
        this.thumbnailData = thumbnail;
    }

    private final byte[] imageData;
    private final byte[] thumbnailData;

    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    public byte[] getImageData() {
        return imageData;
    }
}
