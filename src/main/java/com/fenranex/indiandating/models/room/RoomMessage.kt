/*
 * Caches chat messages locally, keyed by messageId, with the message details held as nullable
 * mutable fields. The companion wraps the message DAO's writes in deferred Completables and passes
 * its reads straight through. subtitle turns a message into a short preview string.
 */
package com.fenranex.indiandating.models.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date

@Entity(tableName = "messages", indices = [Index(value = ["createdAt"])])
data class RoomMessage(
    @PrimaryKey val messageId: String,
    val conversationId: String
) {
    /**
     * These fields are columns but sit outside the constructor, so two messages with the same ids
     * compare equal under the data class equals even if their content differs.
     */
    var type: String? = null
    var userId: String? = null
    var body: String? = null
    var photoId: String? = null
    var videoId: String? = null
    var photoThumbnailUrl: String? = null
    var photoOriginalUrl: String? = null
    var createdAt: Date? = null
    var createdAtString: String? = null

    /**
     * Returns the body for text, a localized label for photo or video, and an empty string for a
     * null or any other type. A text message with no body also gives an empty string.
     */
    fun subtitle(): String {
        when (type) {
            "text" -> {
                return body ?: ""
            }
            "photo" -> {
                return Application.instance.getString(R.string.image)
            }
            "video" -> {
                return Application.instance.getString(R.string.video)
            }
        }
        return ""
    }

    companion object {
        /**
         * insertAll uses REPLACE, so a message whose messageId is already stored is overwritten
         * rather than duplicated.
         */
        fun updateMessages(list: List<RoomMessage>): Completable {
            return Completable.fromAction {
                Application.database.roomMessageDao().insertAll(list)
            }
        }

        fun removeAll(): Completable {
            return Completable.fromAction {
                Application.database.roomMessageDao().removeAll()
            }
        }

        fun removeAll(conversationId: String): Completable {
            return Completable.fromAction {
                Application.database.roomMessageDao().removeAll(conversationId)
            }
        }

        /**
         * Room's Single for one row ends with an error rather than null when no message matches.
         */
        fun findOne(id: String): Single<RoomMessage> {
            return Application.database.roomMessageDao().findOne(id)
        }

        fun findSingle(
            conversationId: String,
            limit: Int,
            skip: Int
        ): Single<List<RoomMessage>> {
            return Application.database.roomMessageDao().findSingle(conversationId, limit, skip)
        }

        fun findOlderSingle(conversationId: String): Single<List<RoomMessage>> {
            return Application.database.roomMessageDao().findOlderSingle(conversationId)
        }
    }
}
