/*
 * Defines the fixed set of visual states for a round button. Each state supplies constant values
 * for ring width, pulsing, spinning, dimming, spin speed, highlight and mic type. A renderer can
 * either switch on the sealed type or simply read these properties.
 */
package com.seldezo.ui

sealed interface RoundButtonState {
    val ringWidth: Float
    val isPulsing: Boolean
    val isSpinning: Boolean
    val isDimmed: Boolean
    val spinSpeed: Float
    val micType: RoundButtonMicType
    val isHighlighted: Boolean

    /**
     * This is the only state without a micType parameter and the only dimmed one. It carries the
     * slower spin speed of 0.1 even though isSpinning is false.
     */
    data object Translating : RoundButtonState {
        override val ringWidth = 0.25f
        override val isPulsing = false
        override val isSpinning = false
        override val isDimmed = true
        override val spinSpeed = 0.1f
        override val micType = RoundButtonMicType.TRANSLATING
        override val isHighlighted = true
    }

    /**
     * Sending and Receiving both spin at 0.5, and among the properties they differ only in
     * isHighlighted.
     */
    data class Sending(override val micType: RoundButtonMicType) : RoundButtonState {
        override val ringWidth = 0.25f
        override val isPulsing = false
        override val isSpinning = true
        override val isDimmed = false
        override val spinSpeed = 0.5f

        override val isHighlighted: Boolean
            get() = true
    }

    /**
     * This is the only pulsing state.
     */
    data class Connecting(override val micType: RoundButtonMicType) : RoundButtonState {
        override val ringWidth = 0.25f
        override val isPulsing = true
        override val isSpinning = false
        override val isDimmed = false
        override val spinSpeed = 0.5f
        override val isHighlighted = false
    }

    data class Receiving(override val micType: RoundButtonMicType) : RoundButtonState {
        override val ringWidth = 0.25f
        override val isPulsing = false
        override val isSpinning = true
        override val isDimmed = false
        override val spinSpeed = 0.5f
        override val isHighlighted = false
    }

    /**
     * Ready turns every effect off, so only micType varies between instances.
     */
    data class Ready(override val micType: RoundButtonMicType) : RoundButtonState {
        override val ringWidth = 0.25f
        override val isPulsing = false
        override val isSpinning = false
        override val isDimmed = false
        override val spinSpeed = 0.5f
        override val isHighlighted = false
    }
}
