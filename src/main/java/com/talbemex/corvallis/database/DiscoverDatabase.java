/*
 * Declares the Room database: its file name, the migrations to apply on upgrade, an empty open
 * callback and three abstract DAO accessors. DiscoverDatabase_Impl implements the accessors and
 * the open helper.
 */
package com.talbemex.corvallis.database;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import discover.cache.DiscoverMigration11To18;

import app.discover.DiscoverDao;
import app.discover.FeedbackController;
import app.discover.ReportManager;

abstract public class DiscoverDatabase extends RoomDatabase {

    public static DiscoverDatabase instance;

    // The file under the app's databases directory; older versions of the app used the same one.
    public static final String NAME = "discover.db";

    public static final DiscoverMigration11To18 migration18To19 = new DiscoverMigration11To18();

    public static final Object lock = new Object();

    /**
     * This anonymous subclass overrides nothing, so its create and open hooks do nothing.
     */
    public static final RoomDatabase.Callback callback = new RoomDatabase.Callback() {};

    /**
     * There is one migration object for each value from 11 to 17; Room picks from this set by each
     * migration's start and end version when upgrading.
     */
    public static final Migration[] migrations =
            {
                    new DiscoverMigration11To18(11),
                    new DiscoverMigration11To18(12),
                    new DiscoverMigration11To18(13),
                    new DiscoverMigration11To18(14),
                    new DiscoverMigration11To18(15),
                    new DiscoverMigration11To18(16),
                    new DiscoverMigration11To18(17)
            };

    /**
     * The generated subclass creates each DAO once and returns that same instance after that.
     */
    public abstract DiscoverDao getDiscoverDao();

    public abstract ReportManager getPayoffDao();

    public abstract FeedbackController getTempDao();
}
