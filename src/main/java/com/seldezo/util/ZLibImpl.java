package com.seldezo.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Compresses network payloads with zlib.
 */
public class ZLibImpl {
    /**
     * The zlib stream of data; null on failure.
     */
    public byte[] compress(byte[] data) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                int count = deflater.deflate(buffer);
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            return null;
        } finally {
            deflater.end();
        }
    }

    /**
     * Inflates length bytes from offset, which must give exactly inflatedSize bytes; null
     * otherwise.
     */
    public byte[] decompress(byte[] data, int offset, int length, int inflatedSize) {
        if (data == null || inflatedSize < 0) {
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data, offset, length);
            byte[] result = new byte[inflatedSize];
            int total = 0;
            while (total < inflatedSize && !inflater.finished()) {
                int count = inflater.inflate(result, total, inflatedSize - total);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                total += count;
            }
            return total == inflatedSize ? result : null;
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }
}
