/*
 * Room migration that rebuilds the discover history schema: it reads the old rows through
 * HistoryMigrator, creates DiscoverEntry and PayoffEntry (plus TempEntry filled from
 * cleanup_table), writes the rows back grouped by payload, and drops the old tables. One
 * constructor makes the step from a given start version up to 18, and the no-argument one makes
 * the 18 to 19 step, which first checks whether DiscoverEntry already exists.
 */
package discover.cache;

import android.database.Cursor;

import app.metrics.Logger;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class DiscoverMigration11To18 extends Migration
{
  /**
   * 1 marks the 18 to 19 step and 0 a step ending at 18; migrate reads it to decide whether the
   * table check can end the step early.
   */
  public final int variant;

  public DiscoverMigration11To18()
  {
    super(18, 19);
    this.variant = 1;
  }

  public DiscoverMigration11To18(int startVersion)
  {
    super(startVersion, 18);
    this.variant = 0;
  }

  /**
   * Reads the rows of the old tables (HistoryMigrator picks them by the start version), makes the
   * new tables and writes the rows into them, then drops the old tables. A file that came through
   * an earlier step to 18 already holds the new tables, so its 18 to 19 step has nothing to do.
   */
  @Override
  public void migrate(SupportSQLiteDatabase database)
  {
    if (this.variant == 1)
    {
      Cursor cursor = database.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new Object[] {"DiscoverEntry"});
      boolean migrated = cursor.moveToFirst();
      cursor.close();
      if (migrated)
        return;
    }
    // Loading has to come before the old tables are dropped; with a start version below 11 nothing
    // is read, but the new tables are still created and the old ones dropped.
    HistoryMigrator migrator = new HistoryMigrator(this.startVersion);
    migrator.loadRecords(database);
    createTables(database);
    migrator.saveRecords(database);
    database.execSQL("DROP TABLE IF EXISTS corvallis_history_table");
    database.execSQL("DROP TABLE IF EXISTS payoff_table");
    database.execSQL("DROP TABLE IF EXISTS general_table");
  }

  public static void createTables(SupportSQLiteDatabase database)
  {
    Logger.error("DiscoverMigration11To18", "Creating new database version 18");
    // Errors are logged and not rethrown, so the statements after a failing one are skipped while
    // the earlier ones stay applied.
    try
    {
      database.execSQL("CREATE TABLE DiscoverEntry (GEN_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,GEN_DATE TEXT,GEN_TYPE INTEGER NOT NULL,GEN_CPM_PAYLOAD TEXT,GEN_IMAGE_FILE_PATH TEXT,GEN_RESOLVED_FLAG INTEGER NOT NULL,GEN_CORRELATION_KEY TEXT,GEN_PAYOFF_JSON TEXT);");
      database.execSQL("CREATE TABLE PayoffEntry (" + "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "PAY_PARENT INTEGER NOT NULL," + "PAY_TITLE TEXT," + "PAY_SUBTITLE TEXT," + "PAY_URL TEXT," + "PAY_COVER_ART_URL TEXT," + "PAY_IMAGE_FILE_PATH TEXT," + "PAY_ACTION_TOKEN TEXT," + "PAY_DELETE_FLAG INTEGER NOT NULL," + "PAY_BANNER_FLAG INTEGER NOT NULL," + "PAY_PRIORITY INTEGER NOT NULL, FOREIGN KEY (PAY_PARENT) REFERENCES DiscoverEntry(GEN_id) ON DELETE CASCADE);");
      database.execSQL("CREATE INDEX index_PayoffEntry_PAY_PARENT ON PayoffEntry(PAY_PARENT)");
      database.execSQL("CREATE TABLE TempEntry (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,GEN_IMAGE_FILE_PATH TEXT);");
      // Copies the image paths out of cleanup_table before the next statement drops it.
      database.execSQL("INSERT INTO TempEntry(GEN_IMAGE_FILE_PATH) SELECT GEN_IMAGE_FILE_PATH FROM cleanup_table");
      database.execSQL("DROP TABLE IF EXISTS cleanup_table");
    }
    catch (Throwable err)
    {
      Logger.warn("DiscoverMigration11To18", "", err);
    }
  }
}
