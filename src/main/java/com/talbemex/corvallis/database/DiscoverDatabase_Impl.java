package com.talbemex.corvallis.database;

import storage.DatabaseConfig;
import storage.OpenCallback;
import storage.TableTracker;

import schema.SchemaMigration;

import android.content.Context;

import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;

import common.DatabaseCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.discover.ClearEntriesStatement;
import app.discover.DiscoverDao;
import app.discover.FeedbackController;
import app.discover.PayoffEntryDeleteOrUpdateAdapter;
import discover.ReportFactory;
import app.discover.ReportManager;

/**
 * Creates each DAO lazily, once per database, and tracks changes to the DiscoverEntry, PayoffEntry
 * and TempEntry tables.
 */
public final class DiscoverDatabase_Impl extends DiscoverDatabase {
    public static final int DEFAULT_ID;

    public volatile DiscoverDao _discoverDao;

    public volatile ReportManager _payoffDao;

    public volatile FeedbackController _tempDao;

    static {
        DEFAULT_ID = 0;
    }

    @Override
    public final TableTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no shadow tables or views, so both maps stay empty. The table names must match
        // the actual table names or invalidation will not fire.
        return new TableTracker(this, _shadowTablesMap, _viewTables, "DiscoverEntry","PayoffEntry","TempEntry");
    }

    @Override
    public final OpenHelper createOpenHelper(DatabaseConfig c) {
        final OpenCallback _openCallback = new OpenCallback(c, new DatabaseCallback(DiscoverDatabase_Impl.this));
        final Context _context = c.context;
        // Fails fast on a missing context, before the open helper factory is called.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final String _name = c.name;
        final OpenHelperConfig _sqliteConfig = new OpenHelperConfig();
        _sqliteConfig.context = _context;
        _sqliteConfig.name = _name;
        _sqliteConfig.callback = _openCallback;
        // False keeps the file in the regular databases directory rather than the no-backup one.
        _sqliteConfig.useNoBackupDirectory = false;
        return c.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public final List<SchemaMigration> getAutoMigrations() {
        // No auto-migrations are declared, which matches the empty spec set below.
        return Arrays.asList(new SchemaMigration[0]);
    }

    @Override
    public final Set<Class<?>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<?>> _autoMigrationSpecsSet = new HashSet<Class<?>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // None of the three DAOs needs a type converter.
        _typeConvertersMap.put(DiscoverDao.class, Collections.emptyList());
        _typeConvertersMap.put(ReportManager.class, Collections.emptyList());
        _typeConvertersMap.put(FeedbackController.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final DiscoverDao getDiscoverDao() {
        // Double-checked locking. Volatile ensures the unlocked read sees a fully built DAO, and
        // the second check under the lock stops two threads from each creating one.
        if (_discoverDao != null) {
            return _discoverDao;
        } else {
            synchronized(this) {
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
                    // Fully wired in a local before being published to the volatile field, so the
                    // fast path never returns a half-initialised DAO.
                    final ReportManager _dao = new ReportManager();
                    _dao.database = this;
                    _dao.reportFactory = new ReportFactory(_dao, this, 1);
                    _dao.clearStatement = new ClearEntriesStatement(this, 0);
                    _dao.clearAllStatement = new ClearEntriesStatement(this, 1);
                    _dao.updateAdapter = new PayoffEntryDeleteOrUpdateAdapter(_dao, this, 0);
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
