package com.seldezo.ui.talk.accessories

/** The part of the accessory row that was tapped, as reported to analytics. */
enum class AudioOutputClickTarget(val analyticsValue: String) {
    ROW("row"),
    AUDIO_CELL("audio"),
    PTT_CELL("ptt_button")
}
