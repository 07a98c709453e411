/*
 * Wraps the platform TextToSpeech engine behind the Tts interface, adding lazy start-up, pause and
 * resume by character offset, mute, tempo and a timeout on speech starting. Each public call posts
 * its work to scope. Requests are held in the pending fields until the engine is ready or playback
 * resumes, and the utterance being spoken lives in the current fields. Each utterance gets a fresh
 * token object whose string form is its utterance id. The progress listener reports back through
 * reportUtteranceResult and the internal fields, and only results that match the current token
 * reach a callback.
 */
package com.seldezo.tts

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import com.seldezo.audio.StreamType
import com.seldezo.di.MainDispatcher
import com.seldezo.tts.Tts.SpeakResult
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * All mutable fields are read and written only on the thread of scope, so public calls made from
 * elsewhere post their work there instead of acting directly.
 */
class TtsImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    @MainDispatcher mainDispatcher: CoroutineDispatcher,
) : Tts {
  /**
   * Both the listener's and this class's work is launched here, so the class comment's
   * single-thread rule depends on this dispatcher.
   */
  internal val scope: CoroutineScope = CoroutineScope(mainDispatcher)

  private var engine: TextToSpeech? = null
  /**
   * null means start-up never began, true means the engine's init callback has run (whether it
   * succeeded or failed), and false is set by shutdown. init only proceeds while it is null.
   */
  private var initialized: Boolean? = null
  private var pendingText: String? = null
  private var pendingStream: StreamType = StreamType.Music
  private var pendingLanguage: String? = null
  /**
   * Character offset into pendingText where pause stopped; null means not paused.
   */
  private var savedPosition: Int? = null
  private var pendingCallback: ((SpeakResult, String?) -> Unit)? = null

  /**
   * A new object for each speakFrom call; its toString() is the utterance id passed to the engine.
   */
  internal var currentToken: Any? = null
  internal var timeoutJob: Job? = null
  private var currentText: String? = null
  private var currentStream: StreamType = StreamType.Music
  private var currentLanguage: String? = null
  /**
   * Index in the full text where the spoken substring begins, because the engine's range positions
   * count from that substring.
   */
  internal var baseOffset: Int = 0
  internal var currentOffset: Int = 0
  private var currentCallback: ((SpeakResult, String?) -> Unit)? = null

  override val state = MutableStateFlow(TtsState.Uninitialized)

  override fun init() {
    scope.launch {
      if (initialized != null) return@launch
      state.value = TtsState.Initializing
      var newEngine: TextToSpeech? = null
      val initListener = TextToSpeech.OnInitListener { status ->
        // Handled in a later pass so that the engine reference is already assigned.
        scope.launch {
          // Set to true even on failure, so later speak calls report "init failed earlier" instead
          // of starting the engine again.
          initialized = true
          val tts = newEngine
          if (status == TextToSpeech.SUCCESS && tts != null) {
            tts.setOnUtteranceProgressListener(TtsUtteranceListener(this@TtsImpl))
            tts.setSpeechRate(tempo.toFloat())
            engine = tts
            state.value = TtsState.Idle
            // Starts any text that speak queued while the engine was starting.
            resume()
          } else {
            tts?.shutdown()
            state.value = TtsState.Error
            val callback = pendingCallback
            pendingText = null
            pendingCallback = null
            callback?.invoke(SpeakResult.Error, "init failed")
          }
        }
      }
      // Assigned before the listener's posted block can run, because that block queues behind this
      // one on scope.
      newEngine = TextToSpeech(context, initListener)
    }
  }

  override fun shutdown() {
    scope.launch {
      // Drops the current and pending callbacks without invoking them.
      resetState()
      engine?.also { tts ->
        tts.setOnUtteranceProgressListener(null)
        tts.shutdown()
      }
      engine = null
      state.value = TtsState.Uninitialized
      initialized = false
    }
  }

  override fun isLanguageSupported(language: String): Boolean {
    // On the main looper the engine is read directly instead of blocking on scope. Returns false
    // while there is no engine. Negative availability codes mean the data is missing or the
    // language is unsupported.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      val tts = engine
      return tts != null &&
        tts.isLanguageAvailable(Locale.forLanguageTag(language)) >= TextToSpeech.LANG_AVAILABLE
    }
    // Off the main looper, the check runs on scope and the caller waits for it through join.
    return runBlocking {
      var result = false
      scope.launch {
        val tts = engine
        result = tts != null &&
          tts.isLanguageAvailable(Locale.forLanguageTag(language)) >= TextToSpeech.LANG_AVAILABLE
      }.join()
      result
    }
  }

  override var muted: Boolean = false
    set(value) {
      field = value
      scope.launch {
        if (state.value == TtsState.Playing) {
          val text = currentText
          if (text != null) {
            speakFrom(text, currentStream, currentLanguage, currentCallback, currentOffset)
          }
        }
      }
    }

  /**
   * Stored at once and applied to the engine on scope. The init callback also applies it to a new
   * engine.
   */
  override var tempo: Double = 1.0
    set(value) {
      field = value
      scope.launch {
        engine?.setSpeechRate(value.toFloat())
      }
    }

  override fun speak(
    text: String, stream: StreamType, language: String?, callback: ((SpeakResult, String?) -> Unit)?,
  ) {
    scope.launch {
      // Any request still queued is replaced, and its callback gets "canceled" only after the new
      // request has been handled.
      val pendingCb = pendingCallback
      pendingText = null
      pendingStream = StreamType.Music
      pendingLanguage = null
      savedPosition = null
      pendingCallback = null
      if (initialized == true) {
        if (engine != null) {
          speakFrom(text, stream, language, callback, 0)
        } else {
          callback?.invoke(SpeakResult.Error, "init failed earlier")
        }
      } else {
        // Not ready yet, so the request is queued. init is called only if start-up never began.
        pendingText = text
        pendingStream = stream
        pendingLanguage = language
        pendingCallback = callback
        if (initialized == null) {
          init()
        }
      }
      pendingCb?.invoke(SpeakResult.Error, "canceled")
    }
  }

  override fun stop() {
    scope.launch {
      // The current callback is dropped without a result. State stays as it is if the engine is
      // not ready.
      resetState()
      when (state.value) {
        TtsState.Initializing, TtsState.Uninitialized, TtsState.Error -> {}
        else -> { state.value = TtsState.Idle }
      }
    }
  }

  override fun pause() {
    scope.launch {
      // A second pause while already paused does nothing.
      if (savedPosition != null) return@launch
      savedPosition = currentOffset
      // If text is still queued for start-up, only the position is recorded.
      if (pendingText == null) {
        val text = currentText
        if (text != null) {
          pendingText = text
          pendingStream = currentStream
          pendingLanguage = currentLanguage
          pendingCallback = currentCallback
          engine?.stop()
          state.value = TtsState.Paused
        }
      }
    }
  }

  override fun resume() {
    scope.launch {
      // While starting, the position is dropped so the init callback's resume plays the queued
      // text from 0.
      if (state.value == TtsState.Initializing) {
        savedPosition = null
        return@launch
      }
      val text = pendingText
      if (text != null) {
        val stream = pendingStream
        val language = pendingLanguage
        val position = savedPosition ?: 0
        val callback = pendingCallback
        pendingText = null
        pendingStream = StreamType.Music
        pendingLanguage = null
        savedPosition = null
        pendingCallback = null
        speakFrom(text, stream, language, callback, position)
      }
    }
  }

  /**
   * Leaves the state flow unchanged, so callers set it themselves.
   */
  private fun resetState() {
    pendingText = null
    pendingStream = StreamType.Music
    pendingLanguage = null
    savedPosition = null
    pendingCallback = null
    currentText = null
    currentStream = StreamType.Music
    currentLanguage = null
    currentOffset = 0
    currentCallback = null
    timeoutJob?.cancel()
    timeoutJob = null
    currentToken = null
    engine?.stop()
  }

  private fun speakFrom(
    text: String, stream: StreamType, language: String?,
    callback: ((SpeakResult, String?) -> Unit)?,
    startPosition: Int,
  ) {
    // An offset at or past the end counts as finished. For example, pausing after the last range
    // reports Success without using the engine.
    if (startPosition >= text.length) {
      callback?.invoke(SpeakResult.Success, null)
      return
    }

    // With no engine it returns without invoking the callback.
    val tts = engine ?: return

    state.value = TtsState.Starting
    // A new token makes results of the utterance that QUEUE_FLUSH discards no longer match.
    val newToken = Any()
    currentToken = newToken
    currentText = text
    currentLanguage = language
    currentStream = stream
    currentCallback = callback
    baseOffset = startPosition
    currentOffset = startPosition

    // Keys match TextToSpeech.Engine's stream, utterance id and volume parameters.
    val params = Bundle().apply {
      putInt("streamType", stream.streamType)
      putString("utteranceId", newToken.toString())
      putFloat("volume", if (muted) 0.0f else 1.0f)
    }

    val langResult = selectLanguage(tts, language)
    // setLanguage returns a negative code for missing data or an unsupported language.
    if (langResult < 0) {
      reportUtteranceResult(newToken.toString(), SpeakResult.MissingLanguageData, "language error $langResult")
      return
    }

    timeoutJob?.cancel()
    // If onStart does not cancel this within ten seconds, whichever token is current then gets an
    // Error.
    timeoutJob = scope.launch {
      delay(SPEAK_TIMEOUT_MS)
      val token = currentToken
      if (token != null) {
        reportUtteranceResult(token.toString(), SpeakResult.Error, "speak timed out after $SPEAK_TIMEOUT_MS ms")
      }
    }

    // Only the remainder is spoken, which is why baseOffset is added to range positions.
    val result = tts.speak(
      text.substring(startPosition),
      TextToSpeech.QUEUE_FLUSH,
      params,
      newToken.toString(),
    )
    if (result != TextToSpeech.SUCCESS) {
      reportUtteranceResult(newToken.toString(), SpeakResult.Error, "speak error $result")
    }
  }

  private fun selectLanguage(tts: TextToSpeech, language: String?): Int {
    val locale = if (language != null) {
      Locale.forLanguageTag(language)
    } else {
      // With no language given, the engine's default voice locale is used.
      tts.defaultVoice.locale
    }
    return tts.setLanguage(locale)
  }

  internal fun reportUtteranceResult(utteranceId: String?, result: SpeakResult, info: String?) {
    if (utteranceId != null) {
      // Engine callbacks may arrive on another thread, so the check is posted to scope. A null id
      // is ignored.
      scope.launch {
        // Results of an utterance that is no longer the current one are ignored.
        if (utteranceId == currentToken?.toString()) {
          val callback = currentCallback
          timeoutJob?.cancel()
          timeoutJob = null
          currentToken = null
          currentCallback = null
          state.value = TtsState.Idle
          // Invoked last, after the token and timeout are cleared.
          callback?.invoke(result, info)
        }
      }
    }
  }

  companion object {
    private const val SPEAK_TIMEOUT_MS = 10_000L
  }
}
