/*
 * Exercises image handling under Robolectric with native graphics. Payoff images are fetched from
 * a local file server, stored through StoreService commands and attached to history entries.
 * Captured frames become rotated thumbnails, and list rows load images through the disk and memory
 * caches. Other tests cover the worker's pool running tasks in parallel and a newer request
 * winning a view. Each test starts from cleared singletons and a deleted database. StoreService is
 * driven by building each started intent as a service and idling its looper, and background work
 * is awaited by polling.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.lifecycle.LiveData;

import app.camera.Plane;
import app.discover.ReportManager;
import app.image.worker.ImageWorker;
import barcode.ImageFrame;
import barcode.talbemex.Payload;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.database.DiscoverDatabase;
import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;
import discover.cache.ImageCache;
import discover.cache.ImageType;
import discover.cache.LoadImageUtils;
import entity.DiscoverPayoffPair;
import images.ImageStandIn;
import payoff.Offer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Payoff images downloaded and stored for their history entries, rows loading them, captured frames kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    /**
     * A UPC-A barcode payload that every command and entry in these tests uses.
     */
    private static final String PAYLOAD = "Barcode.UPCA.DEFAULT.v0.012345678905";
    private Application app;
    private ImageStandIn server;
    /**
     * Intents drained from the started-services queue, kept in order so tests can inspect and run
     * them.
     */
    private final List<Intent> storeCommands = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AppInitProvider.class);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        // The singletons are cleared so each test builds them again against a new database.
        ImageWorker.instance = null;
        ImageCache.instance = null;
        ReportManager.instance = null;
        // A database left open by an earlier test is closed before its file is deleted.
        if (DiscoverDatabase.instance != null) DiscoverDatabase.instance.close();
        DiscoverDatabase.instance = null;
        app.deleteDatabase(DiscoverDatabase.NAME);
        // Serves files from a cache subdirectory and counts hits for each path.
        server = new ImageStandIn(new File(app.getCacheDir(), "served"));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about 10 s in all.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** StoreService command 3s started so far (others, such as the pool's, are run right away). */
    private boolean storeImageStarted() {
        Intent intent;
        // Drains every service started since the last call, so each intent is collected once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            storeCommands.add(intent);
        }
        // True once any intent has been collected, in this call or an earlier one.
        return !storeCommands.isEmpty();
    }

    private static void run(Intent intent) {
        StoreService service = Robolectric.buildService(StoreService.class, intent).create().startCommand(0, 1).get();
        // The command runs on the service's own looper, read by reflection and idled so the work
        // is done before returning.
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    private void startStore(int cmd, String key, Object registered) {
        Intent intent = new Intent(app, StoreService.class).putExtra("cmd", cmd).putExtra("payload", PAYLOAD);
        // The object is passed as a registry key rather than inside the intent.
        if (key != null) intent.putExtra(key, StoreService.objectRegistry.register(registered));
        run(intent);
    }

    private static DiscoverPayoffPair historyRow() throws InterruptedException {
        LiveData<List<DiscoverPayoffPair>> live = ReportManager.getInstance().queryByDate(0L);
        // LiveData only computes while observed, so an empty observer is attached before waiting;
        // the first row is returned.
        live.observeForever(value -> { });
        await(() -> live.getValue() != null);
        return live.getValue().get(0);
    }

    private void serve(String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(server.root, name))) {
            // PNG at quality 100 decodes back to exactly the served width and height.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs an ImageWorker call off the main thread, where it goes straight to the request queue. */
    private static void offMain(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // join returns once the calls have returned; the downloads they queue may still be
        // running.
        thread.join();
    }

    /** Waits for the stored file of the history row's payoff and decodes it. */
    private Bitmap storedImage(DiscoverPayoffPair row) throws InterruptedException {
        // The row's path is relative to the app's files dir.
        File file = new File(app.getFilesDir(), row.payoff.imageFilePath);
        await(file::exists);
        // The file can exist before it is fully written, so decoding is retried until it succeeds.
        await(() -> BitmapFactory.decodeFile(file.getPath()) != null);
        return BitmapFactory.decodeFile(file.getPath());
    }

    @Test
    public void aPayoffImageIsDownloadedOnceAndStoredForItsEntry() throws Exception {
        serve("cover.png", 6, 3);
        String url = server.url("cover.png");
        // Commands 2 and 4 set up the entry the image will belong to; the offer is given the
        // served URL.
        startStore(2, null, null);
        startStore(4, "resolved_content_id", new Offer(null, "Shoes", "sub", url, "http://shop", "svc", false));
        ImageWorker worker = ImageWorker.getInstance();
        Payload payload = new Payload(PAYLOAD);
        offMain(() -> {
            // Two requests for the same payload and URL, so the second must not start another
            // download.
            worker.downloadThumbnail(payload, url);
            worker.downloadThumbnail(payload, url);
        });
        await(this::storeImageStarted);
        // A single hit on the server shows the duplicate was dropped.
        assertEquals(Integer.valueOf(1), server.hits.get("/cover.png"));
        Intent store = storeCommands.get(0);
        // The worker saves through command 3, passing the source URL.
        assertEquals(3, store.getIntExtra("cmd", 0));
        assertEquals(url, store.getStringExtra("url"));
        // The payload's id is released once its download has finished.
        assertTrue(worker.downloadingIds.isEmpty());

        // Running the queued command writes the file and links it to the row.
        run(store);
        Bitmap stored = storedImage(historyRow());
        // 6x3 as served, so the stored image keeps the source size.
        assertEquals(6, stored.getWidth());
        assertEquals(3, stored.getHeight());
    }

    @Test
    public void aFailedDownloadStoresNothingAndMayBeTriedAgain() throws Exception {
        ImageWorker worker = ImageWorker.getInstance();
        Payload payload = new Payload(PAYLOAD);
        offMain(() -> worker.downloadThumbnail(payload, server.url("missing.png")));
        // Waits for the request to reach the server and for the worker to release the id, which is
        // what lets a retry start.
        await(() -> server.hits.containsKey("/missing.png") && worker.downloadingIds.isEmpty());
        // Gives any late store command time to appear before checking that none came.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(storeImageStarted());
    }

    @Test
    public void aCapturedFrameBecomesAThumbnailTurnedByTheSensorOrientation() throws Exception {
        startStore(2, null, null);
        // An 8x4 NV21 frame in a direct buffer, as the scan keeps it; format code 3 (YUV420P).
        ByteBuffer buffer = ByteBuffer.allocateDirect(8 * 4 * 3 / 2);
        ImageFrame frame = new ImageFrame(new Plane[] {new Plane(buffer, 1, 8)}, 8, 4, 3);
        ImageWorker worker = ImageWorker.getInstance();
        // The frame is placed in the worker's pending map under the payload, as the scan leaves
        // it.
        worker.pending.byKey.put(PAYLOAD, frame);
        worker.saveThumbnail(new Payload(PAYLOAD));
        await(this::storeImageStarted);
        Intent store = storeCommands.get(0);
        // No URL, because the image comes from the frame rather than a download.
        assertNull(store.getStringExtra("url"));
        // The frame went back to the pool.
        assertSame(frame, worker.pending.free.get(0));

        run(store);
        Bitmap stored = storedImage(historyRow());
        // No camera reports its sensor, so the frame is turned by 90 degrees.
        assertEquals(4, stored.getWidth());
        assertEquals(8, stored.getHeight());
    }

    @Test
    public void theImagePoolRunsTasksSideBySide() throws Exception {
        CountDownLatch both = new CountDownLatch(2);
        List<Boolean> met = new java.util.concurrent.CopyOnWriteArrayList<>();
        Runnable task = () -> {
            both.countDown();
            try {
                // Each task counts down, then waits for the other. Both record true only if the
                // pool runs them at once; one thread would leave the first waiting 5 s and
                // recording false.
                met.add(both.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                met.add(false);
            }
        };
        ImageWorker.getInstance().executor.execute(task);
        ImageWorker.getInstance().executor.execute(task);
        await(() -> met.size() == 2);
        assertEquals(List.of(true, true), met);
    }

    @Test
    public void aRowLoadsItsImageOnceThenFromTheCache() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A 40x40 JPEG in the files dir, where the loader resolves relative paths.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "a.jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A quick-action card's thumbnail, not laid out yet: its layout params must make it ready.
        ImageView view = LayoutInflater.from(app).inflate(R.layout.view_quick_action_item, null).findViewById(R.id.payoff_thumb);
        boolean[] shown = new boolean[1];
        // The row's callback records that the image was shown.
        ImageLoadable row = () -> shown[0] = true;
        // False because the image is not in memory yet; the load runs in the background and calls
        // the row back.
        assertFalse(LoadImageUtils.loadImage(view, "a.jpg", ImageType.Thumbnail, row));
        await(() -> shown[0]);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());

        // The stored file is gone: the next loads come from the disk cache, then from memory.
        new File(app.getFilesDir(), "a.jpg").delete();
        shown[0] = false;
        view.setImageDrawable(null);
        // Still false, and the file is gone, so this load must come from the disk cache.
        assertFalse(LoadImageUtils.loadImage(view, "a.jpg", ImageType.Thumbnail, row));
        await(() -> shown[0]);
        // True because the bitmap is now in the memory cache and is set at once.
        assertTrue(LoadImageUtils.loadImage(view, "a.jpg", ImageType.Thumbnail, row));
    }

    @Test
    public void anOlderRequestFinishingLeavesTheViewToTheNewerOne() {
        // The row moved on to a newer image while the older load was finishing.
        ImageView view = new ImageView(app);
        boolean[] shown = new boolean[1];
        ImageRequest older = new ImageRequest(), newer = new ImageRequest();
        // Both requests target the same view, whose tag names the newer one.
        older.target = newer.target = view;
        newer.requestId = 1;
        newer.result = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        newer.listener = () -> shown[0] = true;
        // The view is tagged with the newer request under this key.
        view.setTag(2131296514, newer);
        // Both finished requests are posted to the main-thread bridge, the older one first.
        ImageWorker.getInstance().listenerBridge.obtainMessage(6, older).sendToTarget();
        ImageWorker.getInstance().listenerBridge.obtainMessage(6, newer).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the newer result reaches the view: its listener ran and the view holds its bitmap.
        assertTrue(shown[0]);
        assertSame(newer.result, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
