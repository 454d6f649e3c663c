package com.fenranex.indiandating.views.home.sections

import com.fenranex.indiandating.base.cloud.models.LocationModel
import io.reactivex.functions.Consumer

/**
 * Stateless singleton shared by every subscription. RxJava 2 never emits null, so the !! holds.
 */
internal object LocationUpdateSuccessConsumer : Consumer<LocationModel> {
    override fun accept(t: LocationModel?) {
        onLocationUpdated(t!!)
    }

    private fun onLocationUpdated(locationModel: LocationModel) {

    }
}
