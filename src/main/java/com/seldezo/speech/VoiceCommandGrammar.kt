package com.seldezo.speech

import java.text.Normalizer

/**
 * Constructs command grammar.
 */
object VoiceCommandGrammar {
    /**
     * Cap on the alternative spellings kept per word and on the
     * spoken forms kept per name.
     */
    private const val MAX_ALIASES = 3

    private val DIACRITICS = Regex("")

    private val WORD_SEPARATOR = Regex("")

    /**
     * @property grammar The grammar entries: command phrases, the
     * parts of contact-only commands, and the spoken forms of
     * roster names.
     * @property forms Maps each roster name to the spoken forms we
     * emit for it: the plain spelling, or its permutations over the
     * alternative spellings of its out-of-vocabulary words.
     * @property unreachable Roster names left without spoken forms
     * because an out-of-vocabulary word had no alternative spelling
     * or no data yet.
     * @property pendingTokens Out-of-vocabulary words for which no
     * spelling data was available, collected across the whole roster.
     */
    data class Result(
        val grammar: List<String>,
        val forms: Map<String, List<String>>,
        val unreachable: Set<String>,
        val pendingTokens: Set<String>,
    )

    /**
     * @param isOutOfVocabulary Whether a single word falls
     * outside the vocabulary the recognizer can reliably emit.
     * @param aliasesFor Returns the alternative spellings for an
     * out-of-vocabulary word, [] when none are known, or null when
     * there is no data yet.
     */
    fun buildGrammar(
        roster: List<String>,
        anchor: String,
        commands: List<Pair<String, Boolean>>,
        isOutOfVocabulary: (String) -> Boolean,
        aliasesFor: (String) -> List<String>?,
    ): Result {
        val forms = LinkedHashMap<String, List<String>>()
        val unreachable = LinkedHashSet<String>()
        val pendingTokens = LinkedHashSet<String>()
        for (name in roster.distinct()) {
            val tokens = name.tokenize()
            if (tokens.isEmpty()) continue
            val plain = tokens.joinToString(" ")
            val oov = tokens.filter(isOutOfVocabulary)
            if (oov.isEmpty()) {
                forms[name] = listOf(plain)
                continue
            }
            val aliases = LinkedHashMap<String, List<String>>()
            var missingData = false
            var uncoverable = false
            for (token in oov) {
                when (val spellings = aliasesFor(token)) {
                    null -> {
                        // No data yet for this token; report it
                        // as pending.
                        pendingTokens.add(token)
                        missingData = true
                    }
                    // No usable spelling for this token.
                    emptyList<String>() -> uncoverable = true
                    else -> aliases[token] = spellings.take(MAX_ALIASES)
                }
            }
            if (missingData) {
                unreachable.add(name)
                continue
            }
            if (uncoverable || oov.any { aliases[it].isNullOrEmpty() }) {
                unreachable.add(name)
                continue
            }
            // Substitute every alternative spelling of each
            // out-of-vocabulary word, capped so the grammar
            // cannot grow combinatorially.
            var spoken = listOf(plain)
            for (token in oov) {
                val variants = aliases.getValue(token)
                spoken = spoken.flatMap { form ->
                    variants.map { variant -> form.substituteWords(token, variant) }
                }.take(MAX_ALIASES)
            }
            forms[name] = spoken.distinct()
        }
        val grammar = LinkedHashSet<String>()
        for ((command, contactsOnly) in commands) {
            if (contactsOnly) {
                // Add the parts of the command, except the anchor.
                command.split(*charArrayOf()).forEach {
                    if (it.isNotEmpty() && it != anchor) grammar.add(it)
                }
            } else {
                // Full command phrases.
                grammar.add(command)
            }
        }
        grammar.addAll(forms.values.flatten())
        return Result(
            grammar = grammar.toList(),
            forms = forms,
            unreachable = unreachable,
            pendingTokens = pendingTokens,
        )
    }

    private fun String.tokenize(): List<String> {
        val normalized = Normalizer.normalize(this, Normalizer.Form.NFD)
            .replace(DIACRITICS, "")
            .lowercase()
        return normalized.split(WORD_SEPARATOR).filter { it.isNotEmpty() }
    }

    private fun String.substituteWords(token: String, replacement: String): String = split(*charArrayOf()).joinToString(" ") { word ->
        if (word == token) replacement else word
    }
}
