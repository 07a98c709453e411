/*
 * Maps each notification type to a fixed, distinct integer id, held in its id property.
 */
package com.seldezo.notifications

enum class NotificationType(val id: kotlin.Int) {
    BATTERY_OPTIMIZATIONS(0x1002),
    DRAW_OVERLAYS(0x1003),
    BLUETOOTH_DISCONNECTION(0x1004),
    SIGN_IN(0x1006),
    TRY_OVERLAYS(0x1007),
    APP_DISCONNECT(0x1008),
    TRIAL_ENGAGEMENT(0x1009),
    SIGNED_OUT(0x100A),
    BLUETOOTH_LOW_BATTERY(0x100B),
}
