/*
 * Loads the known USB CDC accessory profiles from JSON assets in the usb folder and caches them
 * for callers. Each asset holds a usbCdc array, and each entry in it gives a name, vendor and
 * product ids as strings, and a buttonList that parseButtons turns into buttons with key codes and
 * indices. The cache is one set, and every access to it is synchronized on the set itself.
 * onCreate refills the set in the background and onDestroy empties it. getAccessoryList loads on
 * demand when the set is empty and returns a copy; getDeviceListJava wraps it in a callback.
 */
package com.seldezo.core.usb

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.seldezo.config.Config
import com.seldezo.core.Logger
import com.seldezo.di.IoDispatcher
import com.seldezo.lifecycle.ServiceLifecycleObserver
import com.seldezo.pttbuttons.PttButtonSubtype
import com.seldezo.ui.UiHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Loads and manages list of known CDC/serial devices
 */
@Singleton
class UsbCdcDeviceListManager @Inject constructor(@ApplicationContext private val appContext: Context,
                                 @IoDispatcher private val ioDispatcher: CoroutineDispatcher,
                                 private val logger: Logger,
                                 private val config: Config
) : ServiceLifecycleObserver {
    /**
     * Insertion order follows the order of the assets and entries. Data class equality compares
     * all four fields and the whole button list, so a load that overlaps another adds nothing
     * twice.
     */
    private val accessories = LinkedHashSet<UsbCdcAccessoryDetails>()

    /**
     * Fallback key codes that parseButtons uses when a button entry gives no code in parentheses.
     */
    companion object {
        const val NEXT_KEY_CODE = 67
        const val PREVIOUS_KEY_CODE = 68
        const val MULTIFUNCTION_KEY_CODE = 77
        const val CONTACT_SWITCH_MODE_KEY_CODE = 104
        const val TOGGLE_STATUS_KEY_CODE = 103
        const val PTT1_KEY_CODE = 70
        const val PTT2_KEY_CODE = 102
        const val SOS_KEY_CODE = 69
        const val REPLAY_KEY_CODE = 66
    }

    /**
     * A file that fails anywhere (bad JSON, a missing field, an undecodable id) is logged and its
     * later entries are skipped. Entries already added from that file stay in the result. Only a
     * failure to list the folder ends the whole scan, and then the result is empty.
     */
    private fun loadKnownDevices(): List<UsbCdcAccessoryDetails> {
        val res = arrayListOf<UsbCdcAccessoryDetails>()
        try {
            // orEmpty turns a null listing into zero iterations.
            for (name in appContext.assets.list("usb").orEmpty()) {
                try {
                    val jsonStr = UiHelper.readAssetText(appContext, "usb/$name")
                    val arr = JSONObject(jsonStr).getJSONArray("usbCdc")
                    for (i in 0 until arr.length()) {
                        val obj = arr.getJSONObject(i)
                        val deviceName = obj.getString("name")
                        // Integer.decode reads decimal, 0x or # hex, and octal with a leading
                        // zero. So "0x1234" gives 4660, and "010" gives 8, not 10.
                        val vendorId = Integer.decode(obj.getString("vendorId"))
                        val productId = Integer.decode(obj.getString("productId"))
                        // getJSONArray throws when buttonList is missing, so this call never
                        // passes null. The throw ends the file through the catch below.
                        val deviceButtons =  parseButtons(obj.getJSONArray("buttonList"))
                        res.add(
                            UsbCdcAccessoryDetails(
                                name = deviceName,
                                vendorId = vendorId,
                                productId = productId,
                                buttonList = deviceButtons
                            )
                        )
                    }
                } catch (thr: Throwable) {
                    logger.writeError("(USB) Failed to load known device list from $name", thr)
                }
            }
        } catch (ex: IOException) {
            logger.writeError("(USB) Failed to load a local list of CDC devices $ex")
        }
        return res
    }

    /**
     * True only when the configured multifunction key maps to Ptt1, Ptt2 or Sos; any other result
     * of fromServerKey gives false.
     */
    private fun isMultifunctionKeyAssigned(): Boolean {
        val mfAssignedKey = PttButtonSubtype.fromServerKey(config.accessoryMultiFunctionKey.value)
        val mfAvailableKeys = PttButtonSubtype.entries.filter {
            it == PttButtonSubtype.Ptt2 || it == PttButtonSubtype.Ptt1 || it == PttButtonSubtype.Sos
        }
        return mfAvailableKeys.any { it == mfAssignedKey }
    }

    /**
     * Turns strings such as "PTT1" or "ptt2 (0x66)" into buttons. Names are trimmed and matched
     * without regard to case. An optional code in parentheses replaces the default key code, and
     * unknown names are logged and dropped. Ptt1, Ptt2, Sos and an assigned multifunction key get
     * indices counting up from 0 in list order; every other button gets -1.
     */
    @Throws(JSONException::class)
    private fun parseButtons(buttonArray: JSONArray?): List<UsbCdcProfileButton> {
        // A null array yields an empty button list instead of an exception.
        if (buttonArray == null) {
            logger.write("(USB) No buttons found in the USB CDC profile list, please check the usbCdc list")
            return listOf()
        }
        val buttons = arrayListOf<UsbCdcProfileButton>()
        // nextIndex advances only when a PTT-style button is created, so dropped or non-PTT
        // entries leave no gaps. For example, [Sos, Next, Ptt1] gives Sos 0, Next -1 and Ptt1 1.
        var nextIndex = 0
        for (i in 0 until buttonArray.length()) {
            // Locale.ROOT keeps the lowercasing the same on every device locale, so the
            // comparisons below stay stable.
            var buttonName = buttonArray.getString(i).lowercase(Locale.ROOT).trim()
            // Only the first '(' and the first ')' are used. A missing ')' makes substring throw,
            // and empty or non-numeric text makes decode throw. Either one abandons the rest of
            // the file through the catch in loadKnownDevices.
            val keyCode: Int? = if (buttonName.contains("(")) {
                val startCodeIndex = buttonName.indexOf('(') + 1
                val lastCodeIndex = buttonName.indexOf(')')
                Integer.decode(buttonName.substring(startCodeIndex, lastCodeIndex))
            } else {
                null
            }
            // Strip the explicit key code suffix from the button name
            if (keyCode != null) {
                // For example, "ptt2 (0x66)" becomes the name "ptt2" with code 102. The trim
                // removes the space before '('.
                buttonName = buttonName.substringBefore('(').trim()
            }
            // Yields null only for unrecognised names, which are then left out of the result.
            val button = when {
                buttonName == "Ptt1".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: PTT1_KEY_CODE,
                        subtype = PttButtonSubtype.Ptt1,
                        index = nextIndex).also {
                        nextIndex++
                    }
                }
                buttonName == "Ptt2".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: PTT2_KEY_CODE,
                        subtype = PttButtonSubtype.Ptt2,
                        index = nextIndex).also {
                        nextIndex++
                    }
                }
                buttonName == "Sos".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: SOS_KEY_CODE,
                        subtype = PttButtonSubtype.Sos,
                        index = nextIndex).also {
                        nextIndex++
                    }
                }
                // Replay, Next, Previous, ToggleStatus and ContactSwitchMode always get index -1
                // and never advance nextIndex.
                buttonName == "Replay".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: REPLAY_KEY_CODE,
                        subtype = PttButtonSubtype.Replay,
                        index = -1)
                }
                buttonName == "Next".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: NEXT_KEY_CODE,
                        subtype = PttButtonSubtype.Next,
                        index = -1)
                }
                buttonName == "Previous".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: PREVIOUS_KEY_CODE,
                        subtype = PttButtonSubtype.Previous,
                        index = -1)
                }
                buttonName == "ToggleStatus".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: TOGGLE_STATUS_KEY_CODE,
                        subtype = PttButtonSubtype.ToggleStatus,
                        index = -1)
                }
                buttonName == "ContactSwitchMode".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: CONTACT_SWITCH_MODE_KEY_CODE,
                        subtype = PttButtonSubtype.ContactSwitchMode,
                        index = -1)
                }
                // The multifunction key takes a PTT index only if config assigns it to Ptt1, Ptt2
                // or Sos when the file is parsed. Profiles cached earlier keep the index computed
                // at that time.
                buttonName == "MultifunctionKey".lowercase(Locale.ROOT) -> {
                    UsbCdcProfileButton(
                        keyCode = keyCode ?: MULTIFUNCTION_KEY_CODE,
                        subtype = PttButtonSubtype.MultifunctionKey,
                        index = if (isMultifunctionKeyAssigned()){
                            // also returns the value before the increment, so this button takes
                            // the current nextIndex and the next PTT button gets the following
                            // one.
                            nextIndex.also {
                                nextIndex++
                            }
                        } else {
                            -1
                        })
                }
                else -> {
                    logger.write("(USB) Unrecognized button entry: $buttonName, please check the entry in the usbCdc list")
                    null
                }
            }
            if (button != null) {
                buttons.add(button)
            }
        }
        return buttons
    }

    /**
     * The lock is held only for the empty check and the copy, not while assets are read.
     * Concurrent callers or onCreate's job may therefore load at the same time, and the set
     * absorbs the duplicates. If the assets yield no devices, every call reads them again.
     */
    suspend fun getAccessoryList() = withContext(ioDispatcher) {
        val empty = synchronized(accessories) {
            accessories.isEmpty()
        }
        if (empty) {
            val list = loadKnownDevices()
            synchronized(accessories) {
                accessories.addAll(list)
            }
        }
        // Copying under the lock gives the caller a list that a later clear or addAll cannot
        // change.
        synchronized(accessories) {
            accessories.toList()
        }
    }

    /**
     * Reloads on every create. clear and addAll run under one lock, so a reader sees either the
     * old contents or the new contents, never a half-filled set.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        owner.lifecycleScope.launch(ioDispatcher) {
            val list = loadKnownDevices()
            synchronized(accessories) {
                accessories.clear()
                accessories.addAll(list)
            }
        }
    }

    /**
     * After this, the next getAccessoryList call finds the set empty and reads the assets again.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        synchronized(accessories) {
            accessories.clear()
        }
    }

    /**
     * Callback form for callers that cannot call suspend functions. The callback runs on the IO
     * dispatcher, not the caller's thread, and is not invoked if scope is cancelled before the
     * list is ready.
     */
    fun getDeviceListJava(callBack : (List<UsbCdcAccessoryDetails>) -> Unit, scope: CoroutineScope){
        scope.launch(ioDispatcher) {
            callBack(getAccessoryList())
        }
    }
}
