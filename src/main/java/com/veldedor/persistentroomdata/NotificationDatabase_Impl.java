package com.veldedor.persistentroomdata;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room-style implementation: creates the Notification table, checks its shape on open and hands
 * out the DAO.
 */
public final class NotificationDatabase_Impl extends NotificationDatabase  {
  private volatile NotificationDao _notificationDao;

  @Override
  protected d.r.a.c_2 e(d.q.a configuration) {
    final d.q.h_2 _openCallback = new d.q.h_2(configuration, new d.q.h_2.a(1) {
      @Override
      public void a(d.r.a.b _db) {
        // The column set here must match the check in e() below, or opening the database throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `message` TEXT, `date` TEXT, `notification_type` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e06a747be4a41a380db7410f776e5f30\")");
      }

      @Override
      public void b(d.r.a.b _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Notification`");
      }

      @Override
      protected void c(d.r.a.b _db) {
        // g holds callbacks added when the database was built; it may be null when none were
        // registered.
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            g.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.r.a.b _db) {
        // The open database is kept in a_4 before the registered callbacks run, so they see a
        // ready handle.
        a_4 = _db;
        l(_db);
        if (g != null) {
          for (int _i = 0, _size = g.size(); _i < _size; _i++) {
            g.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(d.r.a.b _db) {
        final HashMap<String, d.q.l.a.a_2> _columnsNotification = new HashMap<String, d.q.l.a.a_2>(5);
        _columnsNotification.put("id", new d.q.l.a.a_2("id", "INTEGER", true, 1));
        _columnsNotification.put("title", new d.q.l.a.a_2("title", "TEXT", false, 0));
        _columnsNotification.put("message", new d.q.l.a.a_2("message", "TEXT", false, 0));
        _columnsNotification.put("date", new d.q.l.a.a_2("date", "TEXT", false, 0));
        _columnsNotification.put("notification_type", new d.q.l.a.a_2("notification_type", "INTEGER", true, 0));
        final HashSet<d.q.l.a.b> _foreignKeysNotification = new HashSet<d.q.l.a.b>(0);
        final HashSet<d.q.l.a.d_2> _indicesNotification = new HashSet<d.q.l.a.d_2>(0);
        final d.q.l.a _infoNotification = new d.q.l.a("Notification", _columnsNotification, _foreignKeysNotification, _indicesNotification);
        final d.q.l.a _existingNotification = d.q.l.a.a(_db, "Notification");
        // Any difference in columns, types, nullability or primary key position between the
        // expected and actual table stops the open with an IllegalStateException.
        if (! _infoNotification.equals(_existingNotification)) {
          throw new IllegalStateException("Migration didn't properly handle Notification(com.veldedor.persistentroomdata.Notification).\n"
                  + " Expected:\n" + _infoNotification + "\n"
                  + " Found:\n" + _existingNotification);
        }
      }
    }, "e06a747be4a41a380db7410f776e5f30", "b5d2a4d500350543ccf0f25754b25371");
    final d.r.a.c_2.b.a _sqliteConfig = d.r.a.c_2.b.a(configuration.b);
    _sqliteConfig.c(configuration.c);
    _sqliteConfig.b(_openCallback);
    final d.r.a.c_2.b _sqliteConfiguration = _sqliteConfig.a();
    final d.r.a.c_2 _helper = configuration.a.a(_sqliteConfiguration);
    return _helper;
  }

  @Override
  protected d.q.d_2 d() {
    return new d.q.d_2(this, "Notification");
  }

  @Override
  public NotificationDao getNotificationDao() {
    // Double-checked lazy creation; the volatile field makes the published DAO visible to other
    // threads without locking on every call.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

}
