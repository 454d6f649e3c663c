/*
 * Consumer for NotificationModel results that discards each model without acting on it.
 */
package com.fenranex.indiandating.views.home.sections

import com.fenranex.indiandating.base.cloud.models.NotificationModel

import io.reactivex.functions.Consumer

internal val NotificationModelConsumer = Consumer<NotificationModel> { handleModel(it) }

// The result is ignored.
private fun handleModel(model: NotificationModel) {
}
