/*
 * Holds a flat, parcelable copy of another user's profile, so screens can pass it without live
 * Parse objects. The secondary constructor copies the fields out of a UserInfo and its user. There
 * a negative age becomes null, and children stays null unless its settings field is set.
 * displayNameWithAge formats the name for lists and headers.
 */
package com.fenranex.indiandating.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.util.Date

/**
 * A user as discovery and profiles show them, passed between screens as the "discoveryUser" extra.
 * A null distance means none is known.
 */
@Parcelize
class DiscoveryUser(
        val userInfoId: String,
        val userId: String,
        val displayName: String,
        val age: Int?,
        val distance: Int?,
        val country: String?,
        val city: String?,
        val profilePhotoId: String?,
        val profilePhotoThumbnailUrl: String?,
        val profilePhotoOriginalUrl: String?,
        val profilePhotosCount: Int,
        val followersCount: Int,
        val sys: Boolean,
        val banned: Boolean,
        val online: Boolean,
        val isStatusOnline: Boolean,
        val lastActiveAt: Date?,
        val occupation: String?,
        val maritalStatus: String?,
        val lookingForRelationship: String?,
        val education: String?,
        val children: Boolean?
) : Parcelable {

    /**
     * From a [UserInfo] loaded with its user and profile photo; a negative distance gives none.
     */
    constructor(userInfo: UserInfo, distance: Int, country: String?, city: String?) : this(
            userInfo.objectId, userInfo.user.objectId, userInfo.user.displayName ?: "",
            if (userInfo.age < 0) null else userInfo.age, if (distance < 0) null else distance, country, city,
            userInfo.user.profilePhoto?.objectId, userInfo.user.profilePhoto?.thumbnailUrl, userInfo.user.profilePhoto?.originalUrl,
            userInfo.user.getList<Any>(FIELD_LATEST_PROFILE_PHOTOS)?.size ?: 0, userInfo.followersCount,
            userInfo.getBoolean(UserInfo.FIELD_SYS), userInfo.isBanned, userInfo.isOnline, userInfo.isStatusOnline,
            userInfo.lastActiveAt, userInfo.settingsDiscoveryOccupation, userInfo.settingsDiscoveryMaritalStatus,
            userInfo.settingsDiscoveryDiscoveryLookingForRelationship, userInfo.settingsDiscoveryDiscoveryEducation,
            if (userInfo.has(UserInfo.FIELD_SETTINGS_DISCOVERY_CHILDREN)) userInfo.settingsDiscoveryDiscoveryChildren else null)

    /**
     * For example, a name N with age 27 gives "N, 27"; with no age, just N.
     */
    fun displayNameWithAge(): String = if (age == null) displayName else "$displayName, $age"

    companion object {
        /**
         * Read from the user by the secondary constructor, which keeps only the list's size as
         * profilePhotosCount; a missing list counts 0.
         */
        const val FIELD_LATEST_PROFILE_PHOTOS = "latestProfilePhotos"
    }
}
