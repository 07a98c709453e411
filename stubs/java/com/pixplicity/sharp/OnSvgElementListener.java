// Stand-in for the unserved Sharp SVG library (com.pixplicity.sharp): the callbacks that a render
// makes, so that a caller can read the SVG's size and change each element's paint before drawing.
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface OnSvgElementListener {
    /** Before anything is drawn; bounds is the SVG's size. */
    void onSvgStart(Canvas canvas, RectF bounds);

    /** After everything is drawn; bounds is the SVG's size. */
    void onSvgEnd(Canvas canvas, RectF bounds);

    /** Before an element (here always an android.graphics.Path) is drawn with paint; returns the element to draw. */
    <T> T onSvgElement(String id, T element, RectF elementBounds, Canvas canvas, RectF canvasBounds, Paint paint);

    /** After an element is drawn with paint. */
    <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint);
}
