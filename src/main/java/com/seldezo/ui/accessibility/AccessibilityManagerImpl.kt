/*
 * Reports whether accessibility is on by asking the system accessibility service, which is looked
 * up once at construction. isEnabled reads the service's flags again on every access and is true
 * only when accessibility and touch exploration are both on.
 */
package com.seldezo.ui.accessibility

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Provides current accessibility service state.
 */
class AccessibilityManagerImpl @Inject constructor(@ApplicationContext context: Context) : AccessibilityManager {
    private var accessibilityManager: android.view.accessibility.AccessibilityManager? = null

    init {
        // If the lookup or the cast throws, the field stays null and isEnabled returns false.
        try {
            accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as android.view.accessibility.AccessibilityManager
        } catch (e: Throwable) {
            // Service unavailable: accessibility is reported as disabled.
        }
    }

    /**
     * @see [AccessibilityManager.isEnabled]
     */
    override val isEnabled: Boolean
        get() = accessibilityManager?.isEnabled == true && accessibilityManager?.isTouchExplorationEnabled == true
}
