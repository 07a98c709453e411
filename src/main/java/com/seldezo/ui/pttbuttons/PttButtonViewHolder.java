package com.seldezo.ui.pttbuttons;

import android.view.View;

/**
 * The settings of one kind of PTT button on the button configuration screen.
 */
public interface PttButtonViewHolder {
	/** The view added to the screen for these settings. */
	View getView();

	/** Refreshes the view from the button and the configuration. */
	void update();

	/** Releases what the holder observes; it is not used afterwards. */
	void reset();

	/** Called when the screen comes back to the foreground. */
	default void resume() {
	}
}
