/*
 * Identity mapping between the stored values 0–2 and three spinner positions, with localized
 * titles and descriptions for the none, open and admin options.
 */
package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

public class SpinnerCbChannelTextSupport implements SpinnerCb
{
	@Override
	public int valueToIndex(int value)
	{
		switch (value)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		// Any value outside 0–2 has no position and gives -1. indexToValue and the text methods
		// likewise give -1 or null for unknown positions.
		return -1;
	}

	@Override
	public int indexToValue(int index)
	{
		switch (index)
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
		}
		return -1;
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	@Override
	public CharSequence getTitle(LanguageManager lm, int index)
	{
		switch (index)
		{
			case 0:
				return lm.optString("profile_channel_texts_none");
			case 1:
				return lm.optString("profile_channel_texts_open");
			case 2:
				return lm.optString("profile_channel_texts_admin");
		}
		return null;
	}

	@Override
	public CharSequence getDescription(LanguageManager lm, int index)
	{
		switch (index)
		{
			case 0:
				return lm.optString("profile_channel_texts_none_text");
			case 1:
				return lm.optString("profile_channel_texts_open_text");
			case 2:
				return lm.optString("profile_channel_texts_admin_text");
		}
		return null;
	}
}
