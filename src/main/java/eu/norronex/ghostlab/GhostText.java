/*
 * Both helpers read the stored language key on every call, with "hu" as the default, so a
 * preference change applies at the next lookup.
 */
package eu.norronex.ghostlab;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/** Picks UI text and locale by the language stored in preferences. */
final class GhostText {
    static String language(Context c) {
        return c.getSharedPreferences("ghost_ui", Context.MODE_PRIVATE).getString("language", "hu");
    }
    static Context wrap(Context base) {
        Configuration cfg = new Configuration(base.getResources().getConfiguration());
        cfg.setLocale(Locale.forLanguageTag(language(base)));
        return base.createConfigurationContext(cfg);
    }
    /**
     * Only exactly "es" or "en" select those texts; any other value yields the hu text.
     */
    static String t(Context c, String hu, String en, String es) {
        String language = language(c);
        return language.equals("es") ? es : language.equals("en") ? en : hu;
    }
}
