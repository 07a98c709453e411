package com.seldezo.core

import com.seldezo.pttbuttons.PttButton
import org.json.JSONObject

/**
 * Makes PTT buttons from their saved form and adds them to the user's buttons.
 */
interface PttButtonManager {
    /**
     * The button the JSON (as PttButton.toJson writes it) describes; null when it can't be read.
     */
    fun loadButtonFromJson(json: JSONObject?): PttButton?

    /**
     * False when the button couldn't be added.
     */
    fun addButton(button: PttButton): Boolean
}
