package com.seldezo.ui.profile;

/**
 * Whether a channel requires a verified phone number to join: not required (0) or required (1).
 */
public class SpinnerCbChannelPhoneVerification extends SpinnerCb.Table
{
	public SpinnerCbChannelPhoneVerification()
	{
		super(new int[] {0, 1}, new String[] {"profile_channel_phone_verification_off", "profile_channel_phone_verification_on"},
				new String[] {"profile_channel_phone_verification_off_text", "profile_channel_phone_verification_on_text"});
	}
}
