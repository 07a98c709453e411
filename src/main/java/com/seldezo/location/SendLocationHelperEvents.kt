package com.seldezo.location

import com.seldezo.contacts.Contact

interface SendLocationHelperEvents {
    fun onLocationTrackingStart(helper: SendLocationHelper, contact: Contact)

    fun onLocation(helper: SendLocationHelper, contact: Contact, latitude: Double, longitude: Double, reverseGeocodedLocation: String?, accuracy: Double)

    fun onLocationTimeout(helper: SendLocationHelper, contact: Contact)

    fun onLocationError(helper: SendLocationHelper, contact: Contact, error: LocationManagerError)
}
