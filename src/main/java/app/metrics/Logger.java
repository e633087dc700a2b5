package app.metrics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import com.talbemex.dms.internal.SdkInitProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App-wide helper that many files reach: logging, crash keys, native library loading, intents,
 * the cached camera KB file. Subclasses serve as font callbacks (N on failure, O on success).
 */
public class Logger {

    public static Logger instance;

    /** Crash-report keys set through setKey; the crash reporter is not linked, so they are kept here. */
    public static final Map<String, String> crashKeys = Collections.synchronizedMap(new HashMap<>());

    /** Payload strings logged under the "Payload" tag by info. */
    public static final Set<String> loggedPayloads = Collections.synchronizedSet(new HashSet<>());

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    /** Loads the named native library; the context is that of the reader SDK. */
    public void loadLibrary(Context context, String name) {
        System.loadLibrary(name);
    }

    /** Font callback: retrieval failed with the given reason. */
    public void N(int reason) {
    }

    /** Font callback: the typeface was retrieved. */
    public void O(Typeface typeface, boolean fontResolved) {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        if ("Payload".equals(tag)) {
            loggedPayloads.add(msg);
        }
        Log.i(tag, msg);
    }

    /** Whether the payload's string was logged under the "Payload" tag. */
    public static boolean isLogged(barcode.talbemex.Payload payload) {
        return loggedPayloads.contains(payload.info.text);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void setKey(String key, String value) {
        crashKeys.put(key, value);
    }

    /** Like getColumnIndexOrThrow, also finding a column named in backticks. */
    public static int columnIndex(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            index = cursor.getColumnIndex("`" + name + "`");
        }
        if (index < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist");
        }
        return index;
    }

    /** An ACTION_VIEW intent for the uri. */
    public static Intent createIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /** The theme's boolean for attr, or def when the theme has none. */
    public static boolean resolveBoolean(Context context, int attr, boolean def) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return def;
    }

    /**
     * A copy of typeface with the configuration's font weight adjustment applied, or null when
     * there is no adjustment to make.
     */
    public static Typeface K(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31 && typeface != null
                && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && configuration.fontWeightAdjustment != 0) {
            int weight = Math.min(Math.max(typeface.getWeight() + configuration.fontWeightAdjustment, 1), 1000);
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }

    /** The camera KB cached in the app's private "camerasettings" directory. */
    public static String cachedKbPath() {
        File dir = SdkInitProvider.instance.context.getDir("camerasettings", Context.MODE_PRIVATE);
        return new File(dir, "CameraSettingsKB_Android.json").getAbsolutePath();
    }

    /** The cached KB's text, or null when it can't be read. */
    public static String cachedKbContents() {
        try (InputStream in = new FileInputStream(cachedKbPath())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the KB text to the cache file; null stores nothing. */
    public static boolean store(String contents) {
        if (contents == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(cachedKbPath())) {
            out.write(contents.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.w("KBFile", "Camera: could not save KB", e);
            return false;
        }
    }

    /**
     * Stores a downloaded KB only when it is a JSON object, and then records the download time
     * that KbTask reads to download at most once a day.
     */
    public static boolean saveIfValid(String contents) {
        if (contents == null) {
            return false;
        }
        try {
            new JSONObject(contents);
        } catch (JSONException e) {
            return false;
        }
        if (!store(contents)) {
            return false;
        }
        SdkInitProvider.instance.context.getSharedPreferences("DMSDK", Context.MODE_PRIVATE).edit()
                .putLong("LastKbDownloadTime", System.currentTimeMillis()).apply();
        return true;
    }
}
