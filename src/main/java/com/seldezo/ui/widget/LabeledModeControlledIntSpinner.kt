/*
 * Labeled integer picker: a Spinner in edit mode, and in display mode the selected option's title,
 * plus its description on a second line. spinnerCb maps values to spinner positions and supplies
 * titles and descriptions; assigning it builds or refreshes the adapter. value passes the selected
 * position through spinnerCb, so it is null while no callback is set.
 */
package com.seldezo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.seldezo.R
import com.seldezo.platform.Utils
import com.seldezo.ui.SpinnerAdapterEx
import com.seldezo.ui.SpinnerEx
import com.seldezo.ui.UiHelper
import com.seldezo.ui.profile.SpinnerCb
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LabeledModeControlledIntSpinner : Hilt_LabeledModeControlledIntSpinner<Int?, Spinner> {
    /**
     * Constructors
     */
    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }
    /**
     * View items
     */
    // LabeledModeControlledView

    override val label: TextView
        get() = findViewById(R.id.label)

    override val displayView: TextView
        get() = findViewById(R.id.displayText)

    override val editableView: Spinner
        get() = adapterView

    override val editableContainer: View
        get() = adapterView

    /**
     * Property-like function values
     */
    var spinnerCb: SpinnerCb? = null
        set(value) {
            // bindAdapter uses adapterView, which both constructors assign, so the callback can be
            // set any time after construction.
            field = value
            bindAdapter(value)
        }

    /**
     * Lateinit items
     */
    private lateinit var adapterView: SpinnerEx

    // LabeledModeControlledView

    override val value: Int?
        get() = spinnerCb?.getValue(adapterView.selectedItemPosition)

    override fun setEditableValue(value: Int?) {
        // Without a callback, or with a null value, the selection is left unchanged.
        val cb = spinnerCb ?: return
        value ?: return
        adapterView.setSelection(cb.getPosition(value))
    }

    // ValueDisplay

    override fun toDisplayText(value: Int?): CharSequence? {
        // Returns null whenever the callback, value or languageManager is missing, which makes
        // isEmpty true and hides the widget in display mode. An empty description yields just the
        // title.
        val cb = spinnerCb ?: return null
        val languageManager = languageManager
        value ?: return null
        languageManager ?: return null

        val position = cb.getPosition(value)
        val title = cb.getTitle(languageManager, position)
        val description = cb.getDescription(languageManager, position)
        return if (Utils.isEmpty(description)) title else UiHelper.buildTwoLineText(
            null,
            title,
            description
        )
    }

    // SpinnerCb

    private fun bindAdapter(cb: SpinnerCb?) {
        if (cb == null) {
            adapterView.adapter = null
            return
        }

        // An adapter that already exists is only refreshed; its items are not rebuilt from the new
        // callback.
        val currentAdapter = adapterView.adapter
        if (currentAdapter is SpinnerAdapterEx) {
            currentAdapter.notifyDataSetChanged()
            return
        }

        // Otherwise, need to create a new adapter.
        val adapter = SpinnerAdapterEx(
            context,
            com.seldezo.core.R.layout.spinner_view_item
        )
        // Adds one item per position from 0 to count - 1, so adapter positions match those used by
        // getPosition and getValue.
        val count = cb.count
        for (i in 0 until count) {
            val title = cb.getTitle(languageManager, i)
            val description = cb.getDescription(languageManager, i)
            adapter.addItem(title, description)
        }

        adapter.setDropDownViewResource(com.seldezo.core.R.layout.spinner_drop_item)
        adapter.setSecondaryEnabled(true)
        adapterView.adapter = adapter
    }

    private fun setup(context: Context) {
        inflate(context, R.layout.labeled_mode_controlled_int_spinner, this)
        adapterView = findViewById(R.id.adapterView)
    }
}
