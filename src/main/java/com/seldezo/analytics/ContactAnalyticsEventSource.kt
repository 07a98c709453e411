/*
 * Lists the places a contact action can start from; each constant carries the text reported under
 * the "source" property.
 */
package com.seldezo.analytics

enum class ContactAnalyticsEventSource(val text: String) {
    SEARCH_CHANNEL("find channel"),
    SEARCH_USER("user search"),
    QR("qr code"),
    POPULAR("popular"),
    INVITATION("invitation"),
    ADDRESS_BOOK("address book"),
    CHANNEL("channel"),
    CHANNELS("channels"),
    TALK_SCREEN("talk_screen"),
    RECENTS("recents"),
    SHIFT_END("shift_end"),
    SDK("sdk"),
    UNKNOWN("unknown");
}
