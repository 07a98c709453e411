// Stand-in for the unserved Sharp SVG library (com.pixplicity.sharp): the drawable of a rendered
// SVG, a recorded Picture scaled to the drawable's bounds.
package com.pixplicity.sharp;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.view.View;

public class SharpDrawable extends PictureDrawable {
    public SharpDrawable(Picture picture) {
        super(picture);
    }

    /** Pictures with blur mask filters draw only in software, so the view gets a software layer. */
    public static void prepareView(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void draw(Canvas canvas) {
        Picture picture = getPicture();
        if (picture != null && !getBounds().isEmpty()) {
            canvas.drawPicture(picture, getBounds());
        }
    }
}
