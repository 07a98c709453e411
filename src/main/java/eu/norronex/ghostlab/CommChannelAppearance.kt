/*
 * Classifies a channel as main, test or other and returns its badge and subtitle text. kind puts
 * the main flag first, and a name containing one of the test words gives TEST. badge and subtitle
 * map that kind to English for "en", Spanish for "es" and Hungarian for every other language code.
 */
package eu.norronex.ghostlab

/**
 * Pure local label model for channel badges and subtitles.
 */
object CommChannelAppearance {
    enum class Kind { MAIN, TEST, EXTRA }

    fun kind(isMain: Boolean, name: String): Kind {
        if (isMain) return Kind.MAIN
        // This is a substring match after lowercasing, so "Night Test 2" and "Canal Prueba" both
        // count as TEST.
        val normalized = name.lowercase()
        return if (listOf("próba", "proba", "test", "prueba").any(normalized::contains)) {
            Kind.TEST
        } else {
            Kind.EXTRA
        }
    }

    /**
     * Any language code other than "en" or "es" falls through to the Hungarian labels.
     */
    fun badge(kind: Kind, language: String): String = when (language) {
        "en" -> when (kind) {
            Kind.MAIN -> "MAIN"
            Kind.TEST -> "TEST"
            Kind.EXTRA -> "CHANNEL"
        }
        "es" -> when (kind) {
            Kind.MAIN -> "PRINCIPAL"
            Kind.TEST -> "PRUEBA"
            Kind.EXTRA -> "CANAL"
        }
        else -> when (kind) {
            Kind.MAIN -> "FŐCSATORNA"
            Kind.TEST -> "TESZTCSATORNA"
            Kind.EXTRA -> "CSATORNA"
        }
    }

    fun subtitle(kind: Kind, language: String): String = when (language) {
        "en" -> when (kind) {
            Kind.MAIN -> "Main radio channel"
            Kind.TEST -> "Test channel · connection check"
            Kind.EXTRA -> "Authorized company radio channel"
        }
        "es" -> when (kind) {
            Kind.MAIN -> "Canal de radio principal"
            Kind.TEST -> "Canal de prueba · comprobación"
            Kind.EXTRA -> "Canal de radio autorizado"
        }
        else -> when (kind) {
            Kind.MAIN -> "Központi rádiócsatorna"
            Kind.TEST -> "Tesztcsatorna · kapcsolat ellenőrzéséhez"
            Kind.EXTRA -> "Engedélyezett vállalati rádiócsatorna"
        }
    }
}
