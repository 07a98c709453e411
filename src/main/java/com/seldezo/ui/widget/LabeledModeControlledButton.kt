/*
 * Labeled widget whose value is a string array, shown as comma-joined text next to a button. The
 * button never edits the value: setEditableValue does nothing, and value is whatever setValue last
 * passed, cached in updateVisibility. A listener given to setOnClickListener is attached to the
 * button instead of the widget. checkCb and languageManager together turn raw entries into display
 * text.
 */
package com.seldezo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.seldezo.R
import com.seldezo.platform.Utils
import com.seldezo.ui.profile.CheckGroupCb
import com.seldezo.ui.widget.LabeledModeControlledView.Mode
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LabeledModeControlledButton : Hilt_LabeledModeControlledButton<Array<String?>?, Button> {

    /**
     * Last array passed to setValue; returned by value.
     */
    private var currentValue: Array<String?>? = null

    /**
     * Maps each raw entry to display text and supplies the not-set text; it is ignored unless
     * languageManager is also injected.
     */
    var checkCb: CheckGroupCb? = null

    // Constructors

    constructor(context: Context) : super(context) {
        setup(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context)
    }

    // LabeledModeControlledView

    override val label: TextView
        get() = findViewById(R.id.label)

    override val displayView: TextView
        get() = findViewById(R.id.displayText)

    override val editableView: Button
        get() = findViewById(R.id.button)

    override val editableContainer: View
        get() = findViewById(R.id.button)

    override val value: Array<String?>?
        get() = currentValue

    override fun setEditableValue(value: Array<String?>?) {}

    override fun setOnClickListener(l: OnClickListener?) {
        editableView.setOnClickListener(l)
    }

    /**
     * Does not call super, so the display text stays visible in both modes and only the button is
     * shown or hidden.
     */
    override fun applyMode(mode: Mode) {
        when (mode) {
            Mode.EDIT -> {
                editableView.visibility = VISIBLE
            }
            Mode.DISPLAY -> {
                editableView.visibility = GONE
            }
        }
    }

    override fun updateVisibility(value: Array<String?>?) {
        super.updateVisibility(value)
        this.currentValue = value
    }

    // ValueDisplay

    override fun toDisplayText(value: Array<String?>?): CharSequence? {
        // Local copies let the nullable properties be smart-cast. With no callback, ["a", "b"]
        // becomes "a, b". Entries that Utils.isEmpty rejects are skipped, and if every entry is
        // skipped the result falls back to the not-set text, as for null.
        val cb = checkCb
        val languageManager = languageManager
        if (value === null) {
            return if (languageManager == null || cb == null) null else cb.getNotSetText(languageManager)
        }
        val b = StringBuilder()
        for (v in value) {
            val s = if (cb == null || languageManager == null) v else cb.getText(languageManager, v)
            if (Utils.isEmpty(s)) {
                continue
            }
            if (b.isNotEmpty()) {
                b.append(", ")
            }
            b.append(s)
        }
        val result: CharSequence = b.toString()
        if (result.isEmpty()) {
            return if (languageManager == null || cb == null) null else cb.getNotSetText(languageManager)
        }
        return result
    }

    /**
     * The base updateVisibility checks for null before calling this. An array holding only blank
     * entries still counts as non-empty here.
     */
    override fun isEmpty(value: Array<String?>?) = value!!.isEmpty()

    // Implementation

    private fun setup(context: Context) {
        inflate(context, R.layout.labeled_mode_controlled_button, this)
    }

}
