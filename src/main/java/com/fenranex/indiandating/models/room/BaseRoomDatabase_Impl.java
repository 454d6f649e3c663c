/*
 * Implements the app's Room database over four tables: conversations, messages, messages_queue and
 * conversations_queue. createOpenHelper builds a RoomOpenHelper at schema version 9. Its delegate
 * creates, drops and checks those tables, and Room calls these hooks while it opens the database
 * file. The invalidation tracker watches the same four tables, so observers of DAO queries are
 * told when data changes. Each DAO accessor lazily builds one DAO per database object and returns
 * that same instance on later calls. clearAllTables empties every table in one transaction and
 * then compacts the file.
 */
package com.fenranex.indiandating.models.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BaseRoomDatabase_Impl extends BaseRoomDatabase {
  // volatile, so a DAO stored inside the synchronized block is visible to threads that read this
  // field in the unlocked fast path.
  private volatile RoomConversationDao _roomConversationDao;

  private volatile RoomMessageDao _roomMessageDao;

  private volatile RoomMessageQueueDao _roomMessageQueueDao;

  private volatile RoomConversationQueueDao _roomConversationQueueDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 9 is the schema version that RoomOpenHelper compares with the file's stored version to
    // decide whether to create, migrate or just open. The two strings passed after the delegate
    // are compared with the hash kept in room_master_table to catch a file whose schema does not
    // match this code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only for a new database. Nullability here must agree with validateMigration: the
        // NOT NULL columns (unreadMessagesCount, blocked, favorite, conversationId, portalId,
        // updatedAt) are exactly the ones marked notNull there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`lastMessageType` TEXT, `lastMessageReceivedAt` INTEGER, `lastMessageReceivedAtString` TEXT, `title` TEXT, `lastMessageBody` TEXT, `lastMessagePhotoId` TEXT, `lastMessageVideoId` TEXT, `photoThumbnailUrl` TEXT, `photoOriginalUrl` TEXT, `unreadMessagesCount` INTEGER NOT NULL, `partnerUserInfoId` TEXT, `partnerUserId` TEXT, `blocked` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `conversationId` TEXT NOT NULL, `portalId` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`conversationId`))");
        // Non-unique index; validateMigration expects this exact name and column, so renaming it
        // here alone would fail that check.
        _db.execSQL("CREATE  INDEX `index_conversations_lastMessageReceivedAt` ON `conversations` (`lastMessageReceivedAt`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`type` TEXT, `userId` TEXT, `body` TEXT, `photoId` TEXT, `videoId` TEXT, `photoThumbnailUrl` TEXT, `photoOriginalUrl` TEXT, `createdAt` INTEGER, `createdAtString` TEXT, `messageId` TEXT NOT NULL, `conversationId` TEXT NOT NULL, PRIMARY KEY(`messageId`))");
        _db.execSQL("CREATE  INDEX `index_messages_createdAt` ON `messages` (`createdAt`)");
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted queue row; status and
        // timestamp are mandatory for every queued message.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages_queue` (`body` TEXT, `videoPath` TEXT, `imagePath` TEXT, `conversationId` TEXT NOT NULL, `type` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` TEXT NOT NULL, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_messages_queue_createdAt` ON `messages_queue` (`createdAt`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `conversations_queue` (`booleanValue` INTEGER, `conversationId` TEXT NOT NULL, `type` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_conversations_queue_createdAt` ON `conversations_queue` (`createdAt`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema hash into row 42 of room_master_table; RoomOpenHelper reads that row
        // on later opens and compares it with the hash it was given.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5619f876da6e38396517ce9b40677b4b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four app tables and keeps room_master_table; Room calls this before
        // recreating the tables when destructive migration is allowed.
        _db.execSQL("DROP TABLE IF EXISTS `conversations`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `messages_queue`");
        _db.execSQL("DROP TABLE IF EXISTS `conversations_queue`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the RoomDatabase.Callback objects registered on the builder; each one
        // is told after the tables have been created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection and starts change tracking on it before any user callback
        // runs, so queries made from onOpen are already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after a migration. For each table it builds the expected schema and compares it
        // with what SQLite reports. Column arguments are name, type affinity, notNull and
        // primary-key position, where 1 marks the key column and 0 means none. Map capacities
        // equal the column counts, for example 17 here.
        final HashMap<String, TableInfo.Column> _columnsConversations = new HashMap<String, TableInfo.Column>(17);
        _columnsConversations.put("lastMessageType", new TableInfo.Column("lastMessageType", "TEXT", false, 0));
        _columnsConversations.put("lastMessageReceivedAt", new TableInfo.Column("lastMessageReceivedAt", "INTEGER", false, 0));
        _columnsConversations.put("lastMessageReceivedAtString", new TableInfo.Column("lastMessageReceivedAtString", "TEXT", false, 0));
        _columnsConversations.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsConversations.put("lastMessageBody", new TableInfo.Column("lastMessageBody", "TEXT", false, 0));
        _columnsConversations.put("lastMessagePhotoId", new TableInfo.Column("lastMessagePhotoId", "TEXT", false, 0));
        _columnsConversations.put("lastMessageVideoId", new TableInfo.Column("lastMessageVideoId", "TEXT", false, 0));
        _columnsConversations.put("photoThumbnailUrl", new TableInfo.Column("photoThumbnailUrl", "TEXT", false, 0));
        _columnsConversations.put("photoOriginalUrl", new TableInfo.Column("photoOriginalUrl", "TEXT", false, 0));
        _columnsConversations.put("unreadMessagesCount", new TableInfo.Column("unreadMessagesCount", "INTEGER", true, 0));
        _columnsConversations.put("partnerUserInfoId", new TableInfo.Column("partnerUserInfoId", "TEXT", false, 0));
        _columnsConversations.put("partnerUserId", new TableInfo.Column("partnerUserId", "TEXT", false, 0));
        _columnsConversations.put("blocked", new TableInfo.Column("blocked", "INTEGER", true, 0));
        _columnsConversations.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0));
        // Primary-key position 1 matches PRIMARY KEY(conversationId) in createAllTables.
        _columnsConversations.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 1));
        _columnsConversations.put("portalId", new TableInfo.Column("portalId", "TEXT", true, 0));
        _columnsConversations.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0));
        // An empty set means the live table must also have no foreign keys for the comparison to
        // pass.
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversations = new HashSet<TableInfo.Index>(1);
        _indicesConversations.add(new TableInfo.Index("index_conversations_lastMessageReceivedAt", false, Arrays.asList("lastMessageReceivedAt")));
        final TableInfo _infoConversations = new TableInfo("conversations", _columnsConversations, _foreignKeysConversations, _indicesConversations);
        final TableInfo _existingConversations = TableInfo.read(_db, "conversations");
        // Any difference in columns, indices or foreign keys stops the open here, and the message
        // prints both schemas, so DAOs never run against a mismatched table.
        if (! _infoConversations.equals(_existingConversations)) {
          throw new IllegalStateException("Migration didn't properly handle conversations(com.fenranex.indiandating.models.room.RoomConversation).\n"
                  + " Expected:\n" + _infoConversations + "\n"
                  + " Found:\n" + _existingConversations);
        }
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(11);
        _columnsMessages.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsMessages.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsMessages.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsMessages.put("photoId", new TableInfo.Column("photoId", "TEXT", false, 0));
        _columnsMessages.put("videoId", new TableInfo.Column("videoId", "TEXT", false, 0));
        _columnsMessages.put("photoThumbnailUrl", new TableInfo.Column("photoThumbnailUrl", "TEXT", false, 0));
        _columnsMessages.put("photoOriginalUrl", new TableInfo.Column("photoOriginalUrl", "TEXT", false, 0));
        _columnsMessages.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0));
        _columnsMessages.put("createdAtString", new TableInfo.Column("createdAtString", "TEXT", false, 0));
        // messageId is the key here, while conversationId is only a required column that is not
        // indexed.
        _columnsMessages.put("messageId", new TableInfo.Column("messageId", "TEXT", true, 1));
        _columnsMessages.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(1);
        _indicesMessages.add(new TableInfo.Index("index_messages_createdAt", false, Arrays.asList("createdAt")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        if (! _infoMessages.equals(_existingMessages)) {
          throw new IllegalStateException("Migration didn't properly handle messages(com.fenranex.indiandating.models.room.RoomMessage).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        final HashMap<String, TableInfo.Column> _columnsMessagesQueue = new HashMap<String, TableInfo.Column>(9);
        _columnsMessagesQueue.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsMessagesQueue.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
        _columnsMessagesQueue.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0));
        _columnsMessagesQueue.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
        _columnsMessagesQueue.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsMessagesQueue.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        // id is the key column even though it comes late in the CREATE statement; TableInfo
        // compares by column name, so column order does not matter.
        _columnsMessagesQueue.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsMessagesQueue.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0));
        _columnsMessagesQueue.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessagesQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessagesQueue = new HashSet<TableInfo.Index>(1);
        _indicesMessagesQueue.add(new TableInfo.Index("index_messages_queue_createdAt", false, Arrays.asList("createdAt")));
        final TableInfo _infoMessagesQueue = new TableInfo("messages_queue", _columnsMessagesQueue, _foreignKeysMessagesQueue, _indicesMessagesQueue);
        final TableInfo _existingMessagesQueue = TableInfo.read(_db, "messages_queue");
        if (! _infoMessagesQueue.equals(_existingMessagesQueue)) {
          throw new IllegalStateException("Migration didn't properly handle messages_queue(com.fenranex.indiandating.models.room.RoomMessageQueue).\n"
                  + " Expected:\n" + _infoMessagesQueue + "\n"
                  + " Found:\n" + _existingMessagesQueue);
        }
        final HashMap<String, TableInfo.Column> _columnsConversationsQueue = new HashMap<String, TableInfo.Column>(6);
        _columnsConversationsQueue.put("booleanValue", new TableInfo.Column("booleanValue", "INTEGER", false, 0));
        _columnsConversationsQueue.put("conversationId", new TableInfo.Column("conversationId", "TEXT", true, 0));
        // In this queue, type is an INTEGER code, while messages_queue stores type as TEXT.
        _columnsConversationsQueue.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsConversationsQueue.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsConversationsQueue.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConversationsQueue.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationsQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationsQueue = new HashSet<TableInfo.Index>(1);
        _indicesConversationsQueue.add(new TableInfo.Index("index_conversations_queue_createdAt", false, Arrays.asList("createdAt")));
        final TableInfo _infoConversationsQueue = new TableInfo("conversations_queue", _columnsConversationsQueue, _foreignKeysConversationsQueue, _indicesConversationsQueue);
        final TableInfo _existingConversationsQueue = TableInfo.read(_db, "conversations_queue");
        if (! _infoConversationsQueue.equals(_existingConversationsQueue)) {
          throw new IllegalStateException("Migration didn't properly handle conversations_queue(com.fenranex.indiandating.models.room.RoomConversationQueue).\n"
                  + " Expected:\n" + _infoConversationsQueue + "\n"
                  + " Found:\n" + _existingConversationsQueue);
        }
      }
    }, "5619f876da6e38396517ce9b40677b4b", "ef4666e1a3ab540cb7ada83cfece8abf");
    // Uses the file name from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The builder's factory creates the helper; the file itself opens on first access, and that is
    // when the callbacks above fire.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only tables named here notify observers, so a new table also has to be added to this list.
    return new InvalidationTracker(this, "conversations","messages","messages_queue","conversations_queue");
  }

  @Override
  public void clearAllTables() {
    // Blocking deletes and VACUUM must not run on the main thread, so this throws there.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so a failure part-way leaves every table
      // untouched.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `conversations`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `messages_queue`");
      _db.execSQL("DELETE FROM `conversations_queue`");
      super.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached; otherwise it rolls back. Either way
      // the cleanup below still runs.
      super.endTransaction();
      // Checkpoints the write-ahead log into the main file so VACUUM can shrink it. VACUUM cannot
      // run inside a transaction, so it is skipped when the caller still holds an outer
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public RoomConversationDao roomConversationDao() {
    // Double-checked locking: the unlocked read returns a cached DAO cheaply, and the repeated
    // null check under the lock means two racing threads still create only one
    // RoomConversationDao_Impl.
    if (_roomConversationDao != null) {
      return _roomConversationDao;
    } else {
      synchronized(this) {
        if(_roomConversationDao == null) {
          _roomConversationDao = new RoomConversationDao_Impl(this);
        }
        return _roomConversationDao;
      }
    }
  }

  @Override
  public RoomMessageDao roomMessageDao() {
    // Same double-checked pattern as roomConversationDao: one RoomMessageDao_Impl per database
    // object.
    if (_roomMessageDao != null) {
      return _roomMessageDao;
    } else {
      synchronized(this) {
        if(_roomMessageDao == null) {
          _roomMessageDao = new RoomMessageDao_Impl(this);
        }
        return _roomMessageDao;
      }
    }
  }

  @Override
  public RoomMessageQueueDao roomMessageQueueDao() {
    // Same double-checked pattern: one RoomMessageQueueDao_Impl per database object.
    if (_roomMessageQueueDao != null) {
      return _roomMessageQueueDao;
    } else {
      synchronized(this) {
        if(_roomMessageQueueDao == null) {
          _roomMessageQueueDao = new RoomMessageQueueDao_Impl(this);
        }
        return _roomMessageQueueDao;
      }
    }
  }

  @Override
  public RoomConversationQueueDao roomConversationQueueDao() {
    // Same double-checked pattern: one RoomConversationQueueDao_Impl per database object.
    if (_roomConversationQueueDao != null) {
      return _roomConversationQueueDao;
    } else {
      synchronized(this) {
        if(_roomConversationQueueDao == null) {
          _roomConversationQueueDao = new RoomConversationQueueDao_Impl(this);
        }
        return _roomConversationQueueDao;
      }
    }
  }
}
