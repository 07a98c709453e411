package com.seldezo.ui.talk.accessories

/** Model of a PTT button cell: its name and health. */
data class PttButtonCell(
    val nameText: String,
    val health: AccessoryHealth,
)
