// Stand-in for the unserved WebRTC voice-activity-detection library (com.konovalov.vad.webrtc):
// how aggressively non-speech is filtered out, as the frame energy a speech frame must reach.
package com.konovalov.vad.webrtc.config;

public enum Mode {
    /** A frame counts as speech from about -35 dBFS RMS. */
    VERY_AGGRESSIVE(-35.0);

    private final double thresholdDbfs;

    Mode(double thresholdDbfs) {
        this.thresholdDbfs = thresholdDbfs;
    }

    public double getThresholdDbfs() {
        return thresholdDbfs;
    }
}
