package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

/**
 * Whether the user receives a channel's call alerts: on (1) first, then off (0). Negative values mean the setting is not known yet and have no position.
 */
public class SpinnerCbChannelAlertPreference implements SpinnerCb
{
	private static final int[] VALUES = {1, 0};
	private static final String[] TITLES = {"channel_alerts_on", "channel_alerts_off"};
	private static final String[] DESCRIPTIONS = {null, null};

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
