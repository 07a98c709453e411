package com.seldezo.ui.talk.accessories

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.seldezo.R

/**
 * Places the accessory row of the talk screen against the bottom buttons: stacked below them
 * across the whole width, or beside them at the start.
 */
object AccessoryRowOrientation {
    /** The constraints of [layout] as they are now, to change and apply. */
    @JvmStatic
    fun createConstraintSet(layout: ConstraintLayout): ConstraintSet = ConstraintSet().apply { clone(layout) }

    @JvmStatic
    fun apply(layout: ConstraintLayout, constraintSet: ConstraintSet, stacked: Boolean) {
        val row = R.id.accessory_status_row
        val buttons = R.id.talk_bottom_buttons
        val parent = ConstraintSet.PARENT_ID
        constraintSet.clear(row)
        constraintSet.clear(buttons)
        constraintSet.constrainHeight(row, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(buttons, ConstraintSet.WRAP_CONTENT)
        if (stacked) {
            constraintSet.constrainWidth(buttons, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.connect(buttons, ConstraintSet.TOP, parent, ConstraintSet.TOP)
            constraintSet.connect(buttons, ConstraintSet.START, parent, ConstraintSet.START)
            constraintSet.connect(buttons, ConstraintSet.END, parent, ConstraintSet.END)
            constraintSet.constrainWidth(row, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.connect(row, ConstraintSet.TOP, buttons, ConstraintSet.BOTTOM)
            constraintSet.connect(row, ConstraintSet.START, parent, ConstraintSet.START)
            constraintSet.connect(row, ConstraintSet.END, parent, ConstraintSet.END)
            constraintSet.connect(row, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM)
        } else {
            constraintSet.constrainWidth(row, ConstraintSet.WRAP_CONTENT)
            constraintSet.connect(row, ConstraintSet.START, parent, ConstraintSet.START)
            constraintSet.connect(row, ConstraintSet.TOP, parent, ConstraintSet.TOP)
            constraintSet.connect(row, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM)
            constraintSet.constrainWidth(buttons, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.connect(buttons, ConstraintSet.START, row, ConstraintSet.END)
            constraintSet.connect(buttons, ConstraintSet.END, parent, ConstraintSet.END)
            constraintSet.connect(buttons, ConstraintSet.TOP, parent, ConstraintSet.TOP)
            constraintSet.connect(buttons, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM)
        }
        constraintSet.applyTo(layout)
    }
}
