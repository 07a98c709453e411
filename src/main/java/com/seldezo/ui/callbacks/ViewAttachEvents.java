package com.seldezo.ui.callbacks;

import android.view.View;

/**
 * Told when a view is attached to or detached from its window.
 */
public interface ViewAttachEvents {
	void onViewAttached(View view);

	void onViewDetached(View view);
}
