/*
 * The Room implementation of DiscoverDatabase. It builds the SQLite open helper from the
 * configuration, tracks changes to the DiscoverEntry, PayoffEntry and TempEntry tables, and hands
 * out one lazily created DAO of each kind per database instance. All three DAO getters use
 * double-checked locking on volatile fields and lock on the database object, so concurrent first
 * calls still yield a single DAO. clearAllTables empties all three tables in one transaction.
 */
package com.talbemex.corvallis.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import common.DatabaseCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.discover.DiscoverDao;
import app.discover.FeedbackController;
import app.discover.PayoffEntryDeleteOrUpdateAdapter;
import discover.ReportFactory;
import app.discover.ReportManager;

public final class DiscoverDatabase_Impl extends DiscoverDatabase {
    public static final int DEFAULT_ID;

    /**
     * This stays null until the first getDiscoverDao call; volatile lets the lock-free read see a
     * fully built DAO, and the other two DAO fields work the same way.
     */
    public volatile DiscoverDao _discoverDao;

    public volatile ReportManager _payoffDao;

    public volatile FeedbackController _tempDao;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // There are no shadow-table mappings and no views that depend on tables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Observers registered on any of these three table names are notified when writes touch
        // that table.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DiscoverEntry","PayoffEntry","TempEntry");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration c) {
        // The open callback reaches members of RoomDatabase that only this subclass may touch.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(c, new DatabaseCallback(DiscoverDatabase_Impl.this) {
            @Override
            protected void onOpen(SupportSQLiteDatabase _db) {
                // This stores the open connection in RoomDatabase's own field each time the file
                // is opened.
                mDatabase = _db;
                super.onOpen(_db);
                // This ties the invalidation tracker to the newly opened connection, after the
                // callback's own open handling.
                internalInitInvalidationTracker(_db);
            }
        }, "788cf3595df32ae33c2ae3e5df9df447", "788cf3595df32ae33c2ae3e5df9df447");
        final Context _context = c.context;
        // A null context fails here, before any file is touched.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // A null name gives an in-memory database rather than a file.
        final String _name = c.name;
        // The file stays in the regular databases directory rather than the no-backup one.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(_name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration builds the helper; the file itself opens on the first
        // readable or writable access.
        return c.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    // Room 2.3 knows no auto-migrations, so these two override nothing.
    public final List<Migration> getAutoMigrations() {
        return Arrays.asList(new Migration[0]);
    }

    public final Set<Class<?>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO is listed with no required converters, so Room checks for none.
        _typeConvertersMap.put(DiscoverDao.class, Collections.emptyList());
        _typeConvertersMap.put(ReportManager.class, Collections.emptyList());
        _typeConvertersMap.put(FeedbackController.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    // Nothing in the app calls this; Room requires it. Payoffs would go with their entries anyway.
    @Override
    public final void clearAllTables() {
        // Room throws here when called on the main thread, unless the builder allowed main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The three deletes commit together; if one throws, endTransaction runs without the
        // success mark and all of them roll back.
        super.beginTransaction();
        try {
            _db.execSQL("DELETE FROM `PayoffEntry`");
            _db.execSQL("DELETE FROM `DiscoverEntry`");
            _db.execSQL("DELETE FROM `TempEntry`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public final DiscoverDao getDiscoverDao() {
        // This is the fast path: once the DAO is set, no lock is taken.
        if (_discoverDao != null) {
            return _discoverDao;
        } else {
            synchronized(this) {
                // The field is checked again under the lock, because another thread may have
                // created the DAO between the first check and entering the synchronized block.
                if(_discoverDao == null) {
                    _discoverDao = new DiscoverDao(this);
                }
                return _discoverDao;
            }
        }
    }

    @Override
    public final ReportManager getPayoffDao() {
        if (_payoffDao != null) {
            return _payoffDao;
        } else {
            synchronized(this) {
                if(_payoffDao == null) {
                    final ReportManager _dao = new ReportManager();
                    // The payoff DAO methods read the database from context, insert through sink
                    // and store, update through executor and delete through payload.
                    _dao.context = this;
                    // A single ReportFactory object serves as both sink and store.
                    _dao.sink = _dao.store = new ReportFactory(_dao, this, 1);
                    _dao.executor = new PayoffEntryDeleteOrUpdateAdapter(this, 1);
                    _dao.payload = new PayoffEntryDeleteOrUpdateAdapter(this, 0);
                    _payoffDao = _dao;
                }
                return _payoffDao;
            }
        }
    }

    @Override
    public final FeedbackController getTempDao() {
        if (_tempDao != null) {
            return _tempDao;
        } else {
            synchronized(this) {
                if(_tempDao == null) {
                    _tempDao = new FeedbackController(this, 0);
                }
                return _tempDao;
            }
        }
    }
}
