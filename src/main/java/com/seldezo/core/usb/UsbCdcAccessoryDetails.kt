/*
 * Immutable profile of one known USB CDC accessory and its buttons.
 */
package com.seldezo.core.usb

data class UsbCdcAccessoryDetails(
    val name: String,
    val vendorId: Int,
    val productId: Int,
    val buttonList: List<UsbCdcProfileButton>
)
