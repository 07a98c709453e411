package com.seldezo.messages

interface LocationMessage : Message {
    val latitude: Double
    val longitude: Double
    val reverseGeocodedLocation: String?
    val accuracy: Double
    val emergencyId: String?
    val recipients: Int
}
