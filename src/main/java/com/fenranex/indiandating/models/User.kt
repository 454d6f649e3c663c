package com.fenranex.indiandating.models

import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseQuery
import com.parse.ParseUser
import com.fenranex.indiandating.base.Application
import io.reactivex.Single

@ParseClassName("_User")
class User : ParseUser() {

    val displayName: String?
        get() = getString(FIELD_DISPLAY_NAME)

    val isSys: Boolean
        get() = getBoolean(FIELD_SYS)

    val isAdult: Boolean
        get() = getInt(FIELD_AGE) >= 18

    // Kotlin callers use both the property and the get/set forms.
    var profilePhoto: Photo?
        @JvmName("profilePhotoValue") get() = getParseObject(FIELD_PROFILE_PHOTO) as Photo?
        @JvmName("profilePhotoValue") set(value) = if (value == null) remove(FIELD_PROFILE_PHOTO) else put(FIELD_PROFILE_PHOTO, value)

    fun getProfilePhoto(): Photo? = profilePhoto

    fun setProfilePhoto(photo: Photo?) {
        profilePhoto = photo
    }

    private fun userInfoQuery(portal: Portal): ParseQuery<UserInfo> {
        val query = ParseQuery.getQuery(UserInfo::class.java)
        query.whereEqualTo(UserInfo.FIELD_USER, this)
        query.whereEqualTo(UserInfo.FIELD_PORTAL, portal)
        query.include(UserInfo.FIELD_USER)
        UserInfo.addIncludes(query)
        return query
    }

    /**
     * This user's [UserInfo] on the current portal from the server, which is then pinned; the
     * pinned copy when the server cannot be reached.
     */
    fun getUserInfo(callback: GetCallback<in UserInfo>) {
        Application.instance.getPortal(GetCallback<Portal> { portal, e ->
            if (e != null) callback.done(null, e) else fetchUserInfo(portal, callback)
        })
    }

    private fun fetchUserInfo(portal: Portal, callback: GetCallback<in UserInfo>?) {
        userInfoQuery(portal).getFirstInBackground { userInfo, e ->
            if (e == null) {
                userInfo.pinInBackground(PIN_USER_INFO)
                callback?.done(userInfo, null)
            } else if (callback != null) {
                userInfoQuery(portal).fromPin(PIN_USER_INFO).getFirstInBackground { local, e2 -> callback.done(local, if (e2 == null) null else e) }
            }
        }
    }

    /**
     * Replaces the pinned [UserInfo] with the server's copy.
     */
    fun updateUserInfoPin() {
        Application.instance.getPortal(GetCallback<Portal> { portal, e ->
            if (e == null) fetchUserInfo(portal, null)
        })
    }

    val userInfoAsync: Single<UserInfo>
        @JvmName("userInfoAsyncValue") get() = Single.create { emitter ->
            getUserInfo(GetCallback { userInfo, e ->
                if (e != null) emitter.onError(e) else emitter.onSuccess(userInfo)
            })
        }

    fun getUserInfoAsync(): Single<UserInfo> = userInfoAsync

    /**
     * Profile photos, newest first, [PHOTOS_PER_PAGE] a page.
     */
    fun findProfilePhotos(page: Int, callback: FindCallback<in Photo>) {
        val query = ParseQuery.getQuery(Photo::class.java)
        query.whereEqualTo(Photo.FIELD_USER, this)
        query.whereEqualTo(Photo.FIELD_TYPE, Photo.TYPE_PROFILE_PHOTO)
        query.orderByDescending("createdAt")
        query.skip = page * PHOTOS_PER_PAGE
        query.limit = PHOTOS_PER_PAGE
        query.findInBackground { photos, e -> callback.done(photos, e) }
    }

    /**
     * Deletes the photo, first unsetting it as the profile photo if it is that one. The callback
     * gets no result, only the error if any.
     */
    fun removeProfilePhoto(photo: Photo, callback: FunctionCallback<HashMap<*, *>?>) {
        if (profilePhoto?.objectId == photo.objectId) profilePhoto = null
        saveInBackground { e -> if (e != null) callback.done(null, e) else photo.deleteInBackground { e2 -> callback.done(null, e2) } }
    }

    companion object {
        const val FIELD_DISPLAY_NAME = "displayName"
        const val FIELD_SYS = "sys"
        const val FIELD_AGE = "age"
        const val FIELD_PROFILE_PHOTO = "profilePhoto"
        const val PHOTOS_PER_PAGE = 20
        private const val PIN_USER_INFO = "pinUserInfo"

        fun isLogged(): Boolean = ParseUser.getCurrentUser() != null

        // Kotlin callers use both User.loggedUser and User.getLoggedUser().
        val loggedUser: User?
            @JvmName("loggedUserValue") get() = ParseUser.getCurrentUser() as User?

        fun getLoggedUser(): User? = loggedUser

        fun getLoggedUserAsync(): Single<User> = Single.fromCallable { loggedUser!! }

        fun find(userId: String?, callback: GetCallback<in User>) {
            ParseQuery.getQuery(User::class.java).getInBackground(userId) { user, e -> callback.done(user, e) }
        }

        /**
         * An ACL granting no one read or write access.
         */
        fun getNobodyACL(): ParseACL = ParseACL()
    }
}
