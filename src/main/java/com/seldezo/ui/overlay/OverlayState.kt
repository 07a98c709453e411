package com.seldezo.ui.overlay

/**
 * What is stored under the account's overlay key: the position of every overlay. Parsed by
 * reflection; each entry uses the generated [OverlayPersistJsonAdapter].
 */
data class OverlayState(
    val overlays: List<OverlayPersist>?
)
