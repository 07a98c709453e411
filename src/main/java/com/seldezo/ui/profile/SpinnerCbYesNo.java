package com.seldezo.ui.profile;

/**
 * A yes/no setting: position 0 is "yes" (value 1) and position 1 is "no" (value 0).
 */
public class SpinnerCbYesNo extends SpinnerCb.Table
{
	public SpinnerCbYesNo()
	{
		super(new int[] {1, 0}, new String[] {"button_yes", "button_no"}, new String[] {null, null});
	}
}
