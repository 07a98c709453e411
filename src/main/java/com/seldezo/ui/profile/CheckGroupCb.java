package com.seldezo.ui.profile;

import com.seldezo.localization.LanguageManager;

/**
 * Turns the codes of a multiple choice profile setting (languages, categories) into the texts a
 * profile shows.
 */
public interface CheckGroupCb
{
	/** The display text of one code. */
	String getText(LanguageManager lm, String value);

	/** What is shown when nothing is chosen. */
	String getNotSetText(LanguageManager lm);
}
