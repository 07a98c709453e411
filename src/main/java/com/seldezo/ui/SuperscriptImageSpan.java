package com.seldezo.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SuperscriptImageSpan extends ImageSpan {

    private float scale;

    public SuperscriptImageSpan(float scale, Drawable image) {
        super(image);
        this.scale = scale;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics f = paint.getFontMetrics();
        Drawable drawable = getDrawable();

        // Draw the icon.
        canvas.save();

        // The image is drawn from the span's x, offset down by the font descent from the top
        // of the span's own line rather than from the baseline y.
        canvas.translate(x, top + f.descent);

        drawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Paint.FontMetrics f = paint.getFontMetrics();
        int x = 0;
        int y = 0;
        Drawable drawable = getDrawable();

        // Calculate the overall size.
        if (f != null) {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // Height is scale times the font's ascent height, and width keeps the drawable's
            // aspect ratio. For example, ascent -20 and scale 0.5 give y = 10, and a 24x16
            // drawable then gets x = 24*10/16 = 15. The long cast keeps w*y from overflowing int.
            y = (int)(scale * -f.ascent);
            if ((w > 0) && (h > 0)) {
                x = (int)(w * (long)y / h);
            } else {
                // A drawable with no intrinsic size is drawn square.
                x = y;
            }
         }

        if (drawable != null) {
            // draw() uses the bounds set here, so getSize must run before draw.
            drawable.setBounds(0, 0, x, y);
        }

        // fmi is left unchanged, so the span does not alter the line height.
        return x;
    }
}
