package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

/**
 * Who may send images to a channel: nobody (0), everyone (1) or admins only (2). The value equals the position.
 */
public class SpinnerCbChannelImageSupport implements SpinnerCb
{
	private static final int[] VALUES = {0, 1, 2};
	private static final String[] TITLES = {"profile_channel_images_none", "profile_channel_images_open", "profile_channel_images_admin"};
	private static final String[] DESCRIPTIONS = {"profile_channel_images_none_text", "profile_channel_images_open_text", "profile_channel_images_admin_text"};

	@Override
	public int valueToIndex(int value)
	{
		for (int i = 0; i < VALUES.length; i++)
		{
			if (VALUES[i] == value)
				return i;
		}
		return -1;
	}

	@Override
	public int indexToValue(int index)
	{
		if (index < 0 || index >= VALUES.length)
			return -1;
		return VALUES[index];
	}

	@Override
	public int getCount()
	{
		return VALUES.length;
	}

	@Override
	public CharSequence getTitle(LanguageManager lm, int index)
	{
		if (index < 0 || index >= TITLES.length)
			return null;
		return lm.optString(TITLES[index]);
	}

	@Override
	public CharSequence getDescription(LanguageManager lm, int index)
	{
		if (index < 0 || index >= DESCRIPTIONS.length || DESCRIPTIONS[index] == null)
			return null;
		return lm.optString(DESCRIPTIONS[index]);
	}
}
