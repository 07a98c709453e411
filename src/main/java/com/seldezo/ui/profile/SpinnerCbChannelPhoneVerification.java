package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

/**
 * Whether a channel requires a verified phone number to join: not required (0) or required (1).
 */
public class SpinnerCbChannelPhoneVerification implements SpinnerCb
{
	private static final int[] VALUES = {0, 1};
	private static final String[] TITLES = {"profile_channel_phone_verification_off", "profile_channel_phone_verification_on"};
	private static final String[] DESCRIPTIONS = {"profile_channel_phone_verification_off_text", "profile_channel_phone_verification_on_text"};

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
