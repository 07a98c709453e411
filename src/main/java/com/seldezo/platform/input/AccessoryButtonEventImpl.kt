/*
 * Carries a button, its state and subtype, and optional Bluetooth devices as an
 * AccessoryButtonEvent. One secondary constructor fills in the defaults, with accessoryButton 0
 * and no devices. Another builds a placeholder hardware button from a raw key code, so a key press
 * can be reported without a registered button. The bond and SPP flags are derived from the LE
 * device and are false when it is absent.
 */
package com.seldezo.platform.input

import android.bluetooth.BluetoothDevice
import com.seldezo.audio.AudioManager
import com.seldezo.config.Config
import com.seldezo.core.Diagnostics
import com.seldezo.core.Logger
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothLeDevice
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.pttbuttons.AccessoryButtonEvent
import com.seldezo.pttbuttons.AccessoryButtonState
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonMode
import com.seldezo.pttbuttons.PttButtonSubtype
import dagger.Lazy

class AccessoryButtonEventImpl(
    override val button: PttButton,
    override val state: AccessoryButtonState,
    override val subtype: PttButtonSubtype,
    override val accessoryButton: Int = 0,
    val bluetoothLeDevice: BluetoothLeDevice? = null,
    val bluetoothDevice: BluetoothDevice? = null
) : AccessoryButtonEvent {
    /**
     * Passes accessoryButton 0 and a null LE device; bluetoothDevice keeps its default of null.
     */
    constructor(button: PttButton,
                state: AccessoryButtonState,
                subtype: PttButtonSubtype) : this(button,
                state,
                subtype,
                0,
                null)

    /**
     * The key code is wrapped in a DummyHardwareButton, and the remaining dependencies are
     * forwarded to it unchanged.
     */
    constructor(keycode: Int,
                state: AccessoryButtonState,
                subtype: PttButtonSubtype,
                diagnostics: Lazy<Diagnostics>,
                audioManager: Lazy<AudioManager>,
                blue: Lazy<BlueParrottSdkConnection>,
                config: Config,
                lang: LanguageManager,
                logger: Logger) : this(DummyHardwareButton(keycode,
                    diagnostics,
                    audioManager,
                    blue,
                    config,
                    lang,
                    logger),
                state,
                subtype)

    /**
     * False when bluetoothLeDevice is null or its createBond is anything other than true.
     */
    override val deviceRequiresBond: Boolean get() = bluetoothLeDevice?.createBond == true

    /**
     * Same rule as deviceRequiresBond: only an LE device whose preferSpp is true yields true.
     */
    override val preferSpp: Boolean get() = bluetoothLeDevice?.preferSpp == true

    /**
     * Placeholder hardware button named "dummyHardware" whose key string is the decimal key code,
     * so key code 79 becomes "79". Its mode is always PttButtonMode.NONE.
     */
    class DummyHardwareButton(keyCode: Int,
                              diagnostics: Lazy<Diagnostics>,
                              audioManager: Lazy<AudioManager>,
                              blueParrottSdk: Lazy<BlueParrottSdkConnection>,
                              config: Config,
                              lang: LanguageManager,
                              logger: Logger) : HardwarePttButton("dummyHardware",
        keyCode.toString(),
        PttButtonMode.NONE,
        true,
        diagnostics,
        audioManager,
        blueParrottSdk,
        config,
        lang,
        logger)
}
