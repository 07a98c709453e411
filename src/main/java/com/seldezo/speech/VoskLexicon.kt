package com.seldezo.speech

import android.content.Context
import com.seldezo.core.Logger
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The vocabulary of the downloaded Vosk model, read from its word list (one word and its id a
 * line). While the list cannot be read, every word counts as known, so names go into the grammar
 * as they are spelled. A list that failed to load is read again on the next lookup.
 */
@Singleton
class VoskLexicon @Inject constructor(
    @ApplicationContext private val context: Context,
    private val logger: Logger,
) : Lexicon {
    @Volatile
    private var words: Set<String>? = null

    override fun contains(word: String): Boolean {
        val vocabulary = words ?: load() ?: return true
        return word.lowercase(Locale.ROOT) in vocabulary
    }

    @Synchronized
    private fun load(): Set<String>? {
        words?.let { return it }
        val file = File(context.filesDir, WORDS_PATH)
        if (!file.exists()) return null
        return try {
            file.useLines { lines -> lines.mapNotNull { it.substringBefore(' ').ifEmpty { null } }.toHashSet() }
                .also {
                    words = it
                    logger.write("(VOSK) Lexicon loaded ${it.size} words")
                }
        } catch (e: Exception) {
            logger.writeError("(VOSK) Failed to read the lexicon", e)
            null
        }
    }

    private companion object {
        const val WORDS_PATH = "voice_models/vosk-model-small-en-us-0.15/graph/words.txt"
    }
}
