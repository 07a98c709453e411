/*
 * Text view that asks its injected image loader to prepare the view before a background or
 * compound drawable that needs preparation is set. It also swallows any throwable raised by the
 * base focus-change handling.
 */
package com.seldezo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.seldezo.core.images.ImageLoader;

import javax.inject.Inject;

public class TextViewEx extends Hilt_TextViewEx {

    @Inject
    protected ImageLoader _imageLoader;

    public TextViewEx(Context context) {
        super(context);
    }

    public TextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Any throwable from the base focus handling is dropped, so a focus change does not
        // propagate it.
        try {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        ImageLoader il = _imageLoader;
        // The loader may still be null, for example during base construction, and then the
        // drawable is set without preparation.
        if (il != null) {
            if (il.needsPreparation(background))
                _imageLoader.prepareView(this);
        }
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        ImageLoader il = _imageLoader;
        if (il != null) {
            // One prepareView call covers all four sides when any of them needs it.
            if ((il.needsPreparation(left)) || (il.needsPreparation(top)) || (il.needsPreparation(right)) || (il.needsPreparation(bottom)))
                _imageLoader.prepareView(this);
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }
}
