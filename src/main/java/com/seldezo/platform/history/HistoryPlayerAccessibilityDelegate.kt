package com.seldezo.platform.history

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Offers the history player's actions (such as skipping) on its seek bar to accessibility
 * services.
 */
class HistoryPlayerAccessibilityDelegate(
    private val actions: List<Action>,
) : View.AccessibilityDelegate() {

    class Action(val label: CharSequence, val perform: () -> Unit)

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        actions.forEachIndexed { index, action ->
            info.addAction(AccessibilityNodeInfo.AccessibilityAction(ACTION_ID_BASE + index, action.label))
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        val custom = actions.getOrNull(action - ACTION_ID_BASE) ?: return super.performAccessibilityAction(host, action, args)
        custom.perform()
        return true
    }

    private companion object {
        // Above every standard action id.
        const val ACTION_ID_BASE = 0x7f0f0000
    }
}
