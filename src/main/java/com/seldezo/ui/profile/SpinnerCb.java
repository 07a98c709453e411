package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

/**
 * Maps the values of an integer profile setting to the positions of a spinner, and gives each
 * position a title and a description. A value or position that has no counterpart maps to -1.
 */
public interface SpinnerCb
{
	/** The position that shows the value, or -1. */
	int valueToIndex(int value);

	/** The value at the position, or -1. */
	int indexToValue(int index);

	/** The number of positions. */
	int getCount();

	CharSequence getTitle(LanguageManager lm, int index);

	CharSequence getDescription(LanguageManager lm, int index);

	/** The value at a spinner position; same as {@link #indexToValue(int)}. */
	default int getValue(int position)
	{
		return indexToValue(position);
	}

	/** The spinner position of a value; same as {@link #valueToIndex(int)}. */
	default int getPosition(int value)
	{
		return valueToIndex(value);
	}

	/** The text of a position in a list; its title. */
	default CharSequence getText(LanguageManager lm, int index)
	{
		return getTitle(lm, index);
	}

	/** The second line of a position in a list; its description. */
	default CharSequence getSecondaryText(LanguageManager lm, int index)
	{
		return getDescription(lm, index);
	}

	/**
	 * A setting whose values, titles and descriptions are listed in spinner order.
	 */
	class Table implements SpinnerCb
	{
		private final int[] values;
		private final String[] titles;
		private final String[] descriptions;

		/**
		 * The values in spinner order, and the language keys of their titles and descriptions (a null
		 * key gives no description).
		 */
		public Table(int[] values, String[] titles, String[] descriptions)
		{
			this.values = values;
			this.titles = titles;
			this.descriptions = descriptions;
		}

		@Override
		public int valueToIndex(int value)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (values[i] == value)
					return i;
			}
			return -1;
		}

		@Override
		public int indexToValue(int index)
		{
			if (index < 0 || index >= values.length)
				return -1;
			return values[index];
		}

		@Override
		public int getCount()
		{
			return values.length;
		}

		@Override
		public CharSequence getTitle(LanguageManager lm, int index)
		{
			if (index < 0 || index >= titles.length)
				return null;
			return lm.optString(titles[index]);
		}

		@Override
		public CharSequence getDescription(LanguageManager lm, int index)
		{
			if (index < 0 || index >= descriptions.length || descriptions[index] == null)
				return null;
			return lm.optString(descriptions[index]);
		}
	}
}
