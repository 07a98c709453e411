package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

/**
 * A yes/no setting: position 0 is "yes" (value 1) and position 1 is "no" (value 0).
 */
public class SpinnerCbYesNo implements SpinnerCb
{
	@Override
	public int valueToIndex(int value)
	{
		switch (value)
		{
			case 1:
				return 0;
			case 0:
				return 1;
		}
		return -1;
	}

	@Override
	public int indexToValue(int index)
	{
		switch (index)
		{
			case 0:
				return 1;
			case 1:
				return 0;
		}
		return -1;
	}

	@Override
	public int getCount()
	{
		return 2;
	}

	@Override
	public CharSequence getTitle(LanguageManager lm, int index)
	{
		switch (index)
		{
			case 0:
				return lm.optString("button_yes");
			case 1:
				return lm.optString("button_no");
		}
		return null;
	}

	@Override
	public CharSequence getDescription(LanguageManager lm, int index)
	{
		return null;
	}
}
