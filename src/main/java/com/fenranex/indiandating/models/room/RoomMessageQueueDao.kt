/*
 * Room DAO for messages_queue. All three reads return rows with the oldest createdAt first. The
 * LiveData and Flowable emit again whenever the table changes, while the Single emits one
 * snapshot.
 */
package com.fenranex.indiandating.models.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface RoomMessageQueueDao {

    @Query("SELECT * FROM messages_queue ORDER BY createdAt ASC")
    fun findLive(): LiveData<List<RoomMessageQueue>>

    @Query("SELECT * FROM messages_queue ORDER BY createdAt ASC")
    fun findFlowable(): Flowable<List<RoomMessageQueue>>

    @Query("SELECT * FROM messages_queue ORDER BY createdAt ASC")
    fun findSingle(): Single<List<RoomMessageQueue>>

    /**
     * REPLACE overwrites the row that already has the same id instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(queue: RoomMessageQueue)

    @Query("DELETE FROM messages_queue WHERE id = :id")
    fun remove(id: Int)

    @Query("DELETE FROM messages_queue")
    fun removeAll()
}
