package app.scanner;

import android.content.Context;

import app.tasks.DeferredTask;

import com.talbemex.corvallis.utilities.AppInitProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import app.metrics.Logger;

import app.kb.KbListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class KbUpdateWatcher {

    public final KbListener listener;
    public final Thread watcherThread;

    public final long fileTimestamp;
    public long lastChecked;
    public final String kbVersion;
    public boolean updating = false;
    // Set by the scan screen's onDestroy; the watcher thread then ends.
    public volatile boolean stopped = false;
    public final File settingsFile;


    public KbUpdateWatcher(KbListener listener)
    {
        this.listener = listener;

        String dirName = "camerasettings";
        // The settings file lives in the app's private "camerasettings" directory.
        File dir = AppInitProvider.instance.getContext().getDir(dirName, Context.MODE_PRIVATE);
        settingsFile = new File(dir, "CameraSettingsKB_Android.json");

        // A missing file records timestamp 0 and a null version.
        if (settingsFile.exists()) {
            fileTimestamp = settingsFile.lastModified();
            kbVersion = KbUpdateWatcher.readKbVersion(settingsFile.getAbsolutePath());
            Logger.log("KBUpdateWatcher", "KB: file timestamp: " + fileTimestamp + ", version: " + kbVersion);
        } else {
            fileTimestamp = 0;
            kbVersion = null;
            Logger.log("KBUpdateWatcher", "KB: file doesn't exist");
        }

        // The thread starts last, after every final field is assigned, so the runnable sees them
        // initialised.
        Runnable r = new DeferredTask(18, this);
        watcherThread = new Thread(r);
        watcherThread.start();
    }


    /**
     * The watcher thread's loop: every CHECK_MS it looks at the file, and the first time it finds
     * one changed since start with a different kbVersion, it tells the listener once. It ends when
     * stopped is set or the thread is interrupted.
     */
    public static final long CHECK_MS = 5000L;

    public final void watch()
    {
        while (!stopped) {
            try {
                Thread.sleep(CHECK_MS);
            }
            catch (InterruptedException e) {
                return;
            }
            lastChecked = System.currentTimeMillis();
            if (updating || !settingsFile.exists() || settingsFile.lastModified() == fileTimestamp)
                continue;
            String version = readKbVersion(settingsFile.getAbsolutePath());
            if (version != null && !version.equals(kbVersion)) {
                Logger.log("KBUpdateWatcher", "KB: new version " + version);
                updating = true;
                listener.onKbUpdated(version);
            }
        }
    }

    // Reads the "kbVersion" entry of the JSON file; null when it can't be read or parsed.
    public static String readKbVersion(String filename)
    {
        String content;
        try (FileInputStream fis = new FileInputStream(filename)) {
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            // The file is decoded as UTF-8.
            content = new String(buffer, "UTF-8");
        }
        catch (IOException e) {
            // Any I/O failure yields null.
            return null;
        }

        try {
            JSONObject obj = new JSONObject(content);
            // optString returns an empty string, not null, when the key is absent.
            return obj.optString("kbVersion");
        }
        catch (JSONException e) {
            return null;
        }
    }
}
