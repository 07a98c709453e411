package com.seldezo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.seldezo.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * A labelled profile text field: the text in display mode, an edit box in edit mode. An optional
 * prefix (for example the web domain of a profile path) is shown in front of the edit box.
 */
@AndroidEntryPoint
class LabeledModeControlledEditText : Hilt_LabeledModeControlledEditText<CharSequence?, EditText> {

    private lateinit var editText: EditText
    private lateinit var container: LinearLayout
    private lateinit var prefixView: TextView

    /** The value last given to setValue, shown while not editing. */
    private var currentValue: CharSequence? = null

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

    override val editableView: EditText
        get() = editText

    override val editableContainer: View
        get() = container

    /**
     * While editing, the text being typed; otherwise the value last set.
     */
    override val value: CharSequence?
        get() = if (mode == Mode.EDIT) editText.text else currentValue

    override fun setEditableValue(value: CharSequence?) {
        currentValue = value
        editText.setText(value)
        // The cursor goes after the text, where typing continues.
        editText.setSelection(editText.text?.length ?: 0)
    }

    /** The text shown in front of the edit box; null or empty hides it. */
    fun setOptionalPrefixText(text: CharSequence?) {
        prefixView.text = text
        prefixView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
    }

    // Implementation

    private fun setup(context: Context) {
        orientation = VERTICAL
        inflate(context, R.layout.labeled_mode_controlled_edittext, this)
        editText = findViewById(R.id.editText)
        // The edit box moves into a row that can show the prefix in front of it.
        val index = indexOfChild(editText)
        removeView(editText)
        container = LinearLayout(context).apply {
            orientation = HORIZONTAL
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        prefixView = TextView(context).apply {
            visibility = GONE
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        container.addView(prefixView)
        container.addView(editText, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        addView(container, index)
        applyMode(mode)
    }
}
