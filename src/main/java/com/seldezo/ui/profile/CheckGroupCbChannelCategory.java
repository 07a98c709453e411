package com.seldezo.ui.profile;

import android.app.Activity;

import com.seldezo.client.profiles.Categories;
import com.seldezo.localization.LanguageManager;
import com.seldezo.network.HttpClient;
import com.seldezo.platform.Utils;
import com.seldezo.utils.StringHelper;

import java.util.List;

import javax.inject.Provider;

/**
 * Category text for profiles. It relies on a static Categories loader that is created lazily and
 * shared by all instances.
 */
public class CheckGroupCbChannelCategory implements CheckGroupCb
{
	/**
	 * Returns a human-readable category by its code. Returns original string if the category is unknown.
	 */
	public static String getLocalizedCategory(LanguageManager lm, String category)
	{
		if (category == null)
			return null;
		
		do
		{
			// The loaded list is used only if it was loaded for the current UI locale, compared
			// ignoring case. A null loaded locale is treated as empty.
			if ((categories != null) && (Utils.nullToEmpty(categories.getLoadedLocale()).equalsIgnoreCase(lm.getLocale())))
			{
				List<Categories.Category> lst = categories.getCategories();
				if (lst != null)
				{
					// Iteration holds the list's own lock.
					synchronized (lst)
					{
						for (int i = 0; i < lst.size(); i++)
						{
							Categories.Category cat = lst.get(i);
							if (!cat.matchesCode(category))
								continue;

							String result = cat.getDisplayName();
							if (!Utils.isEmpty(result))
								return result;
							// The first matching entry decides. If its display name is empty, the
							// search stops and the built-in names below are tried.
							break;
						}
					}
				}
			}

			// Built-in fallback for known codes, compared ignoring case. Unknown codes reach the
			// end and are returned unchanged.
			if (StringHelper.compareIgnoreCase(category, "news") == 0)
				return lm.optString("profile_category_news");

			if (StringHelper.compareIgnoreCase(category, "politics") == 0)
				return lm.optString("profile_category_politics");

			if (StringHelper.compareIgnoreCase(category, "sports") == 0)
				return lm.optString("profile_category_sports");

			if (StringHelper.compareIgnoreCase(category, "humor") == 0)
				return lm.optString("profile_category_humor");

			if (StringHelper.compareIgnoreCase(category, "local") == 0)
				return lm.optString("profile_category_local");

			if (StringHelper.compareIgnoreCase(category, "religion") == 0)
				return lm.optString("profile_category_religion");

			if (StringHelper.compareIgnoreCase(category, "technology") == 0)
				return lm.optString("profile_category_technology");

			if (StringHelper.compareIgnoreCase(category, "health") == 0)
				return lm.optString("profile_category_health");

			if (StringHelper.compareIgnoreCase(category, "dating") == 0)
				return lm.optString("profile_category_dating");

			if (StringHelper.compareIgnoreCase(category, "cars") == 0)
				return lm.optString("profile_category_cars");

			if (StringHelper.compareIgnoreCase(category, "marketplace") == 0)
				return lm.optString("profile_category_marketplace");
		}
		while (false);
		return category;
	}

	@Override
	public String getText(LanguageManager lm, String value)
	{
		return getLocalizedCategory(lm, value);
	}

	@Override
	public String getNotSetText(LanguageManager lm)
	{
		return lm.optString("profile_property_not_set");
	}

	/**
	 * Returns the list of supported categories (may be null).
	 */
	public static List<Categories.Category> getCategories()
	{
		// Null until loadCategories has run at least once.
		if (categories != null)
			return categories.getCategories();
		return null;
	}

	/**
	 * Loads the list of supported categories on the UI thread.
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
	public static void loadCategories(final Activity activity, final LanguageManager lm, final Provider<HttpClient> httpClient, final Runnable onLockedLoad, final Runnable onUnlockedLoad)
	{
		activity.runOnUiThread(() ->
		{
			// Create the loader on first use
			if (categories == null)
				categories = new Categories();

			String locale = lm.getLocale();
			// The cached list is reused only when it was loaded for this locale and has not
			// expired. Otherwise a new request is made.
			if (categories.isUpToDate(locale) && (categories.isExpired() == false))
			{
				// No need to verify; use cached copy
				if (onUnlockedLoad != null)
					onUnlockedLoad.run();
				return;
			}

			// Need to verify
			if (onLockedLoad != null)
				onLockedLoad.run();

			// The completion callback is posted back to the UI thread.
			categories.requestCategories(httpClient, locale, null, () -> activity.runOnUiThread(onUnlockedLoad));
		});
	}

	private static Categories categories;
}
