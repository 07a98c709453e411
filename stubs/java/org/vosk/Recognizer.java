// Stand-in for the unserved Vosk offline speech-recognition library (org.vosk): a recognizer
// over a model. Without a speech engine it takes the audio and recognises nothing: every result
// is empty, in the JSON forms the library gives ("text", or "alternatives" once set).
package org.vosk;

import java.io.IOException;
import org.json.JSONArray;
import org.json.JSONException;

public class Recognizer implements AutoCloseable {
    private int maxAlternatives;

    public Recognizer(Model model, float sampleRate) throws IOException {
        if (model == null || sampleRate <= 0f) {
            throw new IOException("Failed to create a recognizer");
        }
    }

    /** The grammar is a JSON array of phrases, e.g. ["yes","no"]. */
    public Recognizer(Model model, float sampleRate, String grammar) throws IOException {
        this(model, sampleRate);
        try {
            new JSONArray(grammar);
        } catch (JSONException | NullPointerException e) {
            throw new IOException("Invalid grammar " + grammar, e);
        }
    }

    public void setMaxAlternatives(int maxAlternatives) {
        this.maxAlternatives = maxAlternatives;
    }

    /** Returns true when a segment of speech ended; with no engine none ever does. */
    public boolean acceptWaveForm(short[] data, int length) {
        return false;
    }

    public String getResult() {
        return emptyResult();
    }

    public String getFinalResult() {
        return emptyResult();
    }

    private String emptyResult() {
        return maxAlternatives > 0 ? "{\"alternatives\":[]}" : "{\"text\":\"\"}";
    }

    @Override
    public void close() {
    }
}
