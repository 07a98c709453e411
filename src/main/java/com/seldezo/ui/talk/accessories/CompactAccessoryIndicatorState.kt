package com.seldezo.ui.talk.accessories

/** State for the compact accessory indicator. */
sealed interface CompactAccessoryIndicatorState {
    /** Nothing to show. */
    data object None : CompactAccessoryIndicatorState

    /**
     * Single accessory icon with an optional [badge].
     */
    data class Icon(
        val primary: AccessoryIconResolver.AccessoryIcon,
        val badge: AccessoryIconResolver.AccessoryIcon? = null,
        val contentDescription: String? = null,
    ) : CompactAccessoryIndicatorState
}
