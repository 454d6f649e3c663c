/*
 * Records conversation changes as rows in a local queue table so they can be stored now and read
 * back later in creation order. Each factory in the companion builds a row with a type code and
 * the current time, and create wraps the DAO insert in a Completable, so nothing is written until
 * the caller subscribes. Readers get the rows oldest first through findLive, findFlowable or
 * findSingle, and remove deletes one row by its generated id.
 */
package com.fenranex.indiandating.models.room

import androidx.lifecycle.LiveData
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fenranex.indiandating.base.Application
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Date

/**
 * The createdAt index matches the ORDER BY createdAt used by each of the queue's read queries.
 */
@Entity(tableName = "conversations_queue", indices = [Index(value = ["createdAt"])])
data class RoomConversationQueue(
    val conversationId: String,
    val type: Int,
    val createdAt: Date,

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var status: Int = Status.Pending
) {
    /**
     * Type codes are stored as plain Ints, so renumbering an existing value would make rows
     * already in the table read as a different action.
     */
    object Type {
        const val UpdateLastMessageReadAt = 0
        const val UpdateLastMessageHiddenAt = 1
        const val Hide = 2
        const val UpdateFavorite = 3
    }

    object Status {
        const val Pending = 0
        const val Done = 1
        const val Error = 2
    }

    /**
     * Declared outside the constructor, so it is still a column but takes no part in the data
     * class equals, hashCode or copy. In the companion only createUpdateFavorite sets it, and the
     * other factories leave it null.
     */
    var booleanValue: Boolean? = null

    companion object {
        fun createUpdateLastMessageReadAt(conversationId: String): Completable {
            return create(
                RoomConversationQueue(
                    conversationId = conversationId,
                    type = Type.UpdateLastMessageReadAt,
                    createdAt = Date()
                )
            )
        }

        fun createClear(conversationId: String): Completable {
            return create(
                RoomConversationQueue(
                    conversationId = conversationId,
                    type = Type.UpdateLastMessageHiddenAt,
                    createdAt = Date()
                )
            )
        }

        fun createHide(conversationId: String): Completable {
            return create(
                RoomConversationQueue(
                    conversationId = conversationId,
                    type = Type.Hide,
                    createdAt = Date()
                )
            )
        }

        fun createUpdateFavorite(conversationId: String, favorite: Boolean): Completable {
            return create(
                RoomConversationQueue(
                    conversationId = conversationId,
                    type = Type.UpdateFavorite,
                    createdAt = Date()
                ).apply {
                    booleanValue = favorite
                }
            )
        }

        /**
         * fromAction defers the insert until subscription, so the subscriber's scheduler decides
         * the thread. If the DAO throws, the Completable ends with that error.
         */
        fun create(new: RoomConversationQueue): Completable {
            return Completable.fromAction {
                Application.database.roomConversationQueueDao().insert(
                    new
                )
            }
        }

        fun remove(id: Int): Completable {
            return Completable.fromAction {
                Application.database.roomConversationQueueDao().remove(
                    id
                )
            }
        }

        fun removeAll(): Completable {
            return Completable.fromAction {
                Application.database.roomConversationQueueDao().removeAll()
            }
        }

        fun findLive(): LiveData<List<RoomConversationQueue>> {
            return Application.database.roomConversationQueueDao().findLive()
        }

        fun findFlowable(): Flowable<List<RoomConversationQueue>> {
            return Application.database.roomConversationQueueDao().findFlowable()
        }

        fun findSingle(): Single<List<RoomConversationQueue>> {
            return Application.database.roomConversationQueueDao().findSingle()
        }
    }
}
