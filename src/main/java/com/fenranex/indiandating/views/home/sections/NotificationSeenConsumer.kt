/*
 * Success consumer for the seen-marking request; it drops the returned NotificationModel.
 */
package com.fenranex.indiandating.views.home.sections

import com.fenranex.indiandating.base.cloud.models.NotificationModel

import io.reactivex.functions.Consumer

internal val NotificationSeenConsumer = Consumer<NotificationModel> { handleModel(it) }

// The result is ignored.
private fun handleModel(model: NotificationModel) {
}
