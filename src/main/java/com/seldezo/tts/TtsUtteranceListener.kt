/*
 * Turns the engine's progress callbacks into TtsImpl updates. Completion and errors go through
 * reportUtteranceResult, onStart marks the current utterance as Playing and cancels its start
 * timeout, and range starts keep the absolute character offset that pause and mute use.
 */
package com.seldezo.tts

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.seldezo.tts.Tts.SpeakResult
import kotlinx.coroutines.launch

class TtsUtteranceListener(
  private val tts: TtsImpl,
) : UtteranceProgressListener() {
  override fun onDone(utteranceId: String?) {
    tts.reportUtteranceResult(utteranceId, SpeakResult.Success, null)
  }

  @Deprecated("Deprecated in Java")
  override fun onError(utteranceId: String?) {}

  override fun onError(utteranceId: String?, errorCode: Int) {
    tts.reportUtteranceResult(
      utteranceId,
      if (errorCode == TextToSpeech.ERROR_NOT_INSTALLED_YET) {
        SpeakResult.MissingLanguageData
      } else {
        SpeakResult.Error
      },
      "progress error $errorCode",
    )
  }

  override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
    // Converts a substring position to a full-text offset. For example, a baseOffset of 40 and a
    // start of 5 give 45.
    tts.currentOffset = tts.baseOffset + start
  }

  override fun onStart(utteranceId: String?) {
    if (utteranceId != null) {
      tts.scope.launch {
        // Playback has begun, so the start timeout no longer applies.
        if (utteranceId == tts.currentToken?.toString()) {
          tts.timeoutJob?.cancel()
          tts.timeoutJob = null
          tts.state.value = TtsState.Playing
        }
      }
    }
  }
}
