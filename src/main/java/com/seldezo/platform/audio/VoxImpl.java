/*
 * Runs voice-activity detection over microphone frames and reports to a VoxEvents listener when
 * talk starts or ends. The start methods build a recorder, both detectors and thresholds under the
 * lock, then acquire the audio device. The device callback prepares the recorder, and
 * onRecordReady starts it. onRecordData cuts incoming samples into fixed-size frames and scores
 * each one. In Autonomous mode while not sending it caches audio until activation; otherwise it
 * times silence until capture should end. Recorder errors go through stop and then reportError.
 */
package com.seldezo.platform.audio;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.Encoder;
import com.seldezo.audio.Recorder;
import com.seldezo.audio.RecorderEvents;
import com.seldezo.config.Config;
import com.seldezo.contacts.Contact;
import com.seldezo.core.Alerter;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.MessageManager;
import com.seldezo.platform.Utils;
import com.seldezo.util.Arrays;
import com.seldezo.util.Time;

import dagger.Lazy;

import javax.inject.Inject;

import kotlin.Unit;

public class VoxImpl implements Vox, RecorderEvents {
    /**
     * Guards the recorder, detector and frame state shared by the start methods, stop, the device
     * callback and recorder callbacks. The listener calls at the end of onRecordData run after it
     * is released.
     */
    private final Object lock = new Object();

    private VoxEvents events;

    private Mode mode;
    private Encoder encoder;
    private Recorder recorder;
    private int sampleRate;
    private int frameSize;

    private static final int MIN_TIME = 100; // Milliseconds
    private static final int DEFAULT_SPEECH_TIME = 2000; // Milliseconds
    private static final int DEFAULT_DEACTIVATION_TIME = 2000; // Milliseconds

    private WebRtcVad vad;
    private Rnn rnn;
    private short[] frameBuffer;
    /**
     * Samples written into frameBuffer so far. When it reaches frameSize, the frame is scored and
     * the count goes back to zero.
     */
    private int frameFill;
    private int minSpeechTime;
    private int maxTailTime;
    /**
     * In the timing path, this holds the milliseconds of consecutive frames that do not count as
     * speech; a speech frame sets it back to 0.
     */
    private long speechTime;
    private int deactivationTime;
    /**
     * Milliseconds of every frame since talkGapCount first went above zero; it is compared with
     * maxTailTime.
     */
    private long tailTime;
    private int talkGapCount;
    private int maxLevel;
    /**
     * Autonomous-mode audio gathered up to activation; consumeCachedAudioData hands it out.
     */
    private short[] cachedAudio;
    private float rnnThreshold;
    private int levelThreshold;

    private int activationTime;
    /**
     * Tick at which the current candidate capture began; 0 means none is in progress.
     */
    private long silenceStartTick = 0;
    private int silentFrameCount;
    private int failedFrameLimit;

    private final Logger logger;
    private final Time time;
    private final MessageManager messageManager;
    private final Lazy<AudioManager> audioManagerLazy;
    private final Alerter alerter;
    private final Config config;
    private final Lazy<Permissions> permissionsLazy;
    private final PowerManager powerManager;

    private boolean audioDeviceAcquired;

    @Inject
    public VoxImpl(
        Logger logger,
        Time time,
        MessageManager messageManager,
        AudioManager audioManager,
        Alerter alerter,
        Config config,
        Lazy<Permissions> permissionsLazy,
        Lazy<AudioManager> audioManagerLazy,
        PowerManager powerManager
    ) {
        this.logger = logger;
        this.time = time;
        this.messageManager = messageManager;
        this.audioManagerLazy = audioManagerLazy;
        this.alerter = alerter;
        this.config = config;
        this.permissionsLazy = permissionsLazy;
        this.powerManager = powerManager;
    }

    /**
     * Sets the mode, counters and listener before taking the lock. It returns without a new
     * recorder if one already exists or if the message manager gives no encoder. Recording only
     * begins once the device callback has prepared the recorder and onRecordReady has started it.
     */
    private void startCapture(Contact contact, Mode m, VoxEvents e) {
        mode = m;
        speechTime = 0;
        tailTime = 0;
        talkGapCount = 0;
        events = e;
        synchronized (lock) {
            if (isRecording()) {
                return;
            }

            Encoder enc = messageManager.createEncoder(contact, contact.isOnlineOrStandby() == false);
            if (enc == null) {
                return;
            }
            encoder = enc;

            var r = encoder.createRecorder();
            r.addEvents(this);

            recorder = r;
            int rate = encoder.getSampleRate();
            sampleRate = rate;
            // Samples per frame: the rate is divided by 1000 first. So 20 ms at 48000 Hz gives 20
            // * 48 = 960, and at 44100 Hz gives 20 * 44 = 880.
            frameSize = encoder.getFrameDuration() * (sampleRate / 1000);
            frameBuffer = new short[frameSize];

            rnn = new Rnn(sampleRate);
            vad = new WebRtcVad();

            // The autonomous flag is true only for SingleMessageCapture. That mode then uses
            // sensitivity 3 and DEFAULT_DEACTIVATION_TIME instead of the config values.
            boolean autonomous = mode == Mode.SingleMessageCapture;
            int vs = autonomous ? 3 : config.optInt("voxSensitivity");
            rnnThreshold = VoxSensitivity.getRnnFromValue(vs);
            levelThreshold = VoxSensitivity.getLevelFromValue(vs);

            activationTime = Utils.clampToRange(config.optInt("voxActivationTime"), MIN_TIME, Integer.MAX_VALUE);
            minSpeechTime = DEFAULT_SPEECH_TIME;
            maxTailTime = 0;
            deactivationTime = autonomous ? DEFAULT_DEACTIVATION_TIME : Utils.clampToRange(config.optInt("voxDectivationTime"), MIN_TIME, Integer.MAX_VALUE);

            // Non-speech frames tolerated, truncated to int; activationTime is divided by 100 in
            // integer math. For example, a success fraction of 0.5 with activationTime 1000 gives
            // 0.5 * 10 = 5.
            failedFrameLimit = (int)((1.0 - VoxSensitivity.getFrameSuccessPercentageFromValue(vs)) * (activationTime / 100));

            int voiceTailoring = config.optInt("voxVoiceTailoring");
            vad.setVoiceTailoring(voiceTailoring);

            Runnable startedCallback = () -> {
                synchronized (lock) {
                    // A stop or a newer capture may have replaced the recorder while the device
                    // was pending, so this stale callback must not prepare it.
                    if (recorder != r) {
                        return;
                    }
                    r.prepare(rate, frameSize, true, enc.isNoiseSuppressionEnabled(), enc.isAGCEnabled());
                }
            };
            // Set before acquiring, so a stop that arrives while the callback is still pending
            // still releases the device.
            audioDeviceAcquired = true;
            var am = audioManagerLazy.get();
            am.acquireRecording();
            am.acquireAudioDevice(startedCallback);
        }
    }

    /**
     * Drops the Autonomous candidate capture (start tick, peak level, non-speech count, cache), so
     * the next frame begins a fresh one.
     */
    private void resetCaptureState() {
        silenceStartTick = 0;
        maxLevel = 0;
        silentFrameCount = 0;
        cachedAudio = null;
    }

    private boolean isRecording() {
        return recorder != null;
    }

    private boolean isSending() {
        VoxEvents e = events;
        return e != null && e.isSending(this);
    }

    /**
     * Because stop runs first, in Autonomous mode while sending it tears nothing down, yet the
     * listener is still told of the error.
     */
    private void stopWithError() {
        stop();
        reportError();
    }

    private void reportError() {
        VoxEvents e = events;
        if (e != null) {
            e.reportVoxError(this);
        }
    }

    /**
     * Outside Autonomous mode, capture cannot end before the first return to speech until silence
     * reaches minSpeechTime. After that it ends when a positive maxTailTime is reached or silence
     * reaches deactivationTime. With 100 ms frames and deactivationTime 2000, twenty silent frames
     * end it.
     */
    private boolean isSpeechEnded() {
        // Activation.

        boolean aa = mode == Mode.Autonomous;
        if (!aa) {
            if (talkGapCount == 0 && speechTime < minSpeechTime) {
                return false;
            }
        }

        // Tail time limit.

        if (maxTailTime > 0 && tailTime >= maxTailTime) {
            return true;
        }

        // Manual deactivation.

        if (speechTime >= deactivationTime) {
            return true;
        }

        return false;
    }

    /**
     * Activation needs a running candidate, more than activationTime elapsed since it began, and a
     * peak level at or above levelThreshold. With activationTime 500 and a start at tick 10000,
     * tick 10501 passes the time test.
     */
    private boolean hasSpeechStarted() {
        return silenceStartTick != 0 &&
            time.getTickCount() - silenceStartTick > activationTime &&
            maxLevel >= levelThreshold;
    }

    /**
     * Clears the cache under the lock while returning it, so each chunk is handed out once; null
     * when nothing is cached.
     */
    @Override
    public short[] consumeCachedAudioData() {
        synchronized (lock) {
            var d = cachedAudio;
            cachedAudio = null;
            return d;
        }
    }

    @Override
    public Encoder getEncoder() {
        return encoder;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public void messageCleanup() {
        VoxEvents e = events;
        if (e != null) {
            e.messageCleanup(this);
        }
    }

    @Override
    public int getPriority(Recorder r) {
        return Integer.MAX_VALUE;
    }

    /**
     * Partial frames carry across calls in frameBuffer. Each full frame is passed to onData and
     * then drives either activation caching or silence timing. The loop stops at the first frame
     * that starts or ends talk, and the matching listener call is made outside the lock.
     */
    @Override
    public void onRecordData(Recorder r, short[] buffer) {
        boolean started = false;
        boolean stopped = false;
        synchronized (lock) {
            if (!isRecording()) {
                return;
            }

            // In Autonomous mode, while an alert plays, alert playback is not enabled or an
            // incoming message is active, the partial frame and any candidate are discarded and
            // this buffer is ignored.
            if (mode == Mode.Autonomous) {
                if (alerter.isPlayingAlert() ||
                        !messageManager.checkAlertPlaybackEnabled(null) ||
                        messageManager.getActiveIncomingMessage() != null) {
                    clearFrameBuffer();
                    resetCaptureState();
                    return;
                }
            }

            for (int i = 0; i < buffer.length; i++) {
                frameBuffer[frameFill] = buffer[i];
                frameFill++;

                if (frameFill != frameSize) {
                    continue;
                }

                WebRtcVad vad2 = vad;
                int vr = vad2 != null ? vad2.process(frameBuffer, sampleRate) : 0;
                Rnn rnn2 = rnn;
                float rnnScore = rnn2 != null ? rnn2.getVoiceProbability(frameBuffer) : 0;
                // Both detectors must agree; a missing detector scores 0, so the frame is then
                // never speech.
                boolean speech = vr > 0 && rnnScore > rnnThreshold;
                int level = r.getLevel();

                VoxEvents e = events;
                if (e != null) {
                    e.onData(this, frameBuffer, speech, level);
                }

                // Autonomous while sending falls to the timing path below, as does
                // SingleMessageCapture.
                if (mode == Mode.Autonomous && !isSending()) {
                    if (!speech) {
                        silentFrameCount++;
                    }

                    // A candidate is dropped only on a non-speech frame after the count passes the
                    // limit; speech frames and tolerated gaps are appended to the cache.
                    if (!speech && silentFrameCount > failedFrameLimit) {
                        resetCaptureState();
                    } else {
                        if (silenceStartTick == 0) {
                            silenceStartTick = time.getTickCount();
                        }
                        maxLevel = Math.max(maxLevel, level);
                        if (cachedAudio == null) {
                            cachedAudio = new short[0];
                        }
                        cachedAudio = Arrays.join(cachedAudio, frameBuffer);

                        if (hasSpeechStarted()) {
                            started = true;
                            // The loop breaks below, so the samples of buffer after index i
                            // (offset i + 1, count buffer.length - i - 1) are appended here rather
                            // than framed.
                            cachedAudio = Arrays.join(cachedAudio, Arrays.chunk(buffer, i + 1, buffer.length - i - 1));
                        }
                    }
                } else {
                    // frameFill equals frameSize here, so this is the frame length in ms: 1600
                    // samples at 16000 Hz gives 100.
                    long frameTime = frameFill * 1000L / sampleRate;
                    if (speech && level > levelThreshold) {
                        // A speech frame after any silence counts one return to speech.
                        if (speechTime > 0) {
                            talkGapCount++;
                        }
                        speechTime = 0;
                    } else {
                        speechTime += frameTime;
                    }

                    if (talkGapCount > 0) {
                        tailTime += frameTime;
                    }

                    stopped = isSpeechEnded();
                }

                clearFrameBuffer();
                if (started || stopped) {
                    break;
                }
            }
        }

        VoxEvents e = events;
        if (e != null) {
            if (started) {
                tailTime = 0;
                e.onUserStartedTalking(this, null);
            } else if (stopped) {
                e.onUserStoppedTalking(this);
            }
        }
    }

    @Override
    public void onRecordError(Recorder r) {
        stopWithError();
    }

    @Override
    public void onRecordInitError(Recorder r) {
        stopWithError();
    }

    @Override
    public void onRecordPermissionError(Recorder r) {
        stopWithError();
    }

    @Override
    public void onRecordStart(Recorder r) {
        // Ignore.
    }

    /**
     * Ignored unless r is the current recorder and a listener exists. Autonomous mode starts at
     * once. Single-message capture first asks the listener and starts only on success; otherwise
     * it stops the encoder and this capture.
     */
    @Override
    public void onRecordReady(Recorder r, int gain) {
        VoxEvents e = events;
        if (recorder != r || e == null) {
            return;
        }
        switch (mode) {
            case Autonomous:
                r.start();
                logger.write("(VOX) Started monitoring");
                e.onStarted(this);
                break;
            case SingleMessageCapture:
                e.onUserStartedTalking(this, success -> {
                    synchronized (lock) {
                        var l = this.logger;
                        if (success) {
                            l.write("(VOX) Started a message");
                            r.start();
                            e.onStarted(this);
                        } else {
                            l.writeError("(VOX) Failed to start a message");
                            Encoder enc = this.encoder;
                            if (enc != null) {
                                enc.stop();
                            }
                            stop();
                        }
                    }
                    // The callback is a Kotlin function returning Unit.
                    return Unit.INSTANCE;
                });
                break;
        }
    }

    @Override
    public void start(Contact contact, VoxEvents events) {
        startCapture(contact, Mode.Autonomous, events);
    }

    @Override
    public void startMessageCapture(Contact contact, VoxEvents events) {
        startCapture(contact, Mode.SingleMessageCapture, events);
    }

    /**
     * Single-message capture straight from a RecorderMicrophone, without an encoder. It uses the
     * caller's rate and timing limits, sensitivity 3 and 100 ms frames, and prepares with noise
     * suppression and gain control off.
     */
    @Override
    public void startVoiceCommandCapture(int sampleRate, int minSpeechTime, int deactivationTime, int maxTailTime, VoxEvents events) {
        mode = Mode.SingleMessageCapture;
        speechTime = 0;
        tailTime = 0;
        talkGapCount = 0;

        this.events = events;
        synchronized (lock) {
            RecorderMicrophone rm = new RecorderMicrophone(logger, permissionsLazy, audioManagerLazy, powerManager);
            rm.addEvents(this);
            Recorder r = rm;
            recorder = r;

            this.sampleRate = sampleRate;
            // 100 ms of samples with the rate divided first: 16000 Hz gives 16 * 100 = 1600.
            frameSize = (sampleRate / 1000) * 100;
            frameBuffer = new short[frameSize];

            rnn = new Rnn(sampleRate);
            vad = new WebRtcVad();

            int vs = 3;
            rnnThreshold = VoxSensitivity.getRnnFromValue(vs);
            levelThreshold = VoxSensitivity.getLevelFromValue(vs);

            activationTime = Utils.clampToRange(config.optInt("voxActivationTime"), MIN_TIME, Integer.MAX_VALUE);
            this.minSpeechTime = minSpeechTime;
            this.maxTailTime = maxTailTime;
            this.deactivationTime = Utils.clampToRange(deactivationTime, MIN_TIME, Integer.MAX_VALUE);

            failedFrameLimit = (int)((1.0 - VoxSensitivity.getFrameSuccessPercentageFromValue(vs)) * (activationTime / 100));

            int voiceTailoring = config.optInt("voxVoiceTailoring");
            vad.setVoiceTailoring(voiceTailoring);

            Runnable startedCallback = () -> {
                synchronized (lock) {
                    if (recorder != rm) {
                        return;
                    }
                    rm.prepare(sampleRate, frameSize, true, false, false);
                }
            };
            audioDeviceAcquired = true;
            var am = audioManagerLazy.get();
            am.acquireRecording();
            am.acquireAudioDevice(startedCallback);
        }
    }

    /**
     * In Autonomous mode, stop is ignored when nothing records or while sending. Otherwise it
     * releases the device before the recording claim, stops and drops the recorder, zeroes every
     * counter and releases both detectors, so the next start begins from zero.
     */
    @Override
    public void stop() {
        synchronized (lock) {
            if (mode == Mode.Autonomous && (!isRecording() || isSending())) {
                return;
            }

            if (audioDeviceAcquired) {
                audioDeviceAcquired = false;
                AudioManager am = audioManagerLazy.get();
                am.releaseAudioDevice(null);
                am.releaseRecording();
            }

            // Stop the recorder.

            Recorder r = recorder;
            if (r != null) {
                r.stop();
                recorder = null;
                logger.write("(VOX) Stopped");
            }

            // Release the encoder.

            encoder = null;
            sampleRate = 0;

            // Reset internal variables.

            frameBuffer = null;
            frameSize = 0;
            frameFill = 0;
            silenceStartTick = 0;
            speechTime = 0;
            tailTime = 0;
            talkGapCount = 0;
            maxLevel = 0;
            silentFrameCount = 0;
            failedFrameLimit = 0;
            cachedAudio = null;

            Rnn rnn2 = rnn;
            if (rnn2 != null) {
                rnn2.release();
                rnn = null;
            }

            WebRtcVad vad2 = vad;
            if (vad2 != null) {
                vad2.release();
                vad = null;
            }
        }
    }

    @Override
    public void onRecordEnd(Recorder r) {
        // Ignore.
    }

    /**
     * Requires a non-null frameBuffer, which holds while a recorder exists.
     */
    private void clearFrameBuffer() {
        Arrays.fill(frameBuffer, (short)0);
        frameFill = 0;
    }

    public enum Mode {
        Autonomous, // Monitor and record users incoming voice.
        SingleMessageCapture, // Record a single message or voice command.
    }
}
