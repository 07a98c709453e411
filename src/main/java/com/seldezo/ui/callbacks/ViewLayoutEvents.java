package com.seldezo.ui.callbacks;

import android.view.View;

/**
 * Told after each layout pass of a view, with its new bounds.
 */
public interface ViewLayoutEvents {
	void onViewLayoutChanged(View view, int left, int top, int right, int bottom);
}
