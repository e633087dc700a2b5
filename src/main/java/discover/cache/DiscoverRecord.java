/*
 * Holds one migrated history row, flattened so that a single object carries both the entry-level
 * fields and one payoff's fields. readFromCursor fills it from the cursor's current row, using one
 * of two column layouts chosen by schema version. compareTo orders records by payload, which lets
 * HistoryMigrator group the rows that belong to the same entry.
 */
package discover.cache;

import android.database.Cursor;

import java.text.Collator;

import app.discover.ReportManager;
import app.metrics.Logger;
import app.scanner.CacheKeyBuilder;

public final class DiscoverRecord implements Comparable
{
  public String actionToken;
  public int bannerFlag;
  public String coverArtUrl;
  public String correlationKey;
  public String date;
  public int deleteFlag;
  public String imageFilePath;
  public String payImageFilePath;
  public String payload;
  public String payoffJson;
  /**
   * From version 16 on this is read from PAY_PRIORITY; for older rows it is computed by
   * ReportManager.resolveCategory from the payload and title.
   */
  public int priority;
  public int resolvedFlag;
  public String subtitle;
  public String title;
  public int type;
  public String url;
  /**
   * Each record builds its own Collator for the default locale.
   */
  public final Collator collator = Collator.getInstance();

  public DiscoverRecord()
  {
    // Identical strength makes only equal payloads compare equal, so a sorted list keeps each
    // payload's records together even where payloads differ just in case or accents.
    this.collator.setStrength(Collator.IDENTICAL);
  }

  /**
   * A null payload, which the old payload columns allow, sorts before any other.
   */
  public int compareTo(Object obj)
  {
    // The cast is unchecked, so comparing with anything other than a DiscoverRecord throws
    // ClassCastException.
    DiscoverRecord other = (DiscoverRecord)obj;
    if ((this.payload != null) && (other.payload != null))
      return this.collator.compare(this.payload, other.payload);
    // Example: null against "abc" gives -1, "abc" against null gives 1, and two nulls give 0.
    return this.payload == null ? (other.payload == null ? 0 : -1) : 1;
  }

  /**
   * Returns false for versions below 11 or when reading a column throws, and the caller then
   * discards the record; versions 11 to 15 use the single-table layout, and 16 and up use the
   * joined general and payoff layout.
   */
  public boolean readFromCursor(Cursor cursor, int version)
  {
    boolean result = true;
    if (version < 11)
      result = false;
    else if (version <= 15)
    {
      int dateIndex = cursor.getColumnIndex("DATE");
      int titleIndex = cursor.getColumnIndex("TITLE");
      int subtitleIndex = cursor.getColumnIndex("SUBTITLE");
      int urlIndex = cursor.getColumnIndex("URL");
      int typeIndex = cursor.getColumnIndex("TYPE");
      int payloadIndex = cursor.getColumnIndex("CPM_PAYLOAD");
      int coverArtUrlIndex = cursor.getColumnIndex("COVER_ART_URL");
      int imageFilePathIndex = cursor.getColumnIndex("IMAGE_FILE_PATH");
      int actionTokenIndex = cursor.getColumnIndex("ACTION_TOKEN");
      int deleteFlagIndex = cursor.getColumnIndex("DELETE_FLAG");
      int resolvedFlagIndex = cursor.getColumnIndex("RESOLVED_FLAG");
      int bannerFlagIndex = cursor.getColumnIndex("BANNER_FLAG");
      int correlationKeyIndex = cursor.getColumnIndex("CORRELATION_KEY");
      int payoffJsonIndex = cursor.getColumnIndex("PAYOFF_JSON");
      // Columns missing from older single-table schemas have index -1; these flags make the code
      // use defaults instead of reading those columns.
      boolean hasResolvedFlag = resolvedFlagIndex != -1;
      boolean hasBannerFlag = bannerFlagIndex != -1;
      boolean hasCorrelationKey = correlationKeyIndex != -1;
      boolean hasPayoffJson = payoffJsonIndex != -1;
      try
      {
        this.payload = cursor.getString(payloadIndex);
        // A payload that CacheKeyBuilder accepts is replaced by the key it builds; any other
        // payload is kept as read.
        CacheKeyBuilder keyBuilder = new CacheKeyBuilder(this.payload);
        if (keyBuilder.isValid())
          this.payload = keyBuilder.buildCacheKey();
        this.date = cursor.getString(dateIndex);
        this.title = cursor.getString(titleIndex);
        this.url = cursor.getString(urlIndex);
        this.type = cursor.getInt(typeIndex);
        // This layout has only one image column, so the same value fills both the entry and payoff
        // image paths.
        this.payImageFilePath = this.imageFilePath = cursor.getString(imageFilePathIndex);
        this.coverArtUrl = cursor.getString(coverArtUrlIndex);
        this.subtitle = cursor.getString(subtitleIndex);
        this.actionToken = cursor.getString(actionTokenIndex);
        this.deleteFlag = cursor.getInt(deleteFlagIndex);
        // The old table stores no priority, so it is derived here; this needs the normalized
        // payload and the title, which the steps above have already set.
        this.priority = ReportManager.resolveCategory(this.payload, this.title);
        // Defaults for absent columns: resolved 1, banner 0, and empty strings for the correlation
        // key and payoff JSON.
        if (!hasResolvedFlag)
          this.resolvedFlag = 1;
        else
          this.resolvedFlag = cursor.getInt(resolvedFlagIndex);
        if (hasBannerFlag)
          this.bannerFlag = cursor.getInt(bannerFlagIndex);
        else
          this.bannerFlag = 0;
        if (hasCorrelationKey)
          this.correlationKey = cursor.getString(correlationKeyIndex);
        else
          this.correlationKey = "";
        if (hasPayoffJson)
          this.payoffJson = cursor.getString(payoffJsonIndex);
        else
          this.payoffJson = "";
      }
      catch (Throwable err)
      {
        // Throwable is caught, so even an Error from CacheKeyBuilder or resolveCategory only marks
        // this row as failed.
        Logger.warn("DbUpgradeHelper", "", err);
        result = false;
      }
    }
    else
    {
      // Versions above 15 expect a row of general_table joined to payoff_table; the GEN_ columns
      // fill the entry fields and the PAY_ columns fill the payoff fields.
      int gen_date = cursor.getColumnIndex("GEN_DATE");
      int gen_payload = cursor.getColumnIndex("GEN_CPM_PAYLOAD");
      int gen_imageFilePath = cursor.getColumnIndex("GEN_IMAGE_FILE_PATH");
      int gen_resolvedFlag = cursor.getColumnIndex("GEN_RESOLVED_FLAG");
      int gen_correlationKey = cursor.getColumnIndex("GEN_CORRELATION_KEY");
      int gen_payoffJson = cursor.getColumnIndex("GEN_PAYOFF_JSON");
      int gen_type = cursor.getColumnIndex("GEN_TYPE");
      int pay_title = cursor.getColumnIndex("PAY_TITLE");
      int pay_subtitle = cursor.getColumnIndex("PAY_SUBTITLE");
      int pay_url = cursor.getColumnIndex("PAY_URL");
      int pay_coverArtUrl = cursor.getColumnIndex("PAY_COVER_ART_URL");
      int pay_imageFilePath = cursor.getColumnIndex("PAY_IMAGE_FILE_PATH");
      int pay_actionToken = cursor.getColumnIndex("PAY_ACTION_TOKEN");
      int pay_deleteFlag = cursor.getColumnIndex("PAY_DELETE_FLAG");
      int pay_priority = cursor.getColumnIndex("PAY_PRIORITY");
      int pay_bannerFlag = cursor.getColumnIndex("PAY_BANNER_FLAG");
      try
      {
        this.date = cursor.getString(gen_date);
        this.payload = cursor.getString(gen_payload);
        this.imageFilePath = cursor.getString(gen_imageFilePath);
        this.resolvedFlag = cursor.getInt(gen_resolvedFlag);
        this.correlationKey = cursor.getString(gen_correlationKey);
        this.payoffJson = cursor.getString(gen_payoffJson);
        this.type = cursor.getInt(gen_type);
        this.title = cursor.getString(pay_title);
        this.subtitle = cursor.getString(pay_subtitle);
        this.url = cursor.getString(pay_url);
        this.coverArtUrl = cursor.getString(pay_coverArtUrl);
        this.payImageFilePath = cursor.getString(pay_imageFilePath);
        this.actionToken = cursor.getString(pay_actionToken);
        this.deleteFlag = cursor.getInt(pay_deleteFlag);
        // This layout stores the priority, so it is read back rather than recomputed.
        this.priority = cursor.getInt(pay_priority);
        this.bannerFlag = cursor.getInt(pay_bannerFlag);
      }
      catch (Exception err)
      {
        Logger.warn("DbUpgradeHelper", "", err);
        result = false;
      }
    }
    return result;
  }
}
