/*
 * Helpers for interpreting PTT key presses. correctKeyEvent rewrites incoming KeyEvents into the
 * codes the predicates match on, and the predicates sort codes into media, seek, volume and
 * headset keys. The USB headset key is the play/pause code, so correctKeyEvent folds hardware
 * media events onto it. displayOrderCompare orders buttons by sort order, then by name.
 */
package com.seldezo.pttbuttons

import android.view.KeyEvent
import com.seldezo.util.Compare
import com.seldezo.util.StringUtils
import kotlin.jvm.JvmStatic

object PttButtonUtils {
    @JvmStatic
    fun correctKeyEvent(event: KeyEvent): KeyEvent {
        // An event with no key code but a scan code gets the scan code as its key code. For
        // example, keyCode 0 with scanCode 250 becomes keyCode 250; all other fields are copied.
        if (event.keyCode == 0 && event.scanCode != 0) {
            return KeyEvent(
                event.downTime, event.eventTime, event.action,
                event.scanCode, event.repeatCount, event.metaState,
                event.deviceId, event.scanCode
            )
        } else if (
            event.scanCode != 0 && (isMediaPlayStopPauseKey(event.keyCode) || isMediaSeekKey(event.keyCode)) // next and previous
        ) {
            // A hardware event, meaning one with a non-zero scan code, that carries a play, stop,
            // pause or seek code is rewritten to the USB headset key. As a result, next and
            // previous from such devices act as the same button.
            return KeyEvent(
                event.downTime, event.eventTime, event.action,
                usbHeadsetKey, event.repeatCount, event.metaState,
                event.deviceId, event.scanCode
            )
        } else if (event.scanCode == 0) {
            // Events with no scan code have play, stop and pause normalised to MEDIA_PLAY. This
            // also covers keyCode 0 with scanCode 0, which stays 0.
            return KeyEvent(
                event.downTime, event.eventTime, event.action,
                normalizeMediaPttKey(event.keyCode), event.repeatCount, event.metaState,
                event.deviceId, 0
            )
        }
        // Reached only when both codes are non-zero and the key is not a play, stop, pause or seek
        // key.
        return event
    }

    @JvmStatic
    val displayOrderCompare: Compare
        get() = Compare { a, b ->
            val x = if (a is PttButton) a else null
            // Items that are not PttButtons are treated as order 0 with an empty name, so they
            // sort alongside buttons whose sortOrder is 0.
            val xOrder: Int = x?.sortOrder ?: 0
            val xName: String = x?.displayName ?: ""
            val y = if (b is PttButton) b else null
            val yOrder: Int = y?.sortOrder ?: 0
            val yName: String = y?.displayName ?: ""
            // A lower sortOrder comes first. Ties are broken by a case-insensitive comparison of
            // display names.
            if (xOrder < yOrder)
                -1
            else if (xOrder > yOrder)
                1
            else
                StringUtils.compareCaseInsensitive(xName, yName)
        }

    @JvmStatic
    fun isUsbHeadsetKey(code: Int): Boolean {
        return code == usbHeadsetKey
    }

    @JvmStatic
    fun isWiredHeadsetKey(code: Int): Boolean {
        return code == wiredHeadsetKey
    }

    @JvmStatic
    fun normalizeMediaPttKey(key: Int): Int {
        // Any play, stop or pause code becomes MEDIA_PLAY, including the USB headset key. All
        // other codes pass through unchanged.
        return if (isMediaPlayStopPauseKey(key)) KeyEvent.KEYCODE_MEDIA_PLAY else key
    }

    @JvmStatic
    fun isMediaKey(code: Int): Boolean {
        // MUTE, RECORD and both headset keys count as media keys here. Volume keys do not; they
        // are checked separately by isVolumeUpOrDownKey.
        return when (code) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_STOP,
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            KeyEvent.KEYCODE_MEDIA_REWIND,
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MUTE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_PAUSE,
            KeyEvent.KEYCODE_MEDIA_RECORD,
            wiredHeadsetKey,
            usbHeadsetKey,
            -> true

            else -> false
        }
    }

    @JvmStatic
    fun isMediaPlayStopPauseKey(code: Int): Boolean {
        return code == usbHeadsetKey
            || code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
            || code == KeyEvent.KEYCODE_MEDIA_STOP
            || code == KeyEvent.KEYCODE_MEDIA_PAUSE
            || code == KeyEvent.KEYCODE_MEDIA_PLAY
    }

    @JvmStatic
    fun isMediaSeekKey(code: Int): Boolean {
        // The fast-seek keys are grouped with next and previous, and correctKeyEvent treats all
        // four the same way.
        return code == KeyEvent.KEYCODE_MEDIA_NEXT
            || code == KeyEvent.KEYCODE_MEDIA_PREVIOUS
            || code == KeyEvent.KEYCODE_MEDIA_REWIND
            || code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
    }

    @JvmStatic
    fun isVolumeUpOrDownKey(code: Int): Boolean {
        return code == KeyEvent.KEYCODE_VOLUME_UP
            || code == KeyEvent.KEYCODE_VOLUME_DOWN
    }

    @JvmStatic
    val wiredHeadsetKey: Int
        get() {
            // The wired headset button is reported as the headset hook code.
            return KeyEvent.KEYCODE_HEADSETHOOK
        }

    @JvmStatic
    val usbHeadsetKey: Int
        get() {
            // USB headsets report their button as play/pause.
            return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
        }
}
