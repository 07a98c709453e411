package com.seldezo.ui.profile;

/**
 * Whether the user receives a channel's call alerts: on (1) first, then off (0). Negative values mean the setting is not known yet and have no position.
 */
public class SpinnerCbChannelAlertPreference extends SpinnerCb.Table
{
	public SpinnerCbChannelAlertPreference()
	{
		super(new int[] {1, 0}, new String[] {"channel_alerts_on", "channel_alerts_off"}, new String[] {null, null});
	}
}
