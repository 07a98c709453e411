/*
 * Maps an interrupt interval in milliseconds to and from a slider position over a fixed table of
 * second values, and describes each position as localized seconds or minutes text.
 */
package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

import java.text.NumberFormat;
import java.util.Arrays;

public class SpinnerCbChannelInterruptTime implements SpinnerCb
{
	/**
	 * Converts milliseconds to list position (slider values).
	 */
	@Override
	public int valueToIndex(int millis)
	{
		// Milliseconds are truncated to whole seconds, and a miss in binarySearch returns
		// -(insertion point)-1, which is turned into the next larger entry: 25000 ms gives 25 s
		// and index 3 (30 s).
		int result = Arrays.binarySearch(timesInSeconds, millis / 1000);
		if (result < 0)
			result = -result - 1;
		// Values above the last entry clamp to the last position.
		if (result < timesInSeconds.length)
			return result;
		return timesInSeconds.length - 1;
	}

	/**
	 * Converts list position (slider values) to milliseconds.
	 */
	@Override
	public int indexToValue(int index)
	{
		int interval;
		// Positions outside the table clamp to its first or last entry.
		if (index < 0)
			interval = timesInSeconds[0];
		else if (index < timesInSeconds.length)
			interval = timesInSeconds[index];
		else
			interval = timesInSeconds[timesInSeconds.length - 1];
		return interval * 1000;
	}

	@Override
	public int getCount()
	{
		return timesInSeconds.length;
	}

	@Override
	public CharSequence getTitle(LanguageManager lm, int index)
	{
		// No title is given; only the description text is supplied.
		return null;
	}

	@Override
	public CharSequence getDescription(LanguageManager lm, int index)
	{
		int interrupt = indexToValue(index) / 1000;
		// Below 60 s the text is in seconds, so position 0 yields the plural seconds string with
		// 0. Otherwise it is whole minutes: 120 s gives 2.
		if (interrupt < 60)
		{
			if (interrupt == 1)
				return lm.optString("time_second_ex");
			else
				return lm.optString("time_seconds_ex").replace("%n%", NumberFormat.getInstance().format(interrupt));
		}
		else
		{
			int mins = interrupt / 60;
			if (mins == 1)
				return lm.optString("time_minute_ex");
			else
				return lm.optString("time_minutes_ex").replace("%n%", NumberFormat.getInstance().format(mins));
		}
	}

	/**
	 * Must stay sorted ascending, because valueToIndex binary-searches it.
	 */
	private static final int[] timesInSeconds = new int[]
	{
		0, 10, 20, 30, 40, 50, 60, 60 * 2, 60 * 3, 60 * 4, 60 * 5, 60 * 6, 60 * 7, 60 * 8, 60 * 9, 60 * 10
	};
}
