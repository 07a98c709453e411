package com.seldezo.speech

/**
 * The words the recognizer can emit.
 */
interface Lexicon {
    fun contains(word: String): Boolean
}
