package com.seldezo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A popup with a spinning progress bar, a message, an optional icon and an optional button that
 * ends the wait (onButtonPressed).
 */
public class ProgressDialog extends PopupDialog {

    public ProgressDialog() {
        super(false, false, true);
        setCancelable(false);
    }

    public Dialog open(Activity activity, String message) {
        return open(activity, message, (Drawable) null);
    }

    public Dialog open(Activity activity, String message, Drawable icon) {
        return open(activity, message, null, false, true, icon);
    }

    /**
     * @param buttonText Text of the button that ends the wait.
     * @param showButton Whether the button shows.
     * @param showProgress Whether the progress bar spins.
     */
    public Dialog open(Activity activity, String message, String buttonText, boolean showButton, boolean showProgress) {
        return open(activity, message, buttonText, showButton, showProgress, null);
    }

    private Dialog open(Activity activity, String message, String buttonText, boolean showButton, boolean showProgress, Drawable icon) {
        setMessage(message);
        setIcon(icon);
        FrameLayout frame = new FrameLayout(activity);
        if (showProgress) {
            ProgressBar bar = new ProgressBar(activity);
            bar.setIndeterminate(true);
            frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Without an icon there is nothing for the title row to show.
        Dialog dialog = create(activity, null, frame, icon == null);
        if (dialog == null) {
            return null;
        }
        if (showButton) {
            setupButtonNegative(buttonText, null, (d, which) -> {
                onButtonPressed();
                dismiss();
            });
        }
        return show();
    }

    /**
     * The button was pressed; the dialog closes after this.
     */
    public void onButtonPressed() {
    }

    /**
     * Enables or disables the button.
     */
    public void enableButton(boolean enable) {
        enableButton(DialogInterface.BUTTON_NEGATIVE, enable);
    }
}
