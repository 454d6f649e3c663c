/*
 * Stores chat messages in the local messages table through Room and reads them back as plain
 * lists, LiveData or RxJava Singles. Writes use an insertion adapter that replaces a row on
 * conflict, an update adapter that matches on messageId, and two reusable delete statements. Each
 * write runs in its own transaction. Both adapters share one binder, so the eleven columns are
 * always written in the same order, and every read shares one cursor mapper. Read queries are
 * taken from Room's pool when a method is called and released in the finalize of the object that
 * holds them.
 */
package com.fenranex.indiandating.models.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenranex.indiandating.models.room.types.DateType;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room access to the messages table, in the shape of the other Room 2.0 DAO implementations.
 * Every read maps the eleven columns by name into RoomMessage.
 */
@SuppressWarnings("unchecked")
public final class RoomMessageDao_Impl implements RoomMessageDao {
  /**
   * The one database behind every adapter, statement and query, and also the source of the query
   * executor and the invalidation tracker used by the live reads.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRoomMessage;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRoomMessage;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll_1;

  public RoomMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomMessage = new EntityInsertionAdapter<RoomMessage>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, a message that breaks a unique constraint on an existing row
        // replaces that row instead of making the insert fail.
        return "INSERT OR REPLACE INTO `messages`(`type`,`userId`,`body`,`photoId`,`videoId`,`photoThumbnailUrl`,`photoOriginalUrl`,`createdAt`,`createdAtString`,`messageId`,`conversationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMessage value) {
        __bind(stmt, value);
      }
    };
    this.__updateAdapterOfRoomMessage = new EntityDeletionOrUpdateAdapter<RoomMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement. The WHERE uses a twelfth
        // parameter, so the row is matched on its stored messageId even though messageId is also
        // one of the columns being rewritten.
        return "UPDATE OR ABORT `messages` SET `type` = ?,`userId` = ?,`body` = ?,`photoId` = ?,`videoId` = ?,`photoThumbnailUrl` = ?,`photoOriginalUrl` = ?,`createdAt` = ?,`createdAtString` = ?,`messageId` = ?,`conversationId` = ? WHERE `messageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMessage value) {
        __bind(stmt, value);
        // Index 12 is the WHERE argument that follows the eleven SET arguments bound by __bind.
        __bindString(stmt, 12, value.getMessageId());
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messages";
        return _query;
      }
    };
    // Each shared statement is compiled once and then handed out through acquire and release, so
    // calls to the same delete reuse it.
    this.__preparedStmtOfRemoveAll_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM messages WHERE conversationId = ?";
        return _query;
      }
    };
  }

  /**
   * Parameter indexes follow the column list of the INSERT and of the UPDATE's SET clause.
   */
  private static void __bind(SupportSQLiteStatement stmt, RoomMessage value) {
    // Indexes 1 to 11 follow the column order of both the INSERT and the SET clause. Adding or
    // reordering a column means changing both queries and this method together.
    __bindString(stmt, 1, value.getType());
    __bindString(stmt, 2, value.getUserId());
    __bindString(stmt, 3, value.getBody());
    __bindString(stmt, 4, value.getPhotoId());
    __bindString(stmt, 5, value.getVideoId());
    __bindString(stmt, 6, value.getPhotoThumbnailUrl());
    __bindString(stmt, 7, value.getPhotoOriginalUrl());
    // createdAt is stored as a Long through DateType. A missing date becomes SQL NULL instead of a
    // number.
    final Long _tmp = DateType.toTimestamp(value.getCreatedAt());
    if (_tmp == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, _tmp);
    }
    __bindString(stmt, 9, value.getCreatedAtString());
    __bindString(stmt, 10, value.getMessageId());
    __bindString(stmt, 11, value.getConversationId());
  }

  private static void __bindString(SupportSQLiteStatement stmt, int index, String value) {
    // A null field is bound as SQL NULL rather than being passed to bindString.
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Reads every row of the cursor. messageId and conversationId go through the constructor, the
   * other columns through setters; a NULL createdAt stays null.
   */
  private static List<RoomMessage> __readAll(Cursor _cursor) {
    // Columns are looked up by name once per cursor, so their position in SELECT * does not
    // matter. getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
    final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
    final int _cursorIndexOfPhotoId = _cursor.getColumnIndexOrThrow("photoId");
    final int _cursorIndexOfVideoId = _cursor.getColumnIndexOrThrow("videoId");
    final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
    final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
    final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
    final int _cursorIndexOfCreatedAtString = _cursor.getColumnIndexOrThrow("createdAtString");
    final int _cursorIndexOfMessageId = _cursor.getColumnIndexOrThrow("messageId");
    final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
    // The list is sized from the row count. An empty cursor gives an empty list, never null.
    final List<RoomMessage> _result = new ArrayList<RoomMessage>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final RoomMessage _item = new RoomMessage(_cursor.getString(_cursorIndexOfMessageId), _cursor.getString(_cursorIndexOfConversationId));
      _item.setType(_cursor.getString(_cursorIndexOfType));
      _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
      _item.setBody(_cursor.getString(_cursorIndexOfBody));
      _item.setPhotoId(_cursor.getString(_cursorIndexOfPhotoId));
      _item.setVideoId(_cursor.getString(_cursorIndexOfVideoId));
      _item.setPhotoThumbnailUrl(_cursor.getString(_cursorIndexOfPhotoThumbnailUrl));
      _item.setPhotoOriginalUrl(_cursor.getString(_cursorIndexOfPhotoOriginalUrl));
      // isNull is checked first, so a NULL column becomes a null Long and then a null Date, not a
      // timestamp read from NULL.
      final Long _tmp = _cursor.isNull(_cursorIndexOfCreatedAt) ? null : _cursor.getLong(_cursorIndexOfCreatedAt);
      _item.setCreatedAt(DateType.toDate(_tmp));
      _item.setCreatedAtString(_cursor.getString(_cursorIndexOfCreatedAtString));
      _result.add(_item);
    }
    return _result;
  }

  private List<RoomMessage> __query(RoomSQLiteQuery _statement) {
    // The cursor is closed in finally even if mapping throws. The statement is not released here,
    // because the caller owns it and may run it again.
    final Cursor _cursor = __db.query(_statement);
    try {
      return __readAll(_cursor);
    } finally {
      _cursor.close();
    }
  }

  private static RoomSQLiteQuery __acquire(String _sql, String conversationId, int limit, int skip) {
    // Takes a pooled query with three argument slots. For example, conversationId "c", limit 20
    // and skip 40 turn the paged SELECT into LIMIT 20 OFFSET 40, which returns the 41st to 60th
    // newest messages of that conversation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (conversationId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, conversationId);
    }
    // Limit is bound before skip because the SQL puts LIMIT ? before OFFSET ?.
    _statement.bindLong(2, limit);
    _statement.bindLong(3, skip);
    return _statement;
  }

  private static RoomSQLiteQuery __acquire(String _sql, String argument) {
    // Used for the queries that take a single text argument: a conversation id or a message id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (argument == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, argument);
    }
    return _statement;
  }

  @Override
  public void insert(RoomMessage message) {
    // A failure inside insert skips setTransactionSuccessful, so endTransaction rolls back the
    // write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<RoomMessage> messages) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so if any row fails, none of them are kept.
      __insertionAdapterOfRoomMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(RoomMessage item) {
    __db.beginTransaction();
    try {
      // An item whose messageId matches no row changes nothing and raises no error.
      __updateAdapterOfRoomMessage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAll() {
    // The statement is acquired before the transaction and released in finally, so it goes back to
    // the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public void removeAll(String conversationId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll_1.acquire();
    __db.beginTransaction();
    try {
      // A null conversationId is bound as NULL. In SQL, conversationId = NULL matches no row, so
      // nothing is deleted.
      __bindString(_stmt, 1, conversationId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll_1.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RoomMessage>> findLive(String conversationId) {
    // Returns every message of the conversation, newest first, with no paging.
    return __live(__acquire("SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt DESC", conversationId));
  }

  @Override
  public LiveData<List<RoomMessage>> find(String conversationId, int limit, int skip) {
    // The same paged query as findSingle, but as LiveData that refreshes whenever the table
    // changes.
    return __live(__acquire("SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt DESC LIMIT ? OFFSET ?", conversationId, limit, skip));
  }

  /**
   * Recomputes on the query executor after every change to the messages table. The observer is
   * kept in a field because the tracker holds it only weakly.
   */
  private LiveData<List<RoomMessage>> __live(final RoomSQLiteQuery _statement) {
    return new ComputableLiveData<List<RoomMessage>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RoomMessage> compute() {
        // The observer is created and registered only on the first compute, so later recomputes do
        // not add more observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("messages") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate schedules compute again on the query executor, which re-runs the same
              // bound statement.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        return __query(_statement);
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back to Room only when this LiveData wrapper is
        // garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Fails with EmptyResultSetException when no message has this id, as a Single cannot emit null.
   */
  @Override
  public Single<RoomMessage> findOne(String messageId) {
    // The statement is bound when findOne is called, but the query runs only when the Single is
    // subscribed.
    final RoomSQLiteQuery _statement = __acquire("SELECT * FROM messages WHERE messageId = ?", messageId);
    return Single.fromCallable(new Callable<RoomMessage>() {
      @Override
      public RoomMessage call() throws Exception {
        // If several rows share the messageId, the first row returned by the cursor is emitted.
        final List<RoomMessage> _list = __query(_statement);
        if (_list.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
        }
        return _list.get(0);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<RoomMessage>> findSingle(String conversationId, int limit, int skip) {
    return __single(__acquire("SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt DESC LIMIT ? OFFSET ?", conversationId, limit, skip));
  }

  @Override
  public Single<List<RoomMessage>> findOlderSingle(String conversationId) {
    // Sorts ascending and keeps one row, so the list holds either the oldest message or nothing
    // for an empty conversation.
    return __single(__acquire("SELECT * FROM messages WHERE conversationId = ? ORDER BY createdAt ASC LIMIT 1", conversationId));
  }

  private Single<List<RoomMessage>> __single(final RoomSQLiteQuery _statement) {
    // The query runs again on each subscription, on the subscriber's thread. An empty result gives
    // an empty list, not an error.
    return Single.fromCallable(new Callable<List<RoomMessage>>() {
      @Override
      public List<RoomMessage> call() throws Exception {
        return __query(_statement);
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
