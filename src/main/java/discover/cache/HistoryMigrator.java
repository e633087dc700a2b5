/*
 * Moves discover history rows from the old tables into the DiscoverEntry and PayoffEntry pair.
 * loadRecords reads every old row into a DiscoverRecord, using the query that matches the stored
 * version. saveRecords then sorts the records by payload and writes one DiscoverEntry per run of
 * equal payloads, plus one PayoffEntry per record pointing at it. loadRecords must run before the
 * old tables are dropped and before saveRecords.
 */
package discover.cache;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.metrics.Logger;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class HistoryMigrator
{
  public final List<DiscoverRecord> records;
  /**
   * Schema version that decides which query and column layout loadRecords uses; the list
   * constructor leaves it at 0.
   */
  public int version;

  public HistoryMigrator(ArrayList<DiscoverRecord> records)
  {
    this.version = 0;
    this.records = records;
  }

  public HistoryMigrator(int version)
  {
    this.records = new ArrayList<DiscoverRecord>();
    this.version = version;
  }

  public int loadRecords(SupportSQLiteDatabase database)
  {
    Cursor cursor = null;
    // Versions below 11 have no readable layout, so nothing is loaded and 0 is returned.
    if (this.version < 11)
      return 0;
    try
    {
      String sql = "select * from corvallis_history_table;";
      // Versions 11 to 15 read the single history table; later versions join entries with their
      // payoffs, giving one joined row per payoff.
      if (this.version > 15)
        sql = "select * from general_table JOIN payoff_table ON ( general_table.GEN_id=payoff_table.PAY_PARENT) order by GEN_CPM_PAYLOAD asc;";
      cursor = database.query(sql);
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        DiscoverRecord record = new DiscoverRecord();
        int version = this.version;
        // Rows that fail to read are skipped, so the count returned can be lower than the number
        // of rows.
        if (record.readFromCursor(cursor, version))
          this.records.add(record);
        cursor.moveToNext();
      }
    }
    catch (Exception err)
    {
    }
    // A query failure is ignored: records read before it stay in the list, and the cursor is still
    // closed here.
    if (cursor != null)
      cursor.close();
    return this.records.size();
  }

  public void saveRecords(SupportSQLiteDatabase database)
  {
    // Id of the most recently inserted DiscoverEntry; each PayoffEntry links to it, so it has to
    // carry over between passes of the loop.
    long payoffParentId = 0L;
    String priorPayload = "";
    // Records without a payload sort first and share one DiscoverEntry.
    Collections.sort(this.records);
    for (DiscoverRecord record : this.records)
    {
      try
      {
        ContentValues discoverValues = new ContentValues();
        ContentValues payoffValues = new ContentValues();
        // records are sorted by payload, so one DiscoverEntry is written per distinct payload
        if (!Objects.equals(priorPayload, record.payload))
        {
          discoverValues.put("GEN_CPM_PAYLOAD", record.payload);
          discoverValues.put("GEN_IMAGE_FILE_PATH", record.imageFilePath);
          discoverValues.put("GEN_RESOLVED_FLAG", Integer.valueOf(record.resolvedFlag));
          discoverValues.put("GEN_CORRELATION_KEY", record.correlationKey);
          discoverValues.put("GEN_PAYOFF_JSON", record.payoffJson);
          discoverValues.put("GEN_TYPE", Integer.valueOf(record.type));
          discoverValues.put("GEN_DATE", record.date);
          // The 1 is SQLiteDatabase.CONFLICT_ROLLBACK; the returned row id becomes the parent of
          // this payoff and of the following ones with the same payload.
          payoffParentId = database.insert("DiscoverEntry", 1, discoverValues);
          discoverValues.clear();
        }
        payoffValues.put("PAY_PARENT", Long.valueOf(payoffParentId));
        payoffValues.put("PAY_TITLE", record.title);
        payoffValues.put("PAY_SUBTITLE", record.subtitle);
        payoffValues.put("PAY_URL", record.url);
        payoffValues.put("PAY_COVER_ART_URL", record.coverArtUrl);
        payoffValues.put("PAY_IMAGE_FILE_PATH", record.payImageFilePath);
        payoffValues.put("PAY_ACTION_TOKEN", record.actionToken);
        payoffValues.put("PAY_DELETE_FLAG", Integer.valueOf(record.deleteFlag));
        payoffValues.put("PAY_PRIORITY", Integer.valueOf(record.priority));
        payoffValues.put("PAY_BANNER_FLAG", Integer.valueOf(record.bannerFlag));
        long status = database.insert("PayoffEntry", 1, payoffValues);
        if (status == -1L)
          Logger.verbose("DbUpgradeHelper", "Unable to upgrade record for payload " + record.payload);
      }
      catch (Throwable err)
      {
        Logger.warn("DbUpgradeHelper", "", err);
      }
      // Set after the try block, so it advances even when writing this record threw.
      priorPayload = record.payload;
    }
    int recordSize = this.records.size();
  }
}
