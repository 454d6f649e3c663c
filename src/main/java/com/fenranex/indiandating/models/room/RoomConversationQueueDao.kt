/*
 * Declares the Room queries behind the conversation queue: three reads of the whole table, oldest
 * first, that differ only in how results are delivered, plus an insert, a delete by id and a
 * delete of every row.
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
interface RoomConversationQueueDao {
    /**
     * The LiveData and Flowable forms emit again whenever the table changes, while the Single form
     * emits one snapshot.
     */
    @Query("SELECT * FROM conversations_queue ORDER BY createdAt ASC")
    fun findLive(): LiveData<List<RoomConversationQueue>>

    @Query("SELECT * FROM conversations_queue ORDER BY createdAt ASC")
    fun findFlowable(): Flowable<List<RoomConversationQueue>>

    @Query("SELECT * FROM conversations_queue ORDER BY createdAt ASC")
    fun findSingle(): Single<List<RoomConversationQueue>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(conversation: RoomConversationQueue)

    @Query("DELETE FROM conversations_queue WHERE id = :id")
    fun remove(id: Int)

    @Query("DELETE FROM conversations_queue")
    fun removeAll()
}
