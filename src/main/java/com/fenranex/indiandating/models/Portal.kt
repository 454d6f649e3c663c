/*
 * Wraps the Parse class "Portal" so that each portal's stored flags, ad settings and user queries
 * can be read through typed getters and methods. Ad settings come from the JSON field androidAds
 * through the nested AndroidAds reader, which falls back to fixed defaults on any missing, unknown
 * or malformed value. User counts, discovery lists and bans go through Parse queries or
 * ParseCloudFunction calls, and small callback classes adapt their results to the callback type
 * the caller passed. Portal lookups by idName, objectId or app plus language read the local
 * datastore first and query the server when that fails, pinning what the server returns. The
 * callback lookups also refresh from the server after a local hit, while the Rx Single lookups go
 * remote only when the local read errors.
 */
package com.fenranex.indiandating.models

import com.parse.CountCallback
import com.parse.FindCallback
import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.libs.ParseCloudFunction
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import org.json.JSONArray
import org.json.JSONObject

/**
 * Binds this subclass to the server class named Portal, so queries built with Portal::class.java
 * yield Portal instances.
 */
@ParseClassName("Portal")
class Portal : ParseObject() {

    /**
     * The app pointer must be set and hold an App, because a null or other value fails the
     * non-null cast and throws.
     */
    val app: App
        get() = getParseObject(FIELD_APP) as App

    /**
     * When true, countTotalUsers and findAllUsers add a filter of ageRangeMin >= 18 to their
     * UserInfo queries.
     */
    fun forceAdult(): Boolean {
        return getBoolean(FIELD_FORCE_ADULT)
    }

    fun enableTotalUsersBottomBar(): Boolean {
        return getBoolean(FIELD_ENABLE_TOTAL_USERS_BOTTOM_BAR)
    }

    fun enableUsersOnlineBottomBar(): Boolean {
        return getBoolean(FIELD_ENABLE_USERS_ONLINE_BOTTOM_BAR)
    }

    fun disableReplyRequireForDiscovery(): Boolean {
        return getBoolean(FIELD_DISABLE_REPLY_REQUIRE_FOR_DISCOVERY)
    }

    fun disableTopicPhotoPreview(): Boolean {
        return getBoolean(FIELD_DISABLE_TOPIC_PHOTO_PREVIEW)
    }

    fun enablePublicChatAttachments(): Boolean {
        return getBoolean(FIELD_ENABLE_PUBLIC_CHAT_ATTACHMENTS)
    }

    /**
     * A stored 0 counts as unset and yields 2, so a portal with no value gets 2 while a stored 5
     * returns 5. The field is read twice, once for the test and once for the result.
     */
    fun rateUsNumberOfAccess(): Int {
        return if (getInt(FIELD_RATE_US_NUMBER_OF_ACCESS) == 0) 2 else getInt(
            FIELD_RATE_US_NUMBER_OF_ACCESS
        )
    }

    fun disableShareTopicButton(): Boolean {
        return getBoolean(FIELD_DISABLE_SHARE_TOPIC_BUTTON)
    }

    /**
     * A positive stored value overrides the live count in countTotalUsers, so an operator can set
     * the displayed total directly.
     */
    private val totalUsersCount: Int
        get() = getInt(FIELD_TOTAL_USERS_COUNT)

    /**
     * Answers without a query when totalUsersCount is above 0, and then the callback runs on the
     * calling thread before this method returns. Otherwise the count runs in the background over
     * this portal's UserInfo rows.
     */
    fun countTotalUsers(callback: CountCallback) {
        if (totalUsersCount > 0) {
            callback.done(totalUsersCount, null)
            return
        }
        val query = ParseQuery.getQuery(UserInfo::class.java)
        // Keeps the count consistent with findAllUsers, which applies the same adult filter.
        if (forceAdult()) {
            query.whereGreaterThanOrEqualTo(UserInfo.FIELD_AGE_RANGE_MIN, 18)
        }
        // Excludes rows flagged sys = true. Rows where sys is unset still match a not-equal
        // filter.
        query.whereNotEqualTo(UserInfo.FIELD_SYS, true)
        query.whereEqualTo(UserInfo.FIELD_PORTAL, this)
        query.countInBackground(callback)
    }

    val facebookAppInvitesUrl: String?
        get() = getString(FIELD_FACEBOOK_APP_INVITES_URL)

    val facebookAppInvitesPreviewUrl: String?
        get() = getString(FIELD_FACEBOOK_APP_INVITES_PREVIEW_URL)

    /**
     * Builds a new reader on each access around the current androidAds JSON, which may be null.
     * Every getter of the reader treats null as absent.
     */
    val androidAds: AndroidAds
        get() = AndroidAds(getJSONObject(FIELD_ANDROID_ADS))

    /**
     * Ads configuration read from [FIELD_ANDROID_ADS].
     */
    class AndroidAds {

        // Ad networks in fallback order. Each JSON name maps to one constant through toOrder, and
        // a name is accepted only when isKnownOrderName also lists it.
        enum class Order {
            ADMOB,
            FACEBOOK,
            MOPUB,
            HOUSE,
            APPBRAIN, AMAZON
        }

        // Null when the portal has no androidAds object. Each getter checks for null before
        // reading.
        private val json: JSONObject?

        constructor(json: JSONObject?) {
            this.json = json
        }

        /**
         * Sample JSON:
         *
         * ```
         * "enableTopicTopicTopNativeAd": true,
         *
         * "topicTopicTopNativeAdSize": 132,
         *
         * "topicTopicBottomNativeAdSize": 132,
         * ```
         *
         * @return the value of [FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD], false if missing
         */
        val enableTopicTopicTopNativeAd: Boolean
            get() {
                // Missing JSON or a missing key gives false. A value that getBoolean cannot read
                // as a boolean throws and is caught, which also gives false.
                return try {
                    if (json == null) return false
                    if (!json.has(FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD)) {
                        return false
                    }
                    json.getBoolean(FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD)
                } catch (e: Exception) {
                    false
                }

            }


        /**
         * By default [132](com.fenranex.indiandating.base.ads.nativead.NativeAd.Size.SIZE_132)
         * if no size defined in the field [FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE]
         */
        fun getTopicTopicTopNativeAdSize(): NativeAd.Size {
            // The stored int is mapped by toNativeAdSize. For example 320 gives SIZE_320, an
            // unsupported 250 gives null and then SIZE_132 through the elvis, and a non-numeric
            // value throws and also gives SIZE_132.
            return try {
                (if (json == null || !json.has(FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE)) {
                    NativeAd.Size.SIZE_132
                } else {
                    toNativeAdSize(
                        json.getInt(FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE)
                    )
                })
                    ?: NativeAd.Size.SIZE_132
            } catch (e: Exception) {
                NativeAd.Size.SIZE_132
            }

        }

        /**
         * By default [132](com.fenranex.indiandating.base.ads.nativead.NativeAd.Size.SIZE_132)
         * if no size defined in the field [FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE]
         */
        val topicTopicBottomNativeAdSizeNew: NativeAd.Size
            get() {
                // Same fallback rules as getTopicTopicTopNativeAdSize, but reading the bottom-size
                // key.
                return try {
                    (if (json == null || !json.has(FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE)) {
                        NativeAd.Size.SIZE_132
                    } else {
                        toNativeAdSize(
                            json.getInt(FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE)
                        )
                    })
                        ?: NativeAd.Size.SIZE_132
                } catch (e: Exception) {
                    NativeAd.Size.SIZE_132
                }

            }

        /**
         * By default [defaultOrder]
         */
        val bannerAdsOrder: ArrayList<Order>
            get() {
                try {
                    // The value must be a JSONArray. A string or object under the key yields
                    // defaultOrder instead of failing in getJSONArray.
                    return if (json == null || !json.has(FIELD_ANDROID_ADS_BANNER_ADS_ORDER) || json.get(
                            FIELD_ANDROID_ADS_BANNER_ADS_ORDER
                        ) !is JSONArray
                    ) {
                        defaultOrder
                    } else parseOrderList(
                        json.getJSONArray(
                            FIELD_ANDROID_ADS_BANNER_ADS_ORDER
                        )
                    )
                } catch (e: Exception) {
                    return defaultOrder
                }

            }

        /**
         * By default [defaultOrder]
         */
        val nativeAdsOrder: ArrayList<Order>
            get() {
                try {
                    // Same checks and fallback as bannerAdsOrder, but for the native key.
                    return if (json == null || !json.has(FIELD_ANDROID_ADS_NATIVE_ADS_ORDER) || json.get(
                            FIELD_ANDROID_ADS_NATIVE_ADS_ORDER
                        ) !is JSONArray
                    ) {
                        defaultOrder
                    } else parseOrderList(
                        json.getJSONArray(
                            FIELD_ANDROID_ADS_NATIVE_ADS_ORDER
                        )
                    )
                } catch (e: Exception) {
                    return defaultOrder
                }

            }

        /**
         * By default [defaultOrder]
         */
        val interstitialAdsOrder: ArrayList<Order>
            get() {
                try {
                    // Same checks and fallback as bannerAdsOrder, but for the interstitial key.
                    return if (json == null || !json.has(FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER) || json.get(
                            FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER
                        ) !is JSONArray
                    ) {
                        defaultOrder
                    } else parseOrderList(
                        json.getJSONArray(
                            FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER
                        )
                    )
                } catch (e: Exception) {
                    return defaultOrder
                }

            }

        // Only the four sizes 100, 132, 320 and 400 are recognised. Any other int returns null,
        // and callers replace null with SIZE_132.
        private fun toNativeAdSize(size: Int): NativeAd.Size? {
            when (size) {
                100 -> return NativeAd.Size.SIZE_100
                132 -> return NativeAd.Size.SIZE_132
                320 -> return NativeAd.Size.SIZE_320
                400 -> return NativeAd.Size.SIZE_400
                else -> return null
            }
        }

        // Matching is exact and case-sensitive, so "AdMob" or " admob" returns null. Null or empty
        // input also returns null.
        private fun toOrder(name: String?): Order? {
            return if (name == null || name.isEmpty()) {
                null
            } else if (name == ADMOB_NAME) {
                Order.ADMOB
            } else if (name == FACEBOOK_NAME) {
                Order.FACEBOOK
            } else if (name == MOPUB_NAME) {
                Order.MOPUB
            } else if (name == HOUSE_NAME) {
                Order.HOUSE
            } else if (name == APPBRAIN_NAME) {
                Order.APPBRAIN
            } else if (name == AMAZON_NAME) {
                Order.AMAZON
            } else {
                null
            }
        }

        // Accepts the same six names as toOrder. parseOrderList uses it to drop unknown entries
        // before deduplicating.
        private fun isKnownOrderName(name: String?): Boolean {
            return name != null && (name.equals(ADMOB_NAME)
                    || name.equals(FACEBOOK_NAME)
                    || name.equals(MOPUB_NAME)
                    || name.equals(APPBRAIN_NAME)
                    || name.equals(HOUSE_NAME) || name.equals(AMAZON_NAME))
        }

        // Builds a full ordering: known names from the JSON first, in first-seen order without
        // duplicates, then every default entry not yet present. Example:
        // ["facebook","x","facebook","admob"] gives [FACEBOOK, ADMOB] and then AMAZON, MOPUB,
        // HOUSE, APPBRAIN appended. The result always holds each of the six networks once when
        // parsing succeeds.
        private fun parseOrderList(orderList: JSONArray?): ArrayList<Order> {
            val fallbackOrder = defaultOrder
            // Null or empty arrays skip parsing and return the default order unchanged.
            if (orderList == null || orderList.length() == 0) {
                return fallbackOrder
            }
            try {
                val uniqueOrderList = ArrayList<String>()
                var found: Boolean
                var index = 0
                val length = orderList.length()
                while (index < length) {

                    // Unknown names are skipped here, so they never reach the uniqueness check.
                    if (isKnownOrderName(
                            orderList.getString(index)
                        )
                    ) {
                        // It's a known order type
                        // Now check if order type already exists in the list
                        found = false
                        var uniqueIndex = 0
                        val uniqueCount = uniqueOrderList.size
                        while (uniqueIndex < uniqueCount) {
                            // Scans the whole unique list without breaking early. found becomes
                            // true if any earlier entry equals this name, so only the first
                            // occurrence is kept.
                            found =
                                    found or (uniqueOrderList[uniqueIndex] == orderList.getString(index))
                            ++uniqueIndex
                        }
                        if (found == false) {
                            uniqueOrderList.add(orderList.getString(index))
                        }
                    }
                    ++index
                }

                // Converts the unique names to enum values. Every name here passed
                // isKnownOrderName, so toOrder should not return null for them.
                val order = ArrayList<Order>()

                // Retrieve the order
                for (itemOrderName in uniqueOrderList) {
                    val currentOrder = toOrder(itemOrderName)
                    if (currentOrder != null) {
                        order.add(currentOrder)
                    }
                }
                // Append the default order entries missing from the list
                for (defaultIndex in fallbackOrder.indices) {
                    // Appends each default network missing from the configured list, in default
                    // order, so networks left out of the JSON still appear at the end.
                    found = false
                    var orderIndex = 0
                    val orderCount = order.size
                    while (orderIndex < orderCount) {
                        // Enum constants are singletons, so identity comparison matches equal
                        // values.
                        found = found or (fallbackOrder[defaultIndex] === order[orderIndex])
                        ++orderIndex
                    }
                    if (found == false) {
                        order.add(fallbackOrder[defaultIndex])
                    }
                }
                return order
            } catch (e: Exception) {
                // In case of an error we return the default order
                return fallbackOrder
            }
        }

        companion object {

            private val ADMOB_NAME = "admob"
            private val FACEBOOK_NAME = "facebook"
            private val MOPUB_NAME = "mopub"
            private val APPBRAIN_NAME = "appbrain"
            private val HOUSE_NAME = "house"
            private val AMAZON_NAME = "amazon"
            /**
             * Builds a fresh list on every access, so a caller may change the returned list
             * without affecting later callers. The order is AMAZON, ADMOB, FACEBOOK, MOPUB, HOUSE,
             * APPBRAIN.
             */
            val defaultOrder: ArrayList<Order>
                get() {
                    val ordersArray = ArrayList<Order>()
                    ordersArray.add(Order.AMAZON)
                    ordersArray.add(Order.ADMOB)
                    ordersArray.add(Order.FACEBOOK)
                    ordersArray.add(Order.MOPUB)
                    ordersArray.add(Order.HOUSE)
                    ordersArray.add(Order.APPBRAIN)
                    return ordersArray
                }
        }
    }

    /**
     * Counts the users connected on the server through a cloud function.
     *
     * @param callback a [FunctionCallback] with the number of users connected
     */
    fun countUsersConnected(callback: FunctionCallback<Int>?) {
        // The count comes from a cloud function and not from this portal's fields. The wrapper
        // forwards the result and error, and does nothing when callback is null.
        ParseCloudFunction.countOnlineUsers(OnlineCountCallback(callback))
    }

    /**
     * Find all the users on a portal based on gender, excluding system users.
     */
    fun findAllUsers(page: Int, userInfo: UserInfo?, callback: FindCallback<UserInfo>) {
        // Builds the gender filter from the viewer's discovery settings. A viewer showing neither
        // men nor women leaves the list empty.
        val genders = ArrayList<String>()
        if (userInfo != null) {
            if (userInfo.settingsDiscoveryShowMen) {
                genders.add("male")
            }
            if (userInfo.settingsDiscoveryShowWomen) {
                genders.add("female")
            }
        } else {
            // With no viewer, both genders are included.
            genders.add("male")
            genders.add("female")
        }
        val query = ParseQuery.getQuery(UserInfo::class.java)
        if (forceAdult()) {
            query.whereGreaterThanOrEqualTo(UserInfo.FIELD_AGE_RANGE_MIN, 18)
        }
        query.whereContainedIn(UserInfo.FIELD_GENDER, genders)
        query.whereNotEqualTo(UserInfo.FIELD_SYS, true)
        // Keeps the signed-in user out of their own discovery results.
        if (User.isLogged()) {
            query.whereNotEqualTo(UserInfo.FIELD_USER, User.getLoggedUser())
        }
        UserInfo.addIncludes(query)
        // Pages hold 50 rows, so page 0 skips 0 and page 2 skips 100. The profile-photo filter
        // runs after the limit, so a page can return fewer than 50 users.
        query.setSkip(page * 50)
        query.setLimit(50)
        query.whereEqualTo(UserInfo.FIELD_PORTAL, this)
        query.whereEqualTo(UserInfo.FIELD_SETTINGS_DISCOVERY_ENABLE, true)
        query.whereNotEqualTo(UserInfo.FIELD_BANNED, true)
        // Most recently active users come first, and the skip-based paging relies on this stable
        // order.
        query.orderByDescending(UserInfo.FIELD_LAST_ACTIVE_AT)
        // Results pass through ProfilePhotoFilterCallback, which drops users without a profile
        // photo before calling the caller's callback.
        query.findInBackground(ProfilePhotoFilterCallback(callback))
    }


    /**
     * Adapts the cloud function's FunctionCallback of a UserInfo list to the caller's
     * FindCallback, forwarding the list and error unchanged.
     */
    private class BannedUsersCallback constructor(private val callback: FindCallback<UserInfo>) :
        FunctionCallback<List<UserInfo>> {

        override fun done(usersInfo: List<UserInfo>?, e: ParseException?) {
            onBannedUsers(usersInfo, e)
        }

        fun onBannedUsers(usersInfo: List<UserInfo>?, e: ParseException?) {
            callback.done(usersInfo, e)
        }
    }

    /**
     * Adapts the cloud ban call to a SaveCallback. The returned UserInfo is dropped and only the
     * error reaches the caller.
     */
    private class ToggleBanUserCallback constructor(private val callback: SaveCallback) :
        FunctionCallback<UserInfo> {

        override fun done(`object`: UserInfo?, e: ParseException?) {
            onBanToggled(`object`, e)
        }

        fun onBanToggled(`object`: UserInfo?, e: ParseException?) {
            callback.done(e)
        }
    }

    /**
     * Same adaptation as ToggleBanUserCallback, used by the overload that takes an id string.
     */
    private class ToggleBanUserIdCallback constructor(private val callback: SaveCallback) :
        FunctionCallback<UserInfo> {

        override fun done(`object`: UserInfo?, e: ParseException?) {
            onBanToggledById(`object`, e)
        }

        fun onBanToggledById(`object`: UserInfo?, e: ParseException?) {
            callback.done(e)
        }
    }

    /**
     * Sends the user's objectId to the toggleBanUser cloud function. Whether the call bans or
     * unbans is decided there, not here.
     */
    fun banUser(banUser: User, callback: SaveCallback) {
        ParseCloudFunction.toggleBanUser(banUser.objectId, ToggleBanUserCallback(callback))
    }

    /**
     * Paging for banned users is passed through to the cloud function as is.
     */
    fun findBannedUsers(page: Int, callback: FindCallback<UserInfo>) {
        ParseCloudFunction.findBannedUsers(page, BannedUsersCallback(callback))
    }

    fun banUser(banUserId: String, callback: SaveCallback) {
        ParseCloudFunction.toggleBanUser(banUserId, ToggleBanUserIdCallback(callback))
    }

    /**
     * Filters a successful find result down to users with a profile photo. On error the caller
     * gets a null list with the error.
     */
    private class ProfilePhotoFilterCallback constructor(private val callback: FindCallback<UserInfo>) :
        FindCallback<UserInfo> {

        override fun done(usersInfo: List<UserInfo>?, e: ParseException?) {
            if (e != null) {
                callback.done(null, e)
                return
            }
            val filtered = ArrayList<UserInfo>()
            // A successful find is expected to deliver a non-null list. The non-null assertion
            // throws otherwise.
            for (userInfo in usersInfo!!) {
                if (userInfo.hasProfilePhoto()) {
                    filtered.add(userInfo)
                }
            }
            callback.done(filtered, null)
        }
    }

    /**
     * The wrapped callback is nullable, so countUsersConnected accepts null and the result is then
     * dropped.
     */
    private class OnlineCountCallback constructor(private val callback: FunctionCallback<Int>?) :
        FunctionCallback<Int> {

        override fun done(`object`: Int?, e: ParseException?) {
            onCounted(`object`, e)
        }

        fun onCounted(integer: Int?, e: ParseException?) {
            callback?.done(integer, e)
        }
    }

    val name: String
        get() = getString(FIELD_NAME)

    /**
     * Reads the same "language" key as FIELD_LANGUAGE. The non-null cast throws if the pointer is
     * unset.
     */
    val language: Language
        get() = getParseObject("language") as Language



    companion object {

        /**
         * A compile-time constant used by the app-plus-language queries and by the include in the
         * objectId lookups.
         */
        const val FIELD_LANGUAGE = "language"
        private val FIELD_ID_NAME = "idName"
        private val FIELD_NAME = "name"
        private val FIELD_FORCE_ADULT = "forceAdult"
        val FIELD_APP = "app"
        private val FIELD_DISABLE_REPLY_REQUIRE_FOR_DISCOVERY =
            "disableReplyRequireForDiscovery"
        private val FIELD_DISABLE_TOPIC_PHOTO_PREVIEW =
            "disableTopicPhotoPreview"
        private val FIELD_RATE_US_NUMBER_OF_ACCESS =
            "rateUsNumberOfAccess"
        private val FIELD_DISABLE_SHARE_TOPIC_BUTTON =
            "disableShareTopicButton"
        private val FIELD_ENABLE_USERS_ONLINE_BOTTOM_BAR =
            "enableUsersOnlineBottomBar"
        private val FIELD_ENABLE_TOTAL_USERS_BOTTOM_BAR =
            "enableTotalUsersBottomBar"
        private val FIELD_TOTAL_USERS_COUNT = "totalUsersCount"
        val FIELD_FACEBOOK_APP_INVITES_URL =
            "facebookAppInvitesUrl"
        val FIELD_FACEBOOK_APP_INVITES_PREVIEW_URL =
            "facebookAppInvitesPreviewUrl"
        val FIELD_ENABLE_PUBLIC_CHAT_ATTACHMENTS =
            "enablePublicChatAttachments"

        /**
         * Sample JSON:
         *
         * ```
         * bannerAdsOrder: [
         * "amazon",
         * "facebook",
         * "admob",
         * "mopub",
         * "appbrain"
         * ],
         *
         * interstitialAdsOrder: [
         * "amazon",
         * "facebook",
         * "admob",
         * "mopub",
         * "appbrain"
         * ],
         *
         * nativeAdsOrder: [
         * "amazon",
         * "facebook",
         * "admob",
         * "mopub",
         * "appbrain"
         * ],
         *
         * enableTopicTopicTopNativeAd: true,
         *
         * topicTopicTopNativeAdSize: 132,
         *
         * topicTopicBottomNativeAdSize: 132
         * ```
         */
        val FIELD_ANDROID_ADS = "androidAds"
        /**
         * @see Portal.AndroidAds
         */
        val FIELD_ANDROID_ADS_ENABLE_TOPIC_TOPIC_TOP_NATIVE_AD =
            "enableTopicTopicTopNativeAd"
        /**
         * @see Portal.AndroidAds
         */
        val FIELD_ANDROID_ADS_TOPIC_TOPIC_TOP_NATIVE_AD_SIZE =
            "topicTopicTopNativeAdSize"
        /**
         * @see Portal.AndroidAds
         */
        val FIELD_ANDROID_ADS_TOPIC_TOPIC_BOTTOM_NATIVE_AD_SIZE =
            "topicTopicBottomNativeAdSize"
        /**
         * @see Portal.AndroidAds
         */
        val FIELD_ANDROID_ADS_BANNER_ADS_ORDER = "bannerAdsOrder"
        /**
         * @see Portal.AndroidAds
         */
        val FIELD_ANDROID_ADS_NATIVE_ADS_ORDER = "nativeAdsOrder"
        /**
         * @see Portal.AndroidAds
         */
        val FIELD_ANDROID_ADS_INTERSTITIAL_ADS_ORDER =
            "interstitialAdsOrder"
        val LAZY_LOAD_ITEMS_PER_PAGE = 20

        /**
         * Run a [GetCallback] to retrieve the [Portal] based upon its idName.
         *
         * @param idName   the idName of the [Portal]
         * @param callback a [GetCallback] with the promise result
         */
        fun findOneByIdName(idName: String, callback: GetCallback<Portal>) {
            // Matches on idName and takes the first row, so if several portals share an idName
            // only one is returned.
            val query = ParseQuery.getQuery(Portal::class.java)
            query.whereEqualTo(FIELD_ID_NAME, idName)
            // Offline, the query reads only objects pinned under "pinPortal". Online, it queries
            // the server.
            if (!Application.getInstance().isConnectedToInternet) {
                query.fromPin("pinPortal")
            }
            // PinnedNamedCallback pins a successful result under "pinPortal", so a later offline
            // call by idName can find it.
            query.getFirstInBackground(PinnedNamedCallback(callback))
        }

        private class PinnedNamedCallback constructor(private val callback: GetCallback<Portal>) :
            GetCallback<Portal> {

            override fun done(`object`: Portal?, e: ParseException?) {
                onPinnedFetched(`object`, e)
            }

            /**
             * On error the caller gets null and the error. On success the portal is pinned in the
             * background and handed over at once, without waiting for the pin.
             */
            fun onPinnedFetched(`object`: Portal?, e: ParseException?) {
                if (e != null) {
                    callback.done(null, e)
                } else {
                    `object`!!.pinInBackground("pinPortal")
                    callback.done(`object`, null)
                }
            }
        }

        /**
         * Run a [GetCallback] to retrieve the [Portal] based upon its objectId.
         * `fromLocalDatastore()` is used.
         * If the query fails [findByIdRemotely] is called with the callback,
         * otherwise the remote copy is fetched and pinned.
         *
         * @param id       the objectId of the [Portal]
         * @param callback a [GetCallback] with the promise result
         */
        fun findById(
            id: String,
            callback: GetCallback<Portal>
        ) {
            // Includes the language pointer so the language getter has data to read without a
            // separate fetch.
            val query =
                ParseQuery.getQuery(Portal::class.java).include("language")
            query.fromLocalDatastore()
            // Reads the local datastore first. PinnedByIdCallback decides whether to go to the
            // server.
            query.getInBackground(id, PinnedByIdCallback(callback, id))
        }

        private class PinnedByIdCallback constructor(
            private val callback: GetCallback<Portal>,
            private val id: String
        ) : GetCallback<Portal> {

            override fun done(`object`: Portal?, e: ParseException?) {
                onFetchedById(`object`, e)
            }

            /**
             * A local hit is delivered right away, and then a server refresh runs with no callback
             * only to re-pin fresh data. A local miss or error sends the caller's callback to the
             * server query instead. Either way the caller is called once.
             */
            fun onFetchedById(`object`: Portal?, e: ParseException?) {
                if (e == null) {
                    callback.done(`object`, null)
                    findByIdRemotely(
                        id,
                        null
                    )
                } else {
                    findByIdRemotely(
                        id,
                        callback
                    )
                }
            }
        }

        /**
         * Queries the server by objectId with language included. A null callback is allowed, for
         * refresh-only calls.
         */
        internal fun findByIdRemotely(
            id: String,
            callback: GetCallback<Portal>?
        ) {
            val query =
                ParseQuery.getQuery(Portal::class.java).include("language")
            query.getInBackground(id, ForwardPinByIdCallback(callback))
        }

        private class ForwardPinByIdCallback constructor(private val callback: GetCallback<Portal>?) :
            GetCallback<Portal> {

            override fun done(`object`: Portal?, e: ParseException?) {
                onForwardFetchedById(`object`, e)
            }

            /**
             * The caller is notified before pinning starts. A successful result is pinned under
             * the default pin, which fromLocalDatastore queries can read but fromPin("pinPortal")
             * cannot.
             */
            fun onForwardFetchedById(`object`: Portal?, e: ParseException?) {
                callback?.done(`object`, e)
                if (e == null) {
                    `object`!!.pinInBackground()
                }
            }
        }

        /**
         * Holds a query factory and an id so the server fetch is built only when the Single
         * fallback asks for it.
         */
        private class PinnedByIdSingle constructor(
            private val queryFactory: kotlin.Function0<ParseQuery<Portal>>,
            private val id: String
        ) : kotlin.Function0<Single<Portal>> {

            override fun invoke(): Single<Portal> {
                return fetchAndPinById()
            }

            private fun fetchAndPinById(): Single<Portal> {
                // Takes a fresh query from the factory. This query has no fromLocalDatastore call,
                // so it reads from the server.
                val source = queryFactory.invoke().getInBackground(id)
                // doOnSuccess pins the emitted portal before it reaches subscribers. Errors pass
                // through without pinning.
                return rx.bolts2.RxTask.single(source).doOnSuccess(PinPortalByIdConsumer)
            }
        }

        /**
         * Used with onErrorResumeNext. Any local failure, including a missing object, switches to
         * the remote Single, and the throwable is not inspected.
         */
        private class RemoteFallbackByIdFunction constructor(
            private val fallback: kotlin.Function0<Single<Portal>>
        ) : Function<Throwable, Single<Portal>> {

            override fun apply(it: Throwable): Single<Portal> {
                return fallbackToRemoteById(it)
            }

            private fun fallbackToRemoteById(it: Throwable): Single<Portal> {
                return fallback.invoke()
            }
        }

        /**
         * Builds a new app-plus-language query on each call. fromLocalDatastore changes the query
         * it is called on, so the local and remote reads each need their own instance.
         */
        private class PortalQueryFactory constructor(
            private val app: App,
            private val language: Language
        ) : kotlin.Function0<ParseQuery<Portal>> {

            override fun invoke(): ParseQuery<Portal> {
                return buildQuery()
            }

            private fun buildQuery(): ParseQuery<Portal> {
                return ParseQuery.getQuery(Portal::class.java)
                    .whereEqualTo(FIELD_APP, app)
                    .whereEqualTo(FIELD_LANGUAGE, language)
            }
        }

        /**
         * Same role as RemoteFallbackByIdFunction, but wrapping the app-plus-language remote
         * Single.
         */
        private class RemoteFallbackFunction constructor(
            private val fallback: kotlin.Function0<Single<Portal>>
        ) : Function<Throwable, Single<Portal>> {

            override fun apply(it: Throwable): Single<Portal> {
                return fallbackToRemote(it)
            }

            private fun fallbackToRemote(it: Throwable): Single<Portal> {
                return fallback.invoke()
            }
        }

        /**
         * Run a [GetCallback] to retrieve the [Portal] based upon its pair [App] and [Language].
         * `fromLocalDatastore()` is used.
         * If the query fails [findRemotely] is called with the callback,
         * otherwise the remote copy is fetched and pinned.
         *
         * @param app      the app of the [Portal]
         * @param language the language of the [Portal]
         * @param callback a [GetCallback] with the promise result
         */
        fun find(
            app: App, language: Language,
            callback: GetCallback<Portal>
        ) {
            // Takes the first portal matching both app and language. The language pointer is not
            // included here, unlike the objectId lookups.
            val query = ParseQuery.getQuery(Portal::class.java)
                .whereEqualTo(FIELD_APP, app)
                .whereEqualTo(FIELD_LANGUAGE, language)
            query.fromLocalDatastore()
            // PinnedFetchCallback carries app and language so it can repeat the query against the
            // server.
            query.getFirstInBackground(PinnedFetchCallback(callback, app, language))
        }

        private class PinnedFetchCallback constructor(
            private val callback: GetCallback<Portal>,
            private val app: App,
            private val language: Language
        ) : GetCallback<Portal> {

            override fun done(`object`: Portal?, e: ParseException?) {
                onFetched(`object`, e)
            }

            /**
             * A local hit is delivered at once and followed by a silent server refresh that only
             * re-pins. A local miss hands the caller's callback to the server query, so the caller
             * is called once.
             */
            fun onFetched(`object`: Portal?, e: ParseException?) {
                if (e == null) {
                    callback.done(`object`, null)
                    findRemotely(
                        app,
                        language,
                        null
                    )
                } else {
                    findRemotely(
                        app,
                        language,
                        callback
                    )
                }
            }
        }

        /**
         * Server-only version of find. A null callback means the result is only pinned.
         */
        internal fun findRemotely(
            app: App, language: Language,
            callback: GetCallback<Portal>?
        ) {
            val query = ParseQuery.getQuery(Portal::class.java)
                .whereEqualTo(FIELD_APP, app)
                .whereEqualTo(FIELD_LANGUAGE, language)
            query.getFirstInBackground(ForwardPinCallback(callback))
        }

        private class ForwardPinCallback constructor(private val callback: GetCallback<Portal>?) :
            GetCallback<Portal> {

            override fun done(`object`: Portal?, e: ParseException?) {
                onForwardFetched(`object`, e)
            }

            /**
             * Forwards the result and error first, then pins a successful portal under the default
             * pin.
             */
            fun onForwardFetched(`object`: Portal?, e: ParseException?) {
                callback?.done(`object`, e)
                if (e == null) {
                    `object`!!.pinInBackground()
                }
            }
        }

        /**
         * Finds the [Portal] for the given [App] and [Language] in the local datastore.
         * If the local query fails, a remote query is made and its result pinned.
         */
        fun findAsync(app: App, language: Language): Single<Portal> {
            // The factory is shared by the local read here and the deferred remote read in
            // PinnedFirstPortalSingle. Each call to invoke returns a new query.
            val queryFactory = PortalQueryFactory(app, language)
            val remote = PinnedFirstPortalSingle(queryFactory)
            val fallback = RemoteFallbackFunction(remote)
            // Unlike find, a local hit emits only the local copy, with no server refresh. Only a
            // local error triggers the remote query and its pin.
            return rx.bolts2.RxTask.single(queryFactory.invoke().fromLocalDatastore().getFirstInBackground()).onErrorResumeNext(fallback)
        }

        private class PinnedFirstPortalSingle constructor(
            private val queryFactory: kotlin.Function0<ParseQuery<Portal>>
        ) : kotlin.Function0<Single<Portal>> {

            override fun invoke(): Single<Portal> {
                return fetchAndPin()
            }

            /**
             * Builds the server query lazily when the fallback runs, and pins the portal on
             * success through PinPortalConsumer.
             */
            private fun fetchAndPin(): Single<Portal> {
                val source = queryFactory.invoke().getFirstInBackground()
                return rx.bolts2.RxTask.single(source).doOnSuccess(PinPortalConsumer)
            }

            private object PinPortalConsumer : Consumer<Portal> {

                override fun accept(it: Portal) {
                    pin(it)
                }

                private fun pin(it: Portal) {
                    it.pinInBackground()
                }
            }
        }

        /**
         * Retrieves the [Portal] based upon its objectId.
         * The local datastore is checked first. If the local query fails,
         * a remote fetch is made and its result pinned.
         *
         * @param id the objectId of the [Portal]
         * @see findByIdRemotely
         */
        fun findByIdAsync(id: String): Single<Portal> {
            // A stateless object, so the same factory serves the local read and the remote
            // fallback, each through a new query.
            val queryFactory = IncludeLanguageQueryFactory
            val remote = PinnedByIdSingle(queryFactory, id)
            val fallback = RemoteFallbackByIdFunction(remote)
            // A local hit emits the cached portal with no refresh. Any local error resumes with a
            // server fetch that pins its result.
            return rx.bolts2.RxTask.single(queryFactory.invoke().fromLocalDatastore().getInBackground(id)).onErrorResumeNext(fallback)
        }

        private object IncludeLanguageQueryFactory : kotlin.Function0<ParseQuery<Portal>> {

            override fun invoke(): ParseQuery<Portal> {
                return buildLanguageQuery()
            }

            private fun buildLanguageQuery(): ParseQuery<Portal> {
                return ParseQuery.getQuery(Portal::class.java).include(FIELD_LANGUAGE)
            }
        }

        /**
         * Pins under the default pin, like ForwardPinByIdCallback, so later findByIdAsync and
         * findById local reads can find the portal.
         */
        private object PinPortalByIdConsumer : Consumer<Portal> {

            override fun accept(it: Portal) {
                pin(it)
            }

            private fun pin(it: Portal) {
                it.pinInBackground()
            }
        }
    }
}
