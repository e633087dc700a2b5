/*
 * Checks what opening a history row does. CodeFormatter.formatPayoff turns a DiscoverPayoffPair
 * into something shown from a HostActivity, and each test inspects the activity intent that this
 * starts. For screens, the test then builds PayoffActivity or TextViewActivity from that intent.
 * Web content becomes ACTION_VIEW intents, QR payloads open a chooser screen, other barcodes open
 * a text screen, and a watermark with empty content opens a pending screen. Installed apps are
 * added through ShadowPackageManager so the chooser and the PDF fallback have targets.
 */
package payoff2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.scan.handler.HostActivity;
import app.util.CodeFormatter;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.payoff.PayoffActivity;
import com.talbemex.corvallis.activities.payoff.TextViewActivity;

import entity.DiscoverEntry;
import entity.DiscoverPayoffPair;
import entity.PayoffEntry;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayoffScreensTest {
    /**
     * With this payload, the content alone decides the outcome: a url opens in a viewer, and empty
     * content gives the pending screen.
     */
    private static final String WATERMARK = "GC41.KE.WOM1.v5.0123456789AB";
    /**
     * Tests append the contents to this prefix, so the payload ends with the same text as the
     * content.
     */
    private static final String QR = "Barcode.QRCODE.QR.v1.";

    private HostActivity host;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() takes the host through create, start and resume so it can start activities.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private static DiscoverPayoffPair pair(String payload, String content) {
        DiscoverPayoffPair pair = new DiscoverPayoffPair();
        // Only the payload and the content vary between tests; the other constructor values are
        // fixed.
        pair.entry = new DiscoverEntry(0, 1, payload, "0");
        pair.payoff = new PayoffEntry(1, "title", null, content, 1);
        return pair;
    }

    /** Opens the row's payoff from the host and returns the intent it started. */
    private Intent open(String payload, String content) {
        // show(host) must start an activity in every case tested here; otherwise
        // getNextStartedActivity returns null and the check below fails.
        CodeFormatter.formatPayoff(pair(payload, content)).show(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    private void addViewer(String name, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The activity is registered in a made-up package, com.example.<name>, so intent
        // resolution under Robolectric can find it by the filter.
        ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void webPayoffStartsViewIntentForItsUrl() {
        Intent intent = open(WATERMARK, "https://example.com/offer");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), intent.getData());
    }

    @Test
    public void urlWithoutSchemeGetsHttp() {
        assertEquals(Uri.parse("http://www.example.com/offer"), open(WATERMARK, "www.example.com/offer").getData());
    }

    @Test
    public void pdfWithQueryOpensThroughEncodedViewerUrl() {
        // Only a plain (not BROWSABLE) https viewer exists, so the non-browser try fails and the
        // fallback runs; the viewer must get the whole PDF url, '&' included.
        shadowOf(app).checkActivities(true);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        addViewer("viewer", filter);
        String pdf = "https://example.com/get?id=7&name=menu.pdf";
        // The & must be encoded inside the viewer link; otherwise getQueryParameter("url") would
        // stop at id=7.
        Uri viewer = open(WATERMARK, pdf).getData();
        assertEquals("docs.google.com", viewer.getHost());
        assertEquals("true", viewer.getQueryParameter("embedded"));
        assertEquals(pdf, viewer.getQueryParameter("url"));
    }

    private PayoffActivity openPayoffScreen(Intent started) {
        assertEquals(PayoffActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PayoffActivity.class, started).setup().get();
    }

    @Test
    public void qrPayoffChooserListsAppsAndOpensTheChosenOne() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The tel scheme matches the QR contents tel:5551234, so the dialer appears in the
        // chooser.
        filter.addDataScheme("tel");
        addViewer("dialer", filter);

        PayoffActivity screen = openPayoffScreen(open(QR + "tel:5551234", "tel:5551234"));
        // The screen title comes from the payload kind; the QR prefix gives "QR Code".
        assertEquals("QR Code", screen.getTitle().toString());
        assertEquals(screen.getString(R.string.chooser_title), text(screen, R.id.title).getText().toString());
        ListView list = screen.findViewById(R.id.activities);
        // the dialer plus the "view as text" row
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is the dialer. The chosen intent is pinned to its package and carries the contents
        // as data.
        list.performItemClick(null, 0, 0);
        Intent chosen = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.dialer", chosen.getPackage());
        assertEquals(Uri.parse("tel:5551234"), chosen.getData());
    }

    @Test
    public void qrPayoffWithNoAppSaysSoAndItsTextRowShowsRawContents() {
        // geo:1,2 matches no registered app, so the screen shows the no-chooser texts and lists
        // only the text row.
        PayoffActivity screen = openPayoffScreen(open(QR + "geo:1,2", "geo:1,2"));
        assertEquals(screen.getString(R.string.no_chooser_title), text(screen, R.id.title).getText().toString());
        assertEquals(screen.getString(R.string.no_chooser_message), text(screen, R.id.subtitle).getText().toString());
        ListView list = screen.findViewById(R.id.activities);
        assertEquals(1, list.getAdapter().getCount());

        // the last row was an IndexOutOfBoundsException; it views the contents as text
        list.performItemClick(null, 0, 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(TextViewActivity.class.getName(), started.getComponent().getClassName());
        TextViewActivity textScreen = Robolectric.buildActivity(TextViewActivity.class, started).setup().get();
        // The raw contents reach the text screen unchanged.
        assertEquals("geo:1,2", text(textScreen, R.id.textViewContent).getText().toString());
    }

    @Test
    public void textPayoffShowsTextTitledByPayloadDescription() {
        // A CODE128 payload is neither a url nor a QR code, so it opens the text screen directly.
        // The title "Code 128" is taken from the payload, and the content is shown as is.
        Intent started = open("Barcode.CODE128.C128.v1.LOT 42", "LOT 42");
        assertEquals(TextViewActivity.class.getName(), started.getComponent().getClassName());
        TextViewActivity screen = Robolectric.buildActivity(TextViewActivity.class, started).setup().get();
        assertEquals("Code 128", screen.getTitle().toString());
        assertEquals("LOT 42", text(screen, R.id.textViewContent).getText().toString());
    }

    @Test
    public void unresolvedPayoffShowsPendingDiscoveryScreen() {
        // Empty content on a watermark means unresolved. The pending screen's fragment view is a
        // bare TextView holding the pending message.
        PayoffActivity screen = openPayoffScreen(open(WATERMARK, ""));
        assertEquals("Pending Discovery", screen.getTitle().toString());
        assertEquals(screen.getString(R.string.pending_discovery_message),
                ((TextView) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView()).getText().toString());
    }

    @Test
    public void upClosesEachScreen() {
        // These are the pending screen, the chooser screen, and the text screen; a QR code whose
        // contents are plain text opens the text screen directly.
        Activity[] screens = {
                openPayoffScreen(open(WATERMARK, "")),
                openPayoffScreen(open(QR + "geo:1,2", "geo:1,2")),
                Robolectric.buildActivity(TextViewActivity.class, open(QR + "hello there", "hello there")).setup().get()};
        for (Activity screen : screens) {
            // clickMenuItem reports whether the item was handled; each screen must handle Up by
            // finishing itself.
            assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void recreatedScreensKeepTheirOneFragment() {
        // recreate rebuilds each activity from its saved state, and the fragment manager restores
        // its fragments; a screen that added another fragment on every create would end up holding
        // two.
        List<ActivityController<? extends FragmentActivity>> screens = List.of(
                Robolectric.buildActivity(PayoffActivity.class, open(WATERMARK, "")).setup(),
                Robolectric.buildActivity(TextViewActivity.class, open(QR + "hello there", "hello there")).setup());
        for (ActivityController<? extends FragmentActivity> screen : screens) {
            screen.recreate();
            assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        }
    }
}
