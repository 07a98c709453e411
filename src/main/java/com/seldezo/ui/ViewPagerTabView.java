/*
 * A clickable, focusable tab frame that implements Checkable and exposes its checked flag as
 * state_checked in its drawable state, so selectors can style it. It shows or hides a flag child
 * with an optional fade and updates its label text and icon children. It also keeps its own
 * reference to the background drawable so that state changes reach it and the view accepts its
 * callbacks.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.R;

public class ViewPagerTabView extends FrameLayout implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ViewPagerTabView view, boolean isChecked);
    }

    /**
     * Merged into the drawable state whenever the tab is checked.
     */
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked;

    private ContactsDlgScreen.Type type;
    private boolean flagVisible;

    public ViewPagerTabView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ViewPagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ViewPagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Makes the tab clickable and focusable.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        setClickable(true);
        setFocusable(true);
    }

    /**
     * Whether or not the flag is displayed.
     *
     * @return
     *         True when the flag is displayed.
     */
    public boolean isFlagVisible() {
        return flagVisible;
    }

    /**
     * Sets whether or not to display the flag.
     *
     * @param value
     *         True to display the flag.
     * @param animate
     *         Whether to animate fading in or out.
     */
    public void setFlagVisible(boolean value, boolean animate) {
        // Nothing happens when the value is unchanged, so a running fade is not restarted.
        if (flagVisible != value) {
            flagVisible = value;
            Animation animation;
            if (animate) {
                if (value) {
                    animation = new AlphaAnimation(0, 1);
                } else {
                    animation = new AlphaAnimation(1, 0);
                }
                // Fades in or out over 500 ms.
                animation.setDuration(500);
            } else {
                animation = null;
            }
            // The layout must contain a view with the flag id, because the result is used without
            // a null check. INVISIBLE keeps the flag's space, so the label does not shift when the
            // flag toggles.
            View flag = findViewById(R.id.flag);
            // Passing null clears any animation left over from an earlier animated change.
            flag.setAnimation(animation);
            flag.setVisibility(value ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Updates the label text and icon visibility on this button.
     */
    public void setLabel(CharSequence text, boolean iconVisible) {
        ImageView icon = findViewById(R.id.icon);
        TextView textView = findViewById(R.id.text);
        if (icon != null) {
            // The icon shows only when it is requested and it already has a drawable; otherwise it
            // is GONE and takes up no space.
            icon.setVisibility((iconVisible && (icon.getDrawable() != null)) ? VISIBLE : GONE);
        }
        if (textView != null) {
            textView.setText(text);
        }
    }

    private Drawable backgroundDrawable;

    /**
     * A non-null drawable replaces the tracked one, and the old drawable's callback and scheduled
     * actions are removed first. A null drawable leaves the tracked reference unchanged.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (drawable != null) {
            if (backgroundDrawable != null) {
                backgroundDrawable.setCallback(null);
                unscheduleDrawable(backgroundDrawable);
            }
            drawable.setCallback(this);
            drawable.setState(getDrawableState());
            drawable.setVisible(getVisibility() == VISIBLE, false);
            backgroundDrawable = drawable;
            backgroundDrawable.setState(null);
        }
        refreshDrawableState();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (backgroundDrawable != null) {
            int[] myDrawableState = getDrawableState();
            backgroundDrawable.setState(myDrawableState);
            invalidate();
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who) {
        // Lets the tracked background schedule animations and invalidate this view.
        return super.verifyDrawable(who) || (who == backgroundDrawable);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean value) {
        // refreshDrawableState runs only on a real change; it rebuilds the state through
        // onCreateDrawableState and then calls drawableStateChanged.
        if (checked != value) {
            checked = value;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The framework plays the click sound when a listener handles the click, so the sound is
        // played here only for unhandled clicks, which means every click makes one sound.
        final boolean handled = super.performClick();
        if (!handled) {
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked fits into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
