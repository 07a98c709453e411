package com.seldezo.ui.talk.accessories

/** Model of a PTT button cell: its name and health. */
data class PttButtonCell(
    val name: String,
    val health: AccessoryHealth,
)
