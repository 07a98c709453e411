package com.seldezo.ui.settings

import android.widget.AdapterView

object SettingsSpinner {
    /** A listener that reports the position of each item the user selects. */
    fun createItemSelectedListener(cb: (Int) -> Unit): AdapterView.OnItemSelectedListener =
        SettingsSpinnerItemSelectedListener(cb)
}
