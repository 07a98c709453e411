package com.seldezo.ui.settings

import android.content.Context
import android.widget.ArrayAdapter

/** The texts of a settings spinner, in the app's spinner rows. */
class SettingsSpinnerAdapter(context: Context) :
    ArrayAdapter<String>(context, com.seldezo.core.R.layout.spinner_view_item) {

    init {
        setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item)
    }

    /** Replaces every item with [items]. */
    fun setItems(items: List<String>) {
        setNotifyOnChange(false)
        clear()
        addAll(items)
        notifyDataSetChanged()
    }
}
