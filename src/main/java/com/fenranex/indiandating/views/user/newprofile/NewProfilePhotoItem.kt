/*
 * Wraps one PhotoModel as an item for the profile photos adapter.
 */
package com.fenranex.indiandating.views.user.newprofile

import com.fenranex.indiandating.base.cloud.models.PhotoModel

class NewProfilePhotoItem(val photo: PhotoModel)
