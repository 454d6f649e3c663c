/*
 * Room DAO for the conversations table, offering list and single-row queries as LiveData, RxJava
 * or paged variants, plus replace-on-conflict inserts and deletes. List queries sort on
 * lastMessageReceivedAt, where SQLite puts NULL values last in descending order and first in
 * ascending order.
 */
package com.fenranex.indiandating.models.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface RoomConversationDao {
    /**
     * LiveData re-queries and emits whenever the table changes while it is observed.
     */
    @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC")
    fun findLive(): LiveData<List<RoomConversation>>

    @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC")
    fun findSingle(): Single<List<RoomConversation>>

    @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC")
    fun find(): Flowable<List<RoomConversation>>

    @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
    fun findLive(conversationId: String): LiveData<RoomConversation>

    @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
    fun find(conversationId: String): Flowable<RoomConversation>

    @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
    fun findSingle(conversationId: String): Single<RoomConversation>

    @Query("SELECT * FROM conversations WHERE conversationId = :conversationId")
    fun findSingleNotNull(conversationId: String): Single<RoomConversation>

    /**
     * OFFSET skips rows after sorting, so skip counts rows, not pages.
     */
    @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC LIMIT :limit OFFSET :skip")
    fun findNewerSingle(limit: Int, skip: Int): Single<List<RoomConversation>>

    @Query("SELECT * FROM conversations ORDER BY lastMessageReceivedAt ASC LIMIT :limit OFFSET :skip")
    fun findOlderSingle(limit: Int, skip: Int): Single<List<RoomConversation>>

    /**
     * The term is wrapped in % on both sides; any % or _ inside it also acts as a wildcard.
     */
    @Query("SELECT * FROM conversations WHERE title LIKE '%' || :title || '%' COLLATE NOCASE ORDER BY lastMessageReceivedAt DESC")
    fun findByTitleStringSingle(title: String): Single<List<RoomConversation>>

    /**
     * REPLACE deletes an existing row with the same conversationId before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(roomConversation: RoomConversation)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(roomConversations: List<RoomConversation>)

    /**
     * Matches by primary key; an entity with no stored row changes nothing.
     */
    @Update
    fun update(roomConversation: RoomConversation)

    @Query("DELETE FROM conversations WHERE conversationId = :conversationId")
    fun remove(conversationId: String)

    @Query("DELETE FROM conversations")
    fun removeAll()
}
