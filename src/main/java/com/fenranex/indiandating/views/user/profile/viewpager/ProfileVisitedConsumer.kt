/*
 * Receives the result of a successful profile-visit request from ProfileFragment and drops it
 * without any further action.
 */
package com.fenranex.indiandating.views.user.profile.viewpager

import com.fenranex.indiandating.base.cloud.models.ProfileVisitedModel
import io.reactivex.functions.Consumer

internal object ProfileVisitedConsumer : Consumer<ProfileVisitedModel> {

    override fun accept(profileVisitedModel: ProfileVisitedModel) {
        // ignore
    }

}
