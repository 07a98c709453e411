package com.seldezo.platform.audio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native WebRTC voice activity detector behind {@link WebRtcVad}, which the tree
 * does not ship: a Robolectric shadow that calls a frame speech when its RMS level passes a
 * threshold, doubled with each step of the mode (aggressiveness 0-3) and of the voice tailoring.
 */
@Implements(WebRtcVad.class)
public class ShadowWebRtcVad {
    private int mode;
    private int tailoring;

    @Implementation
    protected long nativeCreate() {
        return 1;
    }

    @Implementation
    protected void nativeSetMode(long handle, int mode) {
        this.mode = mode;
    }

    @Implementation
    protected void nativeSetVoiceTailoring(long handle, int level) {
        tailoring = level;
    }

    @Implementation
    protected int nativeProcess(long handle, short[] frame, int sampleRate) {
        if (frame == null || frame.length == 0) {
            return -1;
        }
        double sum = 0;
        for (short s : frame) {
            sum += (double) s * s;
        }
        return Math.sqrt(sum / frame.length) > (100 << (mode + tailoring)) ? 1 : 0;
    }

    @Implementation
    protected void nativeDestroy(long handle) {
    }
}
