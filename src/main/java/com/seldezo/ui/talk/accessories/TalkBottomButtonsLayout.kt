package com.seldezo.ui.talk.accessories

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/** The bottom buttons of the talk screen without the accessory row: across the whole width. */
object TalkBottomButtonsLayout {
    @JvmStatic
    fun applyDefault(buttons: ConstraintLayout?) {
        buttons ?: return
        val container = buttons.parent as? ConstraintLayout ?: return
        val set = ConstraintSet().apply { clone(container) }
        set.clear(buttons.id)
        set.constrainWidth(buttons.id, ConstraintSet.MATCH_CONSTRAINT)
        set.constrainHeight(buttons.id, ConstraintSet.WRAP_CONTENT)
        set.connect(buttons.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(buttons.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(buttons.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.applyTo(container)
    }
}
