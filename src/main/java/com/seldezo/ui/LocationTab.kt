/*
 * Two map tab kinds, each pairing a localized label with a Google Maps map type.
 */
package com.seldezo.ui

import com.google.android.gms.maps.GoogleMap

sealed interface LocationTab {
    val label: String
    val mapType: Int

    data class Normal(val localizedName: String) : LocationTab {
        override val label: String
            get() = localizedName
        override val mapType: Int
            get() = GoogleMap.MAP_TYPE_NORMAL
    }

    data class Satellite(val localizedName: String) : LocationTab {
        override val label: String
            get() = localizedName
        /**
         * The satellite tab uses the hybrid type, which overlays roads and labels on satellite
         * imagery.
         */
        override val mapType: Int
            get() = GoogleMap.MAP_TYPE_HYBRID
    }
}
