package com.seldezo.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that ensures its text is always drawn with a certain part
 * of transparency, no matter the text colors defined in {@code ColorStateList}.
 */
public class TransparentTextView extends AppCompatTextView {

    public TransparentTextView(Context context) {
        super(context);
    }

    public TransparentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The alpha is applied lazily on the first draw after a color or alpha change.
        // super.setTextColor is used so the flag is not reset again.
        if (!alphaApplied) {
            ColorStateList list = getTextColors();
            if (list != null) {
                super.setTextColor(list.withAlpha(textAlpha));
            }
            alphaApplied = true;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setTextColor(int color) {
        // Single colors go through the list overload so the alpha is re-applied to them too.
        setTextColor(ColorStateList.valueOf(color));
    }

    @Override
    public void setTextColor(ColorStateList list) {
        alphaApplied = false;
        super.setTextColor(list);
    }

    /**
     * The default is 160 of 255, about 63% opacity.
     */
    private int textAlpha = 160;
    private boolean alphaApplied = false;

    /**
     * Applies the specified text alpha (0..255).
     * Updates the alpha if it has already been applied.
     */
    public void setTextAlpha(int textAlpha) {
        // Clearing the flag makes the next onDraw apply the new alpha to the current colors.
        alphaApplied = false;
        this.textAlpha = textAlpha;
        invalidate();
    }
}
