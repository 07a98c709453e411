// Stand-in for the unserved WebRTC voice-activity-detection library (com.konovalov.vad.webrtc):
// the frame sizes, in samples, a detector accepts (10 ms at each sample rate).
package com.konovalov.vad.webrtc.config;

public enum FrameSize {
    FRAME_SIZE_80(80),
    FRAME_SIZE_160(160),
    FRAME_SIZE_320(320),
    FRAME_SIZE_480(480);

    private final int value;

    FrameSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
