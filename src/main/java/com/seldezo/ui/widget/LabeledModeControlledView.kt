/*
 * Base for labeled widgets that switch between a read-only text and an editing view. setValue
 * feeds one value through the subclass's text conversion, editable view and visibility rule, while
 * mode decides which views show. Mode survives instance-state save and restore. languageManager is
 * injected through its setter and stays null until then.
 */
package com.seldezo.ui.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.seldezo.localization.LanguageManager
import com.seldezo.util.ParcelUtils
import javax.inject.Inject

abstract class LabeledModeControlledView<T, V : View> : LinearLayout, ValueDisplay<T> {

    /**
     * The initial DISPLAY value does not run applyMode; the views keep their layout visibility
     * until mode is assigned.
     */
    var mode: Mode = Mode.DISPLAY
        set(value) {
            field = value
            applyMode(value)
        }

    // Constructors

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Mode-managed view containers

    abstract val label: TextView

    abstract val displayView: TextView

    abstract val editableContainer: View

    abstract val editableView: V

    // Value

    abstract fun setEditableValue(value: T)

    /**
     * updateVisibility runs last, and subclasses cache the value there for their value getters.
     */
    fun setValue(value: T) {
        displayView.text = toDisplayText(value)
        setEditableValue(value)
        updateVisibility(value)
    }

    abstract val value: T

    // Visual representation

    open fun applyMode(mode: Mode) {
        // DISPLAY hides the container but leaves editableView's own visibility as it is.
        when (mode) {
            Mode.EDIT -> {
                editableView.visibility = VISIBLE
                editableContainer.visibility = VISIBLE
                displayView.visibility = GONE
            }
            Mode.DISPLAY -> {
                displayView.visibility = VISIBLE
                editableContainer.visibility = GONE
            }
        }
    }

    /**
     * Only display mode hides the widget: in DISPLAY a null or empty value gives GONE, and in EDIT
     * the widget is always VISIBLE. Changing mode does not rerun this, so a widget hidden in
     * DISPLAY stays GONE after switching to EDIT until setValue is called.
     */
    open fun updateVisibility(value: T) {
        if (mode == Mode.DISPLAY && (value === null || isEmpty(value))) {
            visibility = GONE
            return
        }

        visibility = VISIBLE
    }

    // Other

    fun setLabelText(text: CharSequence?) {
        label.text = text
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        val ss = state
        super.onRestoreInstanceState(ss.superState)
        // Assigning through the setter reapplies the restored mode to the child views.
        mode = ss.mode
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)
        ss.mode = mode
        return ss
    }

    @set:Inject
    var languageManager: LanguageManager? = null

    /**
     * Nested items
     */
    enum class Mode {
        EDIT, DISPLAY
    }

    class SavedState : BaseSavedState {
        var mode: Mode = Mode.DISPLAY

        constructor(superState: Parcelable?) : super(superState)

        /**
         * Reads fields in the order writeToParcel wrote them; a missing mode falls back to
         * DISPLAY.
         */
        private constructor(`in`: Parcel) : super(`in`) {
            mode = ParcelUtils.readSerializable(
                `in`,
                Mode::class.java.classLoader,
                Mode::class.java
            ) ?: Mode.DISPLAY
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSerializable(mode)
        }

        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(source: Parcel): SavedState {
                return SavedState(source)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }

}
