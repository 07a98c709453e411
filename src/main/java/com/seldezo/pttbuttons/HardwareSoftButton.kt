package com.seldezo.pttbuttons

/**
 * Represents one of the hardware soft buttons.
 */
data class HardwareSoftButton(
    val buttonType: SoftKeyIdentifier,
    val buttonText: String?,
    val clickListener: (() -> Unit)?,
) {
    /**
     * Identifies which of the three hardware soft keys this button occupies.
     */
    enum class SoftKeyIdentifier {
        LEFT, CENTER, RIGHT
    }
}
