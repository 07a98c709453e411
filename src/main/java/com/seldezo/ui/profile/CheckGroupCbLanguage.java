package com.seldezo.ui.profile;

import android.app.Activity;

import com.seldezo.client.profiles.Languages;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.Utils;
import com.seldezo.utils.Algorithms;
import com.seldezo.utils.StringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Provider;

public class CheckGroupCbLanguage implements CheckGroupCb
{
	/**
	 * Returns a human-readable description of the given language code. The original string is returned if the language code is not recognized. 
	 */
	public static String getLocalizedLanguage(LanguageManager lm, String language)
	{
		if (language == null)
			return null;
		
		do
		{
			List<Languages.Language> list = null;
			// The loaded list is used only if it was loaded for the current UI locale, compared
			// ignoring case.
			if ((languages != null) && (Utils.nullToEmpty(languages.loadedLocale()).equalsIgnoreCase(lm.getLocale())))
				list = languages.getLanguages();

			if (list != null)
			{
				for (int i = 0; i < list.size(); i++)
				{
					Languages.Language lang = list.get(i);
					if (!lang.matchesCode(language))
						continue;

					String result = lang.getDisplayName();
					if (!Utils.isEmpty(result))
						return result;
					// The first matching entry decides. If its display name is empty, the Locale
					// fallback below is used.
					break;
				}
			}

			// Fallback: ask java.util.Locale for the language name in the UI locale. For example,
			// "de" with UI locale "en" gives "German".
			String result = null;
			if (!Utils.isEmpty(language))
			{
				try
				{
					Locale loc = new Locale(language);
					result = Utils.normalizeCase(loc.getDisplayLanguage(new Locale(lm.getLocale())));
				}
				catch (Throwable ex)
				{
					// Any failure leaves the block, and the raw code is returned.
					break;
				}
			}

			if ((result == null) || (result.length() == 0))
				return language;

			// Upper-cases only the first character, for example "german" becomes "German".
			return Utils.toUpperCaseChars(result.substring(0, 1)) + (result.substring(1));
		}
		while (false);
		return language;
	}

	@Override
	public String getText(LanguageManager lm, String value)
	{
		return getLocalizedLanguage(lm, value);
	}

	@Override
	public String getNotSetText(LanguageManager lm)
	{
		return lm.optString("profile_property_not_set");
	}

	/**
	 * Returns the list of supported languages (the default list if no languages have been loaded).
	 */
	public static List<Languages.Language> getLanguages()
	{
		if (languages != null)
			return languages.getLanguages();
		// Returns the built-in defaults until languages have been loaded.
		return Languages.getDefaultLanguages();
	}

	/**
	 * Loads the list of supported languages on the UI thread.
	 * @param activity
	 * Current activity.
	 * @param lm
	 * Language manager.
	 * @param httpClient
	 * HTTP client.
	 * @param onLockedLoad
	 * Run on the UI thread before a request is started.
	 * @param onUnlockedLoad
	 * Run on the UI thread when the cached list is used or when the request completes.
	 */
	public static void loadLanguages(final Activity activity, final LanguageManager lm, final Provider<HttpClient> httpClient, final Runnable onLockedLoad, final Runnable onUnlockedLoad)
	{
		activity.runOnUiThread(() ->
		{
			// Create the loader on first use
			if (languages == null)
				languages = new Languages();

			String locale = lm.getLocale();
			if (languages.isUpToDate(locale) && (languages.isExpired() == false))
			{
				// No need to verify; use cached copy
				if (onUnlockedLoad != null)
					onUnlockedLoad.run();
				return;
			}

			// Need to verify
			if (onLockedLoad != null)
				onLockedLoad.run();

			languages.requestLanguages(httpClient, locale, null, () -> activity.runOnUiThread(onUnlockedLoad));
		});
	}

	/**
	 * Maps the given language codes to the codes of supported languages, sorted and without duplicates.
	 */
	public static String[] canonicalizeLanguages(String[] values)
	{
		if (values == null)
			return null;

		List<Languages.Language> supported;
		if (languages != null)
			supported = languages.getLanguages();
		else
			supported = Languages.getDefaultLanguages();
		// The result is null both for null input and when no supported list is available.
		if (supported == null)
			return null;

		// sortedListFind needs the list sorted by this same comparator. The sort reorders the
		// returned list in place.
		Collections.sort(supported, Languages.Language.getCodeComparator());

		ArrayList<String> list = new ArrayList<>();
		for (String value : values)
		{
			if (Utils.isEmpty(value))
				continue;

			Languages.Language lang = Algorithms.sortedListFind(Languages.Language.getCodeComparator(), supported, new Languages.Language(value, null));
			if (lang == null)
			{
				// Regional codes fall back to the base language, so "en-US" tries "en" when not
				// listed. A leading hyphen (index 0) is not split.
				int hyphen = value.indexOf('-');
				if (hyphen > 0)
					lang = Algorithms.sortedListFind(Languages.Language.getCodeComparator(), supported, new Languages.Language(value.substring(0, hyphen), null));
			}
			if (lang == null)
				continue;

			list.add(lang.getCode());
		}

		// sortedListUnique needs input sorted with the same comparator. It merges codes reached
		// twice, for example "en" and an unlisted "en-GB" both giving "en".
		list.sort(StringHelper.getIgnoreCaseComparator());
		Algorithms.sortedListUnique(StringHelper.getIgnoreCaseComparator(), list);

		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			result[i] = list.get(i);
		return result;
	}

	private static Languages languages;
}
