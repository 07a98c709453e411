/*
 * Each replay source carries a fixed lowercase, underscore-separated name used as its analytics
 * value.
 */
package com.seldezo.messages

/**
 * Describes a source of a replay.
 */
enum class ReplaySource(val analyticsName: String) {
    HISTORY("history"),
    TALK_SCREEN("talk_screen"),
    HARDWARE("hardware"),
    ACCESSORY("accessory"),
    APP_MENU("app_menu"),
    CAR_MODE("car_mode"),
    NOTIFICATION("notification"),
    SDK("sdk"),
    HANDSFREE("handsfree"),
}
