package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.cloud.models.LocationModel
import com.fenranex.indiandating.libs.location.LocationProvider
import io.reactivex.Single

object LocationController {

    /**
     * Stores the position as the logged user's location, which discovery measures distances from.
     */
    fun updateMyLocation(location: LocationProvider.LocationResult): Single<LocationModel> =
        portalFunction<Map<*, *>>("updateMyLocation", "latitude" to location.latitude, "longitude" to location.longitude)
            .map { LocationModel((it["latitude"] as Number).toDouble(), (it["longitude"] as Number).toDouble()) }
}
