/*
 * Keeps one locale's list of channel categories, fetched from a URL given by CustomizationStock
 * and parsed from a JSON body, and falls back to a fixed built-in list whenever the fetched list
 * is empty. requestCategories records the requested locale and fetch time while holding the lock
 * on the categories list, then starts an HTTP GET. Its listener replaces the list and clears the
 * locale-changed flag, unless the locale was changed again before the response arrived. Every
 * callback, including the early return and stale responses, goes through Runner.run with the
 * caller's runner. isUpToDate and isExpired read the same locale, flag and fetch time that the
 * request path writes.
 */
package com.seldezo.client.profiles;

import com.seldezo.client.core.Log;
import com.seldezo.network.HttpClient;
import com.seldezo.network.HttpClientListenerAdapter;
import com.seldezo.platform.CustomizationStock;
import com.seldezo.platform.Utils;
import com.seldezo.util.Runner;
import com.seldezo.util.StringUtils;
import com.seldezo.util.TimeHelper;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import org.json.JSONArray;
import org.json.JSONObject;

public class Categories {

    /**
     * 1000 * 60 * 15 = 900,000, compared by isExpired against TimeHelper.getTickCount.
     */
    private static final long CACHE_TTL_MS = 1000 * 60 * 15;
    /**
     * 60,000: after a fetch that left the list empty, a repeat request for the same locale inside
     * this window gets only its callback.
     */
    private static final long RETRY_INTERVAL_MS = 1000 * 60;
    /**
     * Zero until the first request; isExpired treats any value below 1 as never fetched.
     */
    private long lastFetchTime;
    private String locale;
    /**
     * Set when a request starts for a different locale and cleared when a response for that locale
     * is handled, so isUpToDate can answer true while that response is still pending.
     */
    private boolean localeChanged;
    private final List<Category> categories = new ArrayList<>();
    /**
     * The locale whose response last filled or cleared the list; reset sets it back to null.
     */
    private String loadedLocale;

    public static final String NEWS = "news";
    public static final String POLITICS = "politics";
    public static final String SPORTS = "sports";
    public static final String HUMOR = "humor";
    public static final String LOCAL = "local";
    public static final String RELIGION = "religion";
    public static final String TECHNOLOGY = "technology";
    public static final String HEALTH = "health";
    public static final String DATING = "dating";
    public static final String CARS = "cars";
    public static final String MARKETPLACE = "marketplace";

    /**
     * Built lazily by getDefaultCategories and then handed out as the same list instance.
     */
    private static List<Category> defaultCategories;
    /**
     * Each built-in entry has a null display name; the list is created on the first call and the
     * same instance is returned on later calls.
     */
    public static List<Category> getDefaultCategories() {
        List<Category> l = defaultCategories;
        if (l == null) {
            l = new ArrayList<>();
            l.add(new Category(NEWS, null));
            l.add(new Category(POLITICS, null));
            l.add(new Category(SPORTS, null));
            l.add(new Category(HUMOR, null));
            l.add(new Category(LOCAL, null));
            l.add(new Category(RELIGION, null));
            l.add(new Category(TECHNOLOGY, null));
            l.add(new Category(HEALTH, null));
            l.add(new Category(DATING, null));
            l.add(new Category(CARS, null));
            l.add(new Category(MARKETPLACE, null));
            defaultCategories = l;
        }
        return l;
    }

    // Loads the categories for the given locale and runs the callback when the request completes.
    public void requestCategories(Provider<HttpClient> httpClient, final String locale, final Runner runner, final Runnable callback) {
        synchronized (categories) {
            // equalsIgnoreCase with a null argument returns false, so a null locale always counts
            // as a change and is never held back by the retry window.
            if (!Utils.nullToEmpty(this.locale).equalsIgnoreCase(locale)) {
                localeChanged = true;
            } else if (categories.isEmpty() && lastFetchTime > 0 && (lastFetchTime + RETRY_INTERVAL_MS) > TimeHelper.getTickCount()) {
                Runner.run(callback, runner);
                return;
            }
            // Locale and time are recorded before the request goes out, so a later call for
            // another locale makes this request's response stale.
            this.locale = locale;
            lastFetchTime = TimeHelper.getTickCount();

            HttpClient http = httpClient.get();
            http.setListener(new HttpClientListenerAdapter() {
                @Override
                public void onHttpSuccess(HttpClient client, byte[][] body) {
                    synchronized (categories) {
                        // A response for a locale that is no longer the requested one is dropped.
                        if (!isRequestedLocale(locale)) {
                            Runner.run(callback, runner);
                            return;
                        }
                        // The list is cleared before parsing, so a failure part-way through leaves
                        // only the entries read before it.
                        categories.clear();
                        loadedLocale = locale;
                        try {
                            JSONObject jo = new JSONObject(StringUtils.fromUtf8(body));
                            JSONArray ja = jo.getJSONArray("categories");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject co = ja.optJSONObject(i);
                                if (co == null) {
                                    continue;
                                }
                                // Entries without a code, or with the code "none", are skipped
                                // before Category.fromJson runs.
                                String code = co.optString("code", "");
                                if (StringUtils.isNullOrEmpty(code) || StringHelper.compareStrings(code, "none") == 0) {
                                    continue;
                                }
                                Category category = Category.fromJson(co);
                                if (category == null) {
                                    continue;
                                }
                                synchronized (categories) {
                                    categories.add(category);
                                }
                            }
                        }
                        catch (Throwable e) {
                            // Any failure, including a missing "categories" array, is logged, and
                            // the response is still treated as answered below.
                            Log.writeErrorEntry("Failed to parse channel categories (" + e.getClass().getName() + "; " + e.getMessage() + ")");
                        }
                        // Cleared whether or not parsing succeeded.
                        localeChanged = false;
                    }
                    Runner.run(callback, runner);
                }

                @Override
                public void onHttpError(HttpClient client, int status, String reason, byte[][] body) {
                    synchronized (categories) {
                        if (!isRequestedLocale(locale)) {
                            Runner.run(callback, runner);
                            return;
                        }
                        // An HTTP error empties the list, so getCategories falls back to the
                        // defaults and the retry window in requestCategories applies.
                        categories.clear();
                        loadedLocale = locale;
                        localeChanged = false;
                    }
                    // The callback runs before the error is logged.
                    Runner.run(callback, runner);
                    Log.writeErrorEntry("Failed to get channel categories (" + status + "; " + reason + ")");
                }
            });
            http.get(CustomizationStock.getCategoriesListUrl(locale), null, true, true, null);
        }
    }

    /**
     * Both sides are compared ignoring case, with null treated as empty.
     */
    private boolean isRequestedLocale(String requested) {
        return Utils.nullToEmpty(locale).equalsIgnoreCase(Utils.nullToEmpty(requested));
    }

    /**
     * Uses case-sensitive equals, unlike the case-insensitive check in requestCategories; true
     * only when the locale matches and either a response for a changed locale is pending or the
     * list holds entries.
     */
    public boolean isUpToDate(String locale) {
        synchronized (categories) {
            return Utils.nullToEmpty(locale).equals(Utils.nullToEmpty(this.locale)) && (localeChanged || !categories.isEmpty());
        }
    }

    public String getLoadedLocale() {
        return loadedLocale;
    }

    /**
     * Locale, flag and lastFetchTime are left as they are, so isExpired and the retry window are
     * unaffected.
     */
    public void reset() {
        synchronized (categories) {
            categories.clear();
            loadedLocale = null;
        }
    }

    /**
     * When entries are loaded, the list itself is returned rather than a copy.
     */
    public List<Category> getCategories() {
        // An empty list falls back to the built-in list from getDefaultCategories.
        if (!categories.isEmpty()) {
            return categories;
        }
        return getDefaultCategories();
    }

    /**
     * Example: a last fetch at tick 5,000 counts as expired from tick 905,000 on (5,000 +
     * 900,000).
     */
    public boolean isExpired() {
        return lastFetchTime < 1 || lastFetchTime + CACHE_TTL_MS <= TimeHelper.getTickCount();
    }

    /**
     * Scans in list order under the lock and returns the first entry whose code matches through
     * Category.matchesCode; a null code returns null without scanning.
     */
    public Category findCategory(String code) {
        if (code == null) {
            return null;
        }

        synchronized (categories) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                if (category.matchesCode(code)) {
                    return category;
                }
            }
        }

        return null;
    }

    /**
     * Immutable pair of a category code and its display name.
     */
    public static class Category {
        private final String code;
        private final String displayName;

        public Category(String code, String displayName) {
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

        /**
         * Returns null for a null object or a missing or empty code; a missing display name
         * becomes the empty string.
         */
        public static Category fromJson(JSONObject object) {
            if (object == null) return null;
            String code = object.optString("code", "");
            if (Utils.isEmpty(code)) return null;
            String displayName = object.optString("displayName", "");
            return new Category(code, displayName);
        }
    }
}
