/*
 * Models one Parse "UserInfo" record: typed getters read profile, discovery, notification and
 * premium fields, and each update method sends one field through
 * ParseCloudFunction.updateSettings. Every callback-style update goes through wrapCallback, which
 * refreshes the logged user's pin before the caller's callback runs. The companion holds the field
 * keys, query builders and value-to-label helpers, and resolves a record by user id through a
 * portal lookup, then a User lookup, then a filtered query. The conversation methods read one
 * local RoomConversation as a cursor, fetch newer or older conversations from
 * ConversationController, store them and emit the fetched list.
 */
package com.fenranex.indiandating.models

import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.inlines.toSingle
import com.fenranex.indiandating.libs.ParseCloudFunction
import com.fenranex.indiandating.libs.StringHelper
import com.fenranex.indiandating.models.room.RoomConversation
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTime
import org.joda.time.Years
import rx.bolts2.RxTask
import java.util.Date

@ParseClassName("UserInfo")
class UserInfo : ParseObject()
{
    /**
     * The non-null cast throws if the user pointer is unset, so callers need a record whose user
     * field is present.
     */
    val user: User
        get() = getParseUser(FIELD_USER) as User

    val replyCount: Int
        get() = getInt(FIELD_REPLY_COUNT)

    /**
     * Null when the field was never written; isStatusOnline treats that as offline unless the
     * online flag is set.
     */
    val lastActiveAt: Date?
        get() = getDate(FIELD_LAST_ACTIVE_AT)

    val isOnline: Boolean
        get() = getBoolean(FIELD_ONLINE)

    val isBanned: Boolean
        get() = getBoolean(FIELD_BANNED)

    val gender: String?
        get() = getString(FIELD_GENDER)

    val matchesCount: Int
        /**
         * The JvmName keeps this getter's JVM name from clashing with the explicit
         * getMatchesCount() below, which would otherwise compile to the same signature; the same
         * pattern is used for isProfileComplete, isDiscoveryDistanceEnable, birthday, the age
         * bounds and isPremium.
         */
        @JvmName("matchesCountValue") get() = getInt(FIELD_MATCHES_COUNT)

    fun getMatchesCount(): Int = matchesCount

    /**
     * Compares against the literal key "gender", the same key as FIELD_GENDER; a null or any other
     * value makes both isMale and isFemale false.
     */
    val isMale: Boolean
        get() = getString("gender") == "male"

    val isFemale: Boolean
        get() = getString("gender") == "female"

    /**
     * The online flag wins outright; otherwise a last activity within the past five minutes on the
     * device clock counts as online.
     */
    val isStatusOnline: Boolean
        get()
        {
            if (isOnline)
            {
                return true
            }

            if (this.lastActiveAt == null)
            {
                return false
            }

            // Example: now 12:06 gives a cutoff of 12:01, so a lastActiveAt of 12:02 is online and
            // 11:59 is not; exactly 12:01 is online because the test below is strictly "less
            // than".
            val fiveMinutesAgo = DateTime(Date()).minusMinutes(5).toDate()

            return !(this.lastActiveAt!!.time < fiveMinutesAgo.time)
        }

    val isAdmin: Boolean
        get() = getBoolean(FIELD_ADMIN)

    fun hasProfilePhoto(): Boolean
    {
        // Reads through user, so this also needs the user pointer to be set.
        return user.profilePhoto != null
    }

    // User Settings
    fun isProfileComplete(): Boolean = isProfileComplete

    val isProfileComplete: Boolean
        /**
         * All five must hold: gender and birthday present, neither age bound equal to -1, and a
         * relationship value present; Parse getInt returns 0 for an absent key, so only an
         * explicit -1 fails an age check.
         */
        @JvmName("isProfileCompleteValue") get() = gender != null && birthday != null && settingsDiscoveryAgeMin != -1 && settingsDiscoveryAgeMax != -1 && settingsDiscoveryDiscoveryLookingForRelationship != null

    val settingsShowLastActiveAt: Boolean
        get() = getBoolean(FIELD_SETTINGS_SHOW_LAST_ACTIVE_AT)

    val settingsDiscoveryEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_ENABLE)

    val settingsDiscoveryShowMen: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_SHOW_MEN)

    val settingsDiscoveryShowWomen: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_SHOW_WOMEN)


    // settingsDiscoveryDistance get the distance to limit search, -1 to unlimited
    val settingsDiscoveryDistance: Int
        get()
        {
            // Parse returns 0 for an unset key, so a user who never chose a distance reads as
            // unlimited.
            val distance = getInt(FIELD_SETTINGS_DISCOVERY_DISTANCE)

            // Example: stored 0 or -1 gives -1 (no limit); stored 50 gives 50; any other value,
            // including other negatives, passes through unchanged.
            return if (distance == 0 || distance == -1) -1 else distance
        }

    //isDiscoveryDistanceEnable returns true if the user wants filter users by distance
    val isDiscoveryDistanceEnable: Boolean
        /**
         * True only when the normalised distance is not -1, meaning the stored value is neither 0
         * nor -1.
         */
        @JvmName("isDiscoveryDistanceEnableValue") get() = this.settingsDiscoveryDistance != -1

    fun isDiscoveryDistanceEnable(): Boolean = isDiscoveryDistanceEnable

    val settingsDiscoveryOccupation: String?
        get() = this.getString(FIELD_SETTINGS_DISCOVERY_OCCUPATION)

    val settingsDiscoveryMaritalStatus: String?
        get() = this.getString(FIELD_SETTINGS_DISCOVERY_MARITAL_STATUS)

    val settingsDiscoveryFilterMaritalStatus: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS)

    val settingsDiscoveryFilterLookingFor: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR)

    val settingsDiscoveryFilterChildren: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_FILTER_CHILDREN)

    /**
     * Premium level; isPremium requires it to be above zero together with a future expiry date.
     */
    val premium: Int
        get() = getInt(FIELD_PREMIUM)

    val premiumExpiresAt: Date?
        get() = getDate(FIELD_PREMIUM_EXPIRES_AT)

    val followersCount: Int
        get() = getInt(FIELD_FOLLOWERS_COUNT)

    val settingsNotificationVibrationEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_VIBRATION_ENABLE)

    val settingsNotificationLedEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_LED_ENABLE)

    val settingsNotificationSoundsEnable: Boolean
        get() = getBoolean(FIELD_SETTINGS_SOUNDS_ENABLE)

    val settingsNotificationNewTopics: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_NEW_TOPICS)

    val settingsNotificationNewProfileVisits: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_NEW_PROFILE_VISITS)

    val settingsNotificationPrivateMessage: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_PRIVATE_MESSAGE)

    val settingsNotificationConversationGroupMessage: Boolean
        get() = getBoolean(FIELD_SETTINGS_NOTIFICATION_CONVERSATION_GROUP_MESSAGE)

    val birthday: Date?
        @JvmName("birthdayValue") get() = getDate(FIELD_BIRTHDAY)

    fun getBirthday(): Date? = birthday

    val settingsDiscoveryAgeMax: Int
        @JvmName("settingsDiscoveryAgeMaxValue") get() = getInt(FIELD_SETTINGS_DISCOVERY_AGE_MAX)

    fun getSettingsDiscoveryAgeMax(): Int = settingsDiscoveryAgeMax

    val settingsDiscoveryAgeMin: Int
        @JvmName("settingsDiscoveryAgeMinValue") get() = getInt(FIELD_SETTINGS_DISCOVERY_AGE_MIN)

    fun getSettingsDiscoveryAgeMin(): Int = settingsDiscoveryAgeMin

    val settingsDiscoveryDiscoveryLookingForRelationship: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_LOOKING_FOR_RELATIONSHIP)

    val settingsDiscoveryDiscoveryEducation: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_EDUCATION)

    val settingsDiscoveryDiscoveryChildren: Boolean
        get() = getBoolean(FIELD_SETTINGS_DISCOVERY_CHILDREN)

    val settingsDiscoveryDiscoveryAboutMe: String?
        get() = getString(FIELD_SETTINGS_DISCOVERY_ABOUT_ME)

    /**
     * Whole years from birthday to now on the device clock, truncated by Joda; -1 when no birthday
     * is stored.
     */
    val age: Int
        get()
        {
            return if (birthday != null)
            {
                // Example: a birthday one day short of 24 years ago gives 23.
                val years = Years.yearsBetween(DateTime(birthday), DateTime())

                years.years
            }
            else
            {
                -1
            }
        }

    /**
     * Appends the age to the given name, measured against the application's server time when one
     * is set (read as epoch milliseconds) and the device clock otherwise; without a birthday the
     * name is returned unchanged.
     */
    fun displayNameWithAge(displayName: String?): String?
    {
        if (birthday != null)
        {
            val currentTime = DateTime(Date(if (Application.instance.serverTime != null) Application.instance.serverTime!! else Date().time))
            // The arguments run from now back to the birthday, so the result is negative (for
            // example -23); Math.abs below turns it into 23.
            val years = Years.yearsBetween(currentTime, DateTime(birthday))

            return "$displayName, ${Math.abs(years.years)}"
        }

        return displayName
    }

    /**
     * Boolean settings are sent as text through StringHelper.booleanToString, while the string,
     * Int, Int? and Date setters below pass their value as it is; every setter wraps the callback
     * so the pin refresh happens first.
     */
    fun updateSettingsShowLastActiveAt(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_SHOW_LAST_ACTIVE_AT, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryShowMen(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_SHOW_MEN, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryShowWomen(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_SHOW_WOMEN, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_ENABLE, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    /**
     * The signature accepts null here, and it is forwarded unchanged to the cloud function.
     */
    fun updateSettingsDiscoveryDistance(value: Int?, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_DISTANCE, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryOccupation(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_OCCUPATION, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryMaritalStatus(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_MARITAL_STATUS, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryFilterMaritalStatus(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryFilterLookingFor(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryFilterChildren(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_FILTER_CHILDREN, value,
                wrapCallback(callback))
    }

    fun updateSettingsNotificationVibrationEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_VIBRATION_ENABLE, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsNotificationLedEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_LED_ENABLE, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsNotificationSoundsEnable(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_SOUNDS_ENABLE, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsNotificationNewTopics(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_NEW_TOPICS, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsNotificationNewProfileVisits(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_NEW_PROFILE_VISITS, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsNotificationPrivateMessage(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_PRIVATE_MESSAGE, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsNotificationConversationGroupMessage(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_NOTIFICATION_CONVERSATION_GROUP_MESSAGE, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateGender(gender: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_GENDER, gender,
                wrapCallback(callback))
    }

    /**
     * Sent as a Date; age, displayNameWithAge and isProfileComplete read it back through the
     * birthday field.
     */
    fun updateBirthday(birthday: Date, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_BIRTHDAY, birthday,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryAgeMax(ageMax: Int, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_AGE_MAX, ageMax,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryAgeMin(ageMin: Int, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_AGE_MIN, ageMin,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryLookingForRelationship(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_LOOKING_FOR_RELATIONSHIP, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryEducation(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_EDUCATION, value,
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryChildren(value: Boolean, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_CHILDREN, StringHelper.booleanToString(value),
                wrapCallback(callback))
    }

    fun updateSettingsDiscoveryAboutMe(value: String, callback: FunctionCallback<HashMap<*, *>>?)
    {
        ParseCloudFunction.updateSettings(this, FIELD_SETTINGS_DISCOVERY_ABOUT_ME, value,
                wrapCallback(callback))
    }

    /**
     * The refresh runs on success and on error alike, before the caller sees the result; with a
     * null callback only the refresh happens.
     */
    private fun wrapCallback(callback: FunctionCallback<HashMap<*, *>>?): FunctionCallback<HashMap<*, *>>
    {
        return FunctionCallback { hashMap, e ->

            this@UserInfo.refreshLoggedUserPin()

            callback?.done(hashMap, e)
        }
    }

    /**
     * Refreshes the pin of whichever user is logged in, whether or not this record belongs to
     * them, and does nothing when nobody is logged in.
     */
    private fun refreshLoggedUserPin()
    {
        // Refresh logged user Pin
        if (User.isLogged())
        {
            val loggedUser = User.loggedUser
            // The !! relies on isLogged() having just confirmed that loggedUser is set.
            loggedUser!!.updateUserInfoPin()
        }
    }

    /**
     * Takes one local conversation from findNewerSingle(1, 0) as the cursor, fetches newer ones
     * from the server, stores them with updateConversations, then emits only the fetched list, not
     * the local one.
     */
    fun findNewConversationsAsync(): Single<List<RoomConversation>>
    {
        // A fresh accumulator for each call; the storing step fills it, so the last flatMap can
        // emit it after the Boolean result of the store is dropped.
        val list = arrayListOf<RoomConversation>()
        // Both the local read and all later steps run on the io scheduler, so subscribers are not
        // called on the main thread.
        return RoomConversation.findNewerSingle(1,0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(object: Function<List<RoomConversation>, Single<List<RoomConversation>>> {
                    override fun apply(it: List<RoomConversation>): Single<List<RoomConversation>> = NewerConversationsFetcher.invoke(it)
                })
                .flatMap(object: Function<List<RoomConversation>, Single<Boolean>> {
                    override fun apply(it: List<RoomConversation>): Single<Boolean> {
                        list.addAll(it)
                        // The store has to finish before the list is emitted; an error from it
                        // fails the whole Single.
                        return RoomConversation.updateConversations(it).toSingle()
                    }
                })
                .flatMap { Single.just(list) }
    }

    /**
     * Same flow as findNewConversationsAsync, but the cursor comes from findOlderSingle(1, 0) and
     * the fetch asks for older conversations.
     */
    fun findOlderConversationsAsync(): Single<List<RoomConversation>>
    {
        val list = arrayListOf<RoomConversation>()
        return RoomConversation.findOlderSingle(1, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(object: Function<List<RoomConversation>, Single<List<RoomConversation>>> {
                    override fun apply(conversations: List<RoomConversation>): Single<List<RoomConversation>> {
                        // An empty local list or a null timestamp gives a null cursor, which is
                        // passed on to the fetch as it is.
                        return OlderConversationsFetcher.invoke(if (conversations.isNotEmpty() && conversations.first().lastMessageReceivedAtString != null) conversations.first().lastMessageReceivedAtString else null)
                    }
                })
                .flatMap(object: Function<List<RoomConversation>, Single<Boolean>> {
                    override fun apply(it: List<RoomConversation>): Single<Boolean> {
                        list.addAll(it)
                        return RoomConversation.updateConversations(it).toSingle()
                    }
                })
                .flatMap { Single.just(list) }
    }

    /**
     * Field keys below are the Parse column names the getters, setters and queries use; the bare
     * value constants are the stored choices that the label helpers translate.
     */
    companion object
    {

        // Used only by PortalUserInfoCallback to limit the lookup to the fetched portal.
        val FIELD_PORTAL = "portal"
        val FIELD_USER = "user"
        val FIELD_REPLY_COUNT = "replyCount"
        val FIELD_LAST_ACTIVE_AT = "lastActiveAt"
        val FIELD_SYS = "sys"
        val FIELD_GENDER = "gender"
        val FIELD_AGE_RANGE_MIN = "ageRangeMin"
        val FIELD_LATEST_TOPICS = "latestTopics"
        val FIELD_ADMIN = "admin"
        val FIELD_BANNED = "banned"
        val FIELD_BIRTHDAY = "birthday"
        val FIELD_ONLINE = "online"
        val FIELD_MATCHES_COUNT = "matchesCount"


        // User Settings
        val FIELD_SETTINGS_VIBRATION_ENABLE = "settingsVibrationEnable"
        val FIELD_SETTINGS_LED_ENABLE = "settingsLedEnable"
        val FIELD_SETTINGS_SOUNDS_ENABLE = "settingsSoundsEnable"
        val FIELD_SETTINGS_SHOW_LAST_ACTIVE_AT = "settingsShowLastActiveAt"
        val FIELD_SETTINGS_DISCOVERY_ENABLE = "settingsDiscoveryEnable"
        val FIELD_SETTINGS_DISCOVERY_SHOW_MEN = "settingsDiscoveryShowMen"
        val FIELD_SETTINGS_DISCOVERY_SHOW_WOMEN = "settingsDiscoveryShowWomen"
        val FIELD_SETTINGS_DISCOVERY_DISTANCE = "settingsDiscoveryDistance"
        val FIELD_SETTINGS_NOTIFICATION_NEW_TOPICS = "settingsNotificationNewTopics"
        val FIELD_SETTINGS_NOTIFICATION_PRIVATE_MESSAGE = "settingsNotificationPrivateMessage"
        val FIELD_SETTINGS_NOTIFICATION_NEW_PROFILE_VISITS = "settingsNotificationNewProfileVisits"
        val FIELD_SETTINGS_NOTIFICATION_CONVERSATION_GROUP_MESSAGE = "settingsNotificationConversationGroupMessage"
        val FIELD_SETTINGS_DISCOVERY_LOOKING_FOR_RELATIONSHIP = "settingsDiscoveryLookingForRelationship"

        // Stored values of the relationship field; NONE has no branch of its own in the label
        // helpers and falls to their default.
        val LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP = "stableRelationship"
        val LOOKING_FOR_RELATIONSHIP_FRIENDSHIP = "friendship"
        val LOOKING_FOR_RELATIONSHIP_FUN = "fun"
        val LOOKING_FOR_RELATIONSHIP_NONE = "none"

        val FIELD_SETTINGS_DISCOVERY_AGE_MAX = "settingsDiscoveryAgeMax"
        val FIELD_SETTINGS_DISCOVERY_AGE_MIN = "settingsDiscoveryAgeMin"
        val FIELD_SETTINGS_DISCOVERY_OCCUPATION = "settingsDiscoveryOccupation"
        val FIELD_SETTINGS_DISCOVERY_MARITAL_STATUS = "settingsDiscoveryMaritalStatus"

        // Stored marital status values, mapped to labels by getMaritalStatusNameByValue.
        val MARITAL_STATUS_SINGLE = "single"
        val MARITAL_STATUS_WIDOWED = "widowed"
        val MARITAL_STATUS_DIVORCED = "divorced"

        val FIELD_SETTINGS_DISCOVERY_EDUCATION = "settingsDiscoveryEducation"
        val FIELD_SETTINGS_DISCOVERY_CHILDREN = "settingsDiscoveryChildren"
        val FIELD_SETTINGS_DISCOVERY_HEIGHT = "settingsDiscoveryHeight"
        val FIELD_SETTINGS_DISCOVERY_ABOUT_ME = "settingsDiscoveryAboutMe"
        val FIELD_SETTINGS_DISCOVERY_FILTER_MARITAL_STATUS = "settingsDiscoveryFilterMaritalStatus"
        val FIELD_SETTINGS_DISCOVERY_FILTER_LOOKING_FOR = "settingsDiscoveryFilterLookingFor"
        val FIELD_SETTINGS_DISCOVERY_FILTER_CHILDREN = "settingsDiscoveryFilterChildren"
        val FIELD_FOLLOWERS_COUNT = "followersCount"

        // Stored values for the yes/no/any filters; STATUS_ANY is also the "no filter" value for
        // marital status.
        val STATUS_ANY = "any"
        val STATUS_YES = "yes"
        val STATUS_NO = "no"

        val FIELD_PREMIUM = "premium"
        val FIELD_PREMIUM_EXPIRES_AT = "premiumExpiresAt"

        // A getter, so each access builds a new query that includes the user, the user's
        // profilePhoto and latestProfilePhotos, and latestTopics, so they arrive already fetched.
        private val findQuery: ParseQuery<UserInfo>
            get()
            {
                val query = ParseQuery.getQuery(UserInfo::class.java)

                query.include(FIELD_USER)
                query.include(FIELD_USER + ".profilePhoto")
                query.include(FIELD_USER + ".latestProfilePhotos")
                query.include(FIELD_LATEST_TOPICS)

                return query
            }

        // Looks up by the UserInfo object id, not by user id; the result comes back through the
        // callback.
        fun find(userInfoId: String, callback: GetCallback<UserInfo>)
        {
            this.findQuery.getInBackground(userInfoId, callback)
        }

        // Same lookup as find, with the Bolts task turned into a Single by RxTask.single.
        fun findAsync(userInfoId: String): Single<UserInfo>
        {
            return RxTask.single(this.findQuery.getInBackground(userInfoId))
        }

        // Needs the portal first, so the work is chained inside PortalUserInfoCallback rather than
        // done here.
        fun findByUserId(userId: String, callback: GetCallback<UserInfo>)
        {
            Application.instance.getPortal(PortalUserInfoCallback(callback, userId))
        }

        // Adds only the user's profilePhoto include to a caller's query, fewer includes than
        // findQuery.
        fun addIncludes(query: ParseQuery<UserInfo>)
        {
            query.include(FIELD_USER + ".profilePhoto")
        }

        // The sealed class only holds a companion that is itself a function, so callers write
        // OlderConversationsFetcher.invoke(cursor) or OlderConversationsFetcher(cursor).
        sealed class OlderConversationsFetcher
        {
            companion object:  (String?) -> Single<List<RoomConversation>>
            {
                override fun invoke(receivedAt: String?): Single<List<RoomConversation>>
                {
                    // Passes false with the cursor and 20; each returned NormalConversation is
                    // turned into a RoomConversation, keeping the server order.
                    return ConversationController.find(false, receivedAt, 20)
                            .map(object: Function<ArrayList<NormalConversation>, List<RoomConversation>> {
                                override fun apply(normalConversations: ArrayList<NormalConversation>): List<RoomConversation> {
                                    return normalConversations.map { RoomConversation.createFromNormalConversation(it) }
                                }
                            })
                }
            }
        }


        // Same holder pattern as OlderConversationsFetcher, but its input is the local list, from
        // which it takes the cursor itself.
        sealed class NewerConversationsFetcher
        {
            companion object:  (List<RoomConversation>) -> Single<List<RoomConversation>>
            {
                override fun invoke(roomConversations: List<RoomConversation>): Single<List<RoomConversation>>
                {
                    // Passes true, the first conversation's received-at text (or null when the
                    // list is empty or that text is missing) and null as the third argument.
                    return ConversationController.find(true, if(roomConversations.isNotEmpty() && roomConversations.first().lastMessageReceivedAtString != null) roomConversations.first().lastMessageReceivedAtString else null, null)
                            .map(object: Function<ArrayList<NormalConversation>, List<RoomConversation>> {
                                override fun apply(normalConversations: ArrayList<NormalConversation>): List<RoomConversation> {
                                    return normalConversations.map { RoomConversation.createFromNormalConversation(it) }
                                }
                            })
                }
            }
        }

        // Runs three lookups in sequence: the portal fetch that calls this, then User.find, then a
        // UserInfo query filtered by both; an error at any step reaches the caller with a null
        // result and stops the chain.
        class PortalUserInfoCallback(private val callback: GetCallback<UserInfo>, private val userId: String) : GetCallback<Portal>
        {

            /**
             * A portal error is forwarded at once and the user lookup is skipped.
             */
            override fun done(portal: Portal?, e: ParseException?)
            {
                if (e != null)
                {
                    this.callback.done(null, e)
                }
                else
                {
                    // Find the user by ID
                    User.find(this.userId, object : GetCallback<User>
                    {
                        // The query reuses the user and portal captured from the two earlier
                        // lookups, and getFirstInBackground returns only the first match.
                        override fun done(user: User?, e: ParseException?)
                        {
                            if (e != null)
                            {
                                callback.done(null, e)
                            }
                            else
                            {
                                // Create a query for this information
                                val query = ParseQuery.getQuery(UserInfo::class.java)

                                // Filter by user
                                query.whereEqualTo(FIELD_USER, user)
                                // Filter by portal
                                query.whereEqualTo(FIELD_PORTAL, portal)
                                // Include user, profile photos information and user latest topics
                                query.include(FIELD_USER)
                                query.include(FIELD_USER + ".profilePhoto")
                                query.include(FIELD_USER + ".latestProfilePhotos")
                                query.include(FIELD_LATEST_TOPICS)
                                // Call callback method
                                query.getFirstInBackground(callback)
                            }
                        }
                    })
                }
            }
        }

        // Null or any unknown value gives an empty string rather than a label.
        fun getMaritalStatusNameByValue(value: String?): String
        {
            return when
            {
                value == null -> ""
                value == MARITAL_STATUS_DIVORCED -> Application.instance.getString(R.string.divorced)
                value == MARITAL_STATUS_SINGLE -> Application.instance.getString(R.string.single)
                value == MARITAL_STATUS_WIDOWED -> Application.instance.getString(R.string.widowed)
                else -> ""
            }
        }

        // Null, empty or "any" give the localized "any" label; any other value goes to
        // getMaritalStatusNameByValue, so an unknown one becomes an empty string.
        fun getFilterMaritalStatusNameByValue(value: String?): String
        {
            return if (value == null || value.isEmpty())
            {
                Application.instance.getString(R.string.any)
            }
            else if (value == STATUS_ANY)
            {
                Application.instance.getString(R.string.any)
            }
            else
            {
                getMaritalStatusNameByValue(value)
            }
        }

        // Null and unknown values, including LOOKING_FOR_RELATIONSHIP_NONE, give the "rather not
        // specify" label.
        fun getLookingForRelationshipNameByValue(value: String?): String
        {
            if (value == null)
            {
                return Application.instance.getString(R.string.i_would_rather_not_specify)
            }

            return when
            {
                value == LOOKING_FOR_RELATIONSHIP_FRIENDSHIP -> Application.instance.getString(R.string.friendship_and_meet_people)
                value == LOOKING_FOR_RELATIONSHIP_FUN -> Application.instance.getString(R.string.`fun`)
                value == LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP -> Application.instance.getString(R.string.stable_relationship_and_marriage)
                else -> Application.instance.getString(R.string.i_would_rather_not_specify)
            }
        }

        // Same mapping as getLookingForRelationshipNameByValue, but null and unknown values give
        // "any", as fits a filter.
        fun getFilterLookingForRelationshipNameByValue(value: String?): String
        {
            if (value == null)
            {
                return Application.instance.getString(R.string.any)
            }

            return when
            {
                value == LOOKING_FOR_RELATIONSHIP_FRIENDSHIP -> Application.instance.getString(R.string.friendship_and_meet_people)
                value == LOOKING_FOR_RELATIONSHIP_FUN -> Application.instance.getString(R.string.`fun`)
                value == LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP -> Application.instance.getString(R.string.stable_relationship_and_marriage)
                else -> Application.instance.getString(R.string.any)
            }
        }

        // Null and unknown values fall back to "any", so only the exact "yes" and "no" produce
        // those labels.
        fun getYesNoAnyValue(value: String?): String
        {
            if (value == null)
            {
                return Application.instance.getString(R.string.any)
            }

            return when
            {
                value == STATUS_ANY -> Application.instance.getString(R.string.any)
                value == STATUS_NO -> Application.instance.getString(R.string.no)
                value == STATUS_YES -> Application.instance.getString(R.string.yes)
                else -> Application.instance.getString(R.string.any)
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Premium
    ////////////////////////////////////////////////////////////////////////////////////////////////

    fun isPremium(): Boolean = isPremium

    /**
     * Needs a level above zero and an expiry strictly later than the device clock; example: level
     * 10 expiring tomorrow gives true, level 0 gives false whatever the expiry is.
     */
    val isPremium: Boolean
        @JvmName("isPremiumValue") get()
        {
            return if (this.premium > 0 && this.premiumExpiresAt != null)
            {
                // Strictly greater, so an expiry equal to the current instant already counts as
                // expired.
                this.premiumExpiresAt!!.compareTo(Date()) > 0
            }
            else
            {
                false
            }
        }

    /**
     * Writes the level (10 or 0, as text) and then the expiry, one after the other, so the expiry
     * is written only after the level write succeeds; unlike the callback setters, it does not
     * refresh the logged user's pin.
     */
    fun updatePremiumStatus(value: Boolean): Single<Any>
    {
        val status = if(value) 10 else 0

        // Computed when this method is called, not when the Single is subscribed, and written even
        // when disabling; level 0 then makes isPremium false whatever the expiry is.
        val expiresAt = DateTime(DateTime().plusYears(1)).toDate()

        return ParseCloudFunction.updateSettingsAsync(this, FIELD_PREMIUM, status.toString())
                .flatMap(object: Function<Any, Single<Any>> {
                    override fun apply(it: Any): Single<Any> {
                        return ParseCloudFunction.updateSettingsAsync(this@UserInfo, FIELD_PREMIUM_EXPIRES_AT, expiresAt)
                    }
                })
    }
}
