/*
 * Plays one history message at a time, either by speaking supplied text through a text-to-speech
 * engine or by feeding the message's stored audio packets to a codec decoder, and reports progress
 * to one HistoryPlayerEvents listener. open() clears the previous message and chooses the TTS or
 * decoder path. play() then either speaks the text, or asks History to load the audio; the result
 * comes back through onHistoryItemAudioReady, which prepares the decoder. The decoder callbacks
 * drive the rest: onDecoderReady starts output, onDecoderData hands out packets one by one,
 * onDecoderStop either re-prepares after a seek or ends playback, and onPlayerPositionChanged
 * turns the decoder clock into a message position. Pause, resume and seek all stop the decoder and
 * restart it at a stored packet index, using status flags shared between the public methods and
 * the callbacks, mostly updated under the object's own lock.
 */
package com.seldezo.client.history;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.audio.Decoder;
import com.seldezo.audio.DecoderListener;
import com.seldezo.audio.PlayerListener;
import com.seldezo.client.core.messages.MessagePlayGainUseCase;
import com.seldezo.contacts.ChannelUser;
import com.seldezo.core.Logger;
import com.seldezo.history.History;
import com.seldezo.history.HistoryAudioEvents;
import com.seldezo.history.HistoryItem;
import com.seldezo.history.HistoryPlayer;
import com.seldezo.history.HistoryPlayerEvents;
import com.seldezo.history.HistoryPlayerSpeed;
import com.seldezo.network.Protocol;
import com.seldezo.platform.Utils;
import com.seldezo.tts.Tts;
import com.seldezo.util.StringUtils;

import dagger.Lazy;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import kotlin.Unit;

/**
 * Registers itself as decoder listener, player listener and audio-loading callback. Each callback
 * compares its context and decoder with the current item and decoder, and ignores calls that do
 * not match.
 */
public class HistoryPlayerImpl implements HistoryPlayer, DecoderListener, PlayerListener, HistoryAudioEvents {

    // Dependencies
    private final Logger logger;
    /**
     * Only fetched when ttsEngine is null, so one engine is reused across messages until cleanup()
     * shuts it down.
     */
    private final Provider<Tts> ttsProvider;
    private final Provider<History> historyProvider;
    /**
     * Dagger Lazy defers creating the audio manager and codec factory until their first get().
     */
    private final Lazy<AudioManager> audioManagerLazy;
    private final Lazy<CodecFactory> codecFactoryLazy;
    /**
     * Maps senderName to the gain passed to every prepareAsync call; it is invoked again on each
     * prepare, not cached.
     */
    private final MessagePlayGainUseCase playGainUseCase;

    /**
     * Only stores dependencies; the TTS engine, decoder and audio manager are obtained later, in
     * open() or on first use.
     */
    @Inject
    public HistoryPlayerImpl(
            Logger logger,
            Provider<Tts> ttsProvider,
            Provider<History> historyProvider,
            Lazy<AudioManager> audioManagerLazy,
            Lazy<CodecFactory> codecFactoryLazy,
            MessagePlayGainUseCase playGainUseCase
    ) {
        this.logger = logger;
        this.ttsProvider = ttsProvider;
        this.historyProvider = historyProvider;
        this.audioManagerLazy = audioManagerLazy;
        this.codecFactoryLazy = codecFactoryLazy;
        this.playGainUseCase = playGainUseCase;
    }

    // Handler
    private HistoryPlayerEvents events;

    // Speed
    private HistoryPlayerSpeed speed = HistoryPlayerSpeed.SPEED_1;

    // Audio
    private HistoryItemAudio item;
    /**
     * For live items play, pause and seek return at once, no engine or decoder is created, and
     * isOpened() reports false.
     */
    private boolean live;
    private Decoder decoder;
    /**
     * Null when the loader supplied no packets or an empty list; individual entries may be null
     * and are then replaced by silencePacket.
     */
    private List<byte[]> packets;
    /**
     * These two flags mirror the calls made to AudioManager so that acquire and release calls stay
     * paired.
     */
    private boolean audioFocusHeld;
    private boolean audioDeviceAcquired;
    /**
     * The decoder's missing-packet data, or an empty array when the decoder offers none.
     */
    private byte[] silencePacket;
    /**
     * Raw source kept so the decoder can be prepared again after every pause, seek or stop.
     */
    private byte[] audioData;
    private String senderName;

    // Status
    private boolean playing; // Playback is after requested play and before requested stop. Active playback not guaranteed.
    private boolean paused; // Next play request meaning resume.
    private boolean discardDecoderData; // Decoder data requests are ignored after a stop request.
    private boolean opening; // Playback started but did not produce any audio yet.
    private boolean seeking; // Changing the playback position.
    private int position; // Current position in milliseconds.
    private int packetIndex; // Index of the currently playing or next to play audio packet.
    /**
     * Zero until audio is loaded; seek() echoes the current position instead of moving while it is
     * not positive.
     */
    private int packetDuration; // The duration of packets in milliseconds.
    private boolean decoderReady; // The decoder is prepared.
    private boolean pendingStart; // Playback should start as soon as the audio is loaded.
    /**
     * Also the base for position reports, since the decoder counts time from the packet where it
     * was restarted.
     */
    private int targetPacketIndex; // Where the playback will continue after the current packet.

    // TTS
    private Tts ttsEngine; // Current TTS object.
    /**
     * getCanSeek() and getCanPlay() depend on whether this is set.
     */
    private Tts activeTts; // TTS used for the current message, null when the message is played as audio.
    private String ttsText;
    private String ttsLanguage; // TTS language.

    // Loading
    private boolean audioLoaded;
    /**
     * Set when readAudioMessage is issued and cleared in onHistoryItemAudioReady; while set,
     * play() and seek() do not issue another load.
     */
    private boolean loading;
    /**
     * A seek requested before the audio is loaded; getPosition() reports it while loading and
     * onHistoryItemAudioReady applies it.
     */
    private int pendingSeekPosition;

    private void notifyChanged(HistoryItemAudio message) {
        // Copying to a local keeps a concurrent setEvents(null) or cleanup() from clearing the
        // listener between the check and the call.
        HistoryPlayerEvents e = events;
        if (e != null) {
            e.onChanged(message);
        }
    }

    /**
     * The decoder pulls its next packet here. Null means nothing to play: stale decoder or item,
     * after a stop or pause, during a seek, or past the last packet. Example: with 10 packets and
     * packetIndex 3 it returns packets[3] and advances to 4; at index 10 it returns null.
     */
    @Override
    public byte[] onDecoderData(Decoder decoder, Object context) {
        HistoryItemAudio message = item;
        if ((context != message) || (decoder != this.decoder) || discardDecoderData || seeking) {
            return null;
        }
        HistoryItemAudio m = (HistoryItemAudio)context;
        byte[] data = null;
        boolean started;
        // Reading and advancing packetIndex under the lock keeps seek() and pause(), which rewrite
        // it, from interleaving with this step.
        synchronized (this) {
            started = opening;
            if (opening) {
                opening = false;
            }
            List<byte[]> p = packets;
            if (p != null) {
                int i = packetIndex;
                if ((i >= 0) && (p.size() > i)) {
                    data = packets.get(i);
                    // A null entry is a gap in the recording; silence keeps the decoder's timing
                    // intact.
                    if (data == null) {
                        data = silencePacket;
                    }
                    packetIndex = i + 1;
                }
            }
        }
        // The first packet after opening is what reports the start, sent outside the lock.
        if (started) {
            notifyStarted(m, false);
        }
        return data;
    }

    /**
     * Returns to the beginning but keeps the item, decoder, packets and audioLoaded, so a later
     * play() re-prepares the decoder and starts from packet 0. The decoder and TTS are stopped
     * outside the lock, and onStopped is sent only if playback was active and immediately is
     * false; close() passes true to stay silent.
     */
    private void stopPlayback(boolean immediately) {
        HistoryItemAudio m;
        boolean wasPlaying;
        Decoder d;
        Tts tts;
        synchronized (this) {
            // Set before the decoder is stopped so any data request still in flight returns null.
            discardDecoderData = true;
            tts = activeTts;
            d = decoder;
            m = item;
            wasPlaying = false;
            if (m != null) {
                wasPlaying = playing;
                playing = false;
                paused = false;
                packetIndex = 0;
                targetPacketIndex = 0;
                opening = false;
                loading = false;
                decoderReady = false;
                pendingSeekPosition = 0;
                position = 0;
                pendingStart = false;
                // Releases both the transient focus and the audio device.
                updateAudioFocus(false);
            }
            seeking = false;
            pendingSeekPosition = 0;
        }
        if (d != null) {
            d.stop();
        }
        if (tts != null) {
            tts.stop();
        }
        // m is the item read under the lock, so the listener gets the message that was actually
        // stopped.
        if (wasPlaying && !immediately) {
            HistoryPlayerEvents e = events;
            if (e != null) {
                e.onStopped(m);
            }
        }
    }

    /**
     * During a seek the decoder is prepared again with the same data, and onDecoderReady then
     * moves packetIndex to the target. When paused the state is kept for resume; any other stop,
     * such as running out of packets, ends playback and reports onStopped.
     */
    @Override
    public void onDecoderStop(Decoder decoder, Object context) {
        if (context != item || decoder != this.decoder) {
            return;
        }

        if (seeking) {
            int gain = playGainUseCase.invoke(senderName);
            decoder.prepareAsync(audioData, gain, false);
            return;
        }

        if (paused) {
            return;
        }

        stop();
    }

    /**
     * Prepares asynchronously; onDecoderReady follows. If the audio device is not held yet it is
     * requested first and the prepare runs in its callback, but only if a decoder still exists and
     * has not started, since close() or another path may have acted in between. The gain is
     * computed once, before the request.
     */
    private void prepareDecoder() {
        final int gain = playGainUseCase.invoke(senderName);
        final AudioManager audioManager = audioManagerLazy.get();

        if (!audioDeviceAcquired) {
            audioDeviceAcquired = true;
            audioManager.acquireAudioDevice(() -> {
                synchronized (this) {
                    Decoder localDecoder = decoder;
                    if (localDecoder != null && !localDecoder.getStarted()) {
                        decoder.prepareAsync(audioData, gain, false);
                    }
                }
            });
            return;
        }

        Decoder localDecoder = decoder;
        if (localDecoder != null) {
            localDecoder.prepareAsync(audioData, gain, false);
        }
    }

    /**
     * Calls the AudioManager only when the desired state differs from the flags, so repeated calls
     * are harmless. Acquiring focus also acquires the device without a callback; releasing drops
     * both.
     */
    private void updateAudioFocus(boolean acquire) {
        final AudioManager audioManager = audioManagerLazy.get();

        if (audioFocusHeld != acquire) {
            audioFocusHeld = acquire;

            if (acquire) {
                audioManager.acquireTransientFocus();
            } else {
                audioManager.releaseTransientFocus();
            }
        }

        if (acquire && !audioDeviceAcquired) {
            audioDeviceAcquired = true;
            audioManager.acquireAudioDevice(null);
        } else if (!acquire && audioDeviceAcquired) {
            audioDeviceAcquired = false;
            audioManager.releaseAudioDevice(null);
        }
    }

    /**
     * The value passed to applySettingsForUser is the item's channelUser, or contactName when that
     * is null. After marking the decoder ready, a pending seek moves packetIndex to
     * targetPacketIndex and sets opening so the first packet reports onStarted. play() then takes
     * its decoderReady branch and starts the decoder.
     */
    @Override
    public void onDecoderReady(Decoder decoder, Object context) {
        HistoryPlayerEvents e;
        HistoryItemAudio m;
        String codec;
        synchronized (this) {
            if ((context != item) || (decoder != this.decoder) || (context == null)) {
                return;
            }
            m = (HistoryItemAudio)context;
            codec = m.channelUser;
            if (codec == null) {
                codec = m.contactName;
            }
            if (codec != null) {
                decoder.applySettingsForUser(codec);
            }
            e = events;
            decoderReady = true;
            if (e != null) {
                e.onReady(m);
            }
            if (seeking) {
                packetIndex = targetPacketIndex;
                opening = true;
            }
            seeking = false;
            play();
        }
    }

    /**
     * Clears opening so the start is not reported again from onDecoderData.
     */
    @Override
    public void onDecoderStart(Decoder decoder, Object context) {
        if (context != item || decoder != this.decoder) {
            return;
        }

        if (opening) {
            opening = false;
            notifyStarted((HistoryItemAudio)context, false);
        }
    }

    /**
     * stop() sends onStopped first if playback was active, then the listener gets onError.
     */
    @Override
    public void onDecoderError(Decoder decoder, Object context) {
        if ((context != item) || (decoder != this.decoder)) {
            return;
        }
        logger.writeDiagnostic("(AUDIO-PLAY) History message playback failed due to decoder error");
        stop();
        HistoryPlayerEvents e = events;
        if (e != null) {
            e.onError();
        }
    }

    /**
     * Stops without sending onStopped, detaches and drops the decoder so open() creates a fresh
     * one, marks the item inactive and resets all loading and position state. The previous item
     * gets a final onChanged.
     */
    @Override
    public void close() {
        stopPlayback(true);
        HistoryItemAudio c;
        synchronized (this) {
            c = item;
            if (c != null) {
                logger.writeDiagnostic("(AUDIO-PLAY) History message playback closing");
            }
            item = null;
            live = false;
            if (c != null) {
                c.setActive(false);
            }
            activeTts = null;
            if (decoder != null) {
                decoder.setListener(null);
                decoder.setPlayerListener(null, null);
                decoder = null;
            }
            packets = null;
            silencePacket = null;
            audioData = null;
            playing = false;
            paused = false;
            opening = false;
            seeking = false;
            position = 0;
            packetIndex = 0;
            packetDuration = 0;
            decoderReady = false;
            audioFocusHeld = false;
            pendingStart = false;
            ttsText = null;
            ttsLanguage = null;
            senderName = null;
            audioLoaded = false;
            loading = false;
            pendingSeekPosition = 0;
        }
        // Releases the audio device if it is still held; focus was already marked released above,
        // so no focus call happens here.
        updateAudioFocus(false);
        if (c != null) {
            notifyChanged(c);
        }
    }

    /**
     * Detaches the listener and shuts down the cached engine; the next open with text gets a new
     * engine from the provider.
     */
    @Override
    public void cleanup() {
        events = null;
        Tts tts;
        synchronized (this) {
            tts = ttsEngine;
            ttsEngine = null;
        }
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPlaying() {
        // The opening phase is excluded, so this stays false until the first audio is produced.
        return playing && !opening;
    }

    @Override
    public boolean isOpened() {
        // Live items never count as opened even though item is set.
        return (item != null) && (!live);
    }

    @Override
    public boolean isOpening() {
        return opening || loading;
    }

    @Override
    public boolean getCanSeek() {
        // Speech cannot be positioned; this is also true when no message is open.
        return activeTts == null;
    }

    @Override
    public boolean getCanPlay() {
        if (item == null) return false;
        // On the audio path this stays false until the loaded packets are stored, and stays false
        // if the loader supplied none.
        return (activeTts != null) || (packets != null);
    }

    @Override
    public boolean isSeeking() {
        return seeking || loading;
    }

    @Override
    public HistoryItem getMessage() {
        return item;
    }

    @Override
    public int getDuration() {
        HistoryItemAudio c = item;
        return (c != null) ? c.getDuration() : 0;
    }

    @Override
    public synchronized int getPosition() {
        // While loading, the requested seek position is shown rather than the stale current one.
        return loading ? pendingSeekPosition : position;
    }

    /**
     * Ignored during a seek or while not playing. The decoder reports time since its last restart,
     * so the packet base is added: targetPacketIndex 25 with 20 ms packets and a reported 100 ms
     * gives 25*20+100 = 600 ms.
     */
    @Override
    public void onPlayerPositionChanged(int position, Object context) {
        if ((seeking) || (!playing) || (context != item) || (context == null)) {
            return;
        }
        this.position = (packetDuration * targetPacketIndex) + position;
        HistoryItem m = (HistoryItem)context;
        HistoryPlayerEvents e = events;
        if (e != null) {
            e.onPositionChanged(m, this.position);
        }
    }

    /**
     * Always closes the previous message first; a non-audio item leaves the player empty. Incoming
     * messages take the author's name, or the contact name, as senderName for gain lookup. Text
     * selects the TTS path, otherwise a decoder for the item's codec is created, since close() has
     * just cleared it.
     */
    @Override
    public synchronized void open(HistoryItem item, String ttsText, String ttsLanguage) {
        close();
        if (item instanceof HistoryItemAudio) {
            HistoryItemAudio m = this.item = (HistoryItemAudio)item;
            this.ttsText = ttsText;
            this.ttsLanguage = ttsLanguage;
            item.setActive(true);
            if (item instanceof HistoryItemAudioIn) {
                ChannelUser author = ((HistoryItemAudioIn) item).getAuthor();
                if (author != null) {
                    senderName = author.getName();
                } else {
                    senderName = ((HistoryItemAudioIn) item).getContactName();
                }
            } else {
                senderName = null;
            }
            live = item.isLive();
            if (!live) {
                if (ttsText != null) {
                    if (ttsEngine == null) {
                        ttsEngine = ttsProvider.get();
                    }
                    activeTts = ttsEngine;
                } else {
                    if (decoder == null) {
                        String codec = item.getCodec();
                        decoder = codecFactoryLazy.get().createDecoder(Protocol.parseAudioCodecString(codec));
                        if (decoder == null) {
                            // On failure the item stays open without a decoder, and the error is
                            // reported on a separate thread rather than inside this call.
                            logger.writeError("(HISTORY) Failed to create " + (Utils.isEmpty((CharSequence) codec) ? "<unknown>" : codec) + " decoder");
                            stop();
                            reportError();
                            return;
                        }
                        decoder.init(null);
                        // The context set here is what every decoder callback compares with item
                        // to discard calls for other messages.
                        decoder.setContext(item);
                        decoder.setListener(this);
                        decoder.setPlayerListener(this, item);
                        // The current speed is applied at creation; setSpeed() updates it later.
                        decoder.setTempo(speed.getTempo());
                    }
                }
            }
            notifyChanged(m);
        }
    }

    /**
     * Three paths. With TTS it speaks or resumes the text. With loaded audio it resumes through
     * seek, prepares the decoder, or starts it once ready. Otherwise it requests the audio and
     * lets onHistoryItemAudioReady continue. onDecoderReady calls back into this method to start
     * output.
     */
    @Override
    public void play() {
        Tts tts;
        final HistoryItemAudio message = item;
        if (live || message == null) {
            return;
        }
        tts = activeTts;
        if (tts != null) {
            synchronized (this) {
                updateAudioFocus(true);
            }
            playing = true;
            tts.setTempo(speed.getTempo());
            if (paused) { // Resume playback
                paused = false;
                tts.resume();
            } else {
                // The completion callback sends onStopped on success. On failure it reopens the
                // same message without text and plays it again through the decoder.
                tts.speak(StringUtils.emptyIfNull(ttsText), audioManagerLazy.get().getPlaybackStreamType(), ttsLanguage, (r, e) -> {
                    playing = false;
                    synchronized (this) {
                        updateAudioFocus(false);
                    }
                    notifyChanged(message);
                    if (r == Tts.SpeakResult.Success) {
                        HistoryPlayerEvents listener = events;
                        if (listener != null) {
                            listener.onStopped(message);
                        }
                    } else {
                        String lang = ttsLanguage;
                        logger.write("(HISTORY) Disabling TTS (" + lang + " failed: " + e + ")");
                        close();
                        open(message, null, lang);
                        play();
                    }
                    return Unit.INSTANCE;
                });
            }
            // Speech reports its start at once, with the tts flag set, instead of waiting for
            // audio output.
            notifyStarted(message, true);
            return;
        }
        if (audioLoaded) {
            // Resume seeks to the saved position: after pause, paused 600 ms into 20 ms packets
            // gives target packet 30. opening forces seek() to act even if the index is unchanged,
            // and seek() then prepares the decoder.
            if (paused) { // Resume playback
                pendingStart = true;
                logger.write("(HISTORY) Resuming from " + position);
                paused = false;
                opening = true;
                seek(position);
                return;
            }
            synchronized (this) {
                final Decoder localDecoder = decoder;
                if (localDecoder == null) {
                    return;
                }
                discardDecoderData = false;
                pendingStart = true;
                // An unprepared decoder is prepared first; onDecoderReady calls play() again,
                // which then reaches the start branch.
                if (!decoderReady) {
                    prepareDecoder();
                } else {
                    playing = true;
                    updateAudioFocus(true);
                    if (!seeking) {
                        opening = true;
                    }
                    paused = false;
                    seeking = false;
                    localDecoder.start();
                }
            }
            return;
        }
        History history = historyProvider.get();
        if (history == null) return;

        synchronized (this) {
            if (loading) return;
            // Set before the result arrives so later calls take the loaded path instead of issuing
            // another load; loading marks that the data is still pending.
            audioLoaded = true;
            pendingStart = true;
            loading = true;
            history.readAudioMessage(message, this);
            notifyChanged(message);
        }
    }

    /**
     * Acts only while playing and not already paused. The current packet index is kept in
     * targetPacketIndex and the decoder is marked unprepared, so resume must seek and prepare
     * again. onDecoderStop sees paused and keeps this state. A TTS engine, if active, is paused
     * outside the lock.
     */
    @Override
    public void pause() {
        if (live) {
            return;
        }

        Tts tts;
        boolean doNotify;
        Decoder d;
        HistoryItemAudio m;
        synchronized(this) {
            tts = activeTts;
            doNotify = false;
            d = null;
            m = null;
            if (!paused && playing) {
                doNotify = true;
                paused = true;
                discardDecoderData = true;
                pendingStart = true;
                d = decoder;
                m = item;
                if (m != null) {
                    targetPacketIndex = packetIndex;
                    packetIndex = 0;
                    playing = false;
                    opening = false;
                    decoderReady = false;
                    updateAudioFocus(false);
                } else {
                    doNotify = false;
                }
                seeking = false;
            }
        }

        if (tts != null) {
            tts.pause();
        }

        if (d != null) {
            d.stop();
        }

        if (doNotify) {
            HistoryPlayerEvents e = events;
            if (e != null) {
                e.onPaused(m);
            }
        }
    }

    @Override
    public void stop() {
        stopPlayback(false);
    }

    /**
     * Ignored for live messages and TTS. Before the audio is loaded the target is stored and the
     * load started; onHistoryItemAudioReady applies it. While loading, or with no packets or zero
     * durations, the listener just gets the unchanged position.
     */
    @Override
    public void seek(int milliseconds) {
        synchronized (this) {
            if (live || (activeTts != null)) {
                return;
            }
            final HistoryItem message = item;
            if (message == null) {
                return;
            }

            HistoryPlayerEvents e = events;
            if (!audioLoaded) {
                History history = historyProvider.get();
                if (history != null) {
                    if (!loading) {
                        pendingSeekPosition = milliseconds;
                        audioLoaded = true;
                        loading = true;
                        pendingStart = true;
                        history.readAudioMessage(message, this);
                    }
                }
                return;
            }
            if (loading) {
                if (e != null) {
                    e.onPositionChanged(message, position);
                }
                return;
            }

            pendingStart = true;
            int duration = message.getDuration();
            List<byte[]> p = packets;
            if ((p == null) || (packetDuration <= 0) || (duration <= 0)) {
                if (e != null) {
                    e.onPositionChanged(message, position);
                }
                return;
            }

            // Maps time to a packet proportionally, with a long product so large values do not
            // overflow: 250 packets, 5000 ms duration, seek 2000 gives 250*2000/5000 = packet 100.
            int count = (int)((p.size() * (long)milliseconds) / duration);
            if (count < 0) {
                count = 0;
            }

            int target = count;
            synchronized (this) {
                // When paused only the target and position change, because resume seeks again.
                // Otherwise it acts if the packet differs or playback is still opening.
                if ((paused && targetPacketIndex != target) || (!paused && (opening || packetIndex != target))) {
                    if (target < packets.size()) {
                        targetPacketIndex = target;
                        if (!paused) {
                            seeking = true;
                            // A playing decoder is stopped and onDecoderStop re-prepares it; an
                            // idle one is prepared directly. onDecoderReady then resumes at
                            // targetPacketIndex.
                            if (playing) {
                                Decoder localDecoder = decoder;
                                if (localDecoder != null) {
                                    localDecoder.stop();
                                }
                            } else {
                                discardDecoderData = false;
                                prepareDecoder();
                            }
                            packetIndex = target;
                        }
                        position = target * packetDuration;
                        if (e != null) {
                            e.onPositionChanged(message, position);
                        }
                    } else {
                        // A target at or past the last packet, for example seeking to the full
                        // duration, ends playback.
                        stop();
                    }
                }
            }
        }
    }

    @Override
    public void setEvents(HistoryPlayerEvents events) {
        this.events = events;
    }

    @Override
    public synchronized void setSpeed(HistoryPlayerSpeed speed) {
        // The decoder gets the new tempo at once; a TTS engine takes it on the next play().
        this.speed = speed;
        Decoder localDecoder = this.decoder;
        if (localDecoder != null) {
            localDecoder.setTempo(speed.getTempo());
        }
    }

    private void notifyStarted(HistoryItemAudio m, boolean tts) {
        HistoryPlayerEvents e = events;
        if (e != null) {
            e.onStarted(m, tts);
        }
    }

    @Override
    public boolean onHistoryItemAudioCheck(HistoryItem item) {
        return this.item == item;
    }

    /**
     * Ignored when TTS is active or another message is now open. Without a decoder it stops and
     * reports an error. Otherwise it stores the packets and silence data, then either applies a
     * pending seek or prepares the decoder from the start.
     */
    @Override
    public synchronized void onHistoryItemAudioReady(HistoryItem item, byte[] source, int packetDuration, List<byte[]> packets) {
        if ((activeTts == null) && (onHistoryItemAudioCheck(item))) {
            if ((decoder != null) && (this.item == item)) {
                loading = false;
                discardDecoderData = false;
                decoder.setPacketDuration(packetDuration);
                this.packetDuration = packetDuration;
                silencePacket = decoder.getMissingPacket();
                if (silencePacket == null) {
                    silencePacket = new byte[0];
                }
                audioData = source;
                this.packets = ((packets != null) && !packets.isEmpty()) ? packets : null;
                if (pendingStart) {
                    if (pendingSeekPosition > 0) {
                        int position = pendingSeekPosition;
                        pendingSeekPosition = 0;
                        // opening forces seek() to act even when the target equals the current
                        // index 0.
                        opening = true;
                        seek(position);
                    } else {
                        prepareDecoder();
                    }
                } else {
                    pendingStart = true;
                }
            } else {
                stop();
                HistoryPlayerEvents e = events;
                if (e != null) {
                    e.onError();
                }
            }
        }
    }

    /**
     * The listener's onError runs on a new thread instead of the calling thread.
     */
    private void reportError() {
        new Thread(() -> {
            HistoryPlayerEvents e = events;
            if (e != null) {
                e.onError();
            }
        }).start();
    }
}
