package com.seldezo.ui.callbacks;

import android.view.View;

/**
 * Told when the size of a view changes.
 */
public interface ViewSizeEvents {
	void onViewSizeChanged(View view, int width, int height);
}
