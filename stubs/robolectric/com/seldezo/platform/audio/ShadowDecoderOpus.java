package com.seldezo.platform.audio;

import io.github.jaredmdobson.concentus.OpusDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * Stand-in for the native Opus library behind {@link DecoderOpus}, which the tree does not ship:
 * a Robolectric shadow doing the work with Concentus (pure-Java Opus). It reads the packets that
 * {@link ShadowEncoderOpus} writes (Opus frames, each preceded by its 16-bit big-endian length)
 * back to mono samples raised by the gain in dB; an empty packet is concealed as lost audio as
 * long as the last one.
 */
@Implements(DecoderOpus.class)
public class ShadowDecoderOpus {
    private OpusDecoder decoder;
    private int lastSamples;

    @Implementation
    protected int nativeStart(int sampleRate, int gain) throws Exception {
        decoder = new OpusDecoder(sampleRate, 1);
        lastSamples = sampleRate / 50;
        return 1;
    }

    @Implementation
    protected short[] nativeDecode(int handle, byte[] data, int gain) throws Exception {
        short[] pcm = new short[0];
        if (data.length == 0) {
            pcm = new short[lastSamples];
            decoder.decode(null, 0, 0, pcm, 0, lastSamples, false);
        }
        short[] frame = new short[decoder.getSampleRate() * 120 / 1000];
        for (int offset = 0; offset + 2 <= data.length; ) {
            int length = ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
            int n = decoder.decode(data, offset + 2, length, frame, 0, frame.length, false);
            pcm = Arrays.copyOf(pcm, pcm.length + n);
            System.arraycopy(frame, 0, pcm, pcm.length - n, n);
            offset += 2 + length;
        }
        lastSamples = pcm.length;
        double scale = Math.pow(10, gain / 20d);
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(pcm[i] * scale)));
        }
        return pcm;
    }

    @Implementation
    protected void nativeStop(int handle) {
        decoder = null;
    }
}
