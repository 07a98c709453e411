package com.seldezo.platform.buttons

import android.os.Build
import com.seldezo.core.Logger
import com.seldezo.pttbuttons.PttButtons
import com.seldezo.pttbuttons.PttKeyProcessor
import javax.inject.Provider

/**
 * Connection to the Seuic key service. The vendor SDK is not part of this build, so on a Seuic
 * device the keys are left to the public key events and broadcasts (see SeuicKeyIdentifier).
 */
class SeuicSdkConnectionImpl(
    private val logger: Logger,
    private val keyProcessor: PttKeyProcessor,
    private val pttButtons: Provider<PttButtons>,
) {
    fun onApplicationStart() {
        if (!Build.MANUFACTURER.orEmpty().contains("seuic", ignoreCase = true)) return
        logger.write("(PTT) Seuic device: no vendor key service, using standard key events")
    }
}
