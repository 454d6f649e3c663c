/*
 * Declares the Room queries over the messages table, mostly scoped to one conversation and sorted
 * by createdAt: newest first for paging, and oldest first to find the earliest stored message.
 */
package com.fenranex.indiandating.models.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Single

@Dao
interface RoomMessageDao {
    @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt DESC")
    fun findLive(conversationId: String): LiveData<List<RoomMessage>>

    @Query("SELECT * FROM messages WHERE messageId = :messageId")
    fun findOne(messageId: String): Single<RoomMessage>

    /**
     * Pages back from the newest message. With limit 20 and skip 40 it returns the 41st to 60th
     * newest.
     */
    @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt DESC LIMIT :limit OFFSET :skip")
    fun find(conversationId: String, limit: Int, skip: Int): LiveData<List<RoomMessage>>

    @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt DESC LIMIT :limit OFFSET :skip")
    fun findSingle(conversationId: String, limit: Int, skip: Int): Single<List<RoomMessage>>

    /**
     * Returns a list of at most one row, the earliest. SQLite sorts a null createdAt lowest, so
     * such a row would come back here first.
     */
    @Query("SELECT * FROM messages WHERE conversationId = :conversationId ORDER BY createdAt ASC LIMIT 1")
    fun findOlderSingle(conversationId: String): Single<List<RoomMessage>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(message: RoomMessage)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messages: List<RoomMessage>)

    @Update
    fun update(item: RoomMessage)

    @Query("DELETE FROM messages")
    fun removeAll()

    @Query("DELETE FROM messages WHERE conversationId = :conversationId")
    fun removeAll(conversationId: String)
}
