package com.fenranex.indiandating.base.cloud.models

import fragment.BannedAllFieldsFragment

/**
 * A super-ban as the server recorded it.
 */
class BannedModel(fragment: BannedAllFieldsFragment) {
    val id: String = fragment.id
}
