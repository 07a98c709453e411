package com.seldezo.pttbuttons

/**
 * The key identifier of the device the app runs on, or null for a device with no special keys.
 */
interface IdentifyHardwareKeyUseCase {
    operator fun invoke(): HardwareKeyIdentifier?
}
