package app.accountdisplay

import com.seldezo.sdk.SeldezoTranscription
import com.seldezo.sdk.SeldezoTranslation
import com.seldezo.transcriptions.Transcription

/**
 * Maps a stored voice message transcription to its public SDK form; a missing translation list
 * becomes an empty one.
 */
object TranscriptionMapper {
  fun toSdkTranscription(transcription: Transcription): SeldezoTranscription =
    SeldezoTranscription(
      transcription.message,
      transcription.language,
      transcription.truncated,
      transcription.confidence,
      transcription.translations.orEmpty().map { SeldezoTranslation(it.message, it.language) },
    )
}
