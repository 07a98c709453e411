package com.seldezo.localization;

import com.seldezo.core.Customization;
import com.seldezo.events.ToastType;

/**
 * The app's own UI texts and the formatting of times, durations, sizes and error codes.
 */
public interface LanguageManager extends LanguageManagerSettingsEvents {
    void init();

    void addObserver(LanguageManagerEvents observer);

    void removeObserver(LanguageManagerEvents observer);

    /**
     * The text for key in the selected locale, or the key itself when none is known.
     */
    String optString(String key);

    Language[] getList();

    String getLocale();

    String getToastString(ToastType type, String channel, String to, String from, long duration);

    String getMillisecondsString(long ms);

    String getSecondsString(long ms);

    String getSecondsString(int seconds, String format);

    String getShortTimeAgoString(long duration);

    String getLongTimeAgoString(long duration, boolean oneDigitMinutes);

    String getShortTimeLeftString(long duration);

    String getDurationString(long duration, int units, boolean fromPast, boolean hideZeroSeconds, boolean oneDigitMinutes);

    String getDataSizeString(long size, int digits);

    CharSequence getErrorString(int code, Customization customization);

    String getContactStatusString(int type, int status);

    String getAccountStatusString(int status);

    String getSubchannelFullName(String name);

    String getPasswordErrorString(int errors, Customization customization);
}
