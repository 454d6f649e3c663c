package com.fenranex.indiandating.base.cloud.models

/**
 * A recorded visit to a profile.
 */
class ProfileVisitedModel(val id: String)
