/*
 * Maps ChannelType int values to four spinner positions, in the order open, protected,
 * protected-plus and broadcast, and back, with localized titles and descriptions. Titles switch on
 * the position, while descriptions go through the channel type.
 */
package com.seldezo.ui.profile;

import com.seldezo.contacts.ChannelType;
import com.seldezo.localization.LanguageManager;

public class SpinnerCbChannelType implements SpinnerCb
{
	@Override
	public int valueToIndex(int type)
	{
		// The int is turned into a ChannelType first, and any type other than these four has no
		// position and gives -1.
		switch (ChannelType.fromInt(type))
		{
			case OPEN:
				return 0;
			case PROTECTED:
				return 1;
			case PROTECTED_PLUS:
				return 2;
			case BROADCAST:
				return 3;
		}
		return -1;
	}

	@Override
	public int indexToValue(int index)
	{
		switch (index)
		{
			case 0:
				// The order here must mirror valueToIndex so that a round trip returns the same
				// position.
				return ChannelType.OPEN.asInt();
			case 1:
				return ChannelType.PROTECTED.asInt();
			case 2:
				return ChannelType.PROTECTED_PLUS.asInt();
			case 3:
				return ChannelType.BROADCAST.asInt();
		}
		return -1;
	}

	@Override
	public int getCount()
	{
		return 4;
	}

	@Override
	public CharSequence getTitle(LanguageManager lm, int index)
	{
		switch (index)
		{
			case 0:
				return lm.optString("profile_channel_type_open");
			case 1:
				// The protected types use the "moderated" string keys.
				return lm.optString("profile_channel_type_moderated");
			case 2:
				return lm.optString("profile_channel_type_moderated_plus");
			case 3:
				return lm.optString("profile_channel_type_broadcast");
		}
		return null;
	}

	@Override
	public CharSequence getDescription(LanguageManager lm, int index)
	{
		// The description resolves position to value to type, so its order follows indexToValue
		// rather than the title switch above.
		switch (ChannelType.fromInt(indexToValue(index)))
		{
			case OPEN:
				return lm.optString("profile_channel_type_open_text");
			case PROTECTED:
				return lm.optString("profile_channel_type_moderated_text");
			case PROTECTED_PLUS:
				return lm.optString("profile_channel_type_moderated_plus_text");
			case BROADCAST:
				return lm.optString("profile_channel_type_broadcast_text");
		}
		return null;
	}
}
