package com.seldezo.ui.workDomainFlow

import android.content.Context
import android.util.AttributeSet
import com.hbb20.CountryCodePicker
import com.seldezo.core.R

/**
 * The country code picker of the signup screens: the library picker with the colors and text size
 * the SeldezoCountryCodePicker style attributes give it.
 */
class SeldezoCountryCodePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : CountryCodePicker(context, attrs) {
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SeldezoCountryCodePicker)
        try {
            if (a.hasValue(R.styleable.SeldezoCountryCodePicker_ccp_contentColor)) {
                contentColor = a.getColor(R.styleable.SeldezoCountryCodePicker_ccp_contentColor, 0)
            }
            if (a.hasValue(R.styleable.SeldezoCountryCodePicker_ccpDialog_backgroundColor)) {
                setDialogBackgroundColor(a.getColor(R.styleable.SeldezoCountryCodePicker_ccpDialog_backgroundColor, 0))
            }
            if (a.hasValue(R.styleable.SeldezoCountryCodePicker_ccpDialog_textColor)) {
                setDialogTextColor(a.getColor(R.styleable.SeldezoCountryCodePicker_ccpDialog_textColor, 0))
            }
            if (a.hasValue(R.styleable.SeldezoCountryCodePicker_ccp_textSize)) {
                setTextSize(a.getDimensionPixelSize(R.styleable.SeldezoCountryCodePicker_ccp_textSize, 0))
            }
        } finally {
            a.recycle()
        }
    }
}
