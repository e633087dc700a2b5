package com.talbemex.corvallis.database;

import storage.BaseDatabase;

import schema.SchemaMigration;

import discover.cache.DiscoverMigration11To18;
import persistence.QueryExecutor;

import app.discover.DiscoverDao;
import app.discover.FeedbackController;
import app.discover.ReportManager;

/**
 * Declares the DAO accessors that DiscoverDatabase_Impl implements.
 */
abstract public class DiscoverDatabase extends BaseDatabase {

    public static DiscoverDatabase instance;

    public static final DiscoverMigration11To18 typeConverters = new DiscoverMigration11To18();

    public static final Object lock = new Object();

    public static final QueryExecutor queryExecutor = new QueryExecutor();

    /**
     * Seven entries built with the consecutive arguments 11 through 17, in ascending order.
     */
    public static final SchemaMigration[] migrations =
            {
                    new DiscoverMigration11To18(11),
                    new DiscoverMigration11To18(12),
                    new DiscoverMigration11To18(13),
                    new DiscoverMigration11To18(14),
                    new DiscoverMigration11To18(15),
                    new DiscoverMigration11To18(16),
                    new DiscoverMigration11To18(17)
            };

    public abstract DiscoverDao getDiscoverDao();

    public abstract ReportManager getPayoffDao();

    public abstract FeedbackController getTempDao();
}
