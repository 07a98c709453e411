/*
 * Holds the state that decoders share: the listener, the caller context, gain, frame count and
 * level meter, plus the Player that plays the decoded audio. init must run before any method that
 * uses the player, and it creates a speaker player or a wearable player depending on its argument.
 * The player calls back through PlayerEvents: it pulls samples through getNextSamples, which
 * forwards to the subclass's readSamples, and it reports start, stop and error, which are passed
 * on to the listener with the stored context.
 */
package com.seldezo.platform.audio;

import android.content.Context;

import com.seldezo.audio.AudioLevelMeter;
import com.seldezo.audio.AudioManager;
import com.seldezo.audio.Decoder;
import com.seldezo.audio.DecoderListener;
import com.seldezo.audio.Player;
import com.seldezo.audio.PlayerListener;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.MessageEnvironment;
import com.seldezo.wearable.Wearable;

import dagger.Lazy;

public abstract class DecoderBase implements Decoder, PlayerEvents {

    protected final Logger logger;
    protected final PowerManager powerManager;
    protected boolean started;
    protected int gain;
    protected int nativeHandle;
    protected Object context;
    protected Player player;
    protected Wearable wearable;
    protected Context appContext;
    protected Diagnostics diagnostics;
    protected DecoderListener listener;
    protected AudioLevelMeter meter;
    protected int framesPerPacket;
    private final Lazy<AudioManager> audioManager;
    private final Lazy<MessageEnvironment> messageEnvironment;

    public DecoderBase(Context appContext, Diagnostics diagnostics, Lazy<AudioManager> audioManager, Logger logger, Lazy<MessageEnvironment> messageEnvironment, PowerManager powerManager) {
        this.appContext = appContext;
        this.diagnostics = diagnostics;
        this.audioManager = audioManager;
        this.logger = logger;
        this.messageEnvironment = messageEnvironment;
        this.powerManager = powerManager;
    }

    /**
     * Converts gain to a linear factor of 10^((gain*0.4-40)/20), so gain 100 gives 1.0, 50 gives
     * 0.1 and 0 gives 0.01.
     */
    public static float gainToVolume(int gain) {
        double f = (gain * 0.4 - 40d) / 20d;
        return (float) java.lang.Math.pow(10d, f);
    }

    public abstract short[] readSamples();

    @Override
    public void onPlayerStop() {
        // The listener is read once into a local, so the null check and the call use the same
        // reference even if setListener runs at the same time.
        DecoderListener l = listener;
        if (l != null) {
            l.onDecoderStop(this, context);
        }
    }

    @Override
    public void onPlayerError() {
        DecoderListener l = listener;
        if (l != null) {
            l.onDecoderError(this, context);
        }
    }

    @Override
    public void onPlayerStart() {
        DecoderListener l = listener;
        if (l != null) {
            l.onDecoderStart(this, context);
        }
    }

    @Override
    public short[] getNextSamples() {
        return readSamples();
    }

    @Override
    public byte[] getNextData() {
        // Always null here; samples are delivered through getNextSamples.
        return null;
    }

    @Override
    public void applySettingsForUser(String username) {
        if (username != null) {
            Player p = player;
            if (p != null) {
                p.applySettingsForUser(username);
            }
        }
    }

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public int getLevel() {
        AudioLevelMeter m = meter;
        // The meter's level is looked up at the player's current position so that the reading
        // follows playback; without a meter the level is 0.
        return (m != null) ? m.getLevel(player.getPosition()) : 0;
    }

    @Override
    public AudioLevelMeter getMeter() {
        return meter;
    }

    @Override
    public int getPosition() {
        return player.getPosition();
    }

    @Override
    public boolean getStarted() {
        return started;
    }

    @Override
    public void init(Wearable wearable) {
        Player old = null;
        synchronized (this) {
            // A new player is built only when none exists or the wearable has changed, so calling
            // again with the same wearable keeps the current player.
            if ((player == null) || (wearable != this.wearable)) {
                old = player;
                this.wearable = wearable;
                if (wearable == null) {
                    player = new PlayerSpeaker(appContext, this, diagnostics, audioManager, logger, messageEnvironment);
                } else {
                    player = new PlayerWearable(this, wearable, powerManager);
                }
            }
        }
        if (old != null) {
            // The replaced player is stopped only after the lock is released.
            old.stop();
        }
    }

    @Override
    public boolean isOverloaded() {
        AudioLevelMeter m = meter;
        return (m != null) && m.isOverloaded();
    }

    @Override
    public void pause() {
        player.pause();
    }

    /**
     * Empty default; DecoderAmr calls it first and then does its own work.
     */
    @Override
    public void prepareAsync(byte[] data, int gain, boolean meter) {
    }

    @Override
    public void resume() {
        player.resume();
    }

    @Override
    public void setAudioVolume(int volume) {
        // 0 is minimum (off), 100 is maximum, -1 is unspecified
        if (volume >= 0) {
            player.setStreamVolume(volume);
        }
    }

    @Override
    public void setContext(Object context) {
        this.context = context;
    }

    @Override
    public void setGain(int gain) {
        // Clamps the gain to -40..40, so 55 becomes 40 and -70 becomes -40.
        if (gain < -40) {
            gain = -40;
        } else if (gain > 40) {
            gain = 40;
        }
        this.gain = gain;
    }

    @Override
    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMuted(boolean value) {
        player.setMuted(value);
    }

    @Override
    public void setPlayerListener(PlayerListener listener, Object context) {
        player.setPlayerListener(listener, context);
    }

    @Override
    public void setPacketDuration(int packetDuration) {
    }

    @Override
    public void setTempo(double tempo) {
        player.setTempo(tempo);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        // Only clears the flag; subclasses release their own native and player resources after
        // calling this.
        started = false;
    }
}
