/*
 * An EditText that shows a tap-to-clear control at its right edge only while it holds text.
 * updateClearButton reserves room for the control by setting a fully transparent placeholder
 * bitmap as the right compound drawable, and dispatchDraw paints the real drawable into that
 * reserved area. A touch listener clears the text on an ACTION_DOWN inside the right compound
 * padding and swallows the matching ACTION_UP through the touching flag. Key events can be
 * intercepted before the input method through an Events callback that is held weakly.
 */
package com.seldezo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.TextViewKt;

import com.seldezo.R;
import com.seldezo.platform.Utils;

import java.lang.ref.WeakReference;

import kotlin.Unit;

public class ClearButtonEditText extends AppCompatEditText {
    /**
     * Receives key events from onKeyPreIme; it is held only through a WeakReference, so the caller
     * must keep its own strong reference for callbacks to keep arriving.
     */
    public interface Events {
        /**
         * Returns true to consume the key event before it reaches the input method.
         */
        boolean onKey(int keyCode, KeyEvent event);
    }

    public ClearButtonEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ClearButtonEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0);
    }

    /**
     * Every constructor ends with init, which reads the clear-button attribute only when an
     * attribute set is given.
     */
    public ClearButtonEditText(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        init(context, attributeSet, defaultStyle);
    }

    @Override
    public void onMeasure(int widthMS, int heightMS)
    {
        // Measure without the hint and ignore any failure while measuring.
        CharSequence originalHint = getHint();
        // Clearing the hint first keeps a long hint from changing the measured size, so only the
        // text and padding count.
        try {
            setHint(null);
        }
        catch (Throwable t) {
        }
        try {
            super.onMeasure(widthMS, heightMS);
        }
        catch (Throwable t) {
        }
        // Restored in its own try block so the hint comes back even if measuring threw.
        try {
            setHint(originalHint);
        }
        catch (Throwable t) {
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Index 2 is the right compound drawable, which updateClearButton sets to the placeholder
        // only while the field has text, so nothing is painted when it is empty.
        Drawable clearButton = getCompoundDrawables()[2];
        if (clearButton == null) {
            return;
        }
        if (clearButtonDrawable != null) {
            int width = clearButtonDrawable.getIntrinsicWidth();
            int height = clearButtonDrawable.getIntrinsicHeight();
            // The placeholder is the intrinsic width plus paddingLeft/2 wide, so starting
            // paddingLeft/2 into the right compound area puts the drawable in the rest of it;
            // getScrollX is added because the canvas scrolls with the text. Example: width 400,
            // compound padding right 60, paddingLeft 16, no scroll gives x = 348.
            int x = getWidth() - getCompoundPaddingRight() + getPaddingLeft() / 2 + getScrollX();
            // Centres the drawable between the top and bottom padding: height 100, padding 10 and
            // 10, drawable 24 gives y = 10 + (100 - 24 - 20) / 2 = 38.
            int y = getPaddingTop() + (getHeight() - height - getPaddingTop() - getPaddingBottom()) / 2;
            clearButtonDrawable.setBounds(x, y, x + width, y + height);
            clearButtonDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The callback runs first; if it returns true, the short-circuit below skips the
        // superclass handling.
        boolean intercepted = false;
        WeakReference<Events> eventsRef = this.eventsRef;
        Events events = eventsRef != null ? eventsRef.get() : null;
        if (events != null) {
            intercepted = events.onKey(keyCode, event);
        }
        return intercepted || super.onKeyPreIme(keyCode, event);
    }

    /**
     * Rebuilds the placeholder right away so the reserved width follows the new drawable's
     * intrinsic width.
     */
    public void setClearButtonDrawable(Drawable drawable) {
        clearButtonDrawable = drawable;
        updateClearButton();
    }

    public void setEvents(Events events) {
        this.eventsRef = events != null ? new WeakReference<>(events) : null;
    }

    private WeakReference<Events> eventsRef;

    private Drawable clearButtonDrawable;
    /**
     * Set when an ACTION_DOWN hit the clear area, so that the following ACTION_UP is consumed too
     * and no click reaches the field.
     */
    private boolean touching;

    private void init(Context context, AttributeSet attributeSet, int defaultStyle) {
        Drawable drawable = null;
        if (attributeSet != null) {
            // The default style is passed through so that a style can supply the clear-button
            // drawable.
            TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ClearButtonEditText, defaultStyle, 0);
            if (attributes != null) {
                // If the drawable cannot be read, drawable stays null and no clear control is
                // reserved or drawn.
                try {
                    drawable = attributes.getDrawable(R.styleable.ClearButtonEditText_clearButtonEditTextClearButton);
                }
                catch (Exception ignore) {
                }
                attributes.recycle();
            }
        }

        // Keeps the placeholder in step with the text, so the control appears and disappears as
        // the field becomes non-empty or empty.
        TextViewKt.doAfterTextChanged(this, e -> {
            updateClearButton();
            return Unit.INSTANCE;
        });
        setOnTouchListener((v, event) -> {
            if ((event.getAction() == MotionEvent.ACTION_DOWN) && getCompoundDrawables()[2] != null) {
                // A hit is any x past the start of the right compound padding, which is the space
                // the placeholder reserves.
                if (event.getX() > (getWidth() - getCompoundPaddingRight())) {
                    setText("");
                    updateClearButton();
                    touching = true;
                    return true;
                }
            }
            else if ((event.getAction() == MotionEvent.ACTION_UP) && touching) {
                touching = false;
                return true;
            }
            return false;
        });

        // Applies the attribute drawable; null leaves the field without a clear control.
        setClearButtonDrawable(drawable);
    }

    private Unit updateClearButton() {
        BitmapDrawable clearButton = null;
        if (clearButtonDrawable != null) {
            int width = clearButtonDrawable.getIntrinsicWidth();
            int height = 1;
            // The bitmap is a transparent strip only 1 pixel high, used solely to reserve width.
            // Example: intrinsic width 48 and paddingLeft 16 give a 56 x 1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(width + getPaddingLeft() / 2, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0x00000000);
            clearButton = new BitmapDrawable(getContext().getResources(), bitmap);
            clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), height);
        }

        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and sets the right slot to the placeholder only
        // when Utils.isEmpty reports text; otherwise it is null and dispatchDraw draws nothing.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], Utils.isEmpty(this.getText()) ? null : clearButton, compoundDrawables[3]);
        return Unit.INSTANCE;
    }
}
