package app.metrics;

import android.util.Base64;
import android.util.Log;

import app.discover.ReportManager;
import app.cache.CacheIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one of two jobs chosen by kind. Kind 0 loads the saved metrics state and sends a report at
 * most once a day, with captured being a MetricsManager. Any other kind loops forever over a
 * ReaderScheduler until its stopped flag is set.
 */
public final class MetricsTask implements Runnable {
    public final int kind;
    public final Object captured;

    public MetricsTask(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MetricsManager manager = (MetricsManager) this.captured;
                // The saved state is read once per manager. stateLoaded becomes true even when the
                // file is missing or unreadable, so a failed read is not retried.
                if (!manager.stateLoaded) {
                    AppMetrics cache = manager.cache;
                    String path;
                    if (cache.storagePath == null || cache.storagePath.isEmpty()) {
                        cache.initStoragePath();
                    }

                    path = cache.storagePath;
                    if (path == null || path.isEmpty()) {
                        cache.initStoragePath();
                    }

                    if ((new File(cache.storagePath)).exists()) {
                        Long sessionStart = null;
                        HashMap counts = null;
                        UUID deviceId = null;

                        // Each value is kept only when it and every value before it could be read
                        // The stream is read in a fixed order: a long, then a map, then a
                        // UUID. Any other layout fails on the first mismatching read.
                        try (FileInputStream fileStream = new FileInputStream(cache.storagePath);
                             ObjectInputStream objectStream = new ObjectInputStream(fileStream)) {
                            sessionStart = objectStream.readLong();
                            counts = (HashMap) objectStream.readObject();
                            deviceId = (UUID) objectStream.readObject();
                        } catch (Exception e) {
                        }

                        // A missing or corrupt file leaves the in-memory values unchanged, e.g.
                        // the empty counts map set by the constructor.
                        if (sessionStart != null) {
                            cache.sessionStart = sessionStart;
                        }

                        if (counts != null) {
                            cache.counts = counts;
                        }

                        if (deviceId != null) {
                            cache.deviceId = deviceId;
                        }
                    }

                    manager.stateLoaded = true;
                }

                // sessionStart doubles as the time of the last successful report. 0 means "never
                // reported", so the first run reports at once; 86400000 ms is 24 hours.
                long lastReport = manager.cache.sessionStart;
                System.currentTimeMillis();
                // Report at most once a day
                if (lastReport == 0L || System.currentTimeMillis() - lastReport > 86400000L) {
                    long now = System.currentTimeMillis();
                    lastReport = manager.cache.sessionStart;
                    // With no endpoint nothing is sent and sessionStart is unchanged, so the same
                    // check passes again on the next run.
                    if (manager.endpoint != null) {
                        JSONObject report = new JSONObject();
                        String reportId = null;

                        // A JSONException stops filling the report, but what was already added is
                        // still sent below.
                        try {
                            reportId = UUID.randomUUID().toString();
                            report.put("schemaVersion", "1.0.1");
                            report.put("reportId", reportId);
                            now = System.currentTimeMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
                            // Formatting in GMT makes the literal trailing Z accurate.
                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                            report.put("reportTimestamp", format.format(Long.valueOf(now)));
                            JSONObject licenseData = manager.cache.toSummaryJson();
                            JSONObject appInfo = manager.deviceInfo.buildAppInfo(manager.deviceToken);
                            JSONObject deviceData = ReportManager.buildDeviceInfo();
                            report.put("licenseData", licenseData);
                            report.put("app", appInfo);
                            report.put("device", deviceData);
                            // Usage data is included only when enabled. The scans key is left out
                            // when empty, so usageData may be an empty object.
                            if (manager.usageEnabled) {
                                JSONObject usageData = new JSONObject();
                                JSONObject scans = manager.cache.toDbJson();
                                if (scans.length() != 0) {
                                    usageData.put("scans", scans);
                                }

                                report.put("usageData", usageData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // Keeps the IOException handler below valid
                            if (false) {
                                throw (IOException) null;
                            }

                            report.toString();
                            String tokenUrl = manager.endpoint.tokenUrl;
                            MetricsClient tokenClient = new MetricsClient(tokenUrl, 1);
                            String clientKey = manager.endpoint.clientKey;
                            // Flag 0 is Base64.DEFAULT. Each decoded byte is then XORed with the
                            // byte at i % 8 of an 8-byte repeating mask.
                            byte[] keyBytes = Base64.decode(clientKey, 0);

                            for (int i = 0; i < keyBytes.length; ++i) {
                                keyBytes[i] = (byte) (keyBytes[i] ^ "x!P0~.|G".getBytes()[i % 8]);
                            }

                            // This takes two requests: the client built on tokenUrl obtains a
                            // token, and the client built on resolverUrl posts the report with it.
                            CacheIndex token = tokenClient.requestToken(new String(keyBytes));
                            if (token != null) {
                                String resolverUrl = manager.endpoint.resolverUrl;
                                MetricsClient reportClient = new MetricsClient(resolverUrl, 0);
                                // Only a successful post restarts the daily timer, clears the
                                // counts and persists. After any failure the counts are kept for
                                // the next attempt.
                                if (reportClient.postRecord(token, report, reportId)) {
                                    AppMetrics cache = manager.cache;
                                    cache.sessionStart = System.currentTimeMillis();
                                    cache.counts.clear();
                                    cache.save();
                                }
                            }
                        } catch (IOException e) {
                            // Only IOException is caught here; other exceptions leave run().
                            Log.e("MetricsTNG", "Metrics: Failure during reporting", e);
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            default: {
                // The same total is reused every cycle and zeroed under summaryLock before it is
                // refilled.
                ReadSummary total = new ReadSummary();
                // delays[0] is both the first wait and the window every monitor summarizes over.
                long initialDelay = ReaderScheduler.delays[0];

                try {
                    Thread.sleep(initialDelay);
                } catch (InterruptedException e) {
                }

                while (true) {
                    ReaderScheduler scheduler = (ReaderScheduler) this.captured;
                    // stopped is checked once per cycle, so stopping can take up to one full
                    // delay.
                    if (scheduler.stopped) {
                        return;
                    }

                    int cycle = ++scheduler.cycleCount;
                    // In verbose mode the names are gathered only once, starting with the second
                    // cycle.
                    if (scheduler.verbose && !scheduler.namesReported && cycle > 1) {
                        ScanResults results = scheduler.scanResults;
                        StringBuilder names = new StringBuilder();
                        synchronized (results.items) {
                            for (Object item : results.items) {
                                NamedValue entry = (NamedValue) item;
                                if (names.length() != 0) {
                                    names.append(",");
                                }

                                names.append(entry.name);
                            }
                        }

                        scheduler.namesReported = true;
                    }

                    synchronized (scheduler.summaryLock) {
                        total.totalTime = 0L;
                        total.waitTime = 0L;
                        total.minTime = 0L;
                        total.maxTime = 0L;
                        total.count = 0;
                        total.successCount = 0;
                        total.failureCount = 0;
                        total.detail = null;
                        // The summaries map is rebuilt from scratch so it holds only this cycle's
                        // monitors.
                        scheduler.summaries.clear();

                        for (Object item : scheduler.monitors) {
                            ReadPerfMonitor monitor = (ReadPerfMonitor) item;
                            ReadSummary summary = monitor.summarize(ReaderScheduler.delays[0]);
                            // Monitors in mode 1 add no wait time to the total.
                            if (monitor.mode == 1) {
                                summary.waitTime = 0L;
                            }

                            total.merge(summary, true);
                            scheduler.summaries.put(monitor.name, summary.report);
                        }

                        SlidingWindow history = scheduler.history;
                        MetricsEntry entry = new MetricsEntry(total);
                        synchronized (history.lock) {
                            history.items.add(entry);
                        }
                    }

                    SlidingWindow history = scheduler.history;
                    long[] delays = ReaderScheduler.delays;
                    ReadSummary recent = history.collectSince(delays[0]);
                    synchronized (scheduler.listenerLock) {
                        Iterator iterator = scheduler.listeners.iterator();
                        // Every registered listener hears this cycle's recent summary
                        while (iterator.hasNext()) {
                            Object listener = iterator.next();

                            try {
                                listener.getClass();
                            } catch (Throwable e) {
                                throw new IllegalMonitorStateException();
                            }

                            ((ReaderScheduler.Listener) listener).onCycle(recent);
                        }
                    }

                    if (scheduler.verbose) {
                        scheduler.scanResults.formatValues();
                    }

                    // Fewer than two recent entries counts the cycle as idle; any busier cycle
                    // resets the count.
                    if (recent.count < 2) {
                        scheduler.idleCycles++;
                    } else {
                        scheduler.idleCycles = 0;
                    }

                    // After several quiet cycles, move to a longer delay
                    if (scheduler.idleCycles > 5) {
                        scheduler.idleCycles = 0;
                        // The level is capped at 2, so delays needs at least three entries. With 6
                        // idle cycles per step, level 2 is reached after 12 idle cycles and then
                        // stays there.
                        if (++scheduler.delayLevel > 2) {
                            scheduler.delayLevel = 2;
                        }
                    }

                    long delay = delays[scheduler.delayLevel];

                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        // An interrupt returns to the shortest delay instead of ending the loop;
                        // only scheduler.stopped ends it.
                        scheduler.delayLevel = 0;
                        scheduler.idleCycles = 0;
                    }
                }
            }
        }

    }
}
