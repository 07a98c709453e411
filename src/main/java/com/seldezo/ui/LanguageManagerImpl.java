/*
 * Finds the translation files in the "lng" asset folder, picks one for the configured or system
 * language, and turns string keys into localized UI text. init starts a background scan. The scan
 * reads each file's header, records every language id it claims in a sorted Locale list and one
 * display LocaleEntry per file, notifies observers, then selects and loads a strings table.
 * optString looks a key up in the selected table, then in the English table, and otherwise returns
 * the key itself; the toast, duration, size, error and status formatters all build on it. The
 * Locale list and the tables are guarded by the instance lock and the entry list by its own lock,
 * and observers are called from tasks passed to powerManager.runAsync.
 */
package com.seldezo.ui;

import android.content.Context;

import com.seldezo.client.core.Constants;
import com.seldezo.config.Config;
import com.seldezo.core.Customization;
import com.seldezo.core.Customizations;
import com.seldezo.core.Logger;
import com.seldezo.core.PowerManager;
import com.seldezo.core.SignInManager;
import com.seldezo.core.UiManager;
import com.seldezo.events.ToastType;
import com.seldezo.localization.Language;
import com.seldezo.localization.LanguageManager;
import com.seldezo.localization.LanguageManagerEvents;
import com.seldezo.platform.SystemInformation;
import com.seldezo.platform.Utils;
import com.seldezo.platform.UtmHelper;
import com.seldezo.util.Compare;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import dagger.Lazy;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageManagerImpl implements LanguageManager {
    private static final int DEFAULT_FLAGS = 0;
    /**
     * Two-letter tag that selectLocale tries last, when neither the system tag nor its language
     * part matches a known id.
     */
    private static String getDefaultLocale() {
        return "en";
    }
    /**
     * Only stores the collaborators; nothing is read until init. UiManager, SignInManager and
     * Customizations come through dagger Lazy, so each is created on its first get(), which
     * happens in optString, getContactStatusString and the customization fallbacks.
     */
    @Inject
    public LanguageManagerImpl(
            Context context,
            Lazy<UiManager> uiManager,
            Lazy<SignInManager> signInManager,
            Lazy<Customizations> customizations,
            Config config,
            PowerManager powerManager,
            Logger logger) {
        this.context = context;
        this.uiManager = uiManager;
        this.signInManager = signInManager;
        this.customizations = customizations;
        this.config = config;
        this.powerManager = powerManager;
        this.logger = logger;
    }
    private final Context context;
    private final Lazy<UiManager> uiManager;
    private final Lazy<SignInManager> signInManager;
    private final Lazy<Customizations> customizations;
    private final Config config;
    private final PowerManager powerManager;
    private final Logger logger;

    /**
     * Only schedules the asset scan. Languages and strings become available when that background
     * task finishes, and until then optString returns the keys themselves.
     */
    @Override
    public void init() {
        loadLocales();
    }

    /**
     * One language id mapped to the translation file that serves it; several Locale objects can
     * share one file when its header lists several ids. The language and region parts are split
     * once here so the comparator can order by them.
     */
    public static class Locale {
        private final String tag;
        private final String file;
        private String language;
        private String region;
        /**
         * Splits by position, not by parsing: the first two characters are the language and
         * everything after index 3 is the region, skipping the separator at index 2. "pt-br" gives
         * "pt" and "br", "en" gives "en" and "", and a one-character tag leaves both empty.
         */
        public Locale(String tag, String file) {
            this.tag = Utils.nullToEmpty(tag);
            this.file = file;
            if (this.tag.length() > 1) {
                language =  this.tag.substring(0, 2);
                if (this.tag.length() > 3) {
                    region = this.tag.substring(3);
                }
            }
            language = Utils.nullToEmpty(language);
            region = Utils.nullToEmpty(region);
        }
        private static Compare comparator;
        /**
         * Orders by language, then by region, both case-insensitive. Either side may be a Locale
         * or a raw tag String, split the same way as the constructor; this is what lets
         * Algorithms.lowerBound search the Locale list with a String key. Null or any other type
         * counts as empty. The comparator is built on the first call and cached in the static
         * field.
         */
        public static Compare getComparator() {
            Compare c = comparator;
            if (c == null) {
                c = (lo, ro) -> {
                    String ll = "";
                    String lr = "";
                    if (lo != null) {
                        if (lo instanceof Locale) {
                            Locale l = (Locale)lo;
                            ll = l.language;
                            lr = l.region;
                        } else if (lo instanceof String) {
                            String s = (String)lo;
                            if (s.length() > 1) {
                                ll = s.substring(0, 2);
                                if (s.length() > 3) {
                                    lr = s.substring(3);
                                }
                            }
                        }
                    }
                    String rl = "";
                    String rr = "";
                    if (ro != null) {
                        if (ro instanceof Locale) {
                            Locale l = (Locale)ro;
                            rl = l.language;
                            rr = l.region;
                        } else if (ro instanceof String) {
                            String s = (String)ro;
                            if (s.length() > 1) {
                                rl = s.substring(0, 2);
                                if (s.length() > 3) {
                                    rr = s.substring(3);
                                }
                            }
                        }
                    }
                    // A bare language never equals a regional entry: comparing "pt" with Locale
                    // "pt-br" ties on "pt" but then compares region "" with "br".
                    int d = ll.compareToIgnoreCase(rl);
                    if (d == 0) {
                        d = lr.compareToIgnoreCase(rr);
                    }
                    return d;
                };
                comparator = c;
            }
            return c;
        }

        public String getFile() {
            return this.file;
        }
        public String getTag() {
            return this.tag;
        }
    }

    /**
     * One row of the list returned by getList. It holds the display name taken from the file
     * header and the asset path without ".json"; that path is also what selectLocale stores in
     * currentLocale when it picks this file.
     */
    public static class LocaleEntry implements Language {
        private final String name;
        private final String file;

        public LocaleEntry(String name, String file) {
            this.name = name;
            this.file = file;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getFile() {
            return this.file;
        }

        @Override
        public String toString() {
            return name;
        }

        private static Compare comparator;

        /**
         * Orders entries by file path through StringHelper.compareStrings, accepting a LocaleEntry
         * or a bare path String on either side; null and other types compare as empty. Built once
         * and cached in the static field.
         */
        public static Compare getComparator() {
            Compare c = comparator;
            if (c == null) {
                c = (lo, ro) -> {
                    String l = "";
                    if (lo != null) {
                        if (lo instanceof String) {
                            l = Utils.nullToEmpty((String)lo);
                        } else if (lo instanceof LocaleEntry) {
                            l = Utils.nullToEmpty(((LocaleEntry)lo).getFile());
                        }
                    }
                    String r = "";
                    if (ro != null) {
                        if (ro instanceof String) {
                            r = Utils.nullToEmpty((String)ro);
                        } else if (ro instanceof LocaleEntry) {
                            r = Utils.nullToEmpty(((LocaleEntry)ro).getFile());
                        }
                    }
                    return StringHelper.compareStrings((CharSequence) l, (CharSequence) r);
                };
                comparator = c;
            }
            return c;
        }
    }

    /**
     * Every language id found, kept sorted by Locale.getComparator through addLocale so the
     * lowerBound searches in addLocale and selectLocale work; guarded by the instance lock.
     */
    private final List<Locale> locales = new ArrayList<>();
    /**
     * File path of the loaded strings table, not a tag; it stays empty until selectLocale loads a
     * file.
     */
    private String currentLocale = "";
    /**
     * Table for currentLocale. It is set to null while a new file loads and replaced by an empty
     * object if the file cannot be read.
     */
    private JSONObject primaryStrings;
    /**
     * English table, loaded by the first selectLocale that picks a file other than "en" and kept
     * across later switches.
     */
    private JSONObject fallbackStrings;
    /**
     * Display entries sorted by file path. They have their own lock, so getList does not wait for
     * a scan that holds the instance lock.
     */
    private final List<LocaleEntry> localeEntries = new ArrayList<>();
    /**
     * Copy-on-write set, so observers can be added or removed while a background task is iterating
     * it; an observer added twice is held once.
     */
    private final Set<LanguageManagerEvents> observers = new CopyOnWriteArraySet<>();

    /**
     * Turns one asset file name into a language-list entry and registers its language ids along
     * the way. The tag comes from the name: "pt_BR.json" becomes path "pt_BR" and tag "pt-br". Ids
     * under language_id (one string or an array) are added first, and the file's own tag is
     * registered only if none of them was new. An empty file name returns null silently. A bad
     * tag, an unparsable header or an empty language name is logged and also returns null.
     */
    private LocaleEntry readLocaleEntry(String file) {
        if (Utils.isEmpty((CharSequence) file)) {
            return null;
        }
        String path = StringHelper.replaceAll(file, ".json", "");
        String tag = Utils.nullToEmpty(path.trim()).replace('_', '-').toLowerCase(java.util.Locale.ROOT);
        try {
            String message = null;
            if (isValidLocaleTag(tag)) {
                JSONObject header = readLocaleHeader(file);
                if (header != null) {
                    String name = header.optString("language");
                    if (!Utils.isEmpty((CharSequence) name)) {
                        Object lid = header.opt("language_id");
                        boolean added = false;
                        if (lid != null) {
                            if (lid instanceof String) {
                                added |= addLocale(((String)lid).trim(), path);
                            } else if (lid instanceof JSONArray) {
                                for (int i = 0; i < ((JSONArray)lid).length(); i++) {
                                    String id = ((JSONArray)lid).optString(i);
                                    added |= addLocale(id, path);
                                }
                            }
                        }
                        // Also false when every listed id was already claimed by an earlier file,
                        // so the file's own tag is tried instead. If that is a duplicate too, it
                        // is dropped, and the entry is still returned.
                        if (!added) {
                            addLocale(tag, path);
                        }
                        return new LocaleEntry(name, path);
                    }
                } else {
                    message = "bad json";
                }
            } else {
                message = "validation failed";
            }
            logger.writeError("(LNG) Failed to add locale " + tag + " (" + message + ")");
        } catch (Throwable ex) {
            logger.writeError("(LNG) Failed to add locale " + tag, ex);
        }
        return null;
    }

    // Parses only the beginning of the file, up to the end of the language_id array
    private JSONObject readLocaleHeader(String file) {
        // The file name here still ends in ".json", and the third argument caps how much is read.
        // The search for ']' starts 12 characters past the key (its 11 letters plus the closing
        // quote), and the cut is closed with "}". For example,
        // {"language":"Deutsch","language_id":["de","de-at"],... becomes
        // {"language":"Deutsch","language_id":["de","de-at"]}. A missing key, no ']' within the
        // prefix or a parse error all give null.
        try {
            String s = UiHelper.readAssetText(context, "lng/" + file, 200);
            if (s != null)
            {
                int pos = s.indexOf("language_id");
                if (pos > 0) {
                    pos = s.indexOf(']', pos + 12);
                    if (pos > 0) {
                        return new JSONObject(s.substring(0, pos + 1) + "}");
                    }
                }
            }
        } catch (Throwable ignore) { }
        return null;
    }

    /**
     * Loads the whole table "lng/<path>.json". An empty or null path, an unreadable asset or
     * invalid JSON gives null, which selectLocale turns into an empty table.
     */
    private JSONObject readLocaleFile(String file) {
        if ((file != null) && !file.isEmpty()) {
            try {
                String s = UiHelper.readAssetText(context, "lng/" + file + ".json");
                if (s != null) {
                    return new JSONObject(s);
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Accepts exactly two characters, or 4 to 7 characters with '-' at index 2. Every other
     * position must be a lowercase ASCII letter, which is why readLocaleEntry lowercases first.
     * "en", "pt-br" and "zh-hant" pass; "eng", "pt-" and "p1" fail.
     */
    private boolean isValidLocaleTag(String s) {
        if ((s == null) || ((s.length() != 2) && !((s.length() > 3) && (s.length() < 8) && (s.charAt(2) == '-')))) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Index 2 is skipped because the length test has already required '-' there for longer
            // tags; a two-letter tag has no index 2.
            if (i != 2) {
                if (c < 'a') {
                    return false;
                }
                if (c > 'z') {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Inserts a Locale at the lowerBound position so the list stays sorted. It returns false and
     * changes nothing for an empty tag, or for a tag whose language and region already exist
     * ignoring case. The first file to claim an id keeps it, so the order of the asset listing
     * decides ties.
     */
    private boolean addLocale(String tag, String value) {
        if (Utils.isEmpty((CharSequence) tag)) {
            return false;
        }
        Compare c = Locale.getComparator();
        int i = Algorithms.lowerBound(locales, c, tag);
        // Only an equal element at the found index means a duplicate; any other result is used as
        // the insertion index.
        if ((i >= 0) && (i < locales.size()) && (c.compare(locales.get(i), tag) == 0)) {
            return false;
        }
        locales.add(i, new Locale(tag, value));
        return true;
    }

    /**
     * Runs the whole scan as one background task holding the instance lock, so a selectLocale
     * queued by onLocaleChanged waits until locales is complete. Steps: list the files, build
     * entries, sort them by path, publish them, fire onLanguagesLoaded, then pick the locale.
     * Observers are therefore called while the lock is held. An unreadable or empty folder is
     * logged, and no languages or strings are loaded.
     */
    private void loadLocales() {
        powerManager.runAsync(() -> {
            synchronized (LanguageManagerImpl.this) {
                locales.clear();
                String[] list;
                try {
                    list = context.getAssets().list("lng");
                } catch (Throwable t) {
                    logger.writeError("(LNG) Failed to read list of locales", t);
                    return;
                }
                if ((list == null) || (list.length < 1)) {
                    logger.writeError("(LNG) Failed to read list of locales (empty folder)");
                    return;
                }
                List<LocaleEntry> temp = new ArrayList<>();
                for (int i = 0; i < list.length; i++) {
                    LocaleEntry entry = readLocaleEntry(list[i]);
                    if (entry != null) {
                        temp.add(entry);
                    }
                }
                temp.sort(LanguageManagerImpl.LocaleEntry.getComparator());
                synchronized (localeEntries) {
                    localeEntries.addAll(temp);
                }
                observers.forEach(LanguageManagerEvents::onLanguagesLoaded);
                // Called directly rather than through loadLocale, so it runs inside this task; its
                // own synchronized block re-enters the lock already held.
                selectLocale();
            }
        }, "load locales");
    }

    @Override
    public void onLocaleChanged() {
        loadLocale();
    }

    @Override
    public void addObserver(LanguageManagerEvents observer) {
        observers.add(observer);
    }

    @Override
    public String optString(String key) {
        JSONObject primary = primaryStrings;
        String value = "";
        if (primary != null) {
            value = primary.optString(key, "");
            if (value.isEmpty()) {
                JSONObject fallback = fallbackStrings;
                if (fallback != null) {
                    value = fallback.optString(key, "");
                }
            }
        }
        if (value.isEmpty()) {
            return key;
        }
        while (true) {
            int i = value.indexOf("%appname%");
            if (i < 0) {
                break;
            }
            // 9 is the length of "%appname%", so the text after the placeholder is kept intact.
            value = value.substring(0, i) + uiManager.get().getAppName() + value.substring(i + 9);
        }
        return value;
    }

    @Override
    public void removeObserver(LanguageManagerEvents observer) {
        observers.remove(observer);
    }

    private void loadLocale() {
        // Background wrapper used by onLocaleChanged.
        powerManager.runAsync(() -> selectLocale(), "load locale");
    }

    /**
     * The configured language value is used as a file path as it is. Only when it is empty is the
     * system locale tag matched against locales. The chosen file is loaded unless it is already
     * current, the English fallback is ensured, and onLanguageChanged fires after the synchronized
     * block ends.
     */
    private void selectLocale() {
        String localeVal = config.getLanguage().getValue();
        synchronized (this) {
            if (Utils.isEmpty((CharSequence) localeVal)) {
                // No explicit language set: match the system locale, then its language, then the default
                String tag = Utils.nullToEmpty(SystemInformation.getLocaleTag());
                Locale locale = null;
                {
                    Compare c = Locale.getComparator();
                    int i = Algorithms.lowerBound(locales, c, tag);
                    if ((i >= 0) && (i < locales.size()) && (c.compare(locales.get(i), tag) == 0)) {
                        locale = locales.get(i);
                    }
                    // With system tag "pt-PT" and ids "pt" and "pt-br" known, the exact search
                    // fails on the region and shortTag "pt" matches the bare id. With only "pt-br"
                    // known both searches fail, and "en" is tried next.
                    if ((locale == null) && (tag.length() > 2)) {
                        String shortTag = tag.substring(0, 2);
                        i = Algorithms.lowerBound(locales, c, shortTag);
                        if ((i >= 0) && (i < locales.size()) && (c.compare(locales.get(i), shortTag) == 0)) {
                            locale = locales.get(i);
                            tag = shortTag;
                        }
                    }
                    // Skipped when the tag is exactly "en", whose search has just failed.
                    if ((locale == null) && !tag.equalsIgnoreCase(getDefaultLocale())) {
                        tag = getDefaultLocale();
                        i = Algorithms.lowerBound(locales, c, tag);
                        if ((i >= 0) && (i < locales.size()) && (c.compare(locales.get(i), tag) == 0)) {
                            locale = locales.get(i);
                        }
                    }
                }
                if (locale != null) {
                    localeVal = locale.getFile();
                } else {
                    // No match yields an empty path. While currentLocale is still empty, this
                    // equals it, so the early return below leaves the tables unloaded and
                    // optString returns keys.
                    localeVal = "";
                }
            }
            // Same file as before, so nothing is reloaded and onLanguageChanged is not fired.
            if (currentLocale.equals(localeVal)) {
                return;
            }
            // Cleared before the read. optString reads the field without the lock, so lookups
            // during the load get keys rather than strings of the previous language.
            primaryStrings = null;
            currentLocale = localeVal;
            logger.write("(LNG) Loading locale " + localeVal);
            primaryStrings = readLocaleFile(localeVal);
            // The English table is read at most once per instance, and only when some other file
            // is selected.
            if ((fallbackStrings == null) && !"en".equals(localeVal)) {
                fallbackStrings = readLocaleFile("en");
            }
            // An unreadable file still ends with a non-null empty table, so optString goes on to
            // the English fallback instead of returning the key directly.
            if (primaryStrings == null) {
                primaryStrings = new JSONObject();
            }
        }
        observers.forEach(LanguageManagerEvents::onLanguageChanged);
    }

    @Override
    public Language[] getList() {
        synchronized (localeEntries) {
            LocaleEntry[] result = new LocaleEntry[localeEntries.size()];
            for (int i = 0; i < localeEntries.size(); i++) {
                result[i] = localeEntries.get(i);
            }
            return result;
        }
    }

    @Override
    public String getLocale() {
        // The file path of the loaded table as derived in readLocaleEntry, not a normalized tag;
        // empty before the first load.
        return currentLocale;
    }

    private String formatChannelToast(String key, String channel, String from, String to) {
        // Fills %user% from to and %moderator% from from, turning a null value into empty text.
        // %channel% gets channel as passed; callers pass channelEx or null.
        String s = optString(key);
        s = StringHelper.replaceAll(s, "%user%", Utils.nullToEmpty(to));
        s = StringHelper.replaceAll(s, "%moderator%", Utils.nullToEmpty(from));
        s = StringHelper.replaceAll(s, "%channel%", channel);
        return s;
    }

    @Override
    public String getToastString(
            ToastType type,
            String channel,
            String to,
            String from,
            long duration) {
        // Maps a toast type to a localized message; here only channel is null-guarded. For
        // moderation toasts, an empty from picks the variant that names no moderator (the plain
        // key or "_no_mod"). A positive duration picks a "_duration" or "_remaining" key whose
        // %time% gets up to two units from getDurationString. Types without a case give an empty
        // string.
        String fromEx = from;
        String toEx = to;
        String channelEx = StringHelper.nullToEmpty(channel);
        switch (type) {
            case TT_CHANNEL_CLOSED:
                return StringHelper.replaceAll(optString("toast_channel_closed"), "%channel%", channelEx);
            case TT_CHANNEL_BUSY:
                return StringHelper.replaceAll(optString("toast_channel_busy"), "%channel%", channelEx);
            case TT_CHANNEL_BUSY_TRANSLATING:
                return StringHelper.replaceAll(optString("toast_channel_busy_translating"), "%channel%", channelEx);
            case TT_CHANNEL_FULL:
                return StringHelper.replaceAll(optString("toast_channel_full"), "%channel%", channelEx);
            case TT_CHANNEL_READONLY:
                return StringHelper.replaceAll(optString("toast_channel_readonly"), "%channel%", channelEx);
            case TT_CHANNEL_READONLY_IMAGES:
                return StringHelper.replaceAll(optString("toast_channel_readonly_images"), "%channel%", channelEx);
            case TT_CHANNEL_CANT_TALK:
                return StringHelper.replaceAll(optString("toast_channel_cant_talk"), "%channel%", channelEx);
            case TT_CHANNEL_CANT_SEND_IMAGES:
                return StringHelper.replaceAll(optString("toast_channel_cant_send_images"), "%channel%", channelEx);
            case TT_CHANNEL_SPEEDING:
                return StringHelper.replaceAll(optString("toast_channel_speeding"), "%channel%", channelEx);
            case TT_CHANNEL_EMPTY_MESSAGES:
                return StringHelper.replaceAll(optString("toast_channel_empty_messages"), "%channel%", channelEx);
            // The penalty toast fills %remaining% instead of %time%, using the same two-unit
            // format through getShortDurationString.
            case TT_CHANNEL_PENALTY:
                return StringHelper.replaceAll(
                    StringHelper.replaceAll(optString("toast_channel_penalty"), "%channel%", channelEx),
                    "%remaining%",
                    getShortDurationString(duration));
            case TT_CHANNEL_NO_RECIPIENT:
                return StringHelper.replaceAll(optString("toast_channel_no_recipient"), "%channel%", channelEx);
            case TT_CHANNEL_NO_MODERATOR:
                return StringHelper.replaceAll(optString("toast_channel_no_moderator"), "%channel%", channelEx);
            case TT_CHANNEL_NO_HOST:
                return StringHelper.replaceAll(optString("toast_channel_no_host"), "%channel%", channelEx);
            case TT_CHANNEL_EMPTY:
                return StringHelper.replaceAll(optString("toast_channel_empty"), "%channel%", channelEx);
            case TT_DIRECT_COMMUNICATION_PROHIBITED:
                return optString("toast_direct_communication_prohibited");
            case TT_AUTO_BUSY_ON:
                return optString("toast_auto_busy_on");
            case TT_AUTO_BUSY_OFF:
                return optString("toast_auto_busy_off");
            case TT_CHANNEL_ADD_MODER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_add_mod", channelEx, fromEx, null);
                }
                return formatChannelToast("toast_channel_add_mod_by", channelEx, fromEx, null);
            case TT_CHANNEL_ADD_MODER_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_add_mod_user", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_add_mod_user_by", channelEx, fromEx, toEx);
            // Removal of a moderator, admin or trust without a user has only one key, so from
            // fills %moderator% or stays empty.
            case TT_CHANNEL_REM_MODER:
                return formatChannelToast("toast_channel_rem_mod", channelEx, fromEx, null);
            case TT_CHANNEL_REM_MODER_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_rem_mod_user", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_rem_mod_user_by", channelEx, fromEx, toEx);
            case TT_CHANNEL_ADD_ADMIN:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_add_admin", channelEx, fromEx, null);
                }
                return formatChannelToast("toast_channel_add_admin_by", channelEx, fromEx, null);
            case TT_CHANNEL_ADD_ADMIN_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_add_admin_user", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_add_admin_user_by", channelEx, fromEx, toEx);
            case TT_CHANNEL_REM_ADMIN:
                return formatChannelToast("toast_channel_rem_admin", channelEx, fromEx, null);
            case TT_CHANNEL_REM_ADMIN_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_rem_admin_user", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_rem_admin_user_by", channelEx, fromEx, toEx);
            case TT_CHANNEL_ADD_TRUST:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_add_trust_no_mod", channelEx, fromEx, null);
                }
                return formatChannelToast("toast_channel_add_trust", channelEx, fromEx, null);
            case TT_CHANNEL_ADD_TRUST_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_add_trust_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_add_trust_user", channelEx, fromEx, toEx);
            case TT_CHANNEL_REM_TRUST:
                return formatChannelToast("toast_channel_rem_trust_no_mod", channelEx, fromEx, null);
            case TT_CHANNEL_REM_TRUST_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_rem_trust_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_rem_trust_user", channelEx, fromEx, toEx);
            case TT_CHANNEL_ADD_BLOCK:
                // Duration 5,400,000 ms fills %time% with "1" plus time_hour, a no-break space,
                // and "30" plus time_minutes. This branch does not depend on from.
                if (duration > 0L) {
                    return StringHelper.replaceAll(
                        formatChannelToast("toast_channel_blocked_duration", channelEx, fromEx, null),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                return formatChannelToast("toast_channel_blocked", channelEx, fromEx, null);
            case TT_CHANNEL_ADD_BLOCK_USER:
                if (duration > 0L) {
                    if (Utils.isEmpty((CharSequence) fromEx)) {
                        return StringHelper.replaceAll(
                            formatChannelToast("toast_channel_blocked_user_duration_no_mod", channelEx, fromEx, toEx),
                            "%time%",
                            getDurationString(duration, 2, false, true, false));
                    }
                    return StringHelper.replaceAll(
                        formatChannelToast("toast_channel_blocked_user_duration", channelEx, fromEx, toEx),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_blocked_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_blocked_user", channelEx, fromEx, toEx);
            case TT_CHANNEL_REM_BLOCK_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_unblocked_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_unblocked_user", channelEx, fromEx, toEx);
            case TT_CHANNEL_ADD_GAG:
                if (duration > 0L) {
                    return StringHelper.replaceAll(
                        formatChannelToast("toast_channel_gagged_duration", channelEx, fromEx, null),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                return formatChannelToast("toast_channel_gagged", channelEx, fromEx, null);
            case TT_CHANNEL_ADD_GAG_USER:
                if (duration > 0) {
                    if (Utils.isEmpty((CharSequence) fromEx)) {
                        return StringHelper.replaceAll(
                            formatChannelToast("toast_channel_gagged_user_duration_no_mod", channelEx, fromEx, toEx),
                            "%time%",
                            getDurationString(duration, 2, false, true, false));
                    }
                    return StringHelper.replaceAll(
                        formatChannelToast("toast_channel_gagged_user_duration", channelEx, fromEx, toEx),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_gagged_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_gagged_user", channelEx, fromEx, toEx);
            case TT_CHANNEL_REM_GAG:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_ungagged", channelEx, fromEx, null);
                }
                return formatChannelToast("toast_channel_ungagged_by", channelEx, fromEx, null);
            case TT_CHANNEL_REM_GAG_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_ungagged_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_ungagged_user", channelEx, fromEx, toEx);
            case TT_CHANNEL_KICK:
                return formatChannelToast("toast_channel_kicked", channelEx, fromEx, null);
            case TT_CHANNEL_KICK_USER:
                if (Utils.isEmpty((CharSequence) fromEx)) {
                    return formatChannelToast("toast_channel_kicked_user_no_mod", channelEx, fromEx, toEx);
                }
                return formatChannelToast("toast_channel_kicked_user", channelEx, fromEx, toEx);
            case TT_USER_NOT_CONTACT:
                return StringHelper.replaceAll(optString("toast_user_not_contact_user"), "%user%", toEx);
            case TT_2FA_CODE_SENT:
                return optString("2fa_code_sent");
            case TT_CHANNEL_BLOCKED_REMAINING:
                if (duration > 0) {
                    return StringHelper.replaceAll(
                        StringHelper.replaceAll(optString("toast_channel_blocked_remaining"), "%channel%", channelEx),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                return StringHelper.replaceAll(optString("toast_channel_blocked"), "%channel%", channelEx);
            case TT_CHANNEL_GAGGED_REMAINING:
                if (duration > 0) {
                    return StringHelper.replaceAll(
                        StringHelper.replaceAll(optString("toast_channel_gagged_remaining"), "%channel%", channelEx),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                return StringHelper.replaceAll(optString("toast_channel_gagged"), "%channel%", channelEx);
            case TT_CHANNEL_GAGGED_IMAGES_REMAINING:
                if (duration > 0) {
                    return StringHelper.replaceAll(
                        StringHelper.replaceAll(optString("toast_channel_gagged_images_remaining"), "%channel%", channelEx),
                        "%time%",
                        getDurationString(duration, 2, false, true, false));
                }
                return StringHelper.replaceAll(optString("toast_channel_gagged_images"), "%channel%", channelEx);
            // These two put the channel argument into the %user% slot and pass neither a channel
            // nor a moderator.
            case TT_CALL_ALERT_FAILED:
                return formatChannelToast("toast_call_alert_failed", null, null, channelEx);
            case TT_SEND_IMAGE_FAILED:
                return formatChannelToast("toast_send_image_failed", null, null, channelEx);
            default:
                return "";
        }
    }

    @Override
    public String getMillisecondsString(long ms) {
        StringBuilder sb = new StringBuilder();
        NumberFormat nf = NumberFormat.getInstance();
        sb.append(nf.format(ms)).append("\u00A0").append(optString("milliseconds"));
        return sb.toString();
    }

    @Override
    public String getSecondsString(long ms) {
        StringBuilder sb = new StringBuilder();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(ms < 10000 ? 1 : 0);
        nf.setMinimumFractionDigits(0);
        double seconds = ms / 1000.0;
        boolean plural = (((int)(seconds * 10)) != 10);
        sb.append(nf.format(seconds)).append("\u00A0").append(optString(plural ? "seconds_long_plural" : "seconds_long_singular"));
        return sb.toString();
    }

    @Override
    public String getSecondsString(int seconds, String format) {
        StringBuilder sb = new StringBuilder();
        boolean plural = seconds != 1;
        String locale = getLocale();
        java.util.Locale l = new java.util.Locale(locale);
        new Formatter(sb, l).format(format, seconds);
        sb.append("\u00A0").append(optString(plural ? "seconds_long_plural" : "seconds_long_singular"));
        return sb.toString();
    }

    /**
     * Up to two units, no "ago", zero seconds hidden.
     */
    public String getShortDurationString(long duration) {
        return getDurationString(duration, 2, false, true, false);
    }

    @Override
    public String getShortTimeAgoString(long duration) {
        return getDurationString(duration, 1, true, true, false);
    }

    @Override
    public String getLongTimeAgoString(long duration, boolean oneDigitMinutes) {
        // Two units plus "ago". oneDigitMinutes applies the hour rounding described in
        // getDurationString.
        return getDurationString(duration, 2, true, true, oneDigitMinutes);
    }

    @Override
    public String getShortTimeLeftString(long duration) {
        return optString("time_left").replace(
            "%time%",
            getDurationString(duration, 2, false, true, false));
    }

    /**
     * Splits the milliseconds into days, hours, minutes and seconds and prints at most units of
     * them, largest first. Each number is followed directly by its unit word, and parts are joined
     * by no-break spaces. Two days or more print days only. Under one second, or a negative
     * duration, gives time_now, which never gets "ago".
     */
    @Override
    public String getDurationString(
            long duration,
            int units,
            boolean fromPast,
            boolean hideZeroSeconds,
            boolean oneDigitMinutes) {
        long allSeconds = duration / 1000L;
        long seconds = allSeconds % 60L;
        long allMinutes = allSeconds / 60L;
        long minutes = allMinutes % 60L;
        long allHours = allMinutes / 60L;
        long hours = allHours % 24L;
        long days = allHours / 24L;
        // With oneDigitMinutes set, 30 minutes or more rounds the hour count up and minutes are
        // printed only when there is no hour. Hours can reach 24 here, because this is not carried into days.
        if (oneDigitMinutes && (minutes >= 30L)) {
            // 5,400,000 ms (1 h 30 min) prints as 2 hours, and 1,800,000 ms (30 min) as 1 hour
            // with no minutes.
            ++hours;
        }
        StringBuilder sb = new StringBuilder();
        boolean now = false;
        int used = 0;
        if (days > 0L) {
            sb.append(days);
            if (days == 1L) {
                sb.append(optString("time_day"));
            } else {
                sb.append(optString("time_days"));
            }
            used = 1;
        }
        // From two days on, nothing smaller than days is printed.
        if ((days < 2L) && (used < units)) {
            if (hours > 0L) {
                if (sb.length() > 0) {
                    sb.append("\u00A0");
                }
                sb.append(hours);
                if (hours == 1L) {
                    sb.append(optString("time_hour"));
                } else {
                    sb.append(optString("time_hours"));
                }
            }
            if (sb.length() > 0) {
                // used rises whenever the text is non-empty, so a zero hour after a printed day
                // still takes a slot. With units 2, 90,000,000 ms (1 day 1 hour) prints day and
                // hour, but 86,460,000 ms (1 day 1 minute) prints the day alone.
                ++used;
            }
            if ((used < units) && (!oneDigitMinutes || (hours == 0L)) && (minutes > 0L)) {
                if (sb.length() > 0) {
                    sb.append("\u00A0");
                }
                sb.append(minutes);
                if (minutes == 1L) {
                    sb.append(optString("time_minute"));
                } else {
                    sb.append(optString("time_minutes"));
                }
            }
            if (sb.length() > 0) {
                ++used;
            }
            // Seconds print when nothing else did, or when a slot is left and zero seconds are
            // allowed or seconds is non-zero. 65,000 ms with units 2 gives 1 minute and 5 seconds:
            // the empty hour step did not count, because the text was still empty then.
            if ((sb.length() == 0) || ((used < units) && (!hideZeroSeconds || (seconds > 0L)))) {
                if ((sb.length() == 0) && (seconds <= 0L)) {
                    sb.append(optString("time_now"));
                    now = true;
                } else {
                    if (sb.length() > 0) {
                        sb.append("\u00A0");
                    }
                    sb.append(seconds);
                    if (seconds == 1L) {
                        sb.append(optString("time_second"));
                    } else {
                        sb.append(optString("time_seconds"));
                    }
                }
            }
        }
        boolean addAgo = fromPast && !now;
        if ((sb.length() > 0) && addAgo) {
            // time_ago is joined with an ordinary space, unlike the no-break spaces between units.
            sb.append(" ").append(optString("time_ago"));
        }
        return sb.toString();
    }

    @Override
    public String getDataSizeString(long size, int digits) {
        String s;
        double d;
        if (size >= 0x40000000) {
            d = ((double)size / 1024) / 1024 / 1024;
            s = optString("size_gb");
        } else if (size >= 0x100000) {
            d = ((double)size / 1024) / 1024;
            s = optString("size_mb");
        } else if (size >= 0x400) {
            d = ((double)size / 1024);
            s = optString("size_kb");
        } else {
            d = size;
            s = optString("size_byte");
        }
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(digits);
        nf.setMaximumFractionDigits(digits);
        return nf.format(d) + " " + s;
    }

    @Override
    public CharSequence getErrorString(int code, Customization customization) {
        if (code < 0) {
            return null;
        }
        if (customization == null) {
            customization = customizations.get().provideCurrent();
        }
        switch (code) {
            case 0:
                return Clickify.createText(
                    optString("error_sign_in_unavailable"),
                    "%link%",
                    optString("menu_open_browser"),
                    Constants.k());
            case 1:
            case 2:
                return optString("error_invalid_credentials");
            case 3:
                return optString("error_duplicate_username");
            case 7:
            case 8:
                return Clickify.createText(
                    optString("error_sign_in_error"),
                    "%link%",
                    optString("menu_open_browser"),
                    Constants.k());
            case 9:
            case 10:
            case 11:
            case 56:
                return optString("error_supernode_unavailable");
            case 12:
                return optString("error_kicked");
            case 13:
                // mainUrl, featureId and url are declared in this case but scoped to the whole
                // switch block, so cases 32 and 33 assign them again. The feature id serves both
                // as the string key and as the value passed to UtmHelper. Here the link label is
                // the plain main URL and the target is UtmHelper's URL built from it.
                String mainUrl = customization.getMainUrl();
                String featureId = "error_update";
                String url = UtmHelper.buildUtmUrlNoKeyword(
                    context,
                    mainUrl,
                    featureId);
                return Clickify.createText(optString(featureId), "%link%", mainUrl, url);
            case 14:
                return optString("create_channel_duplicate");
            case 16:
                return optString("error_sign_in_busy");
            case 17:
                return optString("error_no_connection");
            case 18:
                return optString("error_license_problem");
            case 19:
                return optString("error_license_expired");
            case 20:
                return optString("error_network_deleted");
            case 21:
                return optString("error_network_suspended");
            case 23:
                return optString("error_account_creation_exceeded");
            case 24:
                return optString("error_invalid_username_character");
            case 25:
                return optString("error_daily_account_creation_exceeded");
            case 26:
                return optString("error_short_username");
            case 28:
                return optString("error_empty_username");
            case 29:
                return optString("error_empty_password");
            case 30:
                return optString("error_empty_network");
            case 31:
                return optString("error_invalid_network");
            case 32:
                featureId = "error_banned";
                url = UtmHelper.buildUtmUrlNoKeyword(context, Constants.x(), featureId);
                return Clickify.createText(optString(featureId), "%link%", optString("profile_tos"), url);

            case 33:
                featureId = "error_brute_force";
                url = UtmHelper.buildUtmUrlNoKeyword(context, customization.getForgotPasswordUrl(), featureId);
                return Clickify.createText(optString(featureId), "%link%", optString("login_forgot_password"), url);
            case 34:
                return Clickify.createText(optString("error_sign_in_hotspot_auth"), "%link%", optString("menu_open_browser"), Constants.k());
            case 35:
                return optString("error_tls_error");
            case 37:
                return optString("error_invalid_email");
            case 39:
                return optString("error_bad_connection");
            case 40:
                return optString("create_channel_no_verified_phone");
            case 42:
                return optString("error_device_id_mismatch");
            case 43:
                return optString("error_invalid_channel_name_or_description_character");
            case 44:
                return optString("error_full_name_not_provided");
            case 45:
                return optString("emergency_button_click_toast");
            case 46:
                return optString("error_photo_not_provided");
            case 47:
                return optString("2fa_code_needed");
            case 48:
                return optString("2fa_code_invalid");
            case 49:
                return optString("inactive_account");
            case 50:
                return optString("error_revoked_token");
            case 54:
                return optString("error_inappropriate_term_user");
            case 55:
                return optString("error_inappropriate_term_channel");
        }
        return optString("error_unknown");
    }

    @Override
    public String getContactStatusString(int type, int status) {
        String s;
        switch (type) {
            case 0:
                switch (status) {
                    case -1:
                    default:
                        if (signInManager.get().isOnline()) {
                            return optString("status_offline");
                        } else {
                            return null;
                        }
                    case 1:
                        return optString("status_standby");
                    case 2:
                    case 5:
                        return optString("status_available");
                    case 3:
                    case 4:
                        return optString("status_busy");
                }
            case 1:
            case 3:
            case 4:
                if (status != 2) {
                    s = optString("status_channel_disconnected");
                } else {
                    s = null;
                }
                return s;
        }
        return null;
    }

    @Override
    public String getAccountStatusString(int status) {
        String s;
        switch (status) {
            case 2:
                s = optString("status_available");
                break;
            case 3:
                s = optString("status_busy");
                break;
            case 4:
                s = optString("status_away");
                break;
            case 5:
                s = optString("status_headphones");
                break;
            default:
                s = optString("status_offline");
                break;
        }
        return s;
    }

    @Override
    public String getSubchannelFullName(String name) {
        String s;
        if (name.equals("admin")) {
            s = optString("details_all_admins");
        } else if (name.equals("mute")) {
            s = optString("details_all_untrusted");
        } else {
            s = null;
        }
        return s;
    }

    @Override
    public String getPasswordErrorString(int errors, Customization customization) {
        if ((errors & 2) != 0) {
            return optString("error_password_too_long").replace("%value%", String.valueOf(255));
        } else if ((errors & 1) != 0) {
            if (customization == null) {
                customization = customizations.get().provideCurrent();
            }
            return optString("error_password_too_short").replace("%value%", String.valueOf(customization.getMinimumPasswordLength()));
        } else if ((errors & 4) != 0) {
            return optString("error_password_missing_non_alpha");
        } else if ((errors & 8) != 0) {
            return optString("error_password_missing_number");
        } else if ((errors & 0x10) != 0) {
            return optString("error_password_missing_upper_lower");
        } else {
            return "";
        }
    }
}
