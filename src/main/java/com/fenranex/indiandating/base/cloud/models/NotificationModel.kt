/*
 * A notification known only by its server id.
 */
package com.fenranex.indiandating.base.cloud.models

class NotificationModel(val id: String)
