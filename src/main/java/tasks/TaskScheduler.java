package tasks;

import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import app.metrics.KbParser;
import app.metrics.KbSettingsHolder;
import app.metrics.Logger;
import app.metrics.Resolution;
import app.metrics.ResolutionMode;

/**
 * The camera knowledge base in use (KbManager.scheduler, also its resolutionProvider). The KB is a
 * JSON object: {"kbVersion": "...", "devices": [{"model": "...", "camera2": "key=value;...",
 * "camera1": "key=value;...", "resolution": "1280x720", "highResolution": "1920x1080"}, ...]}.
 * The entry whose model is this device's (Build.MODEL) applies; without one the defaults do.
 */
public final class TaskScheduler implements app.kb.KbScheduler, app.tasks.Scheduler {
    /** Capacity hint from KbManager (8); the KB has no limit on entries. */
    public final int capacity;
    public volatile JSONObject kb;
    /** This device's entry, or null for the defaults. */
    public volatile JSONObject entry;
    public volatile boolean initialized;
    public volatile int loading;

    public TaskScheduler(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Reads the KB: the file at kbPath when the reader config named one, else the cached KB (the
     * downloaded one, or the bundled asset KbTask stored). An unreadable or invalid KB leaves the
     * defaults.
     */
    public synchronized void load(String kbPath) {
        loading++;
        try {
            String text = null;
            if (kbPath == null || kbPath.isEmpty()) {
                text = Logger.cachedKbContents();
            } else {
                try {
                    text = new String(Files.readAllBytes(new File(kbPath).toPath()), StandardCharsets.UTF_8);
                } catch (Exception e) {
                    // defaults
                }
            }
            JSONObject parsed = (JSONObject) KbParser.parse(text);
            JSONObject found = null;
            JSONArray devices = parsed != null ? parsed.optJSONArray("devices") : null;
            for (int i = 0; devices != null && i < devices.length(); i++) {
                JSONObject candidate = devices.optJSONObject(i);
                if (candidate != null && Build.MODEL.equalsIgnoreCase(candidate.optString("model"))) {
                    found = candidate;
                    break;
                }
            }
            kb = parsed;
            entry = found;
            initialized = true;
        } finally {
            loading--;
        }
    }

    @Override
    public boolean isIdle() {
        return loading == 0;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initialize(String kbPath) {
        load(kbPath);
    }

    @Override
    public String getKb() {
        return kb != null ? kb.optString("kbVersion", "none") : "none";
    }

    @Override
    public String getLayout() {
        return entry != null ? entry.optString("model") : "default";
    }

    /** This device's settings string for the camera API ("camera1" or "camera2"), or null. */
    public String getSettings(String api) {
        JSONObject current = entry;
        return current != null && current.has(api) ? current.optString(api) : null;
    }

    /**
     * The capture resolution: the entry's "highResolution" when high is asked for or the reader
     * config chose a far read distance, else its "resolution"; 1920x1080 and 1280x720 by default.
     */
    public Resolution getResolution(boolean high) {
        boolean far = high || KbSettingsHolder.current != null && KbSettingsHolder.current.resolution == ResolutionMode.HighResolution;
        JSONObject current = entry;
        String size = current != null ? current.optString(far ? "highResolution" : "resolution") : "";
        String[] wh = size.split("x");
        try {
            return new Resolution(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim()));
        } catch (Exception ex) {
            return far ? new Resolution(1920, 1080) : new Resolution(1280, 720);
        }
    }
}
