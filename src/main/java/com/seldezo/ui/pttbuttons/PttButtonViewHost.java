package com.seldezo.ui.pttbuttons;

import android.app.Activity;

import com.seldezo.config.Config;
import com.seldezo.core.Permissions;
import com.seldezo.core.UiManager;
import com.seldezo.localization.LanguageManager;
import com.seldezo.pttbuttons.PttButton;
import com.seldezo.pttbuttons.PttButtonMode;
import com.seldezo.pttbuttons.PttButtons;

/**
 * The button configuration screen as seen by a {@link PttButtonViewHolder}: the button being
 * configured and the screen parts shared by every kind of button.
 */
public interface PttButtonViewHost {
	LanguageManager getLocale();

	UiManager getUiManager();

	Permissions getPermissions();

	Config getConfig();

	PttButton getButton();

	PttButtons getButtons();

	Activity getActivity();

	/** Called after the language changed, so the texts are set again. */
	void onLocaleChanged();

	void setTitle(CharSequence title);

	/** Shows or hides the choice between toggle and hold modes. */
	void setModeVisible(boolean visible);

	void setModeTitle(CharSequence title);

	/** Shows the mode choice with the given mode selected. */
	void showModes(PttButtonMode mode);

	void setModeEnabled(boolean allowToggle);

	void setDescription(CharSequence value);

	void setDescriptionVisible(boolean visible);

	/** The title above the button's action options; the mode title of the screen. */
	default void setActionTitle(CharSequence title) {
		setModeTitle(title);
	}

	/** Selects the button's action; shows the mode choice with it selected. */
	default void setMode(PttButtonMode mode) {
		showModes(mode);
	}

	/** The line under the title; the screen's description. */
	default void setSubtitleVisible(boolean visible) {
		setDescriptionVisible(visible);
	}

	/** The action options; the screen's mode choice. */
	default void setOptionsVisible(boolean visible) {
		setModeVisible(visible);
	}
}
