package common;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * What Room's open helper does to DiscoverDatabase's file at schema version 19: makes the three
 * tables in a new file, drops them when an old version has no migration path, and turns foreign
 * keys on at each open.
 */
public class DatabaseCallback extends RoomOpenHelper.Delegate {
    public final RoomDatabase database;

    public DatabaseCallback(RoomDatabase database) {
        super(19);
        this.database = database;
    }

    // The same tables as DiscoverMigration11To18.createTables, so a new file and a migrated one
    // hold one schema.
    @Override
    protected void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `DiscoverEntry` (`GEN_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `GEN_DATE` TEXT, `GEN_TYPE` INTEGER NOT NULL, `GEN_CPM_PAYLOAD` TEXT, `GEN_IMAGE_FILE_PATH` TEXT, `GEN_RESOLVED_FLAG` INTEGER NOT NULL, `GEN_CORRELATION_KEY` TEXT, `GEN_PAYOFF_JSON` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `PayoffEntry` (`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `PAY_PARENT` INTEGER NOT NULL, `PAY_TITLE` TEXT, `PAY_SUBTITLE` TEXT, `PAY_URL` TEXT, `PAY_COVER_ART_URL` TEXT, `PAY_IMAGE_FILE_PATH` TEXT, `PAY_ACTION_TOKEN` TEXT, `PAY_DELETE_FLAG` INTEGER NOT NULL, `PAY_BANNER_FLAG` INTEGER NOT NULL, `PAY_PRIORITY` INTEGER NOT NULL, FOREIGN KEY(`PAY_PARENT`) REFERENCES `DiscoverEntry`(`GEN_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PayoffEntry_PAY_PARENT` ON `PayoffEntry` (`PAY_PARENT`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TempEntry` (`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `GEN_IMAGE_FILE_PATH` TEXT)");
    }

    @Override
    protected void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `PayoffEntry`");
        db.execSQL("DROP TABLE IF EXISTS `DiscoverEntry`");
        db.execSQL("DROP TABLE IF EXISTS `TempEntry`");
    }

    @Override
    protected void onCreate(SupportSQLiteDatabase db) {
    }

    // Room calls this after the migrations of an older file; each table they must leave is there.
    @Override
    protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        for (String table : new String[] {"DiscoverEntry", "PayoffEntry", "TempEntry"}) {
            if (TableInfo.read(db, table).columns.isEmpty()) {
                return new RoomOpenHelper.ValidationResult(false, table + " is missing");
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    // SQLite keeps foreign keys off on each new connection; without them deleting an entry would
    // leave its payoffs behind.
    @Override
    protected void onOpen(SupportSQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys = ON");
    }
}
