package com.seldezo.ui

import com.seldezo.R

/**
 * The entries of the menu that the texting field's attach button opens.
 */
sealed class SendTextingMenuItem(id: Int, textKey: String, image: String) :
    ContextMenuItem(id, textKey, image = image) {

    data object Image : SendTextingMenuItem(R.id.menu_send_image, "menu_send_image", "ic_camera")

    data object Location : SendTextingMenuItem(R.id.menu_send_location, "menu_send_location", "ic_location")

    data object Alert : SendTextingMenuItem(R.id.menu_send_alert, "menu_send_call_alert", "ic_alert_message")
}
