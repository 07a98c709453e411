package com.seldezo.pttbuttons;

/**
 * Holds the key identifier of the device the app runs on, found once at start.
 */
public final class HardwareKeyIdentifierRegistry {
    private static HardwareKeyIdentifier id;

    private HardwareKeyIdentifierRegistry() {
    }

    /**
     * Null until init runs, and on a device with no special keys.
     */
    public static HardwareKeyIdentifier getId() {
        return id;
    }

    public static void init(IdentifyHardwareKeyUseCase identifyHardwareKeyUseCase) {
        // Each call replaces the previous identifier.
        id = identifyHardwareKeyUseCase.invoke();
    }
}
