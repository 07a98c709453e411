/*
 * Passes the position of each spinner selection to cb; clearing the selection calls nothing.
 */
package com.seldezo.ui.settings

import android.view.View
import android.widget.AdapterView

class SettingsSpinnerItemSelectedListener(
    private val cb: (Int) -> Unit
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        cb.invoke(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
