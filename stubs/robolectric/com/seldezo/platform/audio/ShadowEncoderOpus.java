package com.seldezo.platform.audio;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the native Opus library behind {@link EncoderOpus}, which the tree does not ship:
 * a Robolectric shadow doing the work with Concentus (pure-Java Opus). Mono samples are raised by
 * gainDb, cut into frames of the frame size and encoded; a packet is returned once it holds the
 * frames per packet (null until then). A packet is its frames, each an Opus packet preceded by
 * its length (16 bits, big endian), which {@link ShadowDecoderOpus} reads back.
 */
@Implements(EncoderOpus.class)
public class ShadowEncoderOpus {
    private OpusEncoder encoder;
    private int frameSamples;
    private int framesPerPacket;
    private short[] pending = new short[0];
    private final ByteArrayOutputStream frames = new ByteArrayOutputStream();
    private int frameCount;

    @Implementation
    protected int nativeStart(int sampleRate, int frameSize, int framesPerPacket, int bitrate) throws Exception {
        encoder = new OpusEncoder(sampleRate, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        if (bitrate > 0) {
            encoder.setBitrate(bitrate);
        }
        frameSamples = sampleRate / 1000 * frameSize;
        this.framesPerPacket = framesPerPacket;
        return 1;
    }

    @Implementation
    protected byte[] nativeEncode(int handle, short[] samples, int gainDb) throws Exception {
        double scale = Math.pow(10, gainDb / 20d);
        short[] all = Arrays.copyOf(pending, pending.length + samples.length);
        for (int i = 0; i < samples.length; i++) {
            all[pending.length + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(samples[i] * scale)));
        }
        int offset = 0;
        byte[] frame = new byte[4000];
        for (; all.length - offset >= frameSamples; offset += frameSamples) {
            int n = encoder.encode(all, offset, frameSamples, frame, 0, frame.length);
            frames.write(n >> 8);
            frames.write(n);
            frames.write(frame, 0, n);
            frameCount++;
        }
        pending = Arrays.copyOfRange(all, offset, all.length);
        if (frameCount < framesPerPacket) {
            return null;
        }
        byte[] packet = frames.toByteArray();
        frames.reset();
        frameCount = 0;
        return packet;
    }

    @Implementation
    protected void nativeStop(int handle) {
        encoder = null;
        pending = new short[0];
        frames.reset();
        frameCount = 0;
    }
}
