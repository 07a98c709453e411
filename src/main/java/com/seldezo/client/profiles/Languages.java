/*
 * Fetches one locale's language list over HTTP from the "languages" array of a JSON body and falls
 * back to a fixed list of language codes when nothing was loaded. A request stores the locale and
 * fetch time under the lock on the languages list; a response is applied only if that locale is
 * still the requested one, and every path ends by running the callback through Runner.run. A retry
 * window stops repeated requests after an empty result, and a longer window marks the cache as
 * expired. getLanguages and getDefaultLanguages hand out new lists, so callers can change what
 * they receive. Language entries also offer shared comparators by display name or by code.
 */
package com.seldezo.client.profiles;

import com.seldezo.client.core.Log;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.platform.CustomizationStock;
import com.seldezo.platform.Utils;
import com.seldezo.util.Compare;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads and stores the list of available languages. Also keeps the default language list.
 */
public class Languages {

    /**
     * 1000 * 60 * 15 = 900,000, checked by isExpired against TimeHelper.getTickCount.
     */
    private static final long CACHE_TTL_MS = 1000 * 60 * 15;
    /**
     * 60,000: a same-locale request within this time after a fetch that left the list empty only
     * runs the callback.
     */
    private static final long RETRY_INTERVAL_MS = 1000 * 60;
    /**
     * Zero until the first request; isExpired reads values below 1 as never fetched.
     */
    private long lastFetchTime;
    private String locale;
    /**
     * True from the start of a request for a new locale until its response is handled, which lets
     * isUpToDate report true meanwhile.
     */
    private boolean localeChanged;
    private final List<Language> languages = new ArrayList<>();
    /**
     * Locale of the response that last filled or cleared the list; reset clears it to null.
     */
    private String loadedLocale;

    /**
     * Builds a new list from DEFAULT_LANGUAGES on each call, so changes to it do not touch the
     * built-in array.
     */
    public static List<Language> getDefaultLanguages() {
        Language[] available = DEFAULT_LANGUAGES;
        List<Language> array = new ArrayList<>(available.length);
        Collections.addAll(array, available);
        return array;
    }

    // Loads the languages for the given locale and runs the callback when the request completes.
    public void requestLanguages(Provider<HttpClient> httpClient, final String locale, final Runner runner, final Runnable callback) {
        synchronized (languages) {
            // equalsIgnoreCase with a null argument returns false, so a null locale always counts
            // as changed and skips the retry check.
            if (!Utils.nullToEmpty(this.locale).equalsIgnoreCase(locale)) {
                localeChanged = true;
            } else if (languages.isEmpty() && lastFetchTime > 0 && (lastFetchTime + RETRY_INTERVAL_MS) > TimeHelper.getTickCount()) {
                Runner.run(callback, runner);
                return;
            }
            // Recorded before the GET is sent, so a newer request for another locale makes this
            // response stale.
            this.locale = locale;
            lastFetchTime = TimeHelper.getTickCount();

            HttpClient http = httpClient.get();
            http.setListener(new HttpClientListenerAdapter() {
                @Override
                public void onHttpSuccess(HttpClient client, byte[][] body) {
                    synchronized (languages) {
                        // A response for a locale that is no longer the requested one leaves the
                        // list untouched.
                        if (!Utils.nullToEmpty(Languages.this.locale).equalsIgnoreCase(Utils.nullToEmpty(locale))) {
                            Runner.run(callback, runner);
                            return;
                        }
                        // Cleared before parsing, so a failure part-way through keeps only the
                        // entries read so far.
                        languages.clear();
                        loadedLocale = locale;
                        try {
                            JSONObject jo = new JSONObject(StringUtils.fromUtf8(body));
                            JSONArray ja = jo.getJSONArray("languages");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject co = ja.optJSONObject(i);
                                if (co == null) {
                                    continue;
                                }
                                // Entries without a code, or marked as not used, come back null
                                // and are skipped.
                                Language language = Language.fromJson(co);
                                if (language == null) {
                                    continue;
                                }
                                synchronized (languages) {
                                    languages.add(language);
                                }
                            }
                        } catch (Throwable e) {
                            // Parse failures, including a missing "languages" array, are logged,
                            // and the response is handled as finished.
                            Log.writeErrorEntry("Failed to parse contact languages (" + e.getClass().getName() + "; " + e.getMessage() + ")");
                        }
                    }
                    // Cleared whether parsing succeeded or failed; stale responses return earlier
                    // and leave it set.
                    localeChanged = false;
                    Runner.run(callback, runner);
                }

                @Override
                public void onHttpError(HttpClient client, int status, String reason, byte[][] body) {
                    synchronized (languages) {
                        if (!Utils.nullToEmpty(Languages.this.locale).equalsIgnoreCase(Utils.nullToEmpty(locale))) {
                            Runner.run(callback, runner);
                            return;
                        }
                        // An HTTP error empties the list, so getLanguages returns the defaults and
                        // the retry window applies.
                        languages.clear();
                        loadedLocale = locale;
                    }
                    localeChanged = false;
                    Runner.run(callback, runner);
                    // Logged after the callback has run.
                    Log.writeErrorEntry("Failed to get contact languages (" + status + "; " + reason + ")");
                }
            });
            http.get(CustomizationStock.getLanguagesListUrl(locale), null, true, true, null);
        }
    }

    /**
     * The copy is made under the lock; an empty list gives a fresh default list instead.
     */
    public List<Language> getLanguages() {
        synchronized (languages) {
            if (!languages.isEmpty()) {
                return new ArrayList<>(languages);
            }
        }

        return getDefaultLanguages();
    }

    public String loadedLocale() {
        return loadedLocale;
    }

    /**
     * Only the list and loaded locale are cleared; locale, flag and fetch time stay, so expiry and
     * retry timing are unchanged.
     */
    public void reset() {
        synchronized (languages) {
            languages.clear();
            loadedLocale = null;
        }
    }

    /**
     * The locale comparison here is case-sensitive, unlike in requestLanguages; true when it
     * matches and either a changed-locale response is pending or the list has entries.
     */
    public boolean isUpToDate(String locale) {
        synchronized (languages) {
            return Utils.nullToEmpty(locale).equals(Utils.nullToEmpty(this.locale)) && (localeChanged || !languages.isEmpty());
        }
    }

    /**
     * Example: a fetch at tick 1,000 counts as expired from tick 901,000 on (1,000 + 900,000).
     */
    public boolean isExpired() {
        return lastFetchTime < 1 || lastFetchTime + CACHE_TTL_MS <= TimeHelper.getTickCount();
    }

    /**
     * Returns the first entry in list order whose code matches through Language.matchesCode, or
     * null; a null code returns null at once.
     */
    public Language findLanguage(String code) {
        if (code == null) {
            return null;
        }

        synchronized (languages) {
            for (int i = 0; i < languages.size(); i++) {
                Language language = languages.get(i);
                if (language.matchesCode(code)) {
                    return language;
                }
            }
        }

        return null;
    }

    /**
     * Built-in codes with null display names, used by getDefaultLanguages; the display-name
     * comparator treats these names as empty strings.
     */
    private static final Language[] DEFAULT_LANGUAGES = new Language[]{
            new Language("en", null),
            new Language("ru", null),
            new Language("fr", null),
            new Language("de", null),
            new Language("ja", null),
            new Language("nl", null),
            new Language("it", null),
            new Language("es", null),
            new Language("pt", null),
            new Language("da", null),
            new Language("fi", null),
            new Language("no", null),
            new Language("sv", null),
            new Language("ko", null),
            new Language("zh", null),
            new Language("pl", null),
            new Language("tr", null),
            new Language("uk", null),
            new Language("ar", null),
            new Language("hr", null),
            new Language("cs", null),
            new Language("el", null),
            new Language("he", null),
            new Language("ro", null),
            new Language("sk", null),
            new Language("th", null),
            new Language("id", null),
            new Language("ms", null),
            new Language("ca", null),
            new Language("hu", null),
            new Language("vi", null),
            new Language("bg", null),
    };

    /**
     * Immutable pair of a language code and its display name.
     */
    public static class Language {
        private final String code;
        private final String displayName;

        public Language(String code, String displayName) {
            this.code = code;
            this.displayName = displayName;
        }

        public String getCode() {
            return code;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * Nulls on either side compare as empty strings.
         */
        public boolean matchesCode(String code) {
            return StringHelper.compareStrings(Utils.nullToEmpty(code), Utils.nullToEmpty(this.code)) == 0;
        }

        public static Language fromJson(JSONObject object) {
            if (object == null) return null;
            // A missing code defaults to null, which the empty check below rejects.
            String code = object.optString("code", null);
            if (Utils.isEmpty(code)) return null;
            boolean notUsed = object.optBoolean("notUsed", false);
            if (notUsed) {
                // Languages marked as not used are skipped.
                return null;
            }
            // A missing display name becomes the empty string.
            String displayName = object.optString("displayName", "");
            return new Language(code, displayName);
        }

        /**
         * <p>Compares display names of Language arguments or String arguments as they are.
         */
        public static Compare getDisplayNameComparator() {
            // Created on first use; later calls return the same instance.
            if (DISPLAY_NAME_COMPARATOR == null) {
                DISPLAY_NAME_COMPARATOR = new Compare() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        // Nulls and arguments that are neither String nor Language compare as the
                        // empty string, and so does a Language with a null display name, so such a
                        // Language equals "".
                        String s1 = "";
                        if (obj1 != null) {
                            if (obj1 instanceof String) {
                                s1 = (String) obj1;
                            } else if (obj1 instanceof Language) {
                                s1 = Utils.nullToEmpty(((Language) obj1).displayName);
                            }
                        }
                        String s2 = "";
                        if (obj2 != null) {
                            if (obj2 instanceof String) {
                                s2 = (String) obj2;
                            } else if (obj2 instanceof Language) {
                                s2 = Utils.nullToEmpty(((Language) obj2).displayName);
                            }
                        }
                        return StringHelper.compareStrings(s1, s2);
                    }
                };
            }
            return DISPLAY_NAME_COMPARATOR;
        }

        /**
         * <p>Typecast arguments to Language and compare language codes.
         */
        public static Compare getCodeComparator() {
            // Created on first use; later calls return the same instance.
            if (CODE_COMPARATOR == null) {
                CODE_COMPARATOR = new Compare() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        // Any argument that is not a Language, a String included, compares as the
                        // empty string.
                        return StringHelper.compareStrings(
                                obj1 instanceof Language ? Utils.nullToEmpty(((Language) obj1).code) : "",
                                obj2 instanceof Language ? Utils.nullToEmpty(((Language) obj2).code) : "");
                    }
                };
            }
            return CODE_COMPARATOR;
        }

        private static Compare DISPLAY_NAME_COMPARATOR;

        private static Compare CODE_COMPARATOR;
    }
}
