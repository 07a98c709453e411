/*
 * Static helpers that post a runnable for the view's next animation frame and pull bits 8–15 out
 * of a packed color int.
 */
package com.seldezo.ui.photoview;

import android.view.View;

public class Compat {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }

    public static int getGreen(int color) {
        return (color & 0xff00) >> 8;
    }
}
