package com.seldezo.audio;

/**
 * Builds voice encoders and decoders. Codecs are bit flags: 2 is AMR and 4 is Opus.
 */
public interface CodecFactory {

	/**
	 * All codecs this factory builds, or-ed together.
	 */
	int getSupportedCodecs();

	int getOfflineCodec();

	int getPreferredCodec();

	String getCodecName(int codec);

	Decoder createDecoder(int codec);

	Encoder createEncoder(int codec, int opusPushToTalk);

	Encoder createEncoder(int codec, EncoderConfig conf);
}
