/*
 * Runs the camera knowledge-base path and the read metrics end to end under Robolectric. Each test
 * resets the KbManager and MetricsManager singletons and gets a new ServiceStandIn, which serves
 * the files put into it and records every request. The test then starts work on the shared worker
 * pool and polls until that work settles. KB tests check which entry's settings and resolutions
 * reach CameraConfig and the resolution provider, what Logger caches, and the once-a-day download
 * rule kept in the DMSDK preferences. Metrics tests count reads by symbology, reload the counts
 * after a restart, and check when the daily record request goes out and what it carries.
 */
package app.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import barcode.CameraConfig;
import barcode.talbemex.Payload;

import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

import device.compat.DeviceFlags;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import services.ServiceStandIn;

/** The camera knowledge base from its server, and the read counts with their daily report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KbMetricsTest {
    /**
     * Path the KB download is served from; requests to it are matched as "GET " followed by this
     * path.
     */
    static final String KB_PATH = "/camerakb/CameraSettingsKB_Android.json";
    /**
     * Method and path of the metrics report; server.requests(RECORD) gives every report sent so
     * far, in order.
     */
    static final String RECORD = "POST /api/v2/Track/record";
    /**
     * One day in milliseconds, 86,400,000; tests move stored times by it to land inside or past
     * the daily limits.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Opened fresh for each test and closed in tearDown, so requests recorded in one test never
     * count in another.
     */
    ServiceStandIn server;

    @Before
    public void setUp() throws Exception {
        // Both init providers run first, so the contexts that preferences and files are read
        // through exist before any manager is built.
        Robolectric.setupContentProvider(SdkInitProvider.class);
        Robolectric.setupContentProvider(AppInitProvider.class);
        // Clearing both singletons makes getInstance build new managers, so state from an earlier
        // test does not carry over.
        KbManager.instance = null;
        MetricsManager.instance = null;
        // The model decides which KB entry applies: CV-100 is the kb() entry with camera settings,
        // and tests that set another model get the defaults.
        ShadowBuild.setModel("CV-100");
        // Registers camera 0, so Camera.open(0) in the tests has a camera to return.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        server = new ServiceStandIn();
    }

    @After
    public void tearDown() {
        // Work still on the pool is drained before the server closes, so no background task is
        // left talking to it.
        idle();
        server.close();
    }

    /**
     * Builds a KB with the given version and two entries: an "Other" model and CV-100, which alone
     * has camera1 settings and a high resolution.
     */
    static String kb(String version) {
        return "{\"kbVersion\":\"" + version + "\",\"devices\":["
                + "{\"model\":\"Other\",\"camera2\":\"sensitivityThreshold=2\",\"resolution\":\"640x480\"},"
                + "{\"model\":\"CV-100\",\"camera2\":\"sensitivityThreshold=7;imageFormat=raw\",\"camera1\":\"zoom=2\","
                + "\"resolution\":\"1920x1080\",\"highResolution\":\"3840x2160\"}]}";
    }

    /**
     * Formats a size as width x height; for example (1920, 1080) becomes "1920x1080", the form the
     * expected values use.
     */
    static String size(Point p) {
        return p.x + "x" + p.y;
    }

    /**
     * Polls every 20 ms. The test fails with "timed out" if the condition is still false after 20
     * seconds, and an interrupt also fails it.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the worker pool has nothing queued or running. */
    static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) WorkerPool.getInstance().executor;
        // All three checks are needed: an empty queue alone misses a task that is still running,
        // and the task and completed counts match only once every submitted task has finished.
        await(() -> pool.getQueue().isEmpty() && pool.getActiveCount() == 0 && pool.getTaskCount() == pool.getCompletedTaskCount());
    }

    /** The camera reader starts the KB work as VideoFrameReader's constructor does; waits for the download to end. */
    KbManager startCameraReader() {
        KbManager kb = KbManager.getInstance();
        // The KB work goes onto the manager's own executor, as the reader's start does.
        kb.executor.execute(new KbTask(kb, 2));
        // Waits for exactly one GET of the KB path and for the downloading flag to drop; idle()
        // then lets tasks queued by the download finish.
        await(() -> server.requests("GET " + KB_PATH).size() == 1 && !kb.downloading);
        idle();
        return kb;
    }

    @Test
    public void kbNamingThisModelGivesTheCameraThatEntrysSettingsAndResolution() {
        // Version 7 is served, and its CV-100 entry matches the model set in setUp.
        server.files.put(KB_PATH, kb("7"));
        KbManager kb = startCameraReader();

        assertEquals("7", kb.scheduler.getKb());
        // The matching entry's camera2 string is what CameraConfig returns.
        assertEquals("sensitivityThreshold=7;imageFormat=raw", CameraConfig.getSettings(""));
        assertEquals("1920x1080", size(kb.resolutionProvider.getResolution(false)));
        // Camera1: the supported preview size closest to the entry's resolution
        Camera.Parameters parameters = Camera.open(0).getParameters();
        // No supported size equals 1920x1080; 1920x1088 differs by only 8 rows, far less than
        // either other size, so configure picks it and the width is 1920.
        shadowOf(parameters).initSupportedPreviewSizes();
        shadowOf(parameters).addSupportedPreviewSize(640, 480);
        shadowOf(parameters).addSupportedPreviewSize(1920, 1088);
        shadowOf(parameters).addSupportedPreviewSize(3840, 2160);
        CameraConfig.configure(parameters);
        assertEquals(1920, parameters.getPreviewSize().width);
        // The zoom comes from the entry's camera1 string "zoom=2".
        assertEquals("2", parameters.get("zoom"));
        // a far read distance in the reader config asks for the entry's high resolution
        kb.options.resolution = ResolutionMode.HighResolution;
        assertEquals("3840x2160", size(kb.resolutionProvider.getResolution(false)));
        // the camera preview may start: no KB work is pending
        assertEquals(0, kb.pendingCount.get());
        assertTrue(kb.scheduler.isIdle());
        // The downloaded text is cached exactly as served.
        assertEquals(kb("7"), Logger.cachedKbContents());
    }

    @Test
    public void invalidDownloadIsNotKeptAndTheKeptKbStaysInUse() {
        // Version 5 is cached before the start, and the server answers with HTML that does not
        // parse as a KB.
        Logger.store(kb("5"));
        server.files.put(KB_PATH, "<html>maintenance</html>");
        KbManager kb = startCameraReader();

        // The cache still holds version 5, so the invalid body was not written over it.
        assertEquals(kb("5"), Logger.cachedKbContents());
        assertEquals("5", kb.scheduler.getKb());
        // Settings still come from the CV-100 entry of the cached KB, which kb() builds the same
        // for every version.
        assertEquals("sensitivityThreshold=7;imageFormat=raw", CameraConfig.getSettings(""));
        // a failed download is tried again on the next start, not a day later
        assertEquals(0, SdkInitProvider.instance.context.getSharedPreferences("DMSDK", Context.MODE_PRIVATE)
                .getLong("LastKbDownloadTime", 0));
    }

    @Test
    public void withoutAKbTheDefaultsApply() {
        KbManager kb = startCameraReader();

        // With nothing served and nothing cached there are no settings and the layout is
        // "default". Resolution falls back to 1280x720, or 1920x1080 when the argument is true.
        assertNull(CameraConfig.getSettings(""));
        assertEquals("default", kb.scheduler.getLayout());
        assertEquals("1280x720", size(kb.resolutionProvider.getResolution(false)));
        assertEquals("1920x1080", size(kb.resolutionProvider.getResolution(true)));
        assertEquals(0, kb.pendingCount.get());
    }

    @Test
    public void kbOfAnotherModelLeavesTheDefaults() {
        // A model that no entry names; the "Other" entry does not apply to it either, as the
        // default resolution below shows.
        ShadowBuild.setModel("CV-200");
        server.files.put(KB_PATH, kb("7"));
        KbManager kb = startCameraReader();

        // The KB is still loaded and reports its version even though none of its entries is used.
        assertEquals("7", kb.scheduler.getKb());
        assertNull(CameraConfig.getSettings(""));
        assertEquals("1280x720", size(kb.resolutionProvider.getResolution(false)));
    }

    @Test
    public void kbIsDownloadedAtMostOnceADay() {
        // The last download is recorded as half a day ago, so a new one is not yet due.
        SdkInitProvider.instance.context.getSharedPreferences("DMSDK", Context.MODE_PRIVATE).edit()
                .putLong("LastKbDownloadTime", System.currentTimeMillis() - DAY / 2).commit();
        server.files.put(KB_PATH, kb("7"));
        KbManager kb = KbManager.getInstance();
        // startCameraReader is not used here because it waits for a GET that this test expects
        // never to happen.
        kb.executor.execute(new KbTask(kb, 2));
        idle();

        // No GET of any path reaches the server, and no settings apply because nothing was cached.
        assertEquals(0, server.requests("GET").size());
        assertNull(CameraConfig.getSettings(""));
    }

    @Test
    public void forceCamera1FileIsLoadedIntoTheDeviceFlags() throws Exception {
        // Only an empty file is created; building KbManager and draining the pool then turns the
        // device flag on.
        new File(SdkInitProvider.instance.context.getFilesDir(), "forceCamera1API").createNewFile();
        KbManager.getInstance();
        idle();
        assertEquals(Boolean.TRUE, DeviceFlags.instance.enabled);
    }

    @Test
    public void readsOfTwoSymbologiesAreCountedKeptOverARestartAndReportedOnceADay() throws Exception {
        // the first start loads the (absent) state and sends the first report at once
        MetricsManager first = MetricsManager.getInstance();
        KbManager.getInstance();
        // Waits for the state load to set a session start; by then the first report has been
        // recorded.
        await(() -> first.cache.sessionStart != 0);
        assertEquals(1, server.requests(RECORD).size());

        // the reader hands its reads over as VideoFrameReader and AudioNative do
        List<Payload> reads = Arrays.asList(new Payload("Barcode.QRCODE.x.v1.https://shop.example/a"),
                new Payload("Barcode.CODE128.x.v1.0123456789"), new Payload("Barcode.CODE128.x.v1.987"));
        // One QR code read and two Code 128 reads are counted on the metrics executor; idle()
        // waits until that work has finished.
        first.executor.execute(new KbDownloadTask(first, reads));
        idle();

        // restart: a new manager takes the counts from the state file; no second report today
        MetricsManager.instance = null;
        MetricsManager again = MetricsManager.getInstance();
        // Run on this thread, so its effects are visible to the asserts without waiting.
        new MetricsTask(0, again).run();
        // CountTotalBC holds the total of 3, next to the per-symbology counts of 1 and 2.
        assertEquals(3, again.cache.countOf("CountTotalBC"));
        assertEquals(1, again.cache.countOf("qrCode"));
        assertEquals(2, again.cache.countOf("code128"));
        // The device id is kept in the saved state as well, so it stays the same across the
        // restart.
        assertEquals(first.cache.deviceId, again.cache.deviceId);
        // Still one report, because less than a day has passed since the first.
        assertEquals(1, server.requests(RECORD).size());

        // a day later the report goes out once, with the counts, after a sign-in
        again.usageEnabled = true;
        // Moves the session start back by one day and one second, so the daily report is due on
        // the next run.
        again.cache.sessionStart -= DAY + 1000;
        new MetricsTask(0, again).run();
        // A second run right after the first must not send again, so exactly two records exist.
        new MetricsTask(0, again).run();
        List<String[]> records = server.requests(RECORD);
        assertEquals(2, records.size());
        // Element 1 of the second record is its body, which is parsed as JSON.
        JSONObject report = new JSONObject(records.get(1)[1]);
        assertEquals(3, report.getJSONObject("licenseData").getInt("traditionalBarcodeScans"));
        assertEquals(first.cache.deviceId.toString(), report.getJSONObject("licenseData").getString("deviceId"));
        JSONObject scans = report.getJSONObject("usageData").getJSONObject("scans");
        assertEquals(1, scans.getInt("qrCode"));
        assertEquals(2, scans.getInt("code128"));
        // Two token requests in all, and the second uses the client-credentials grant.
        assertEquals(2, server.requests("POST " + ServiceStandIn.TOKEN_PATH).size());
        assertTrue(server.requests("POST " + ServiceStandIn.TOKEN_PATH).get(1)[1].startsWith("grant_type=client_credentials&"));
        // Once the report has gone out, the total count is back to 0.
        assertEquals(0, again.cache.countOf("CountTotalBC"));
    }

    @Test
    public void reportThatCannotBeSentKeepsTheCountsForTheNextTry() {
        // The server is closed first, so the report that is due cannot be delivered.
        server.close();
        AppMetrics saved = new AppMetrics();
        saved.counts = new HashMap<>();
        saved.counts.put("CountTotalBC", 4);
        // A session start two days back makes a report due on the first task run.
        saved.sessionStart = System.currentTimeMillis() - 2 * DAY;
        saved.save();

        MetricsManager m = MetricsManager.getInstance();
        new MetricsTask(0, m).run();

        // The state still loads, and both the count of 4 and the old session start stay as saved
        // for the next attempt.
        assertTrue(m.stateLoaded);
        assertEquals(4, m.cache.countOf("CountTotalBC"));
        assertEquals(saved.sessionStart, m.cache.sessionStart);
    }

    @Test
    public void readerSchedulerListenersHearEveryCycle() {
        // A scheduler built on its own, apart from KbManager.
        ReaderScheduler scheduler = new ReaderScheduler();
        List<ReadSummary> heard = new CopyOnWriteArrayList<>();
        // A CopyOnWriteArrayList, because the listener is called off the test thread while await
        // reads the size.
        scheduler.listeners.add((ReaderScheduler.Listener) heard::add);
        ReadPerfMonitor monitor = scheduler.createMonitor("test", 1, false, 1);
        // Two summaries show that the monitor reports on every cycle, not just once; it is removed
        // at the end.
        await(() -> heard.size() >= 2);
        scheduler.removeMonitor(monitor);
    }
}
