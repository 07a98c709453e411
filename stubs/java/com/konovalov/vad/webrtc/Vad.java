// Stand-in for the unserved WebRTC voice-activity-detection library (com.konovalov.vad.webrtc).
// Instead of the native WebRTC detector it decides from frame energy: a frame is speech when its
// RMS level reaches the mode's threshold. Speech is reported once it has lasted speechDurationMs
// and kept until silence has lasted silenceDurationMs (0 and 0 decide frame by frame).
package com.konovalov.vad.webrtc;

import com.konovalov.vad.webrtc.config.FrameSize;
import com.konovalov.vad.webrtc.config.Mode;
import com.konovalov.vad.webrtc.config.SampleRate;

public class Vad implements AutoCloseable {
    private final SampleRate sampleRate;
    private final FrameSize frameSize;
    private final Mode mode;
    private final int speechFrames;
    private final int silenceFrames;
    private int speechRun;
    private int silenceRun;
    private boolean speech;

    private Vad(Builder builder) {
        sampleRate = builder.sampleRate;
        frameSize = builder.frameSize;
        mode = builder.mode;
        int frameMs = frameSize.getValue() * 1000 / sampleRate.getValue();
        speechFrames = Math.max(1, builder.speechDurationMs / frameMs);
        silenceFrames = Math.max(1, builder.silenceDurationMs / frameMs);
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isSpeech(short[] audio) {
        if (audio.length != frameSize.getValue()) {
            throw new IllegalArgumentException("Frame of " + audio.length + " samples, expected " + frameSize.getValue());
        }
        double sum = 0;
        for (short s : audio) {
            sum += (double) s * s;
        }
        double rms = Math.sqrt(sum / audio.length) / 32768.0;
        boolean loud = rms > 0 && 20 * Math.log10(rms) >= mode.getThresholdDbfs();
        if (loud) {
            speechRun++;
            silenceRun = 0;
            if (speechRun >= speechFrames) {
                speech = true;
            }
        } else {
            silenceRun++;
            speechRun = 0;
            if (silenceRun >= silenceFrames) {
                speech = false;
            }
        }
        return speech;
    }

    @Override
    public void close() {
        speechRun = 0;
        silenceRun = 0;
        speech = false;
    }

    public static final class Builder {
        private SampleRate sampleRate = SampleRate.SAMPLE_RATE_16K;
        private FrameSize frameSize = FrameSize.FRAME_SIZE_160;
        private Mode mode = Mode.VERY_AGGRESSIVE;
        private int speechDurationMs;
        private int silenceDurationMs;

        public Builder setSampleRate(SampleRate sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setFrameSize(FrameSize frameSize) {
            this.frameSize = frameSize;
            return this;
        }

        public Builder setMode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSpeechDurationMs(int speechDurationMs) {
            this.speechDurationMs = speechDurationMs;
            return this;
        }

        public Builder setSilenceDurationMs(int silenceDurationMs) {
            this.silenceDurationMs = silenceDurationMs;
            return this;
        }

        public Vad build() {
            return new Vad(this);
        }
    }
}
