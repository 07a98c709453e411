package com.seldezo.pttbuttons

/**
 * Holds one shared hardware key identifier, which stays null until init stores the use case's
 * result; each init call replaces it.
 */
object HardwareKeyIdentifierRegistry {
    @JvmStatic
    var identifier: HardwareKeyIdentifier? = null
        private set

    @JvmStatic
    fun init(identifyHardwareKeyUseCase: IdentifyHardwareKeyUseCase) {
        identifier = identifyHardwareKeyUseCase()
    }
}
