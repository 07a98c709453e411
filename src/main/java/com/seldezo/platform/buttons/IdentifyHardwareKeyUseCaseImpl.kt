package com.seldezo.platform.buttons

import com.seldezo.core.Logger
import com.seldezo.pttbuttons.HardwareKeyIdentifier
import com.seldezo.pttbuttons.IdentifyHardwareKeyUseCase
import javax.inject.Inject
import javax.inject.Provider

/**
 * Picks the key identifier by the device maker. Only the identifier picked is built.
 */
class IdentifyHardwareKeyUseCaseImpl @Inject constructor(
    private val iSafe: Provider<HardwareKeyIdentifier>,
    private val cat: Provider<HardwareKeyIdentifier>,
    private val inrico: Provider<HardwareKeyIdentifier>,
    private val ruggear: Provider<HardwareKeyIdentifier>,
    private val siyata: Provider<HardwareKeyIdentifier>,
    private val seuic: Provider<HardwareKeyIdentifier>,
    private val sonim: Provider<HardwareKeyIdentifier>,
    private val uniden: Provider<HardwareKeyIdentifier>,
    private val spectralink: Provider<HardwareKeyIdentifier>,
    private val zebra: Provider<HardwareKeyIdentifier>,
    private val telo: Provider<HardwareKeyIdentifier>,
    private val gen2Wave: Provider<HardwareKeyIdentifier>,
    private val logger: Logger,
) : IdentifyHardwareKeyUseCase {

    override fun invoke(): HardwareKeyIdentifier? {
        val maker = HardwareKeyIdentifierAdapter.deviceManufacturer()
        val provider = when {
            maker.contains("isafe") || maker.contains("i.safe") -> iSafe
            maker.contains("bullitt") || maker == "cat" -> cat
            maker.contains("inrico") -> inrico
            maker.contains("ruggear") -> ruggear
            maker.contains("siyata") -> siyata
            maker.contains("seuic") -> seuic
            maker.contains("sonim") -> sonim
            maker.contains("uniden") -> uniden
            maker.contains("spectralink") -> spectralink
            maker.contains("zebra") -> zebra
            maker.contains("telo") -> telo
            maker.contains("gen2wave") -> gen2Wave
            else -> null
        }
        if (provider == null) {
            logger.write("(BUTTONS) No hardware key identifier for $maker ${HardwareKeyIdentifierAdapter.deviceModel()}")
            return null
        }
        return provider.get().also { logger.write("(BUTTONS) Hardware key identifier ${it.javaClass.simpleName}") }
    }
}
