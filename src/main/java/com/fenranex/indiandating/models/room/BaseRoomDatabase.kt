/*
 * Room database over conversation, message and queue tables, storing Date values through DateType,
 * with one DAO per table and a companion that chains table wipes.
 */
package com.fenranex.indiandating.models.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fenranex.indiandating.models.room.types.DateType
import io.reactivex.Completable

@Database(entities = [RoomConversation::class, RoomMessage::class, RoomMessageQueue::class, RoomConversationQueue::class], version = 9)
@TypeConverters(DateType::class)
abstract class BaseRoomDatabase : RoomDatabase() {
    abstract fun roomConversationDao(): RoomConversationDao

    abstract fun roomMessageDao(): RoomMessageDao

    abstract fun roomMessageQueueDao(): RoomMessageQueueDao

    abstract fun roomConversationQueueDao(): RoomConversationQueueDao

    companion object {
        /**
         * Wipes conversations, then messages, then the message queue; each step starts only after
         * the previous one completes, and an error skips the rest.
         */
        fun removeAllTablesData(): Completable {
            return RoomConversation.removeAll()
                    .andThen(ClearMessagesSource)
                    .andThen(ClearMessageQueueSource)
        }
    }
}
