/*
 * Builds AMR and Opus encoders and decoders for codec numbers 2 and 4, filling in their settings
 * from Config, the message environment, the audio manager's routing mode and a remote flag.
 * Decoders get a voice volume clamped to 0..100, or -1 when it is not set. Encoders take either a
 * complete EncoderConfig, which skips the Config-derived framing, sample rate and bitrate, or a
 * push-to-talk value that picks Opus defaults when the configured values are zero or negative. AGC
 * and noise suppression are applied on both paths, and any other codec number yields null.
 */
package com.seldezo.platform.audio;

import android.content.Context;

import com.seldezo.audio.AudioManager;
import com.seldezo.audio.CodecFactory;
import com.seldezo.audio.Decoder;
import com.seldezo.audio.Encoder;
import com.seldezo.audio.EncoderConfig;
import com.seldezo.config.Config;
import com.seldezo.config.FirebaseConfig;
import com.seldezo.core.Diagnostics;
import com.seldezo.core.Logger;
import com.seldezo.core.Permissions;
import com.seldezo.core.PowerManager;
import com.seldezo.messages.MessageEnvironment;

import dagger.Lazy;

import javax.inject.Inject;

public class CodecFactoryImpl implements CodecFactory {

	@Inject
	public CodecFactoryImpl(Context context, Logger logger, Config config, Lazy<Diagnostics> diagnostics, Lazy<AudioManager> audioManager, Lazy<MessageEnvironment> messageEnvironment, Lazy<FirebaseConfig> firebaseConfig, Lazy<Permissions> permissions, PowerManager powerManager)
	{
		this.logger = logger;
		this.config = config;
		this.context = context;
		this.diagnostics = diagnostics;
		this.audioManager = audioManager;
		this.messageEnvironment = messageEnvironment;
		this.firebaseConfig = firebaseConfig;
		this.permissions = permissions;
		this.powerManager = powerManager;
	}

	private final Logger logger;
	private final Config config;
	private final Context context;
	private final Lazy<Diagnostics> diagnostics;
	private final Lazy<AudioManager> audioManager;
	private final Lazy<MessageEnvironment> messageEnvironment;
	private final Lazy<FirebaseConfig> firebaseConfig;
	private final Lazy<Permissions> permissions;
	private final PowerManager powerManager;

	@Override
	public int getSupportedCodecs() {
		return 6;
	}

	@Override
	public int getOfflineCodec() {
		return 2;
	}

	@Override
	public int getPreferredCodec() {
		return 4;
	}

	@Override
	public String getCodecName(int codec) {
		switch (codec) {
			case 2:
				return "amr";
			case 4:
				return "opus";
		}

		return null;
	}

	@Override
	public Decoder createDecoder(int codec) {
		Decoder decoder = null;
		// Diagnostics is resolved here, while the other dependencies are handed on still wrapped
		// in Lazy.
		switch (codec) {
			case 2:
				decoder = new DecoderAmr(context, diagnostics.get(), audioManager, logger, messageEnvironment, powerManager);
				break;
			case 4:
				decoder = new DecoderOpus(context, diagnostics.get(), audioManager, logger, messageEnvironment, powerManager);
				break;
		}
		if (decoder != null) {
			// A -1 from getAudioVolume leaves the player's stream volume untouched, because
			// setAudioVolume ignores negative values.
			decoder.setAudioVolume(getAudioVolume());
		}
		return decoder;
	}

	@Override
	public Encoder createEncoder(int codec, int opusPushToTalk) {
		return buildEncoder(codec, opusPushToTalk, null);
	}

	@Override
	public Encoder createEncoder(int codec, EncoderConfig conf) {
		// With a non-null conf the push-to-talk value is never read, so 0 is passed.
		return buildEncoder(codec, 0, conf);
	}

	public Encoder buildEncoder(int codec, int opusPushToTalk, EncoderConfig conf) {
		Encoder encoder = null;
		switch (codec) {
			case 2: {
				EncoderAmr amr = null;
				if (conf != null) {
					amr = new EncoderAmr(conf, logger, permissions, audioManager, powerManager);
				}
				else {
					amr = new EncoderAmr(logger, permissions, audioManager, powerManager);
					// Frame count and bitrate come from Config only when no EncoderConfig is
					// given.
					amr.setFramesPerPacket(getAmrFramesPerPacket());
					amr.setBitrate(getAmrBitrate());
				}
				amr.setAgcEnabled(isRecordingAgcEnabled());
				amr.setNoiseSuppressionEnabled(isNoiseSuppressionEnabled());
				encoder = amr;
			}
			break;

			case 4: {
				EncoderOpus opus = null;
				if (conf != null) {
					opus = new EncoderOpus(conf, logger, permissions, audioManager, powerManager);
				}
				else {
					opus = new EncoderOpus(logger, permissions, audioManager, powerManager);
					opus.setFramesPerPacket(resolveOpusFramesPerPacket(opusPushToTalk));
					opus.setFrameSize(getOpusFrameSize());
					opus.setSampleRate(resolveOpusSampleRate(opusPushToTalk));
					opus.setBitrate(getOpusBitrate());
				}
				opus.setAgcEnabled(isRecordingAgcEnabled());
				opus.setNoiseSuppressionEnabled(isNoiseSuppressionEnabled());
				encoder = opus;
			}
			break;
		}
		return encoder;
	}

	private int getAmrFramesPerPacket() {
		int value = config.getAmrFramesPerPacket().getValue();
		// Clamps to 1..10, so a configured 0 becomes 1 and 15 becomes 10.
		return Math.min(10, Math.max(1, value));
	}

	private int getAmrBitrate() {
		return config.getAmrBitrate().getValue();
	}

	private int getOpusFrameSize() {
		return config.getOpusFrameSize().getValue();
	}

	private int getOpusBitrate() {
		return config.getOpusBitrate().getValue();
	}

	private boolean isRecordingAgcEnabled() {
		return messageEnvironment.get().getRecordingAgc();
	}
	
	private boolean isNoiseSuppressionEnabled() {
		// Noise suppression is on when either the local setting is on or the remote flag forces
		// it.
		return config.getNoiseSuppression().getValue() || isNoiseSuppressionForced();
	}

	private boolean isNoiseSuppressionForced() {
		FirebaseConfig fbc = firebaseConfig.get();
		// A null remote config counts as not forcing noise suppression.
		return (fbc != null && fbc.getForceEnableNoiseSuppression());
	}

	private boolean isLowQualityRecording() {
		// Starts as true so that, while the record workaround setting is on, recording is always
		// low quality; otherwise only Bluetooth routing without the high-quality Bluetooth setting
		// is low quality.
		boolean lowQuality = true;
		if (!config.getRecordWorkaround().getValue()) {
			AudioManager.Mode mode = audioManager.get().getMode();
			if (mode == AudioManager.Mode.BLUETOOTH) {
				lowQuality = !config.getHighQualityBluetoothAudio().getValue();
			}
			else
			{
				lowQuality = false;
			}
		}
		return lowQuality;
	}

	private int getAudioVolume() {
		if (config.getSetVoiceVolume().getValue()) {
			// The configured volume is clamped, so 130 becomes 100 and -5 becomes 0; -1 means no
			// volume should be set.
			return Math.min(100, Math.max(0, config.getVoiceVolume().getValue()));
		}
		return -1;
	}

	private int defaultOpusSampleRate(int pushToTalk) {
		// Push-to-talk 0 gives 8000 Hz, 20 gives 16000, 40 to 100 in steps of 20 give 24000, and
		// any other value falls back to 16000.
		switch (pushToTalk) {
			case 0:
				return 8000;
			case 20:
				return 16000;
			case 40:
			case 60:
			case 80:
			case 100:
				return 24000;
		}
		return 16000;
	}

	private int defaultOpusFramesPerPacket(int pushToTalk) {
		// The values 40, 60, 80 and 100 use one frame per packet; every other value, including 0,
		// uses two.
		switch (pushToTalk) {
			case 40:
			case 60:
			case 80:
			case 100:
				return 1;
		}
		return 2;
	}

	private int resolveOpusFramesPerPacket(int pushToTalk) {
		int source = config.getOpusFramesPerPacket().getValue();
		if (source <= 0) {
			source = defaultOpusFramesPerPacket(pushToTalk);
		}
		// Example: a configured 0 with push-to-talk 60 becomes 1 and a configured 25 becomes 20;
		// the result is then passed through the encoder's normalization together with the
		// configured frame size.
		source = Math.min(20, Math.max(1, source));
		return EncoderOpus.normalizeFramesPerPacket(source, getOpusFrameSize());
	}

	private int resolveOpusSampleRate(int pushToTalk) {
		// Low-quality recording overrides both the configured rate and the default rate.
		if (isLowQualityRecording()) {
			return 8000;
		}
		int source = config.getOpusSampleRate().getValue();
		if (source <= 0) {
			source = defaultOpusSampleRate(pushToTalk);
		}
		// Example: a configured 0 with push-to-talk 20 yields 16000, while a configured 96000 is
		// clamped to 48000 and 4000 to 8000.
		return Math.min(48000, Math.max(8000, source));
	}
}
