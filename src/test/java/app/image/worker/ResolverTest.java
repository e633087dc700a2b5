/*
 * Tests payload resolving: local answers for watermark and demo payloads, links sent straight to
 * history, and a result cache that expires. They also cover the licence gate on remote resolving
 * and a local server answering with success, error or busy replies. A controller is built from a
 * config, has its service enabled and is connected as the scan screen does. Payloads are then
 * enqueued and the main looper is idled or polled until results or queue changes appear. Side
 * effects are checked as the cmd numbers of the StoreService intents started along the way.
 */
package app.image.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.config.AppConfig;
import app.license.LicenseStatus;
import androidx.activity.result.c_2;

import app.metrics.ControllerHolder;
import app.metrics.ErrorClassifier;
import app.net.PayloadHolder;

import barcode.talbemex.Payload;

import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.payload.ShadowPayloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import payoff.Offer;
import payoff.Payoff;

import resolver.ResolverStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResolverTest {
    private ResolverStandIn server;

    @Before
    public void setUpProviders() {
        Robolectric.setupContentProvider(SdkInitProvider.class);
        // Both init providers must run before any controller is built.
        Robolectric.setupContentProvider(AppInitProvider.class);
    }

    @After
    public void stopServer() {
        if (server != null) server.close();
    }

    /** A controller as the scan screen has it: connected, its service (if any) enabled. */
    private static ResolveController connected(AppConfig config) {
        ResolveController controller = new ResolveController(config);
        // The holder's enabled flag lets results through; the stopped-screen test turns it off
        // again.
        if (controller.service != null) ((ControllerHolder) controller.service.e).enabled = true;
        // Called directly, as the scan screen's connection would.
        controller.onConnected();
        return controller;
    }

    /** Behind the licence check: a config whose resolver server is the stand-in. */
    private ResolveController remote() throws Exception {
        server = new ResolverStandIn();
        AppConfig config = new AppConfig();
        // A valid licence is required for the controller to get a remote service.
        config.licenseStatus = LicenseStatus.Valid;
        config.server = server.url();
        return connected(config);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The remote answers come on the service's thread; the main looper runs until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds with a 10 ms sleep each, about 5 s in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Payoff read(ResolveController controller, String payload) {
        controller.enqueue(new Payload(payload), true);
        idle();
        // A single idle is enough for local resolving. The first payoff of the cached offer is
        // returned, or null if nothing was cached.
        Offer offer = controller.getCachedResult(payload);
        return offer == null ? null : (Payoff) offer.payoffs.get(0);
    }

    /** The StoreService commands started so far, as their cmd numbers. */
    private static List<Integer> storeCommands(List<Intent> into) {
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> cmds = new ArrayList<>();
        // Drains the started services, so each call sees only those started since the previous
        // call; into keeps the intents for their extras.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            into.add(intent);
            cmds.add(intent.getIntExtra("cmd", 0));
        }
        return cmds;
    }

    private static String offerResponse(String payload, String serviceId, String title) {
        // Title is empty and the given title goes into Description and the content URL; the remote
        // test expects it back as the payoff's title.
        return "{\"Result\":\"OK\",\"PayloadPath\":\"" + payload + "\",\"ServiceId\":\"" + serviceId
                + "\",\"Payoffs\":[{\"Title\":\"\",\"Description\":\"" + title
                + "\",\"Content\":\"https://one.example/" + title + "\",\"Type\":\"Web\"}]}";
    }

    @Test
    public void watermarkFromTheLocalTableResolvesAtOnceAndIsSaved() {
        ResolveController controller = connected(null);
        // This v5 watermark resolves from the local table without any server.
        Payoff payoff = read(controller, "GC42.RE.WOM1.v5.0000102B");
        assertEquals("Tap to Discover", payoff.getTitle());
        assertEquals("http://digital-ID.trays.example/transparent", payoff.content);
        List<Intent> intents = new ArrayList<>();
        // Exactly one command, 4, and it carries this payload.
        assertEquals(List.of(4), storeCommands(intents));
        assertEquals("GC42.RE.WOM1.v5.0000102B", intents.get(0).getStringExtra("payload"));
    }

    @Test
    public void demoGtinResolvesToItsDemoPayoff() {
        // The decoder's result for this suffix is set beforehand, giving a GTIN the demo table
        // knows.
        ShadowPayloadInfo.decoded.put("v7.0A1B2C3D", "{\"upce\":\"\",\"gtin14\":\"00022600012348\","
                + "\"gs1\":\"0100022600012348\",\"has_extra_data\":0,\"has_sgtin\":0,"
                + "\"has_expanded_fresh\":0,\"has_compatible\":0}");
        Payoff payoff = read(connected(null), "GC41.KE.WOM1.v7.0A1B2C3D");
        assertEquals("Aged Gouda Cheese", payoff.getTitle());
        assertEquals("http://weights.example/variable-weight-demo/2.html", payoff.content);
    }

    @Test
    public void unknownValidV5PayloadGetsUnregisteredData() {
        // A v5 payload absent from the local table still resolves, to a placeholder payoff.
        Payoff payoff = read(connected(null), "GC42.RE.WOM1.v5.00009999");
        assertEquals("Unregistered data", payoff.getTitle());
    }

    @Test
    public void linkPayloadGoesStraightToHistory() {
        ResolveController controller = connected(null);
        String link = "https://www.example.com/page";
        // False because a link is not queued; it goes to history as command 1 with its URL.
        assertFalse(controller.enqueue(new Payload("Barcode.QRCODE.DEFAULT.v0." + link), true));
        List<Intent> intents = new ArrayList<>();
        assertEquals(List.of(1), storeCommands(intents));
        assertEquals(link, intents.get(0).getStringExtra("url"));
        assertTrue(controller.immediateQueue.isEmpty() && controller.pendingQueue.isEmpty());
    }

    @Test
    public void secondReadWithinFiveSecondsIsServedFromTheCache() {
        ResolveController controller = connected(null);
        String payload = "GC42.RE.WOM1.v5.00001040";
        // The first read caches the result and issues its save.
        read(controller, payload);
        // Drains those commands so only the second read's are counted.
        storeCommands(new ArrayList<>());
        // Served from the cache: no second save, only the entry's date refreshed (cmd 8).
        assertTrue(controller.enqueue(new Payload(payload), true));
        idle();
        assertEquals(List.of(8), storeCommands(new ArrayList<>()));
        assertTrue(controller.immediateQueue.isEmpty());
        // Left unread for over five seconds, the entry is gone.
        ((TimedNode) controller.cacheEntries.get(payload)).lastUpdated -= 5001;
        assertNull(controller.getCachedResult(payload));
    }

    @Test
    public void withTheLicenceRefusedRemotePayloadIsLoggedAndNotResolved() {
        c_2 builder = new c_2();
        builder.d = "licence-id";
        AppConfig config = builder.o();
        assertEquals(LicenseStatus.Invalid, config.licenseStatus);
        ResolveController controller = connected(config);
        // With the licence refused, the controller has no resolver service.
        assertNull(controller.service);
        String payload = "GC41.KE.WOM1.v7.00000001";
        assertNull(read(controller, payload));
        // The refusal is only logged, under the controller's tag.
        assertTrue(ShadowLog.getLogsForTag("ResolveController").stream().anyMatch(
                log -> log.msg.contains("no connected resolver service")));
        // The payload stays queued, unresolved.
        assertTrue(controller.immediateQueue.contains(payload));
    }

    @Test
    public void remoteResolveOfTwoPayloadsReturnsTheirOffers() throws Exception {
        ResolveController controller = remote();
        String first = "GC41.KE.WOM1.v7.00000001", second = "GC41.KE.WOM1.v7.00000002";
        // Each payload gets its own 200 answer; the second has an empty service id.
        server.answer(first, 200, offerResponse(first, "svc-1", "First"));
        server.answer(second, 200, offerResponse(second, "", "Second"));
        controller.enqueue(new Payload(first), true);
        controller.enqueue(new Payload(second), false);
        await(() -> controller.getCachedResult(second) != null);
        Payoff payoff = (Payoff) controller.getCachedResult(first).payoffs.get(0);
        assertEquals("First", payoff.getTitle());
        assertEquals("https://one.example/First", payoff.content);
        // getText gives the service id from the first answer.
        assertEquals("svc-1", controller.getText(first));
        assertEquals("Second", ((Payoff) controller.getCachedResult(second).payoffs.get(0)).getTitle());
        // One command 4 for each resolved payload.
        assertEquals(List.of(4, 4), storeCommands(new ArrayList<>()));
    }

    @Test
    public void resolverErrorResponseIsReportedThroughOnError() throws Exception {
        ResolveController controller = remote();
        String payload = "GC41.KE.WOM1.v7.00000003";
        // A 400 status with a plain-text body is the resolver's error answer.
        server.answer(payload, 400, "Could not decrypt DSIN");
        controller.enqueue(new Payload(payload), true);
        // Reason 6 drops the payload from the queue and its history entry (cmd 5).
        await(() -> controller.immediateQueue.isEmpty());
        assertEquals(List.of(5), storeCommands(new ArrayList<>()));
        // The controller is not left paused after the error.
        assertFalse(controller.paused);
    }

    @Test
    public void serverFailureLeavesThePayloadQueuedForAnotherTry() throws Exception {
        ResolveController controller = remote();
        String payload = "GC41.KE.WOM1.v7.00000004";
        // A 503 status is treated as a server failure, not as an error answer.
        server.answer(payload, 503, "busy");
        controller.enqueue(new Payload(payload), true);
        await(() -> !controller.paused);
        // The payload stays queued and nothing is saved, so a later pass can try again.
        assertTrue(controller.immediateQueue.contains(payload));
        assertTrue(storeCommands(new ArrayList<>()).isEmpty());
    }

    @Test
    public void resultsArrivingWhileTheScanScreenIsStoppedAreDropped() throws Exception {
        ResolveController controller = remote();
        ((ControllerHolder) controller.service.e).enabled = false;
        String payload = "GC41.KE.WOM1.v7.00000005";
        server.answer(payload, 200, offerResponse(payload, "", "Late"));
        controller.enqueue(new Payload(payload), true);
        idle();
        // The service's single thread has finished the resolve once a later task has run.
        ((ExecutorService) ((ErrorClassifier) controller.service.d).tertiary).submit(() -> { }).get();
        idle();
        // The late result is dropped and the controller stays paused.
        assertNull(controller.getCachedResult(payload));
        assertTrue(controller.paused);
    }

    @Test
    public void anInactivePayoffMapsToTheInactiveCodeOfItsKind() {
        ResolveController controller = connected(null);
        String barcode = "Barcode.UPCA.DEFAULT.v0.036000291452", watermark = "GC41.KE.WOM1.v7.00000006";
        for (String payload : List.of(barcode, watermark)) {
            // Queued by hand so onResolved finds the payload as if it had been enqueued.
            controller.immediateQueue.add(payload);
            controller.pipeline.onResolved(new Offer(new Payload(payload), "", "", "", "http://payoff.example/inactive", "", false));
        }
        // A barcode keeps its type and version, with INACTIVE as its data.
        assertEquals("Barcode.UPCA.DEFAULT.v0.INACTIVE", ((PayloadHolder) controller.cache.get(barcode)).payload);
        // A watermark maps to the v5 inactive code, so this v7 payload becomes v5.
        assertEquals("GC41.KE.WOM1.v5.INACTIVE", ((PayloadHolder) controller.cache.get(watermark)).payload);
    }
}
