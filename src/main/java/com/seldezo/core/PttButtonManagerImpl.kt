package com.seldezo.core

import android.content.Context
import com.seldezo.audio.AudioManager
import com.seldezo.client.core.PttButtonImpl
import com.seldezo.config.Config
import com.seldezo.core.bluetooth.BlueParrottSdkConnection
import com.seldezo.core.bluetooth.BluetoothLeClient
import com.seldezo.core.bluetooth.BluetoothSppClient
import com.seldezo.localization.LanguageManager
import com.seldezo.platform.buttons.BlueParrottPttButton
import com.seldezo.platform.buttons.BluetoothLePttButton
import com.seldezo.platform.buttons.BluetoothSppPttButton
import com.seldezo.platform.buttons.CodaWheelPttButton
import com.seldezo.platform.buttons.DellkingPttButton
import com.seldezo.platform.buttons.HardwarePttButton
import com.seldezo.platform.buttons.HeadsetPttButton
import com.seldezo.platform.buttons.MediaPttButton
import com.seldezo.platform.buttons.PlantronicsPttButton
import com.seldezo.platform.buttons.ScreenPttButton
import com.seldezo.platform.buttons.UsbPttButton
import com.seldezo.platform.buttons.VoxPttButton
import com.seldezo.pttbuttons.PttAddButtonResult
import com.seldezo.pttbuttons.PttButton
import com.seldezo.pttbuttons.PttButtonType
import com.seldezo.pttbuttons.PttButtons
import dagger.Lazy
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import org.json.JSONObject

class PttButtonManagerImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val bleClient: Lazy<BluetoothLeClient>,
    private val diagnostics: Lazy<Diagnostics>,
    private val audioManager: Lazy<AudioManager>,
    private val pttButtons: Lazy<PttButtons>,
    private val blueParrottSdkConnection: Lazy<BlueParrottSdkConnection>,
    private val sppClient: Lazy<BluetoothSppClient>,
    private val config: Config,
    private val languageManager: LanguageManager,
    private val logger: Logger,
) : PttButtonManager {
    @Suppress("UNCHECKED_CAST")
    override fun loadButtonFromJson(json: JSONObject?): PttButton? {
        json ?: return null
        val bp = blueParrottSdkConnection
        val button: PttButton? = try {
            when (PttButtonType.lookup(json.optString(PttButtonImpl.TYPE_KEY))) {
                PttButtonType.Screen ->
                    ScreenPttButton.fromJson(json, diagnostics, audioManager, bp, config, languageManager, logger)
                PttButtonType.Hardware ->
                    HardwarePttButton.fromJson(json, diagnostics, audioManager, bp, config, languageManager, logger)
                PttButtonType.Vox ->
                    VoxPttButton.fromJson(json, diagnostics, audioManager, bp, config, languageManager, logger)
                PttButtonType.Media ->
                    MediaPttButton.create(json, diagnostics, audioManager, bp, config, languageManager, logger)
                PttButtonType.Headset1, PttButtonType.Headset2, PttButtonType.Headset3 ->
                    HeadsetPttButton.create(json, context, diagnostics, audioManager, bp, config, languageManager, logger)
                PttButtonType.Usb ->
                    UsbPttButton.fromJson(
                        json, context, diagnostics, audioManager as Lazy<AudioManager?>,
                        bp as Lazy<BlueParrottSdkConnection?>, config, logger,
                    )
                PttButtonType.BluetoothSpp ->
                    BluetoothSppPttButton.fromJson(json, diagnostics, audioManager, bp, sppClient, config, logger)
                PttButtonType.BluetoothLe ->
                    BluetoothLePttButton.fromJson4(json, bleClient.get(), diagnostics, audioManager, bp, config, logger)
                PttButtonType.BlueParrott ->
                    BlueParrottPttButton.fromJson(json, diagnostics, audioManager, bp, config, logger)
                PttButtonType.Plantronics ->
                    PlantronicsPttButton.fromJson(json, diagnostics, audioManager, bp, config, logger)
                PttButtonType.Dellking ->
                    DellkingPttButton.fromJson(json, diagnostics, audioManager, bp, config, logger)
                PttButtonType.CodaWheel ->
                    CodaWheelPttButton.fromJson(json, diagnostics, audioManager, bp, config, logger)
                else -> null
            }
        } catch (e: Throwable) {
            logger.writeError("(BUTTONS) Can't load a button $json", e)
            null
        }
        if (button == null) {
            logger.writeError("(BUTTONS) Unknown or unreadable button $json")
        }
        return button
    }

    override fun addButton(button: PttButton): Boolean =
        pttButtons.get().addButton(button) != PttAddButtonResult.ADD_FAILED
}
