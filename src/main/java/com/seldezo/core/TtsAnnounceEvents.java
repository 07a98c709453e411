package com.seldezo.core;

/**
 * Told whether a text could be handed to text-to-speech.
 */
public interface TtsAnnounceEvents {
    void onSuccess();

    void onFailure();
}
