package com.seldezo.util

import android.text.InputFilter
import android.widget.EditText

object EditTextUtils {
    /**
     * Makes the field turn what is typed into capitals.
     */
    @JvmStatic
    fun setAllCaps(editText: EditText) {
        editText.filters = editText.filters + InputFilter.AllCaps()
    }

    /**
     * Drops what the field holds on to (listeners, focus) before its screen is destroyed.
     */
    @JvmStatic
    fun cleanupForDestroy(editText: EditText?) {
        editText ?: return
        editText.onFocusChangeListener = null
        editText.setOnEditorActionListener(null)
        editText.clearFocus()
    }
}
