/*
 * Success handler for the location upload: it receives the LocationModel on the main thread,
 * asserts it is non-null and ignores it.
 */
package com.fenranex.indiandating.views.home.sections

import com.fenranex.indiandating.base.cloud.models.LocationModel
import io.reactivex.functions.Consumer

internal object LocationUpdateSuccessConsumer : Consumer<LocationModel> {
    override fun accept(locationModel: LocationModel?) {
        onLocationUpdated(locationModel!!)
    }

    private fun onLocationUpdated(locationModel: LocationModel) {

    }
}
