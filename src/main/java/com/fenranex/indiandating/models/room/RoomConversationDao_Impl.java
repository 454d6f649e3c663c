/*
 * Stores conversation rows in the SQLite table conversations and reads them back as
 * RoomConversation objects through Room. Writes go through an insert-or-replace adapter, an update
 * adapter that matches rows by conversationId, and two reusable delete statements, and each write
 * runs in its own transaction. Reads share one column-to-object mapping but come in three shapes.
 * LiveData and Flowable sources re-query whenever the conversations table is invalidated, while
 * Single sources query once per subscription. Each read method acquires a pooled query object when
 * it is called, binds any arguments at that moment, and returns the object to the pool only from
 * finalize.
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
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenranex.indiandating.models.room.types.DateType;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The adapter fields below are declared with raw types, so calls such as insert(conversation) on
 * them are unchecked conversions; this annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public final class RoomConversationDao_Impl implements RoomConversationDao {
  /**
   * Every statement, transaction, cursor query and invalidation observer in this class goes
   * through this database. Its query executor also runs the LiveData recomputations, so the
   * database must stay open for as long as any returned LiveData or stream is in use.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and shared by insert and insertAll. It owns the INSERT OR
   * REPLACE text and the binding of one RoomConversation into its 17 placeholders.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRoomConversation;

  /**
   * Built once in the constructor and used only by update. Its statement rewrites every column of
   * the row whose conversationId equals the object's own conversationId.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRoomConversation;

  /**
   * Reusable DELETE for one conversationId. The SQL is compiled once and lent to remove through
   * acquire and release, so it is not compiled again on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  /**
   * Reusable DELETE without a WHERE clause, lent to removeAll through the same acquire and release
   * pairing as the single-row delete.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  /**
   * Only builds the four statement holders, and no SQL runs here. Every statement text names the
   * conversations table, so the database passed in must contain that table with the columns listed
   * below, or the first write fails when its statement is compiled.
   */
  public RoomConversationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous adapter pairs the statement text with a bind method. The insert and insertAll
    // methods below reach SQLite only through this object.
    this.__insertionAdapterOfRoomConversation = new EntityInsertionAdapter<RoomConversation>(__db) {
      @Override
      public String createQuery() {
        // If the new row conflicts with an existing one on a primary or unique key, SQLite deletes
        // the old row and inserts this one. An insert therefore also acts as a full overwrite, and
        // a field left null on the object becomes NULL in the stored row. The column order here
        // sets placeholder positions 1 to 17, which the bind method must follow exactly.
        return "INSERT OR REPLACE INTO `conversations`(`lastMessageType`,`lastMessageReceivedAt`,`lastMessageReceivedAtString`,`title`,`lastMessageBody`,`lastMessagePhotoId`,`lastMessageVideoId`,`photoThumbnailUrl`,`photoOriginalUrl`,`unreadMessagesCount`,`partnerUserInfoId`,`partnerUserId`,`blocked`,`favorite`,`conversationId`,`portalId`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each value is bound at the position of its column in the list above, so swapping two lines
      // here or there without the other writes values into the wrong columns without any error.
      // Each nullable String field takes the bindNull branch instead of being passed to
      // bindString, so a null field stores SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoomConversation value) {
        if (value.getLastMessageType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastMessageType());
        }
        // Dates are turned into Long values by DateType before binding. When the converter yields
        // null, the column gets NULL instead of a number, which matters for ordering, because the
        // ORDER BY lastMessageReceivedAt queries below place NULL at one end of the list.
        final Long _tmp;
        _tmp = DateType.toTimestamp(value.getLastMessageReceivedAt());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        // The string form of the received time is stored on its own. Nothing in this class derives
        // it from lastMessageReceivedAt or checks that the two agree, so a caller who changes one
        // has to set the other as well.
        if (value.getLastMessageReceivedAtString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastMessageReceivedAtString());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLastMessageBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessageBody());
        }
        if (value.getLastMessagePhotoId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessagePhotoId());
        }
        if (value.getLastMessageVideoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageVideoId());
        }
        if (value.getPhotoThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhotoThumbnailUrl());
        }
        if (value.getPhotoOriginalUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoOriginalUrl());
        }
        // The unread count is a primitive int, so it has no null branch and is widened to long. A
        // count of 3 binds as 3L, and reading it back with getInt restores 3.
        stmt.bindLong(10, (long) value.getUnreadMessagesCount());
        if (value.getPartnerUserInfoId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPartnerUserInfoId());
        }
        if (value.getPartnerUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPartnerUserId());
        }
        // Booleans are stored as integers: true binds 1 and false binds 0. The readers below treat
        // any non-zero value as true, so these two writes and those reads are the only places
        // where the 1/0 encoding needs to stay consistent.
        final int _tmp_1;
        _tmp_1 = value.getBlocked() ? 1 : 0;
        stmt.bindLong(13, (long) _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFavorite() ? 1 : 0;
        stmt.bindLong(14, (long) _tmp_2);
        // The id goes through the same null check as the other strings, so a null conversationId
        // reaches SQLite as NULL. Whether the table accepts that depends on the schema of
        // conversations, not on this binding.
        if (value.getConversationId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConversationId());
        }
        if (value.getPortalId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPortalId());
        }
        // Same conversion as at position 2. Here it applies to updatedAt, which the readers pass
        // to the RoomConversation constructor instead of setting it afterwards.
        final Long _tmp_3;
        _tmp_3 = DateType.toTimestamp(value.getUpdatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
      }
    };
    // The update adapter is built the same way as the insertion adapter but has one extra
    // placeholder for the WHERE clause. EntityDeletionOrUpdateAdapter is the Room type used for
    // both deletes and updates, and here it is used only to update.
    this.__updateAdapterOfRoomConversation = new EntityDeletionOrUpdateAdapter<RoomConversation>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by conversationId alone. If no row has that id, the statement changes
        // nothing and raises no error, so update does not create missing rows the way insert does.
        // OR ABORT means that a constraint violation cancels this statement's change and throws.
        // The transaction in update then ends without being marked successful and is rolled back.
        return "UPDATE OR ABORT `conversations` SET `lastMessageType` = ?,`lastMessageReceivedAt` = ?,`lastMessageReceivedAtString` = ?,`title` = ?,`lastMessageBody` = ?,`lastMessagePhotoId` = ?,`lastMessageVideoId` = ?,`photoThumbnailUrl` = ?,`photoOriginalUrl` = ?,`unreadMessagesCount` = ?,`partnerUserInfoId` = ?,`partnerUserId` = ?,`blocked` = ?,`favorite` = ?,`conversationId` = ?,`portalId` = ?,`updatedAt` = ? WHERE `conversationId` = ?";
      }

      // Positions 1 to 17 are bound exactly as in the insertion adapter, so adding a column means
      // changing both bind methods and both statement texts together.
      @Override
      public void bind(SupportSQLiteStatement stmt, RoomConversation value) {
        if (value.getLastMessageType() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastMessageType());
        }
        final Long _tmp;
        _tmp = DateType.toTimestamp(value.getLastMessageReceivedAt());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.getLastMessageReceivedAtString() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastMessageReceivedAtString());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLastMessageBody() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastMessageBody());
        }
        if (value.getLastMessagePhotoId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastMessagePhotoId());
        }
        if (value.getLastMessageVideoId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastMessageVideoId());
        }
        if (value.getPhotoThumbnailUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhotoThumbnailUrl());
        }
        if (value.getPhotoOriginalUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPhotoOriginalUrl());
        }
        // Every column is overwritten, not only the fields that changed. An object read earlier
        // and then passed to update writes its old values back over anything another writer stored
        // for that row in the meantime.
        stmt.bindLong(10, (long) value.getUnreadMessagesCount());
        if (value.getPartnerUserInfoId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPartnerUserInfoId());
        }
        if (value.getPartnerUserId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPartnerUserId());
        }
        final int _tmp_1;
        _tmp_1 = value.getBlocked() ? 1 : 0;
        stmt.bindLong(13, (long) _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFavorite() ? 1 : 0;
        stmt.bindLong(14, (long) _tmp_2);
        if (value.getConversationId() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getConversationId());
        }
        if (value.getPortalId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPortalId());
        }
        final Long _tmp_3;
        _tmp_3 = DateType.toTimestamp(value.getUpdatedAt());
        if (_tmp_3 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_3);
        }
        // The WHERE placeholder takes the same conversationId as the SET placeholder at position
        // 15. The SET therefore writes back the value the row already has, and update cannot move
        // a row to a new id. For example, an object whose id was changed from "a" to "b" updates
        // the row "b" if one exists and leaves row "a" as it was.
        if (value.getConversationId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getConversationId());
        }
      }
    };
    // The single-row delete statement. Because it is a SharedSQLiteStatement, one compiled copy is
    // reused by successive calls to remove while no other caller holds it.
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is bound in remove. Bound values stay on the shared statement until they
        // are replaced, so remove binds the id on every call before executing.
        final String _query = "DELETE FROM conversations WHERE conversationId = ?";
        return _query;
      }
    };
    // Statement for clearing the table. It has no placeholders, so nothing is bound between
    // acquire and execute.
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row in conversations is deleted. Other tables are not
        // touched by this statement.
        final String _query = "DELETE FROM conversations";
        return _query;
      }
    };
  }

  /**
   * The single insert is wrapped in a transaction, so a failure during binding or execution leaves
   * the table unchanged. endTransaction rolls back unless setTransactionSuccessful was reached
   * first. Any exception still propagates to the caller after the rollback.
   */
  @Override
  public void insert(RoomConversation conversation) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomConversation.insert(conversation);
      // This must run after the write and before endTransaction. Removing it would make every call
      // roll back its own insert, with no error reported.
      __db.setTransactionSuccessful();
    } finally {
      // The finally block closes the transaction on both the success and failure paths. Leaving it
      // open would keep the database locked for other threads.
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written inside one transaction, so it is all or nothing. With three
   * conversations where the second one fails, the exception rolls back the first as well and the
   * third is never written. An empty list commits a transaction that changes no rows.
   */
  @Override
  public void insertAll(List<RoomConversation> conversations) {
    __db.beginTransaction();
    try {
      // The adapter binds and executes once per element, in list order. When two elements share a
      // key, the later one replaces the earlier because of INSERT OR REPLACE.
      __insertionAdapterOfRoomConversation.insert(conversations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Runs the UPDATE inside a transaction. The number of affected rows from handle is discarded, so
   * callers cannot tell whether any row matched, and updating a conversation that was never
   * inserted completes silently.
   */
  @Override
  public void update(RoomConversation conversation) {
    __db.beginTransaction();
    try {
      // handle binds the object's fields and executes the UPDATE once for this single entity.
      __updateAdapterOfRoomConversation.handle(conversation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row whose conversationId equals the argument. A null argument is bound as NULL,
   * and conversationId = NULL is never true in SQL, so that call deletes nothing and does not
   * fail.
   */
  @Override
  public void remove(String conversationId) {
    // The statement is acquired before the transaction starts and released only after it ends, in
    // the finally block. Without the release, the shared statement would stay marked as in use and
    // later callers could not reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
    __db.beginTransaction();
    try {
      // The id is bound on every call, so a value left on the shared statement by an earlier call
      // cannot select a different row.
      if (conversationId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, conversationId);
      }
      // The count of deleted rows is ignored, so removing an id that does not exist looks the same
      // to the caller as a successful delete.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not handed to another caller while
      // this transaction can still roll back.
      __preparedStmtOfRemove.release(_stmt);
    }
  }

  /**
   * Empties the conversations table in one transaction. Like every write to this table, it is a
   * change that Room's invalidation tracking reports, so active LiveData and Flowable reads below
   * re-run their queries and then see an empty table.
   */
  @Override
  public void removeAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Execution uses the statement held since acquire. Its row count is discarded in the same
      // way as in remove.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  /**
   * Returns a LiveData of all conversations whose value is computed on the database's query
   * executor rather than the caller's thread. No query runs until the LiveData has an active
   * observer, and later writes to conversations cause a fresh query and a new list to be posted.
   */
  @Override
  public LiveData<List<RoomConversation>> findLive() {
    // Newest received time comes first. SQLite sorts NULL below every number, so rows without a
    // received time end up last. For stored values 300, NULL and 500 the list order is 500, 300,
    // then the NULL row. Rows with equal times have no defined order relative to each other.
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC";
    // The pooled query takes zero arguments. The same object is reused by every recomputation of
    // this LiveData, so it is held until finalize instead of being released after the first query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute on the given executor and posts the result to the LiveData
    // it wraps. getLiveData at the end hands that LiveData to the caller.
    return new ComputableLiveData<List<RoomConversation>>(__db.getQueryExecutor()) {
      // A strong reference to the observer. The tracker holds observers added with addWeakObserver
      // only weakly, so without this field the observer could be garbage collected and the
      // LiveData would stop refreshing.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<RoomConversation> compute() {
        // The observer is created on the first compute, not earlier, and the null check keeps
        // later recomputations from registering a second observer for the same LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("conversations") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate marks the current value stale and has compute run again. Each change to
              // the conversations table therefore leads to a full re-read of the table, not a
              // partial patch of the list.
              invalidate();
            }
          };
          // Because the registration is weak, the tracker does not keep this LiveData reachable.
          // Once callers drop the LiveData, the observer can be collected, and it is never removed
          // explicitly.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs outside any transaction, so a compute that overlaps a write sees the
        // table either before or after the write's commit, depending on timing.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per query by name, so the column order of SELECT *
          // does not matter. If a column is missing from the table, getColumnIndexOrThrow throws
          // before any row is read.
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // The list is pre-sized to the row count. An empty table gives an empty list, not null,
          // so observers do not need a null check for the list itself.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          // moveToNext starts before the first row, so each row is visited exactly once, in the
          // order set by ORDER BY.
          while(_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpConversationId;
            // These three columns are read first because RoomConversation receives them through
            // its constructor, in the order conversationId, portalId, updatedAt. Every other field
            // is filled in afterwards through its setter.
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            // getLong returns a primitive and has no way to report NULL, so isNull decides whether
            // the converter gets null or the stored number.
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            // The Long is turned back into a Date by the same DateType class that encoded it on
            // write, so the write and read conversions have to change together.
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            // The received time goes through the same NULL check and conversion as updatedAt but
            // is applied through a setter instead of the constructor.
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            // The unread count is read with getInt, matching the bindLong of a widened int on
            // write, so values fit an int whenever they were written through this class.
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            // Any non-zero stored value counts as true. A 1 written by the adapters reads back as
            // true, and a 2 would read as true too, while only 0 gives false.
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          // The list is new on each compute, so a list handed to an earlier observer is not
          // changed by later refreshes.
          return _result;
        } finally {
          // The cursor is closed in finally, so a mapping error such as a missing column does not
          // leave the cursor open.
          _cursor.close();
        }
      }

      // The pooled query is returned only when this computable object is garbage collected.
      // Releasing it after one compute would let the pool give the same object to another query
      // while this LiveData can still re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Returns a Flowable that emits the full list when subscribed and again after each invalidation
   * of the conversations table. Each emission is a complete re-query with the same newest-first
   * ordering as findLive.
   */
  @Override
  public Flowable<List<RoomConversation>> find() {
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array decides which changes trigger a new emission. Any write to
    // conversations, even to rows unrelated to a subscriber, causes another full query.
    return RxRoom.createFlowable(__db, new String[]{"conversations"}, new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        // Every emission re-executes the same pooled statement acquired above. The statement stays
        // valid until the callable is collected and finalize releases it.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // A new list is built for each emission, so downstream code can keep an earlier list
          // without it changing underneath.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing here, and not after the Flowable ends, means each emission holds a cursor only
          // while it builds its own list.
          _cursor.close();
        }
      }

      // This callable keeps the pooled query for as long as the Flowable can still call it. The
      // query goes back to the pool only when the callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Single that runs the newest-first query once per subscription, on the thread that
   * subscribes. Subscribing twice runs two queries, and later writes to the table are not reported
   * to an existing subscriber.
   */
  @Override
  public Single<List<RoomConversation>> findSingle() {
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription, so calling findSingle by itself reads
    // nothing from the database.
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          // For an empty table the Single succeeds with an empty list rather than failing.
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Release follows the same rule as in the other readers: the pooled query is held until the
      // callable is collected, which lets every subscription reuse it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns one page of conversations, newest first, for paging through the list. limit and offset
   * are bound now, when the method is called, not at subscription. With limit 20 and offset 40 the
   * page holds the 41st to 60th newest rows. In SQLite a negative LIMIT removes the upper bound.
   */
  @Override
  public Single<List<RoomConversation>> findNewerSingle(int limit, int offset) {
    // DESC places rows with NULL received times after all dated rows, so they appear on the last
    // pages. Ties in lastMessageReceivedAt can shift between pages if the table changes while
    // pages are loaded.
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt DESC LIMIT ? OFFSET ?";
    // Two arguments are declared for the pooled query, matching the LIMIT and OFFSET placeholders
    // that are bound next.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // SQLite placeholders are numbered from 1. The limit goes to the first and the offset to the
    // second, in the order they appear in the SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // The page is read once per subscription. Re-subscribing re-reads with the same limit and
    // offset, so a write in between can change which rows that page holds.
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same paging as findNewerSingle but oldest first, so offset 0 starts from the earliest received
   * time. With limit 10 and offset 0 the ten oldest conversations come back in ascending time
   * order.
   */
  @Override
  public Single<List<RoomConversation>> findOlderSingle(int limit, int offset) {
    // ASC puts NULL received times first because SQLite sorts NULL below every number. Undated
    // rows therefore fill the start of the first page before any dated row.
    final String _sql = "SELECT * FROM conversations ORDER BY lastMessageReceivedAt ASC LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Flowable for one conversation by id. It emits on subscription and again after any
   * write to the conversations table, even a write to a different row. The callable returns null
   * when no row has the id.
   */
  @Override
  public Flowable<RoomConversation> find(String id) {
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and conversationId = NULL matches no row, so the callable then
    // returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Invalidation is tracked per table, not per row, so each change to the table leads to one
    // more query for this single id.
    return RxRoom.createFlowable(__db, new String[]{"conversations"}, new Callable<RoomConversation>() {
      @Override
      public RoomConversation call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final RoomConversation _result;
          // Only the first row is read. A query by conversationId is expected to give at most one
          // row, and extra rows would be ignored without any error.
          if(_cursor.moveToFirst()) {
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _result.setFavorite(_tmpFavorite);
          } else {
            // No matching row gives null instead of an exception. This is where this method and
            // findLive(id) differ from findSingle(id), which fails instead.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData for one conversation by id. Its value is null while no row has that id, and a later
   * insert of that id fills it in, because any change to the table triggers a recompute.
   */
  @Override
  public LiveData<RoomConversation> findLive(String id) {
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Same lazy, weakly registered observer scheme as findLive above. Here compute returns a
    // single object instead of a list.
    return new ComputableLiveData<RoomConversation>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected RoomConversation compute() {
        // The null check keeps repeated computes from registering more than one observer for this
        // LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("conversations") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final RoomConversation _result;
          if(_cursor.moveToFirst()) {
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _result.setFavorite(_tmpFavorite);
          } else {
            // A null value is posted when the row is missing or has been removed, so observers
            // must handle null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Release is deferred to collection, as in findLive, because the bound id must stay on the
        // pooled query for every recomputation.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Searches conversations whose title contains the given text anywhere, newest first, and reads
   * them once per subscription. For example, "ann" matches "Joanna" and "ANNA".
   */
  @Override
  public Single<List<RoomConversation>> findByTitleStringSingle(String title) {
    // The argument is wrapped in % on both sides to form the pattern. It is not escaped, so a % or
    // _ typed into the search works as a wildcard. An empty string gives the pattern %%, which
    // matches every non-null title. Rows with a NULL title never match.
    final String _sql = "SELECT * FROM conversations WHERE title LIKE '%' || ? || '%' COLLATE NOCASE ORDER BY lastMessageReceivedAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null title makes the concatenated pattern NULL, and LIKE NULL matches nothing, so the
    // Single then succeeds with an empty list.
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    // The pattern was bound when the method was called, so each subscription repeats the same
    // search rather than reading a new text.
    return Single.fromCallable(new Callable<List<RoomConversation>>() {
      @Override
      public List<RoomConversation> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final List<RoomConversation> _result = new ArrayList<RoomConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RoomConversation _item;
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _item = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _item.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _item.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _item.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _item.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _item.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _item.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _item.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _item.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _item.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _item.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _item.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _item.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _item.setFavorite(_tmpFavorite);
            _result.add(_item);
          }
          // An empty list means no title matched. The Single still succeeds rather than failing.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads one conversation by id once per subscription. A missing row is turned into an error
   * instead of a null value, which Single does not carry.
   */
  @Override
  public Single<RoomConversation> findSingle(String id) {
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so subscribers receive the empty-result error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Single.fromCallable(new Callable<RoomConversation>() {
      @Override
      public RoomConversation call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final RoomConversation _result;
          if(_cursor.moveToFirst()) {
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _result.setFavorite(_tmpFavorite);
          } else {
            _result = null;
          }
          // Reaching this check with null means no row matched. Throwing EmptyResultSetException
          // makes the Single signal onError, so subscribers must handle that case in their error
          // path.
          if (_result == null) {
            // The message includes the SQL text from the pooled query, but not the bound id.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same query, mapping and empty-row handling as findSingle(id): a missing id ends in
   * EmptyResultSetException through onError, and never in a null value.
   */
  @Override
  public Single<RoomConversation> findSingleNotNull(String id) {
    final String _sql = "SELECT * FROM conversations WHERE conversationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the other id lookups, a null id binds NULL and leads to the empty-result error.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return Single.fromCallable(new Callable<RoomConversation>() {
      @Override
      public RoomConversation call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfLastMessageType = _cursor.getColumnIndexOrThrow("lastMessageType");
          final int _cursorIndexOfLastMessageReceivedAt = _cursor.getColumnIndexOrThrow("lastMessageReceivedAt");
          final int _cursorIndexOfLastMessageReceivedAtString = _cursor.getColumnIndexOrThrow("lastMessageReceivedAtString");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLastMessageBody = _cursor.getColumnIndexOrThrow("lastMessageBody");
          final int _cursorIndexOfLastMessagePhotoId = _cursor.getColumnIndexOrThrow("lastMessagePhotoId");
          final int _cursorIndexOfLastMessageVideoId = _cursor.getColumnIndexOrThrow("lastMessageVideoId");
          final int _cursorIndexOfPhotoThumbnailUrl = _cursor.getColumnIndexOrThrow("photoThumbnailUrl");
          final int _cursorIndexOfPhotoOriginalUrl = _cursor.getColumnIndexOrThrow("photoOriginalUrl");
          final int _cursorIndexOfUnreadMessagesCount = _cursor.getColumnIndexOrThrow("unreadMessagesCount");
          final int _cursorIndexOfPartnerUserInfoId = _cursor.getColumnIndexOrThrow("partnerUserInfoId");
          final int _cursorIndexOfPartnerUserId = _cursor.getColumnIndexOrThrow("partnerUserId");
          final int _cursorIndexOfBlocked = _cursor.getColumnIndexOrThrow("blocked");
          final int _cursorIndexOfFavorite = _cursor.getColumnIndexOrThrow("favorite");
          final int _cursorIndexOfConversationId = _cursor.getColumnIndexOrThrow("conversationId");
          final int _cursorIndexOfPortalId = _cursor.getColumnIndexOrThrow("portalId");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updatedAt");
          final RoomConversation _result;
          if(_cursor.moveToFirst()) {
            final String _tmpConversationId;
            _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
            final String _tmpPortalId;
            _tmpPortalId = _cursor.getString(_cursorIndexOfPortalId);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUpdatedAt);
            }
            final Date _tmpUpdatedAt;
            _tmpUpdatedAt = DateType.toDate(_tmp);
            _result = new RoomConversation(_tmpConversationId,_tmpPortalId,_tmpUpdatedAt);
            final String _tmpLastMessageType;
            _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType);
            _result.setLastMessageType(_tmpLastMessageType);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastMessageReceivedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastMessageReceivedAt);
            }
            final Date _tmpLastMessageReceivedAt;
            _tmpLastMessageReceivedAt = DateType.toDate(_tmp_1);
            _result.setLastMessageReceivedAt(_tmpLastMessageReceivedAt);
            final String _tmpLastMessageReceivedAtString;
            _tmpLastMessageReceivedAtString = _cursor.getString(_cursorIndexOfLastMessageReceivedAtString);
            _result.setLastMessageReceivedAtString(_tmpLastMessageReceivedAtString);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpLastMessageBody;
            _tmpLastMessageBody = _cursor.getString(_cursorIndexOfLastMessageBody);
            _result.setLastMessageBody(_tmpLastMessageBody);
            final String _tmpLastMessagePhotoId;
            _tmpLastMessagePhotoId = _cursor.getString(_cursorIndexOfLastMessagePhotoId);
            _result.setLastMessagePhotoId(_tmpLastMessagePhotoId);
            final String _tmpLastMessageVideoId;
            _tmpLastMessageVideoId = _cursor.getString(_cursorIndexOfLastMessageVideoId);
            _result.setLastMessageVideoId(_tmpLastMessageVideoId);
            final String _tmpPhotoThumbnailUrl;
            _tmpPhotoThumbnailUrl = _cursor.getString(_cursorIndexOfPhotoThumbnailUrl);
            _result.setPhotoThumbnailUrl(_tmpPhotoThumbnailUrl);
            final String _tmpPhotoOriginalUrl;
            _tmpPhotoOriginalUrl = _cursor.getString(_cursorIndexOfPhotoOriginalUrl);
            _result.setPhotoOriginalUrl(_tmpPhotoOriginalUrl);
            final int _tmpUnreadMessagesCount;
            _tmpUnreadMessagesCount = _cursor.getInt(_cursorIndexOfUnreadMessagesCount);
            _result.setUnreadMessagesCount(_tmpUnreadMessagesCount);
            final String _tmpPartnerUserInfoId;
            _tmpPartnerUserInfoId = _cursor.getString(_cursorIndexOfPartnerUserInfoId);
            _result.setPartnerUserInfoId(_tmpPartnerUserInfoId);
            final String _tmpPartnerUserId;
            _tmpPartnerUserId = _cursor.getString(_cursorIndexOfPartnerUserId);
            _result.setPartnerUserId(_tmpPartnerUserId);
            final boolean _tmpBlocked;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBlocked);
            _tmpBlocked = _tmp_2 != 0;
            _result.setBlocked(_tmpBlocked);
            final boolean _tmpFavorite;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFavorite);
            _tmpFavorite = _tmp_3 != 0;
            _result.setFavorite(_tmpFavorite);
          } else {
            _result = null;
          }
          // The null check runs after the cursor has been read and before the finally block closes
          // it, so the cursor is closed on the error path as well.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is held until the callable is collected, so repeated subscriptions can
      // reuse the id bound at call time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
