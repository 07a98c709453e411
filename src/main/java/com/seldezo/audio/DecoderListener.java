package com.seldezo.audio;

/**
 * Events of a {@link Decoder}; context is the object given to {@link Decoder#setContext}.
 */
public interface DecoderListener {

	/**
	 * The next encoded packet to play, or null when there is none yet.
	 */
	byte[] onDecoderData(Decoder decoder, Object context);

	void onDecoderReady(Decoder decoder, Object context);

	void onDecoderStart(Decoder decoder, Object context);

	void onDecoderStop(Decoder decoder, Object context);

	void onDecoderError(Decoder decoder, Object context);
}
