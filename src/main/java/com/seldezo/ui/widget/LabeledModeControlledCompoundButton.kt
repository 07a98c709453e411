/*
 * Labeled yes/no widget: a checkbox in edit mode and localized yes or no text in display mode,
 * with an optional info button whose image comes from the injected ImageLoader. Reading value
 * depends on the mode: in edit mode it is the live checkbox state, otherwise the value cached by
 * the last setValue. setup, which both constructors run, inflates the layout, looks up the
 * checkbox and info button, and applies an android:checked attribute from XML as the initial
 * state.
 */
package com.seldezo.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.seldezo.R
import com.seldezo.core.images.ImageLoader
import com.seldezo.core.images.ImageType
import com.seldezo.ui.widget.LabeledModeControlledView.Mode
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class LabeledModeControlledCompoundButton : Hilt_LabeledModeControlledCompoundButton<Boolean?, CompoundButton> {

    @Inject
    lateinit var imageLoader: ImageLoader

    private var currentValue: Boolean = false
    private lateinit var checkbox: CheckBox
    private lateinit var infoButton: ImageView

    // Constructors

    constructor(context: Context) : super(context) {
        setup(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup(context, attrs)
    }

    // LabeledModeControlledView

    override val label: TextView
        get() = findViewById(R.id.label)

    override val displayView: TextView
        get() = findViewById(R.id.displayText)

    override val editableView: CompoundButton
        get() = checkbox

    override val editableContainer: View
        get() = findViewById(R.id.checkboxContainer)

    /**
     * Example: setValue(true) is called, the user unchecks the box in edit mode, and mode then
     * becomes DISPLAY. value returns true again until setValue is called, because the unchecked
     * state is never copied back.
     */
    override val value: Boolean
        get() = if (mode != Mode.EDIT) currentValue else checkbox.isChecked

    override fun setEditableValue(value: Boolean?) {
        // A null value leaves the checkbox as it is.
        value ?: return
        checkbox.isChecked = value
    }

    override fun applyMode(mode: Mode) {
        super.applyMode(mode)
        when (mode) {
            Mode.EDIT -> {
                label.visibility = GONE
            }
            Mode.DISPLAY -> {
                label.visibility = VISIBLE
            }
        }
    }

    override fun updateVisibility(value: Boolean?) {
        super.updateVisibility(value)
        this.currentValue = value ?: false
    }

    // Other

    fun setInfoButtonClickListener(listener: OnClickListener?) {
        infoButton.setOnClickListener(listener)
    }

    fun setInfoButtonImage(name: String?, type: ImageType) {
        imageLoader.setDrawable(infoButton, name, type)
        // setDrawable is called even for a null name; the button is then hidden.
        if (name == null) {
            infoButton.visibility = View.GONE
        } else {
            infoButton.visibility = View.VISIBLE
        }
    }

    // ValueDisplay

    override fun toDisplayText(value: Boolean?): CharSequence? {
        val languageManager = languageManager
        // Null counts as no. Without an injected languageManager this returns null, so isEmpty
        // reports true and updateVisibility hides the widget in display mode.
        return languageManager?.optString(if (value == true) "button_yes" else "button_no")
    }

    // Implementation

    private fun setup(context: Context, attrs: AttributeSet?) {
        inflate(context, R.layout.labeled_mode_controlled_compound_button, this)
        checkbox = findViewById(R.id.checkbox)
        infoButton = findViewById(R.id.infoButton)

        if (attrs == null) {
            return
        }

        checkbox.isChecked = attrs.getAttributeBooleanValue(
            "http://schemas.android.com/apk/res/android",
            "checked",
            false
        )
    }

}
