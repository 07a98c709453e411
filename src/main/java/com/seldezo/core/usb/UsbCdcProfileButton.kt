package com.seldezo.core.usb

import com.squareup.moshi.JsonClass
import com.seldezo.pttbuttons.PttButtonSubtype

/**
 * Serialized by UsbCdcProfileButtonJsonAdapter; all three fields are required.
 */
@JsonClass(generateAdapter = true)
data class UsbCdcProfileButton(val keyCode: Int,
                               val subtype: PttButtonSubtype,
                               val index: Int) // -1 stand for non-ptt buttons, others start from 0
