/*
 * Stores queued message entries (body, image and video paths, conversation, type, creation time,
 * timestamp and status) in the messages_queue table through Room. An entry is inserted with a
 * replace-on-conflict rule, and entries are deleted by id or all at once, each write in its own
 * transaction. Every read goes through SELECT_ALL and queryList, so findLive, findSingle and
 * findFlowable return the same rows oldest first. Pooled query objects are released when the
 * object holding them is finalized.
 */
package com.fenranex.indiandating.models.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenranex.indiandating.models.room.types.DateType;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room data access for the messages_queue table, in the shape of RoomConversationQueueDao_Impl.
 * Writes run inside a transaction, and every read returns rows oldest first by createdAt.
 */
@SuppressWarnings("unchecked")
public final class RoomMessageQueueDao_Impl implements RoomMessageQueueDao {
    /**
     * Shared by findLive and QueryCallable, so every read has the same ordering.
     */
    private static final String SELECT_ALL = "SELECT * FROM messages_queue ORDER BY createdAt ASC";

    private final RoomDatabase database;

    /**
     * Writes one entry with OR REPLACE. It is the only insert path, used by insert.
     */
    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public RoomMessageQueueDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<RoomMessageQueue>(database) {
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns a new row id.
                return "INSERT OR REPLACE INTO `messages_queue`(`body`,`videoPath`,`imagePath`,`conversationId`,`type`,`createdAt`,`id`,`timestamp`,`status`) VALUES (?,?,?,?,?,?,nullif(?, 0),?,?)";
            }

            // The bind indexes follow the column list of the INSERT above: body 1 through status
            // 9.
            public void bind(SupportSQLiteStatement statement, RoomMessageQueue queue) {
                bindString(statement, 1, queue.getBody());
                bindString(statement, 2, queue.getVideoPath());
                bindString(statement, 3, queue.getImagePath());
                bindString(statement, 4, queue.getConversationId());
                bindString(statement, 5, queue.getType());
                Long createdAt = DateType.toTimestamp(queue.getCreatedAt());
                // A null createdAt is stored as NULL, and queryList reads it back as a null Date.
                if (createdAt == null)
                    statement.bindNull(6);
                else
                    statement.bindLong(6, createdAt.longValue());
                // An id of 0 bound here becomes NULL through nullif, so SQLite assigns a fresh id.
                // Any other id is inserted as given, and OR REPLACE swaps out a row that conflicts
                // with it.
                statement.bindLong(7, queue.getId());
                bindString(statement, 8, queue.getTimestamp());
                // Status is stored as an integer and read back with getInt.
                statement.bindLong(9, queue.getStatus());
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM messages_queue WHERE id = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM messages_queue";
            }
        };
    }

    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }

    public void insert(RoomMessageQueue queue) {
        database.beginTransaction();
        try {
            insertionAdapter.insert(queue);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void remove(int id) {
        // Acquired before the transaction and released in finally, so the statement is returned to
        // the pool even if the delete throws.
        SupportSQLiteStatement statement = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            // The int id is widened to long for binding. An id with no row deletes nothing and
            // raises no error.
            statement.bindLong(1, (long) id);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(statement);
        }
    }

    public void removeAll() {
        // Empties the whole queue in one transaction.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    /**
     * Runs the query and maps each row: the constructor takes conversationId, type, createdAt, id,
     * timestamp and status; body and the two paths are set afterwards.
     */
    private List<RoomMessageQueue> queryList(RoomSQLiteQuery query) {
        // The cursor is closed in finally. If mapping throws, the exception propagates and no
        // partial list is returned.
        Cursor cursor = database.query(query);

        List<RoomMessageQueue> list;
        try {
            int bodyIndex = cursor.getColumnIndexOrThrow("body");
            int videoPathIndex = cursor.getColumnIndexOrThrow("videoPath");
            int imagePathIndex = cursor.getColumnIndexOrThrow("imagePath");
            int conversationIdIndex = cursor.getColumnIndexOrThrow("conversationId");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int timestampIndex = cursor.getColumnIndexOrThrow("timestamp");
            int statusIndex = cursor.getColumnIndexOrThrow("status");

            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // A NULL createdAt becomes a null Date through the isNull check before the
                // constructor runs.
                RoomMessageQueue queue = new RoomMessageQueue(cursor.getString(conversationIdIndex), cursor.getString(typeIndex), DateType.toDate(cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)), cursor.getInt(idIndex), cursor.getString(timestampIndex), cursor.getInt(statusIndex));
                queue.setBody(cursor.getString(bodyIndex));
                queue.setVideoPath(cursor.getString(videoPathIndex));
                queue.setImagePath(cursor.getString(imagePathIndex));
                list.add(queue);
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    public LiveData<List<RoomMessageQueue>> findLive() {
        // The query has zero argument slots because SELECT_ALL takes no parameters.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT_ALL, 0);

        return (new ComputableLiveData<List<RoomMessageQueue>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            protected List<RoomMessageQueue> compute() {
                // The observer is registered only once, on the first compute, and is kept in a
                // field because the tracker holds it weakly.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("messages_queue") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                return queryList(query);
            }

            protected void finalize() {
                // The pooled query is released only when this LiveData wrapper is
                // garbage-collected.
                query.release();
            }
        }).getLiveData();
    }

    public Single<List<RoomMessageQueue>> findSingle() {
        // Each call creates a new QueryCallable and so a new pooled query. The rows are read when
        // the Single is subscribed.
        return Single.fromCallable(new QueryCallable());
    }

    /**
     * Re-runs the query whenever messages_queue is invalidated, emitting each new list.
     */
    public Flowable<List<RoomMessageQueue>> findFlowable() {
        // The callable is created once per Flowable, so every re-query after an invalidation runs
        // the same query object.
        return RxRoom.createFlowable(database, new String[]{"messages_queue"}, new QueryCallable());
    }

    /**
     * Reuses one query object for every call; it is released when the callable is finalized.
     */
    private final class QueryCallable implements Callable<List<RoomMessageQueue>> {
        /**
         * Acquired when the callable is built, not when call runs.
         */
        private final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(SELECT_ALL, 0);

        public List<RoomMessageQueue> call() throws Exception {
            return queryList(query);
        }

        protected void finalize() {
            query.release();
        }
    }
}
