package com.seldezo.ui;

import android.view.View;

/**
 * Told where an action bar button was laid out, so a tooltip or an animation can point at it.
 */
public interface ActionBarButtonEvents {
    void onActionBarButtonLayoutChanged(View v, int buttonId, int left, int top, int right, int bottom);
}
