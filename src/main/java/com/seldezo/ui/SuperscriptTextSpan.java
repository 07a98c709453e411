package com.seldezo.ui;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws text smaller and raised, like a superscript, in the given color.
 */
public class SuperscriptTextSpan extends MetricAffectingSpan {
    private final float scale;
    private final ColorStateList color;

    public SuperscriptTextSpan(float scale, ColorStateList color) {
        this.scale = scale;
        this.color = color;
    }

    public SuperscriptTextSpan(float scale, int color) {
        this(scale, ColorStateList.valueOf(color));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        if (color != null) {
            paint.setColor(color.getColorForState(paint.drawableState, color.getDefaultColor()));
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        float size = paint.getTextSize();
        // The baseline goes up by what the smaller text loses, so its top stays at the line's top.
        paint.baselineShift -= (int) (size * (1f - scale));
        paint.setTextSize(size * scale);
    }
}
