/*
 * Names where call audio can play: two fixed outputs or three accessory kinds, each with an
 * optional device name.
 */
package com.seldezo.ui.talk.accessories

/** Audio route categories. */
sealed interface AudioRoute {
    data object Speaker : AudioRoute
    data object Earpiece : AudioRoute

    data class Bluetooth(val name: String?) : AudioRoute

    data class Wired(val name: String?) : AudioRoute

    data class Wearable(val name: String?) : AudioRoute
}
