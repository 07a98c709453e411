/*
 * Defines a PTT button built on PttButtonImpl that always passes true for one fixed constructor
 * flag. It reports a constant display name and cannot be removed. It always reports itself as
 * unavailable, while claiming support for button contacts and background use. Cloning builds a new
 * instance from the inherited properties, then hands that instance to copy.
 */
package com.seldezo.ui.overlay

import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonType
import dagger.Lazy

/**
 * PTT button (see [PttButton]).
 */
class OverlayControlPttButton(
    id: String?,
    name: String?,
    mode: PttButtonMode,
    type: PttButtonType,
    diagnosticsProvider: Lazy<Diagnostics>,
    audioManagerProvider: Lazy<AudioManager>,
    blueParrottSdkConnectionProvider: Lazy<BlueParrottSdkConnection>,
    config: Config,
    logger: Logger,
) : PttButtonImpl(
    id,
    name,
    mode,
    type,
    true,
    diagnosticsProvider,
    audioManagerProvider,
    blueParrottSdkConnectionProvider,
    config,
    logger
) {
    override val displayName = "XOLO"
    override val isRemovable = false
    override val isAvailable get() = false
    override fun supportsButtonContacts() = true
    override val isCompareNameAsId get() = true
    override fun isBackgroundCapable() = true

    /**
     * Each !! throws a NullPointerException if that inherited property is null when clone is
     * called.
     */
    override fun clone(): PttButton = OverlayControlPttButton(
        id,
        name,
        mode!!,
        type!!,
        diagnostics!!,
        audioManager!!,
        bluetoothConnection!!,
        config!!,
        logger!!
    ).also {
        copy(it)
    }
}
