/*
 * Stores and reads RoomConversationQueue objects in the conversations_queue table through a Room
 * database. The constructor prepares an insert-or-replace adapter and two reusable delete
 * statements. Each write runs inside a transaction that commits only if the write returns
 * normally. The three readers share one query ordered by createdAt ascending and one row-to-object
 * mapping. They differ only in delivery: LiveData that recomputes when the table is invalidated, a
 * Single that queries once per subscription, and a Flowable that re-emits on table changes.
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

@SuppressWarnings("unchecked")
public final class RoomConversationQueueDao_Impl implements RoomConversationQueueDao {
    /**
     * Shared by every statement, query and transaction in this class, so all reads and writes go
     * through the same database.
     */
    private final RoomDatabase database;

    /**
     * Holds the compiled insert and its binding logic; it is used only inside insert's
     * transaction.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Compiled once and reused: remove acquires it before each delete and releases it afterwards.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public RoomConversationQueueDao_Impl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<RoomConversationQueue>(database) {
            public String createQuery() {
                // nullif(?, 0) stores an id of 0 as NULL instead of 0, so an unsaved object with
                // id 0 does not claim the literal key 0; with OR REPLACE, a row that conflicts on
                // a unique key is replaced rather than rejected.
                return "INSERT OR REPLACE INTO `conversations_queue`(`booleanValue`,`conversationId`,`type`,`createdAt`,`id`,`status`) VALUES (?,?,?,?,nullif(?, 0),?)";
            }

            // Delegates to bindValues, which holds all the binding logic.
            public void bind(SupportSQLiteStatement statement, RoomConversationQueue queue) {
                bindValues(statement, queue);
            }

            // Parameter indexes 1 to 6 must follow the column order in createQuery's insert;
            // reordering either one without the other stores values in the wrong columns.
            public void bindValues(SupportSQLiteStatement statement, RoomConversationQueue queue) {
                Integer booleanValue;
                // The three-state Boolean is stored as an integer: true binds 1, false binds 0,
                // and null binds SQL NULL.
                if (queue.getBooleanValue() == null)
                    booleanValue = null;
                else
                    booleanValue = queue.getBooleanValue() ? 1 : 0;
                if (booleanValue == null)
                    statement.bindNull(1);
                else
                    statement.bindLong(1, booleanValue.intValue());
                if (queue.getConversationId() == null)
                    statement.bindNull(2);
                else
                    statement.bindString(2, queue.getConversationId());
                statement.bindLong(3, queue.getType());
                // DateType turns the date into a Long timestamp; a null result binds NULL rather
                // than failing on unboxing.
                Long createdAt = DateType.toTimestamp(queue.getCreatedAt());
                if (createdAt == null)
                    statement.bindNull(4);
                else
                    statement.bindLong(4, createdAt.longValue());
                // An id of 0 bound here reaches the table as NULL through the nullif in the
                // insert.
                statement.bindLong(5, queue.getId());
                statement.bindLong(6, queue.getStatus());
            }
        };
        deleteByIdStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM conversations_queue WHERE id = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM conversations_queue";
            }
        };
    }

    public void insert(RoomConversationQueue queue) {
        // If the insert throws, setTransactionSuccessful is skipped, so endTransaction in the
        // finally block rolls the write back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(queue);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void remove(int id) {
        // The statement is acquired before the transaction and released in the finally block, so
        // it returns to the shared slot even when the delete fails.
        SupportSQLiteStatement statement = deleteByIdStatement.acquire();
        database.beginTransaction();
        try {
            // An id with no matching row deletes nothing; the affected-row count from
            // executeUpdateDelete is ignored, so this is not an error.
            statement.bindLong(1, (long) id);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(statement);
        }
    }

    public void removeAll() {
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // With no WHERE clause, this clears every row in the table.
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    public LiveData<List<RoomConversationQueue>> findLive() {
        // The query takes zero bind arguments and is acquired once per call; it is released in
        // finalize when the wrapping object is collected.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM conversations_queue ORDER BY createdAt ASC", 0);

        return (new ComputableLiveData<List<RoomConversationQueue>>(database.getQueryExecutor()) {
            private InvalidationTracker.Observer observer;

            protected List<RoomConversationQueue> compute() {
                // The observer is created lazily on the first compute and registered weakly. A
                // change to conversations_queue calls invalidate, which schedules compute again so
                // the LiveData receives a fresh list.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("conversations_queue") {
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }

                // compute runs on the database's query executor, so the query is kept off the
                // calling thread.
                Cursor cursor = database.query(query);

                List<RoomConversationQueue> list;
                try {
                    // Each column index is resolved by name once per query; a missing column
                    // throws before any rows are read.
                    int booleanValueIndex = cursor.getColumnIndexOrThrow("booleanValue");
                    int conversationIdIndex = cursor.getColumnIndexOrThrow("conversationId");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int statusIndex = cursor.getColumnIndexOrThrow("status");

                    // The list is sized to the row count, so an empty table yields an empty list,
                    // never null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A NULL createdAt is passed to DateType.toDate as null. booleanValue is
                        // not a constructor argument, so it is set separately after construction.
                        RoomConversationQueue queue = new RoomConversationQueue(cursor.getString(conversationIdIndex), cursor.getInt(typeIndex), DateType.toDate(cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)), cursor.getInt(idIndex), cursor.getInt(statusIndex));
                        Integer booleanValue = cursor.isNull(booleanValueIndex) ? null : cursor.getInt(booleanValueIndex);
                        // Any nonzero stored integer reads back as true, for example 1 gives true
                        // and 0 gives false; NULL stays null.
                        queue.setBooleanValue(booleanValue == null ? null : booleanValue.intValue() != 0);
                        list.add(queue);
                    }
                } finally {
                    // The cursor is closed in the finally block even if mapping a row throws, so
                    // no cursor is left open.
                    cursor.close();
                }

                return list;
            }

            // Returns the acquired query once this object is garbage collected.
            protected void finalize() {
                query.release();
            }
        }).getLiveData();
    }

    public Single<List<RoomConversationQueue>> findSingle() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM conversations_queue ORDER BY createdAt ASC", 0);

        // fromCallable is lazy: nothing is queried until subscription, and each subscription runs
        // the query again on the thread where it subscribes.
        return Single.fromCallable(new Callable<List<RoomConversationQueue>>() {
            public List<RoomConversationQueue> queryList() throws Exception {
                Cursor cursor = database.query(query);

                List<RoomConversationQueue> list;
                try {
                    int booleanValueIndex = cursor.getColumnIndexOrThrow("booleanValue");
                    int conversationIdIndex = cursor.getColumnIndexOrThrow("conversationId");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int statusIndex = cursor.getColumnIndexOrThrow("status");

                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        RoomConversationQueue queue = new RoomConversationQueue(cursor.getString(conversationIdIndex), cursor.getInt(typeIndex), DateType.toDate(cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)), cursor.getInt(idIndex), cursor.getInt(statusIndex));
                        Integer booleanValue = cursor.isNull(booleanValueIndex) ? null : cursor.getInt(booleanValueIndex);
                        queue.setBooleanValue(booleanValue == null ? null : booleanValue.intValue() != 0);
                        list.add(queue);
                    }
                } finally {
                    cursor.close();
                }

                return list;
            }

            protected void finalize() {
                query.release();
            }

            // RxJava invokes call, which delegates to the same mapping used by the other readers.
            public List<RoomConversationQueue> call() throws Exception {
                return queryList();
            }
        });
    }

    public Flowable<List<RoomConversationQueue>> findFlowable() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM conversations_queue ORDER BY createdAt ASC", 0);

        // createFlowable re-runs the callable each time conversations_queue is invalidated,
        // emitting a new full list for every change.
        return RxRoom.createFlowable(database, new String[]{"conversations_queue"}, new Callable<List<RoomConversationQueue>>() {
            public List<RoomConversationQueue> queryList() throws Exception {
                Cursor cursor = database.query(query);

                List<RoomConversationQueue> list;
                try {
                    int booleanValueIndex = cursor.getColumnIndexOrThrow("booleanValue");
                    int conversationIdIndex = cursor.getColumnIndexOrThrow("conversationId");
                    int typeIndex = cursor.getColumnIndexOrThrow("type");
                    int createdAtIndex = cursor.getColumnIndexOrThrow("createdAt");
                    int idIndex = cursor.getColumnIndexOrThrow("id");
                    int statusIndex = cursor.getColumnIndexOrThrow("status");

                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        RoomConversationQueue queue = new RoomConversationQueue(cursor.getString(conversationIdIndex), cursor.getInt(typeIndex), DateType.toDate(cursor.isNull(createdAtIndex) ? null : cursor.getLong(createdAtIndex)), cursor.getInt(idIndex), cursor.getInt(statusIndex));
                        Integer booleanValue = cursor.isNull(booleanValueIndex) ? null : cursor.getInt(booleanValueIndex);
                        queue.setBooleanValue(booleanValue == null ? null : booleanValue.intValue() != 0);
                        list.add(queue);
                    }
                } finally {
                    cursor.close();
                }

                return list;
            }

            // Releases the query only when the callable is collected, so repeated emissions can
            // reuse it until then.
            protected void finalize() {
                query.release();
            }

            public List<RoomConversationQueue> call() throws Exception {
                return queryList();
            }
        });
    }
}
