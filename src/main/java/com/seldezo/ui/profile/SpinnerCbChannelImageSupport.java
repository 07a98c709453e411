package com.seldezo.ui.profile;

/**
 * Who may send images to a channel: nobody (0), everyone (1) or admins only (2). The value equals the position.
 */
public class SpinnerCbChannelImageSupport extends SpinnerCb.Table
{
	public SpinnerCbChannelImageSupport()
	{
		super(new int[] {0, 1, 2}, new String[] {"profile_channel_images_none", "profile_channel_images_open", "profile_channel_images_admin"},
				new String[] {"profile_channel_images_none_text", "profile_channel_images_open_text", "profile_channel_images_admin_text"});
	}
}
