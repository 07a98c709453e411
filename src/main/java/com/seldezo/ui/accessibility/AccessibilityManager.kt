package com.seldezo.ui.accessibility

/**
 * The state of the device's accessibility services.
 */
interface AccessibilityManager {
    /** True while a screen reader explores the screen by touch. */
    val isEnabled: Boolean
}
