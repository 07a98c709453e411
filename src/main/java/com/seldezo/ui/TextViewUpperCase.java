package com.seldezo.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shows its text in upper case.
 */
public class TextViewUpperCase extends AppCompatTextView {
    public TextViewUpperCase(Context context) {
        super(context);
        setAllCaps(true);
    }

    public TextViewUpperCase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(true);
    }

    public TextViewUpperCase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAllCaps(true);
    }
}
