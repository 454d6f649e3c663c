/*
 * Room entity for one cached conversation row, keyed by conversationId, plus companion helpers
 * that wrap the conversation DAO in RxJava types. Writes are deferred Completables that touch the
 * database only when subscribed, while reads return the DAO's Flowable or Single directly.
 * copyFields fills an entity from a NormalConversation, and toNormalConversation rebuilds one from
 * a field map that leaves out nulls.
 */
package com.fenranex.indiandating.models.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.models.NormalConversation
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

@Entity(tableName = "conversations", indices = [Index("lastMessageReceivedAt")])
data class RoomConversation(
        @PrimaryKey
        val conversationId: String,
        val portalId: String,
        val updatedAt: Date
) {
    /**
     * Indexed and used as the sort key by the DAO's list and paging queries; stays null until a
     * source value is copied in.
     */
    var lastMessageReceivedAt: Date? = null
    var lastMessageReceivedAtString: String? = null
    var title: String? = null
    var lastMessageType: String? = null
    var lastMessageBody: String? = null
    var lastMessagePhotoId: String? = null
    var lastMessageVideoId: String? = null
    var photoThumbnailUrl: String? = null
    var photoOriginalUrl: String? = null
    var unreadMessagesCount: Int = 0
    var partnerUserInfoId: String? = null
    var partnerUserId: String? = null
    var blocked: Boolean = false
    var favorite: Boolean = false

    companion object {
        /**
         * The DAO insert replaces any row with the same conversationId, so this acts as an upsert;
         * nothing runs until subscription.
         */
        private fun insertConversation(conversation: RoomConversation): Completable =
                Completable.fromAction {
                    Application.getDatabase()
                            .roomConversationDao()
                            .insert(conversation)
                }

        /**
         * Builds a fresh entity instead of editing the stored one, so after the replacing insert
         * any field null in item is null in the row, lastMessageReceivedAt included.
         */
        fun updateConversation(item: NormalConversation): Completable {
            val conversation = RoomConversation(item.conversationId, item.portalId,
                    item.updatedAt)
            copyFields(conversation, item)

            return insertConversation(conversation)
        }

        /**
         * Writes the whole list through one DAO call with replace-on-conflict; an empty list
         * writes nothing.
         */
        fun updateConversations(list: List<RoomConversation>): Completable {
            return Completable.fromAction { Application.getDatabase().roomConversationDao().insertAll(list) }
        }

        fun removeAll(): Completable {
            return Completable.fromAction(RemoveAllAction)
        }

        /**
         * Deleting an id that has no row completes without error.
         */
        fun remove(id: String): Completable {
            return Completable.fromAction { Application.getDatabase().roomConversationDao().remove(id) }
        }

        /**
         * Emits the row again whenever the conversations table changes; Room's Flowable emits
         * nothing while no row matches.
         */
        fun find(id: String): Flowable<RoomConversation> {
            return Application.getDatabase().roomConversationDao().find(id)
        }

        /**
         * Room's Single fails with EmptyResultSetException when no row matches.
         */
        fun findSingle(id: String): Single<RoomConversation> {
            return Application.getDatabase().roomConversationDao().findSingle(id)
        }

        /**
         * Runs the same query with the same return type as findSingle, so it behaves the same on a
         * missing id.
         */
        fun findSingleNotNull(id: String): Single<RoomConversation> {
            return Application.getDatabase().roomConversationDao().findSingleNotNull(id)
        }

        fun findSingle(): Single<List<RoomConversation>> {
            return Application.getDatabase().roomConversationDao().findSingle()
        }

        /**
         * Paged read, newest first: limit 20 with skip 40 gives the 41st to 60th conversations by
         * lastMessageReceivedAt.
         */
        fun findNewerSingle(limit: Int, skip: Int): Single<List<RoomConversation>> {
            return Application.getDatabase().roomConversationDao().findNewerSingle(limit, skip)
        }

        /**
         * Same paging in ascending order, oldest first.
         */
        fun findOlderSingle(limit: Int, skip: Int): Single<List<RoomConversation>> {
            return Application.getDatabase().roomConversationDao().findOlderSingle(limit, skip)
        }

        fun findByTitleStringSingle(title: String): Single<List<RoomConversation>> {
            return Application.getDatabase().roomConversationDao().findByTitleStringSingle(title)
        }

        /**
         * Same mapping as updateConversation, but returns the entity without writing it.
         */
        fun createFromNormalConversation(item: NormalConversation): RoomConversation {
            val conversation = RoomConversation(item.conversationId, item.portalId,
                    item.updatedAt)
            copyFields(conversation, item)
            return conversation
        }

        /**
         * Names map as written, so lastMessageVideoPhotoId fills lastMessageVideoId and
         * partnerUseId fills partnerUserId; the two received-at fields are set only from non-null
         * sources.
         */
        private fun copyFields(conversation: RoomConversation, item: NormalConversation) {
            conversation.title = item.title
            conversation.lastMessageType = item.lastMessageType
            item.lastMessageReceivedAt?.let { conversation.lastMessageReceivedAt = it }
            if (item.lastMessageReceivedAtString != null) {
                conversation.lastMessageReceivedAtString = item.lastMessageReceivedAtString
            }
            conversation.lastMessageBody = item.lastMessageBody
            conversation.lastMessagePhotoId = item.lastMessagePhotoId
            conversation.lastMessageVideoId = item.lastMessageVideoPhotoId
            conversation.photoThumbnailUrl = item.photoThumbnailUrl
            conversation.photoOriginalUrl = item.photoOriginalUrl
            conversation.unreadMessagesCount = item.unreadMessagesCount
            conversation.blocked = item.blocked
            conversation.partnerUserInfoId = item.partnerUserInfoId
            conversation.partnerUserId = item.partnerUseId
            conversation.favorite = item.favorite
        }
    }

    /**
     * Text rows show the body, which must then be non-null or the !! throws; photo and video rows
     * show a localized label, and any other type, null included, gives an empty string.
     */
    val subtitle: String
        get() = when (lastMessageType) {
            "text" -> lastMessageBody!!
            "photo" -> Application.instance.getString(R.string.image)
            "video" -> Application.instance.getString(R.string.video)
            else -> ""
        }

    /**
     * Null properties are left out of the map, while the Int and Boolean fields are always
     * present; keys are this entity's property names.
     */
    fun toNormalConversation(): NormalConversation {
        val map = HashMap<String, Any>()

        fun putField(field: String, value: Any?) {
            if (value != null) {
                map[field] = value
            }
        }
        putField("conversationId", conversationId)
        putField("portalId", portalId)
        putField("updatedAt", updatedAt)
        putField("title", title)
        putField("lastMessageType", lastMessageType)
        putField("lastMessageBody", lastMessageBody)
        putField("lastMessagePhotoId", lastMessagePhotoId)
        putField("lastMessageVideoId", lastMessageVideoId)
        putField("photoThumbnailUrl", photoThumbnailUrl)
        putField("photoOriginalUrl", photoOriginalUrl)
        putField("unreadMessagesCount", unreadMessagesCount)
        putField("lastMessageReceivedAt", lastMessageReceivedAt)
        putField("lastMessageReceivedAtString", lastMessageReceivedAtString)
        putField("blocked", blocked)
        putField("partnerUserInfoId", partnerUserInfoId)
        putField("partnerUserId", partnerUserId)
        putField("favorite", favorite)

        return NormalConversation(map)
    }
}
