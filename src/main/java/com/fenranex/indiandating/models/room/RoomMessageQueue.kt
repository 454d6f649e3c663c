/*
 * Stores outgoing messages waiting to be sent as rows of the messages_queue table, and wraps that
 * table's DAO calls. The write helpers return a Completable that does the database work only when
 * it is subscribed. The find helpers return the DAO's LiveData, Flowable or Single unchanged, with
 * rows in createdAt order.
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

import org.joda.time.DateTime

@Entity(
    tableName = "messages_queue",
    indices = [Index("createdAt")]
)
/**
 * An id of 0 lets Room generate a new key on insert. The timestamp is an ISO string taken when the
 * object is built, and status starts as PENDING.
 */
data class RoomMessageQueue(
    val conversationId: String,
    val type: String,
    val createdAt: Date,
    @PrimaryKey(autoGenerate = true) var id: Int = 0,
    val timestamp: String = DateTime().toDateTimeISO().toString(),
    var status: Int = Status.PENDING
) {

    /**
     * These are declared in the class body, so they are left out of the data class's equals,
     * hashCode, copy and toString.
     */
    var body: String? = null
    var videoPath: String? = null
    var imagePath: String? = null

    companion object {

        fun createText(conversationId: String, body: String): Completable {
            // createdAt is taken when createText runs, not when the returned Completable is
            // subscribed.
            val queue = RoomMessageQueue(
                conversationId = conversationId,
                type = "text",
                createdAt = Date()
            )
            queue.body = body
            return create(queue)
        }

        fun create(new: RoomMessageQueue): Completable {
            return Completable.fromAction {
                Application.database.roomMessageQueueDao().insert(new)
            }
        }

        fun remove(id: Int): Completable {
            return Completable.fromAction {
                Application.database.roomMessageQueueDao().remove(id)
            }
        }

        fun removeAll(): Completable {
            return Completable.fromAction {
                Application.database.roomMessageQueueDao().removeAll()
            }
        }

        fun findLive(): LiveData<List<RoomMessageQueue>> {
            return Application.database.roomMessageQueueDao().findLive()
        }

        fun findFlowable(): Flowable<List<RoomMessageQueue>> {
            return Application.database.roomMessageQueueDao().findFlowable()
        }

        fun findSingle(): Single<List<RoomMessageQueue>> {
            return Application.database.roomMessageQueueDao().findSingle()
        }
    }

    object Status {
        val PENDING = 0
        val DONE = 1
        val ERROR = 2
    }
}
