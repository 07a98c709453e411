package com.seldezo.ui.profile;

/**
 * The caller of a multiple choice dialog: names the offered codes and receives the chosen ones.
 */
public interface CheckGroupChooseCb
{
	/** Called with the chosen codes when the dialog is confirmed. */
	void onChosen(String[] values);

	/** The name the dialog shows for a code. */
	String getDisplayName(String code);
}
