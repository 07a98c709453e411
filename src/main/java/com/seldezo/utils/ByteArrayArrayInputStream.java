package com.seldezo.utils;

import java.io.InputStream;

/**
 * An input stream that reads a sequence of byte arrays as one continuous stream.
 */

public class ByteArrayArrayInputStream extends InputStream {

    /**
     * The {@code byte[]} arrays from which to read data.
     */
    private byte[][] chunks;

    /**
     * The index of the array currently being read.
     */
    private int chunkIndex;

    /**
     * Offset of the next byte within chunks[chunkIndex]. read() moves to the next chunk as soon as
     * this reaches the chunk length.
     */
    private int chunkOffset;

    /**
     * Total length of the chunks before chunkIndex, so consumedBytes + chunkOffset is the absolute
     * position. With chunks of 4 and 6 bytes and 5 bytes read, this is 4, chunkOffset is 1, and
     * available() is 5.
     */
    private int consumedBytes;

    /**
     * Saved by mark() and restored together by reset(). All start at zero, so a reset() before any
     * mark() goes back to the first chunk.
     */
    private int markChunkIndex;

    private int markChunkOffset;

    private int markConsumedBytes;

    /**
     * Sum of all chunk lengths, fixed at construction.
     */
    private int totalLength;

    /**
     * Constructs a new {@code ByteArrayArrayInputStream} on the byte arrays {@code chunks}.
     *
     * @param chunks the byte arrays to stream over.
     */
    public ByteArrayArrayInputStream(byte[][] chunks) {
        // The array of chunks is kept, not copied, and must have no null element.
        this.chunks = chunks;
        for (byte[] array : chunks)
            totalLength += array.length;
        // With no data at all, the stream starts past the last chunk, so every read reports end of
        // stream at once.
        if (totalLength == 0) {
            chunkIndex = chunks.length;
        }
    }

    private static void checkBounds(int length, int offset, int count) {
        // (offset | count) < 0 catches either value being negative in one test. length - offset <
        // count avoids the overflow that offset + count could hit.
        if ((offset | count) < 0 || offset > length || length - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Returns the number of bytes that are available before this stream will
     * block.
     * <p>
     * This method returns the appropriate result, even if the receiving
     * {@code ByteArrayArrayInputStream} is closed.
     * </p>
     *
     * @return the number of bytes available before blocking.
     */
    @Override
    public synchronized int available() {
        return totalLength - consumedBytes - chunkOffset;
    }

    /**
     * Sets a mark position in this ByteArrayArrayInputStream. The parameter
     * {@code readlimit} is ignored. Sending {@code reset()} will reposition the
     * stream back to the marked position.
     *
     * @param readlimit ignored.
     * @see #markSupported()
     * @see #reset()
     */
    @Override
    public synchronized void mark(int readlimit) {
        markChunkOffset = chunkOffset;
        markChunkIndex = chunkIndex;
        markConsumedBytes = consumedBytes;
    }

    /**
     * Indicates whether this stream supports the {@code mark()} and {@code
     * reset()} methods. Returns {@code true} since this class supports these
     * methods.
     *
     * @return always {@code true}.
     * @see #mark(int)
     * @see #reset()
     */
    @Override
    public boolean markSupported() {
        return true;
    }

    /**
     * Reads a single byte from the source byte arrays and returns it as an
     * integer in the range from 0 to 255. Returns -1 if the end of the source
     * arrays has been reached.
     * <p>
     * This method returns the appropriate result, even if the receiving {@code
     * ByteArrayArrayInputStream} is closed.
     * </p>
     *
     * @return the byte read or -1 if the end of this stream has been reached.
     */
    @Override
    public synchronized int read() {
        while (chunkIndex < chunks.length && chunks[chunkIndex].length == 0) {
            ++chunkIndex;
        }
        if (chunkIndex >= chunks.length) {
            return -1;
        }
        byte[] current = chunks[chunkIndex];
        // The mask maps the signed byte to 0..255, so a 0xFF byte is not confused with the -1 end
        // marker.
        int r = current[chunkOffset++] & 0xFF;
        if (chunkOffset >= current.length) {
            consumedBytes += current.length;
            ++chunkIndex;
            chunkOffset = 0;
        }
        return r;
    }

    /**
     * Reads at most {@code length} bytes from this stream and stores them in byte
     * array {@code buffer} starting at {@code offset}. This implementation reads
     * bytes from the source byte arrays.
     * <p>
     * This method returns the appropriate result, even if the receiving {@code
     * ByteArrayArrayInputStream} is closed.
     * </p>
     *
     * @param buffer the byte array in which to store the bytes read.
     * @param offset the initial position in {@code buffer} to store the bytes read
     * @param length the maximum number of bytes to store in {@code buffer}.
     * @return the number of bytes actually read or -1 if the end of the stream
     * has been reached.
     * @throws NullPointerException      if {@code buffer} is {@code null}.
     * @throws IndexOutOfBoundsException if {@code offset < 0} or {@code length < 0} or
     *                                   {@code offset + length} is greater than the size of
     *                                   {@code buffer}.
     */
    @Override
    public synchronized int read(byte[] buffer, int offset, int length) {
        checkBounds(buffer.length, offset, length);
        // End of stream is tested first, so a zero-length read returns -1 at the end and 0
        // otherwise.
        if (chunkIndex >= chunks.length) {
            return -1;
        }
        if (length == 0) {
            return 0;
        }
        int toReadTotal = length;
        int outOffset = offset;
        while (toReadTotal > 0 && chunkIndex < chunks.length) {
            int toCopy = 0;
            byte[] current = chunks[chunkIndex];
            // If the rest of this chunk fits, copy all of it and move to the next chunk. Otherwise
            // fill the request from inside the chunk and stay on it.
            if ((current.length - chunkOffset) <= toReadTotal) {
                toCopy = current.length - chunkOffset;
                System.arraycopy(current, chunkOffset, buffer, outOffset, toCopy);
                // Adds the whole chunk length, not toCopy, because consumedBytes counts complete
                // chunks and chunkOffset is reset with it.
                consumedBytes += chunks[chunkIndex].length;
                ++chunkIndex;
                chunkOffset = 0;
            } else {
                toCopy = toReadTotal;
                System.arraycopy(current, chunkOffset, buffer, outOffset, toCopy);
                chunkOffset += toCopy;
            }
            outOffset += toCopy;
            toReadTotal -= toCopy;
        }
        // Less than length only when the chunks ran out first.
        return length - toReadTotal;
    }

    /**
     * Resets this stream to the last marked location, or to the start if no
     * mark has been set.
     *
     * @see #mark(int)
     */
    @Override
    public synchronized void reset() {
        chunkOffset = markChunkOffset;
        chunkIndex = markChunkIndex;
        consumedBytes = markConsumedBytes;
    }

    /**
     * Skips {@code count} number of bytes in this InputStream. Subsequent
     * {@code read()}s will not return these bytes unless {@code reset()} is
     * used. This implementation skips {@code count} number of bytes in the
     * underlying byte arrays. If the count is bigger than the length of the
     * remaining bytes then all the remaining bytes will be skipped.
     * <p>
     * This method returns the appropriate result, even if the receiving {@code
     * ByteArrayArrayInputStream} is closed.
     * </p>
     *
     * @param count the number of bytes to skip.
     * @return the number of bytes actually skipped.
     * @see #mark
     * @see #markSupported
     * @see #reset()
     */
    @Override
    public synchronized long skip(long count) {
        // Zero or negative counts skip nothing. Past the end, skip returns 0, not -1.
        if (count <= 0) {
            return 0;
        }
        long skipped = 0;
        while (count > 0 && chunkIndex < chunks.length) {
            byte[] current = chunks[chunkIndex];
            int toCopy = 0;
            if ((current.length - chunkOffset) <= count) {
                skipped += toCopy = current.length - chunkOffset;
                consumedBytes += chunks[chunkIndex].length;
                ++chunkIndex;
                chunkOffset = 0;
            } else {
                // The cast is exact because count is below the bytes left in this chunk, which fit
                // in an int.
                skipped += toCopy = (int) count;
                chunkOffset += toCopy;
            }
            count -=  toCopy;
        }
        return skipped;
    }

    /**
     * Nothing to release; reads keep working after close.
     */
    @Override
    public void close() {
    }
}
