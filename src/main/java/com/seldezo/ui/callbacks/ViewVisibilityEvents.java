package com.seldezo.ui.callbacks;

import android.view.View;

/**
 * Told when a view has become fully visible on screen.
 */
public interface ViewVisibilityEvents {
	void onViewFullyVisible(View view);
}
