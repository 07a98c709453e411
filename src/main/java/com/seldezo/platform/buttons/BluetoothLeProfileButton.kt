/*
 * Holds one button's bit mask, subtype and index within an accessory.
 */
package com.seldezo.platform.buttons

import com.seldezo.pttbuttons.PttButtonSubtype

data class BluetoothLeProfileButton(val mask: Int, val subtype: PttButtonSubtype, val index: Int)
