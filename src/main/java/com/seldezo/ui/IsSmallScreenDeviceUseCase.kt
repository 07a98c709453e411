package com.seldezo.ui

/**
 * Tells whether the device has a small screen, on which some talk screen controls don't fit.
 */
interface IsSmallScreenDeviceUseCase {
    operator fun invoke(): Boolean
}
