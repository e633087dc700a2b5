/*
 * Keeps Android history data in a Room database and assembles crash reports and request objects,
 * using one class whose five untyped fields change meaning with the constructor and the method
 * called. The Context constructor opens the shared DiscoverDatabase once and keeps its DAOs, and
 * the payoff methods run inserts, updates and deletes in transactions on it. recordPayoff
 * classifies a URL, writes a DiscoverEntry, and then writes a PayoffEntry through the payoff DAO
 * held in sink. The build methods check required fields before making model objects. recordCrash
 * builds a full event, writes it to a session file and prunes old files, and sendReports loads
 * saved reports and queues them on a transport.
 */
package app.discover;

import F1.M_2;

import H1.E_2;
import H1.F_2;
import H1.H_2;
import H1.I_2;
import H1.L_2;
import H1.N_2;
import H1.U_2;
import H1.X_2;
import H1.Y_2;
import H1.d0_2;
import H1.e0_2;
import H1.f0_2;
import H1.k0_2;
import H1.l0_2;
import H1.v_2;
import H1.w_2;

import Z.C_2;

import androidx.core.os.CancellationSignal;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.c0_2;

import com.talbemex.corvallis.database.DiscoverDatabase;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.imagereader.CertificateUtils;

import d1.n_2;

import entity.DiscoverEntry;
import entity.PayoffEntry;

import i.s1_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

import app.metrics.Logger;
import app.metrics.TaskResults;

import org.json.JSONException;
import org.json.JSONObject;

import app.image.ImageLoadTask;

import app.image.worker.ImageWorker;

import y2.A_2;
import y2.q_2;

import app.discover.PairsQuery;

import app.history.ComponentDispatcher;

/**
 * Each method casts the public Object fields to the types it needs, so it works only on an
 * instance whose fields were filled for that role; any other type gives a ClassCastException at
 * the cast.
 */
public final class ReportManager implements CancellationSignal.OnCancelListener {
   public Object context;
   public Object executor;
   /**
    * getInstance sets this on first use to the database-backed form built with source 3.
    */
   public static ReportManager instance;
   public Object payload;
   public Object sink;
   public Object store;

   /**
    * All fields stay null; recordCrash uses this form as an empty builder and fills it field by
    * field.
    */
   public ReportManager() {}

   /**
    * Variants 6, 8 and 10 to 13 leave every field null, and 5 sets payload to null, which is
    * already its default. Variant 14 puts an empty map in payload, "GET" in store (the field
    * setMethod writes the method to) and an N0.b_2 in sink, which logMessage uses. Any other value
    * wires up image processing with a processor, a decoder, a shared thread pool and the
    * CertificateUtils singleton.
    */
   public ReportManager(int variant) {
      // Most variants are plain builders whose fields are filled in later.
      switch(variant) {
      case 5:
         this.payload = null;
         return;
      case 6:
      case 8:
      case 10:
      case 11:
      case 12:
      case 13:
         return;
      case 14:
         this.payload = Collections.emptyMap();
         this.store = "GET";
         this.sink = new N0.b_2();
         return;
      default:
         n0.f_2 processor = new n0.f_2(0);
         t1.e_2 decoder = new t1.e_2();
         // The native library is loaded before CertificateUtils.a is assigned, so if loading
         // throws, a stays null and a later call tries again.
         if (CertificateUtils.a == null) {
            CertificateUtils utils = new CertificateUtils();
            Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "ImageWatermark");
            CertificateUtils.a = utils;
         }

         CertificateUtils certificateUtils = CertificateUtils.a;
         // The pool comes from the n0.h_2 singleton, so every instance built this way shares one
         // pool.
         ThreadPoolExecutor threadPool = n0.h_2.getInstance().executor;
         this.payload = new Object();
         this.context = processor;
         this.sink = decoder;
         this.executor = threadPool;
         this.store = certificateUtils;
      }
   }

   /**
    * Source 4 only keeps the context and leaves the other fields null. Any other value, such as
    * the 3 that getInstance passes, opens the database and keeps its DAOs.
    */
   public ReportManager(Context appContext, int source) {
      if (source == 4) {
         this.store = null;
         this.sink = null;
         this.executor = null;
         this.payload = null;
         this.context = appContext;
      } else {
         this.payload = new ComponentDispatcher(5, this);
         DiscoverDatabase database;
         // The lock allows only one thread to build the database; later callers, in this
         // constructor or any other, get the same instance.
         synchronized (DiscoverDatabase.lock) {
            if (DiscoverDatabase.instance == null) {
               RoomDatabase.Builder<DiscoverDatabase> roomBuilder = Room.databaseBuilder(appContext, DiscoverDatabase.class, DiscoverDatabase.NAME);
               roomBuilder.addMigrations(DiscoverDatabase.migrations);
               roomBuilder.addMigrations(DiscoverDatabase.migration18To19);
               // A version with no migration path (below 11) is dropped and made anew.
               roomBuilder.fallbackToDestructiveMigration();
               // The callback is attached to the builder, so it is bound to the one database
               // instance built here.
               RoomDatabase.Callback callback = DiscoverDatabase.callback;
               roomBuilder.addCallback(callback);
               DiscoverDatabase.instance = roomBuilder.build();
            }

            database = DiscoverDatabase.instance;
         }

         // recordPayoff casts store to DiscoverDao and sink to ReportManager. The payoff DAO must
         // therefore be a ReportManager whose context is the RoomDatabase and whose store is a
         // discover.ReportFactory, as insertAndGetIds requires.
         this.store = database.getDiscoverDao();
         this.sink = database.getPayoffDao();
         this.executor = database.getTempDao();
         this.context = appContext;
      }
   }

   /**
    * Stores the five arguments as given, with no checks; the methods that later cast each field
    * decide which types are valid.
    */
   public ReportManager(Object context, Object store, Object sink, Object executor, Object payload) {
      this.context = context;
      this.store = store;
      this.sink = sink;
      this.executor = executor;
      this.payload = payload;
   }

   /**
    * A null manufacturer or model becomes "None", and the OS version is the API level as a decimal
    * string, so level 33 gives "33". All values are non-null strings, so the JSONException catch
    * only prints the trace and the object is still returned.
    */
   public static JSONObject buildDeviceInfo() {
      JSONObject deviceJson = new JSONObject();
      String manufacturer = Build.MANUFACTURER;
      String device = "None";
      if (manufacturer == null) {
         manufacturer = "None";
      }

      String model = Build.MODEL;
      if (model != null) {
         device = model;
      }

      String osVersion = Integer.toString(Build.VERSION.SDK_INT);

      try {
         deviceJson.put("osName", "Android");
         deviceJson.put("osVersion", osVersion);
         deviceJson.put("manufacturer", manufacturer);
         deviceJson.put("device", device);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return deviceJson;
   }

   /**
    * Takes a task from the worker's pool, marks it with operation 4 and the path as its key, and
    * hands it to the worker's executor. The call returns at once without waiting for the task.
    */
   public static void enqueueTask(String imagePath) {
      ImageWorker imageWorker = ImageWorker.getInstance();
      ImageLoadTask loadTask = imageWorker.obtainTask();
      loadTask.operation = 4;
      loadTask.key = imagePath;
      imageWorker.executor.execute(loadTask);
   }

   /**
    * The first call needs AppInitProvider.instance to be set already, because its context is read
    * here.
    */
   public static ReportManager getInstance() {
      if (instance == null) {
         instance = new ReportManager(AppInitProvider.instance.getContext(), 3);
      }

      return instance;
   }

   /**
    * A QR string equal to the app's resource string gives 5. Otherwise the symbology ordinal
    * decides: 0 gives 4, 1 to 8 give 3, 9 and 12 give 2. Any other ordinal, or a symbology that
    * cannot be read, leaves 1. The result is passed through state.EnumOrdinals.ordinal.
    */
   public static int resolveCategory(String resolvedText, String qrcodeString) {
      int category;
      if (qrcodeString != null && qrcodeString.equals(AppInitProvider.instance.getContext().getString(2131886404))) {
         category = 5;
      } else {
         category = 1;
      }

      if (category == 1) {
         // resolvedText is parsed, not qrcodeString. recordPayoff passes a null qrcodeString, so
         // its calls always come here with category 1.
         barcode.talbemex.Payload payload = new barcode.talbemex.Payload(resolvedText);
         barcode.ImageSymbology symbology = null;

         try {
            symbology = (barcode.ImageSymbology) payload.symbology;
         } catch (Exception ignored) {
         }

         if (symbology != null) {
            switch(symbology.ordinal()) {
            case 0:
               category = 4;
               break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
               category = 3;
               break;
            case 9:
            case 12:
               category = 2;
            }
         }
      }

      return state.EnumOrdinals.ordinal(category);
   }

   /**
    * The history type of a payload, which picks its icon: 4 a watermark of a known type, 2 a 1D or
    * 2D barcode, 3 any other image watermark, 5 an audio watermark, 0 anything else.
    */
   public static int classifyPayoff(String searchString) {
      barcode.model.Barcode code = new barcode.model.Barcode(searchString);
      if (!code.isAudio() && !code.isImage() && !code.isLinear() && !code.isMatrix()) {
         return 0;
      } else if (code.isPrimary() || code.isSecondary()) {
         return 4;
      } else if (code.isLinear() || code.isMatrix()) {
         return 2;
      } else {
         // Reaching this line means the code is neither linear nor matrix, so audio or image
         // holds. A code that is both image and audio gives 3.
         return code.isImage() ? 3 : 5;
      }
   }

   /**
    * Uses store, executor, sink and payload as scratch fields for app name, version, package name
    * and SDK version, so calling it on an instance whose fields serve another role replaces them.
    * context must be a Context.
    */
   public final JSONObject buildAppInfo(String resolver) {
      JSONObject appJson = new JSONObject();
      this.store = "Unknown";
      this.executor = "Unknown";

      try {
         this.sink = ((Context)this.context).getPackageName();
         PackageManager pm = ((Context)this.context).getPackageManager();
         // If the package lookup throws NameNotFoundException, the exception is printed and
         // whatever values were set remain. For example, a null versionName leaves "Unknown" as
         // appVersion.
         if (this.sink != null && pm != null) {
            PackageInfo pi = pm.getPackageInfo((String)this.sink, 0);
            String version = pi.versionName;
            if (version != null) {
               this.executor = version;
            }

            ApplicationInfo ai = pm.getApplicationInfo((String)this.sink, 0);
            CharSequence appname = pm.getApplicationLabel(ai);
            this.store = appname.toString();
         }
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      // payload gets a fixed literal, which is reported as sdkVersion.
      this.payload = "3.7.3-RC268";

      try {
         appJson.put("appName", this.store);
         appJson.put("packageName", this.sink);
         // In org.json, putting a null value removes the key, so a null resolver leaves
         // resolverUser out of the object.
         appJson.put("resolverUser", resolver);
         appJson.put("appVersion", this.executor);
         appJson.put("sdkVersion", this.payload);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return appJson;
   }

   /**
    * Requires timestamp in context, type in store, app in sink and device in executor; payload,
    * the log, may be null. Missing names are added in that order so the message lists all of them.
    * For example, with only store null, missing becomes " type" and the message ends in "Missing
    * required properties: type".
    */
   public final E_2 buildEntry() {
      String missing = "";
      if (this.context == null) {
         missing = " timestamp";
      }

      if (this.store == null) {
         missing = missing + " type";
      }

      if (this.sink == null) {
         missing = F1.E_2.h(missing, " app");
      }

      if (this.executor == null) {
         missing = F1.E_2.h(missing, " device");
      }

      if (!missing.isEmpty()) {
         throw new IllegalStateException("Missing required properties:" + missing);
      } else {
         return new E_2((Long)this.context, (String)this.store, (d0_2)this.sink, (e0_2)this.executor, (f0_2)this.payload);
      }
   }

   /**
    * Only context, sink and payload are checked; store and executor may be null and are passed on
    * as they are. Each field must still have the type of its cast.
    */
   public final I_2 buildFrames() {
      String missing = "";
      if (this.context == null) {
         missing = " type";
      }

      if (this.sink == null) {
         missing = missing + " frames";
      }

      if (this.payload == null) {
         missing = F1.E_2.h(missing, " overflowCount");
      }

      if (!missing.isEmpty()) {
         throw new IllegalStateException("Missing required properties:" + missing);
      } else {
         return new I_2((String)this.context, (String)this.store, (l0_2)this.sink, (Y_2)this.executor, (Integer)this.payload);
      }
   }

   /**
    * Checks context, store, executor and payload; sink, the third argument, may be null.
    */
   public final L_2 buildSymbol() {
      String missing = "";
      if (this.context == null) {
         missing = " pc";
      }

      if (this.store == null) {
         missing = missing + " symbol";
      }

      if (this.executor == null) {
         missing = F1.E_2.h(missing, " offset");
      }

      if (this.payload == null) {
         missing = F1.E_2.h(missing, " importance");
      }

      if (!missing.isEmpty()) {
         throw new IllegalStateException("Missing required properties:" + missing);
      } else {
         return new L_2((Long)this.context, (String)this.store, (String)this.sink, (Long)this.executor, (Integer)this.payload);
      }
   }

   /**
    * Only the url in context is checked. A_2 receives the builder itself, so the method and body
    * that setMethod put in store and executor go with it.
    */
   public final A_2 buildRequest() {
      if ((q_2)this.context == null) {
         throw new IllegalStateException("url == null");
      } else {
         return new A_2(this);
      }
   }

   /**
    * The transaction is marked successful only if the insert returns normally, and is ended in
    * every case.
    */
   public final void insertPayoffs(PayoffEntry... entities) {
      ((RoomDatabase)this.context).assertNotMainThread();
      ((RoomDatabase)this.context).beginTransaction();

      // The insert runs inside the transaction, and endTransaction without
      // setTransactionSuccessful rolls back. So if any entity fails, none of the batch is kept,
      // and the exception still reaches the caller.
      try {
         ((EntityInsertionAdapter)this.sink).insert(entities);
         ((RoomDatabase)this.context).setTransactionSuccessful();
      } finally {
         ((RoomDatabase)this.context).endTransaction();
      }

   }

   /**
    * Returns each DiscoverEntry joined to its payoffs from the given date onward, newest first,
    * leaving out payoffs whose PAY_DELETE_FLAG is 1. The date is bound as its decimal string, and
    * PairsQuery turns each run of the statement into the result.
    */
   public final LiveData queryByDate(long date) {
      DiscoverDao dao = (DiscoverDao)this.store;
      String _tmpDate = String.valueOf(date);
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DiscoverEntry INNER JOIN PayoffEntry ON PAY_PARENT = GEN_id WHERE GEN_DATE >= ? AND DiscoverEntry.GEN_id = PayoffEntry.PAY_PARENT AND PAY_DELETE_FLAG != 1 ORDER BY GEN_DATE DESC", 1);
      if (_tmpDate == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, _tmpDate);
      }

      InvalidationTracker tracker = ((RoomDatabase)dao.discoverDatabase).getInvalidationTracker();
      String[] _tables = new String[]{"DiscoverEntry", "PayoffEntry"};
      PairsQuery factory = new PairsQuery(0, dao, _statement);
      // The query runs again whenever either table changes while the LiveData is observed. Every
      // observed table must be known to the tracker, or this throws.
      return tracker.createLiveData(_tables, false, factory);
   }

   /**
    * Runs at once on the calling thread, which must not be the main thread, and reads every payoff
    * whose PAY_DELETE_FLAG is 1. An empty table gives an empty list.
    */
   public final ArrayList findDeletedPayoffs() {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PayoffEntry WHERE PAY_DELETE_FLAG = 1", 0);
      ((RoomDatabase)this.context).assertNotMainThread();
      Cursor _cursor = ((RoomDatabase)this.context).query(_statement);

      ArrayList result;
      try {
         // A missing column makes getColumnIndexOrThrow throw; the finally block still closes the
         // cursor and releases the statement.
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
         int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_PARENT");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_TITLE");
         int _cursorIndexOfSubtitle = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_SUBTITLE");
         int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_URL");
         int _cursorIndexOfCoverArtUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_COVER_ART_URL");
         int _cursorIndexOfImageFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_IMAGE_FILE_PATH");
         int _cursorIndexOfActionToken = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_ACTION_TOKEN");
         int _cursorIndexOfDeleteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_DELETE_FLAG");
         int _cursorIndexOfBannerFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_BANNER_FLAG");
         int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "PAY_PRIORITY");
         // The cursor's row count sets the capacity, so the list does not grow while it is filled.
         ArrayList<PayoffEntry> _result = new ArrayList<>(_cursor.getCount());

         while(_cursor.moveToNext()) {
            long _tmpParent = _cursor.getLong(_cursorIndexOfParent);
            String _tmpTitle;
            // Nullable text columns stay null rather than becoming empty strings; the integer
            // columns are read directly.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
               _tmpTitle = null;
            } else {
               _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }

            String _tmpSubtitle;
            if (_cursor.isNull(_cursorIndexOfSubtitle)) {
               _tmpSubtitle = null;
            } else {
               _tmpSubtitle = _cursor.getString(_cursorIndexOfSubtitle);
            }

            String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
               _tmpUrl = null;
            } else {
               _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }

            String _tmpCoverArtUrl;
            if (_cursor.isNull(_cursorIndexOfCoverArtUrl)) {
               _tmpCoverArtUrl = null;
            } else {
               _tmpCoverArtUrl = _cursor.getString(_cursorIndexOfCoverArtUrl);
            }

            String _tmpImageFilePath;
            if (_cursor.isNull(_cursorIndexOfImageFilePath)) {
               _tmpImageFilePath = null;
            } else {
               _tmpImageFilePath = _cursor.getString(_cursorIndexOfImageFilePath);
            }

            String _tmpActionToken;
            if (_cursor.isNull(_cursorIndexOfActionToken)) {
               _tmpActionToken = null;
            } else {
               _tmpActionToken = _cursor.getString(_cursorIndexOfActionToken);
            }

            int _tmpDeleteFlag = _cursor.getInt(_cursorIndexOfDeleteFlag);
            int _tmpBannerFlag = _cursor.getInt(_cursorIndexOfBannerFlag);
            int _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
            PayoffEntry _item = new PayoffEntry(_tmpParent, _tmpTitle, _tmpSubtitle, _tmpUrl, _tmpCoverArtUrl, _tmpImageFilePath, _tmpActionToken, _tmpDeleteFlag, _tmpBannerFlag, _tmpPriority);
            // The constructor takes no id, so the row id is set after construction.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
         }

         result = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return result;
   }

   /**
    * Here context is the animated View, store its parent ViewGroup, sink the effect to complete
    * and executor the operation named in the log. Clearing the animation and ending the view
    * transition come first, so the parent can release the view before the effect is marked
    * complete. Level 2 is Log.VERBOSE, so the message is written only when verbose logging is on
    * for the tag.
    */
   @Override
   public final void onCancel() {
      ((View)this.context).clearAnimation();
      ((ViewGroup)this.store).endViewTransition((View)this.context);
      ((androidx.fragment.app.g_2)this.sink).completeSpecialEffect();
      if (Log.isLoggable("FragmentManager", 2)) {
         Log.v("FragmentManager", "Animation from operation " + (c0_2)this.executor + " has been cancelled.");
      }

   }

   /**
    * One statement is acquired from the ReportFactory in store and reused for every entity. With
    * no entities, nothing is inserted but the empty transaction is still committed.
    */
   public final void insertAndGetIds(PayoffEntry... entities) {
      ((RoomDatabase)this.context).assertNotMainThread();
      ((RoomDatabase)this.context).beginTransaction();

      try {
         discover.ReportFactory dao = (discover.ReportFactory)this.store;
         SupportSQLiteStatement _stmt = dao.acquire();

         // The statement is released before the transaction is marked successful, even if an
         // insert throws.
         try {
            long[] _result = new long[entities.length];
            int _index = 0;

            // The array has one slot per entity, so the index stays in range, and each slot holds
            // the row id that executeInsert returns, in argument order.
            for(PayoffEntry entity : entities) {
               dao.bind(_stmt, entity);
               _result[_index] = _stmt.executeInsert();
               ++_index;
            }
         } finally {
            dao.release(_stmt);
         }

         ((RoomDatabase)this.context).setTransactionSuccessful();
      } finally {
         ((RoomDatabase)this.context).endTransaction();
      }

   }

   /**
    * Checks run in this order: null method, empty method, a body on a method U_2.permitsRequestBody rejects, then a
    * missing body for POST, PUT, PATCH, PROPPATCH or REPORT. For example, ("GET", null) is
    * accepted and ("POST", null) throws. The fields are set only when every check passes.
    */
   public final void setMethod(String method, Object body) {
      if (method == null) {
         throw new NullPointerException("method == null");
      } else if (method.length() == 0) {
         throw new IllegalArgumentException("method.length() == 0");
      } else if (body != null && !U_2.permitsRequestBody(method)) {
         throw new IllegalArgumentException(F1.E_2.i("method ", method, " must not have a request body."));
      } else if (body == null && (method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT"))) {
         throw new IllegalArgumentException(F1.E_2.i("method ", method, " must have a request body."));
      } else {
         // store and executor are written only here, after every check has passed, so a rejected
         // call leaves the earlier method and body in place.
         this.store = method;
         this.executor = body;
      }
   }

   /**
    * context holds the capture helper F1.B_2, executor the log holder, payload the custom keys and
    * store the report file manager. The method builds a full event, adds log text and sorted
    * custom keys, writes it as JSON under the session's folder and then prunes older event files.
    */
   public final void recordCrash(Throwable throwable, Thread thread, String sessionId, String type, long timestamp, boolean includeAllThreads) {
      // Only the exact type "crash" adds the "_" suffix to the file name; a null type throws
      // NullPointerException here.
      boolean isCrash = type.equals("crash");
      F1.B_2 contextResolver = (F1.B_2)this.context;
      Context context = contextResolver.context;
      int orientation = context.getResources().getConfiguration().orientation;
      T1.a_2 filterSet = contextResolver.stackTraceTrimmingStrategy;
      g.h_2 throwableWrapper = new g.h_2(throwable, filterSet);
      // Variant 10 leaves every field null. The timestamp is boxed to Long and type is a String,
      // which matches the casts in buildEntry.
      ReportManager builder = new ReportManager(10);
      builder.store = type;
      builder.context = timestamp;
      s1_2 appData = contextResolver.appData;
      ActivityManager.RunningAppProcessInfo appProcessInfo = F1.g_2.getAppProcessInfo(context, (String)appData.packageName);
      Boolean isBackground = null;
      if (appProcessInfo != null) {
         // 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND, so any other importance counts as
         // background. If no process info is found, background stays null.
         isBackground = appProcessInfo.importance != 100;
      }

      Integer activeOrientation = orientation;
      g.h_2 usageBuilder = new g.h_2(12);
      ArrayList threads = new ArrayList<>();
      // The crashing thread is listed first, with frames from the wrapper and 4 as its last
      // argument; the other threads get 0.
      threads.add(F1.B_2.populateThreadData(thread, (StackTraceElement[])throwableWrapper.f, 4));
      if (includeAllThreads) {
         for(Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread otherThread = entry.getKey();
            // The crashing thread is skipped here so it is not listed twice; the stacks of other
            // threads are trimmed with the same strategy as the exception.
            if (!otherThread.equals(thread)) {
               StackTraceElement[] stackFrames = filterSet.getTrimmedStackTrace(entry.getValue());
               threads.add(F1.B_2.populateThreadData(otherThread, stackFrames, 0));
            }
         }
      }

      usageBuilder.d = new l0_2(threads);
      usageBuilder.e = F1.B_2.populateExceptionData(throwableWrapper, 0);
      androidx.activity.result.c_2 builder_ = new androidx.activity.result.c_2(27);
      builder_.d = "0";
      builder_.e = "0";
      builder_.f = 0L;
      usageBuilder.f = builder_.p();
      // The image builder gets 0, 0, the package name and the build id. A null package name throws
      // "Null name" before anything is written, and the one H_2 built is wrapped in a
      // single-element list.
      g.h_2 imageBuilder = new g.h_2(13);
      imageBuilder.d = 0L;
      imageBuilder.e = 0L;
      String uuid = (String)appData.packageName;
      if (uuid == null) {
         throw new NullPointerException("Null name");
      } else {
         imageBuilder.f = uuid;
         imageBuilder.g = (String)appData.buildId;
         H_2 signal = imageBuilder.n();
         X_2[] signalsArray = new X_2[]{signal};
         l0_2 signals = new l0_2(Arrays.asList(signalsArray));
         usageBuilder.g = signals;
         H1.G_2 usage = usageBuilder.m();
         // The app section starts with no custom attributes (null), plus the background flag and
         // orientation found above.
         builder.sink = new F_2(usage, null, isBackground, activeOrientation);
         // The battery level may be null; batteryLevel then stays null, and the velocity logic
         // below sees the same null.
         C_2 batteryState = C_2.get(context);
         Object levelValue = batteryState.level;
         Float batteryLevelFloat = (Float)levelValue;
         Double batteryLevel = null;
         if (batteryLevelFloat != null) {
            batteryLevel = (double)batteryLevelFloat;
         }

         // Velocity stays 1 unless batteryState.powerConnected is set and a level is known. A level below 0.99
         // gives 2, otherwise 3. For example, 0.5 gives 2 and 1.0 gives 3.
         int batteryVelocity = 1;
         if (batteryState.powerConnected && levelValue != null) {
            float level = (Float)levelValue;
            int velocity;
            if (level < 0.99) {
               velocity = 2;
            } else {
               velocity = 3;
            }

            batteryVelocity = velocity;
         }

         boolean proximityEnabled = false;
         // Proximity stays false whenever F1.g_2.isEmulator(context) is true. 8 is the proximity sensor
         // type.
         if (!F1.g_2.isEmulator(context)) {
            if (((SensorManager)context.getSystemService("sensor")).getDefaultSensor(8) != null) {
               proximityEnabled = true;
            } else {
               proximityEnabled = false;
            }
         }

         long totalRamBytes = F1.g_2.getTotalRamInBytes();
         ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
         ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
         activityManager.getMemoryInfo(memoryInfo);
         // Used RAM is the total from F1.g_2.getTotalRamInBytes() minus the memory the system reports as available.
         long usedRamBytes = totalRamBytes - memoryInfo.availMem;
         String path = Environment.getDataDirectory().getPath();
         StatFs stat = new StatFs(path);
         long blockSizeBytes = (long)stat.getBlockSize();
         // The disk figure is total space minus free space on the data partition. For example,
         // 1000 blocks of 4096 bytes with 250 available give 750 × 4096 = 3,072,000 bytes.
         long diskUsedBytes = (long)stat.getBlockCount() * blockSizeBytes - blockSizeBytes * (long)stat.getAvailableBlocks();
         // DiscoverDao(3) serves here only as a builder for the device state, with its fields
         // reused for battery, velocity, proximity, orientation, RAM and disk.
         DiscoverDao device = new DiscoverDao(3);
         device.discoverDatabase = batteryLevel;
         device.entryInsertAdapter = batteryVelocity;
         device.payoffInsertAdapter = proximityEnabled;
         device.payoffUpdateAdapter = orientation;
         device.entryDeleteAdapter = usedRamBytes;
         device.deleteStatement = diskUsedBytes;
         builder.executor = device.buildDeviceState();
         // All four required fields are set by now, so buildEntry passes, with a null log in
         // payload.
         E_2 eventData = builder.buildEntry();
         // The event is copied into a fresh builder so that the log and app sections can be
         // replaced before the final build.
         ReportManager jsonBuilder = new ReportManager();
         jsonBuilder.context = eventData.timestamp;
         jsonBuilder.store = eventData.type;
         d0_2 application = (d0_2)(jsonBuilder.sink = eventData.app);
         jsonBuilder.executor = eventData.device;
         jsonBuilder.payload = eventData.log;
         // Log text present becomes the event's log; otherwise the event keeps the log from
         // eventData, and a debug line is written only if level 3 (DEBUG) is enabled for the tag.
         String logData = ((G1.b_2)this.executor).logStore.getLogAsString();
         if (logData != null) {
            N_2 rollouts = new N_2(logData);
            jsonBuilder.payload = rollouts;
         } else if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "No log data to include with this event.", (Throwable)null);
         }

         Map metaMap = Collections.unmodifiableMap((ConcurrentHashMap)((B1.a_2)this.payload).customKeys);
         ArrayList<w_2> customAttributes = new ArrayList<>(metaMap.size());

         for(Map.Entry entry : (Set<Map.Entry>)metaMap.entrySet()) {
            String key = (String)entry.getKey();
            if (key == null) {
               throw new NullPointerException("Null key");
            }

            String value = (String)entry.getValue();
            if (value == null) {
               throw new NullPointerException("Null value");
            }

            customAttributes.add(new w_2(key, value));
         }

         // Sorting with M_2.a gives the custom attributes a fixed order whatever the map's
         // iteration order.
         Collections.sort(customAttributes, M_2.a);
         // With no custom keys, the app section from the first build is kept; otherwise it is
         // rebuilt with the same execution, background and orientation plus the attributes.
         if (!customAttributes.isEmpty()) {
            F_2 app = (F_2)application;
            app.getClass();
            l0_2 attributes = new l0_2(customAttributes);
            H1.c0_2 execution = app.execution;
            String missing = "";
            if (execution == null) {
               missing = " execution";
            }

            if (!missing.isEmpty()) {
               throw new IllegalStateException("Missing required properties:".concat(missing));
            }

            jsonBuilder.sink = new F_2(execution, attributes, app.background, app.uiOrientation);
         }

         Object[] formatArgs = new Object[1];
         K1.f_2 reportsManager = (K1.f_2)this.store;
         E_2 jsonEvent = jsonBuilder.buildEntry();
         // The limit is read from the settings currently held in the controller's AtomicReference,
         // at the moment this event is written.
         int maxOpenSessions = ((R1.d_2)((AtomicReference)((H1.C_2)reportsManager.settingsController).settings).get()).sessionData.maxCustomExceptionEvents;
         File eventFile = new File(reportsManager.openSessionsDir, sessionId);
         K1.f_2.i.getClass();
         String serialized = I1.h_2.INSTANCE.reportToJson(jsonEvent);
         // Each event takes the next counter value, padded to 10 digits, so 7 gives "0000000007".
         // F1.E_2.i joins "event", those digits and "_" for a crash or "" otherwise.
         int eventIndex = reportsManager.eventCounter.getAndIncrement();
         Locale locale = Locale.US;
         formatArgs[0] = eventIndex;
         String fileName = F1.E_2.i("event", String.format(locale, "%010d", formatArgs), isCrash ? "_" : "");

         // A failed write is only logged; pruning below still runs on the files that exist.
         try {
            K1.f_2.writeTextFile(new File(eventFile, fileName), serialized);
         } catch (IOException e) {
            String errMsg = F1.E_2.p("Could not persist event for session ", sessionId);
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
               Log.d("FirebaseCrashlytics", errMsg, e);
            }
         }

         List oldEvents = K1.f_2.getFilesInDirectory(eventFile, K1.b_2.a);
         Collections.sort(oldEvents, K1.c_2.a);
         // Delete the oldest events beyond the configured limit.
         int remaining = oldEvents.size();

         // Files are removed from the front of the sorted list until the count is at most the
         // limit. For example, 10 files with a limit of 8 delete the first two.
         for(File oldEvent : (List<File>)oldEvents) {
            if (remaining <= maxOpenSessions) {
               break;
            }

            K1.f_2.recursiveDelete(oldEvent);
            remaining--;
         }

      }
   }

   /**
    * Passes the message to removeAll on the N0.b_2 in sink, which variant 14 of the constructor
    * puts there.
    */
   public final void logMessage(String message) {
      ((N0.b_2)this.sink).removeAll(message);
   }

   /**
    * Policy 1 deletes every pending report file and returns an already finished task. Otherwise
    * each report file is read and sent, and the returned task waits on every send.
    */
   public final n_2 sendReports(Executor executor, int policy) {
      if (policy == 1) {
         if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Send via DataTransport disabled. Removing DataTransport reports.", (Throwable)null);
         }

         for(File report : (ArrayList<File>)((K1.f_2)this.store).getReports()) {
            report.delete();
         }

         return TaskResults.forResult(null);
      } else {
         K1.f_2 pendingReports = (K1.f_2)this.store;
         ArrayList pendingReportFiles = pendingReports.getReports();
         ArrayList<F1.b_2> reports = new ArrayList<>();
         reports.ensureCapacity(pendingReportFiles.size());

         for(File file : (ArrayList<File>)pendingReports.getReports()) {
            try {
               I1.h_2 deserializer = K1.f_2.i;
               String jsonString = K1.f_2.readTextFile(file);
               deserializer.getClass();
               // Only an IOException leads to the file being logged and deleted; any other
               // exception from reading or parsing leaves this method.
               v_2 roe = I1.h_2.reportFromJson(jsonString);
               String fileName = file.getName();
               F1.b_2 report_ = new F1.b_2(roe, fileName);
               reports.add(report_);
            } catch (IOException e) {
               String errMsg = "Could not load report file " + file + "; deleting";
               if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                  Log.d("FirebaseCrashlytics", errMsg, e);
               }

               file.delete();
            }
         }

         ArrayList tasks = new ArrayList<>();

         for(F1.b_2 report : reports) {
            k0_2 processedEvent = report.report;
            processedEvent.getClass();
            v_2 extractedEvent = (v_2)processedEvent;
            // A report with no session but a native payload is deleted unless the policy is 3. For
            // example, with policy 2 it is deleted, and with policy 3 it is sent like the rest.
            if (extractedEvent.session == null && extractedEvent.ndkPayload != null && policy != 3) {
               if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                  Log.d("FirebaseCrashlytics", "Send native reports via DataTransport disabled. Removing DataTransport reports.", (Throwable)null);
               }

               ((K1.f_2)this.store).deleteReport(report.fileName);
            } else {
               P1.b_2 transport = (P1.b_2)this.sink;
               transport.getClass();
               d1.h_2 report_completionSource = new d1.h_2();
               O0.c_2 priority = O0.c_2.HIGHEST;
               k0_2 eventReport = report.report;
               O0.a_2 event = new O0.a_2(eventReport);
               B1.a_2 onSuccess = new B1.a_2(report_completionSource, report, 10);
               ReportManager transportConfig = transport.transport;
               R0.g_2 runtime = (R0.g_2)transportConfig.payload;
               // Variant 6 leaves every field null. The transport's context, name, transformer and
               // encoding are copied in, and each is checked for null in that order before
               // anything is queued.
               ReportManager requestBuilder = new ReportManager(6);
               R0.b_2 transportContext = (R0.b_2)transportConfig.context;
               if (transportContext == null) {
                  throw new NullPointerException("Null transportContext");
               }

               requestBuilder.context = transportContext;
               requestBuilder.sink = event;
               String transportName = (String)transportConfig.store;
               if (transportName == null) {
                  throw new NullPointerException("Null transportName");
               }

               requestBuilder.store = transportName;
               O0.d_2 transformer = (O0.d_2)transportConfig.executor;
               if (transformer == null) {
                  throw new NullPointerException("Null transformer");
               }

               requestBuilder.executor = transformer;
               O0.b_2 encoding = (O0.b_2)transportConfig.sink;
               if (encoding == null) {
                  throw new NullPointerException("Null encoding");
               }

               requestBuilder.payload = encoding;
               R0.h_2 transportRuntime = (R0.h_2)runtime;
               transportRuntime.getClass();
               // The event context keeps the transport's backend name and extras but uses HIGHEST
               // priority.
               androidx.activity.result.c_2 contextBuilder = R0.b_2.a();
               contextBuilder.setBackendName(transportContext.backendName);
               contextBuilder.f = priority;
               contextBuilder.e = transportContext.extras;
               R0.b_2 prioritizedContext = contextBuilder.r();
               // DiscoverDao(2) serves here as an event builder: wall and uptime clock readings,
               // the transport name, and the report as UTF-8 JSON bytes wrapped with the encoding.
               DiscoverDao eventBuilder = new DiscoverDao(2);
               eventBuilder.deleteStatement = new HashMap<>();
               eventBuilder.payoffUpdateAdapter = ((Y0.c_2)transportRuntime.eventClock).getTime();
               eventBuilder.entryDeleteAdapter = ((Y0.c_2)transportRuntime.uptimeClock).getTime();
               eventBuilder.discoverDatabase = transportName;
               k0_2 payloadReport = (k0_2)event.payload;
               P1.b_2.b.getClass();
               byte[] payloadBytes = I1.h_2.INSTANCE.reportToJson(payloadReport).getBytes(Charset.forName("UTF-8"));
               eventBuilder.payoffInsertAdapter = new R0.d_2(encoding, payloadBytes);
               eventBuilder.entryInsertAdapter = null;
               R0.a_2 pendingEvent = eventBuilder.buildEvent();
               U0.a_2 backend = (U0.a_2)transportRuntime.scheduler;
               backend.getClass();
               // The send runs on the scheduler's executor; onSuccess holds the completion source,
               // which the send's outcome settles.
               h.g_2 sendTask = new h.g_2(backend, prioritizedContext, onSuccess, pendingEvent, 5, 0);
               backend.executor.execute(sendTask);
               A1.a_2 onCompleteListener = new A1.a_2(0, this);
               // The continuation runs on the executor the caller passed in, not on the
               // scheduler's.
               tasks.add(report_completionSource.task.continueWith(executor, onCompleteListener));
            }
         }

         return TaskResults.whenAll(tasks);
      }
   }

   /**
    * Same pattern as insertPayoffs, but updates through the adapter held in the executor field.
    */
   public final void savePayoff(PayoffEntry... entities) {
      ((RoomDatabase)this.context).assertNotMainThread();
      ((RoomDatabase)this.context).beginTransaction();

      // executor must be the update adapter and context the RoomDatabase. As in insertPayoffs, a
      // failure in any entity rolls back the whole batch.
      try {
         ((EntityDeletionOrUpdateAdapter)this.executor).handleMultiple(entities);
         ((RoomDatabase)this.context).setTransactionSuccessful();
      } finally {
         ((RoomDatabase)this.context).endTransaction();
      }

   }

   /**
    * Same pattern again, deleting by id through the adapter held in the payload field.
    */
   public final void deletePayoffs(PayoffEntry... entities) {
      ((RoomDatabase)this.context).assertNotMainThread();
      ((RoomDatabase)this.context).beginTransaction();

      // Removal through this adapter is separate from setting PAY_DELETE_FLAG to 1, which is the
      // flag findDeletedPayoffs and queryByDate read.
      try {
         ((EntityDeletionOrUpdateAdapter)this.payload).handleMultiple(entities);
         ((RoomDatabase)this.context).setTransactionSuccessful();
      } finally {
         ((RoomDatabase)this.context).endTransaction();
      }

   }

   /**
    * A link of 40 characters or more is cut to its first 40, so 55 characters give 40 and exactly
    * 40 is unchanged; a null link throws NullPointerException here.
    */
   public final void recordPayoff(String link, String linkTitle, String urlString) {
      int TRUNCATE_STRING_LENGTH = 40;
      if (link.length() >= 40) {
         link = link.substring(0, TRUNCATE_STRING_LENGTH);
      }

      String strTimestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
      ((DiscoverDao)this.store).deleteByKey(urlString);
      // deleteByKey runs with the URL before the new entry is inserted with the current time in
      // milliseconds. The id that insertEntry returns becomes the payoff's parent.
      int category = classifyPayoff(urlString);
      DiscoverEntry payoff_ = new DiscoverEntry(category, 1, urlString, strTimestamp);
      long parentId = ((DiscoverDao)this.store).insertEntry(payoff_);
      int theCategory = resolveCategory(urlString, (String)null);
      // The delete, the entry insert and the payoff insert are separate calls, so a failure in a
      // later one leaves the earlier writes in place.
      PayoffEntry payoff = new PayoffEntry(parentId, link, (String)null, linkTitle, theCategory);
      ((ReportManager)this.sink).insertAndGetIds(payoff);
   }

}
