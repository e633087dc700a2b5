/*
 * Runs the microphone path under Robolectric. A fake AudioRecord source feeds a bound
 * AudioService, whose recording thread hands each buffer to every session's dispatcher and then to
 * a listener that copies it into a queue. device() sets up a fresh service for each test and
 * release() destroys it; bind() connects a session through the shadow application, so the same
 * service instance can be inspected. Other tests cover the recognizer, the detector's buffer
 * writer and result parsing, and the listen icon on the full-screen activity. Recording threads
 * really run, so waits poll with await instead of only idling the main looper.
 */
package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import app.audio.AudioRecognizer;
import app.audio.AudioRecognizerBuilder;
import app.metrics.ReaderScheduler;
import app.metrics.ScanResultMessage;
import app.metrics.ScanResultPayload;
import app.metrics.SettingsStore;
import app.ui.main.FullscreenHolder;

import barcode.ReaderException;
import barcode.talbemex.Payload;

import com.talbemex.capture.audio.AudioService;
import com.talbemex.corvallis.DiscoverApplication;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.main.FullscreenActivity;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.corvallis.views.ListenIcon;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;
import com.talbemex.dms.internal.readers.audioreader.ShadowAudioNative;

import i.BufferFeeder;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/** Audio listening: microphone PCM through AudioService, the session's dispatcher and handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTest {
    private Application app;
    private AudioService service;
    private IBinder binder;
    /**
     * Used as the results listener and message holder; tests compare it by identity only.
     */
    private final FullscreenHolder screen = new FullscreenHolder(null);
    /** Copies of what reached the listener, one per delivered buffer. */
    private final LinkedBlockingQueue<byte[]> heard = new LinkedBlockingQueue<>();
    /**
     * The filled part of a buffer is [0, position), and duplicate().flip() reads it without moving
     * the original's position or limit. The bytes are copied because the dispatcher puts the
     * buffer back among its spares after delivery, as the dispatcher test shows.
     */
    private final AudioDataListener listener = pcm -> {
        byte[] copy = new byte[pcm.position()];
        ((ByteBuffer) pcm.duplicate().flip()).get(copy);
        heard.add(copy);
    };

    @Before
    public void device() {
        Robolectric.setupContentProvider(SdkInitProvider.class);
        Robolectric.setupContentProvider(AppInitProvider.class);
        app = RuntimeEnvironment.getApplication();
        // The last test revokes this permission to check that the listen icon is hidden without
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = Robolectric.setupService(AudioService.class);
        binder = service.onBind(null);
        // Makes every bindService for AudioService return this service's binder, so the fields
        // asserted below belong to the service the sessions talk to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
        // The microphone: each read takes 10 ms and gives the byte pattern 0, 1, 2, ...
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                try {
                    // The delay paces the recording thread like a real device; an interrupt ends
                    // the read with zero bytes instead of an exception.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // An absolute put leaves the buffer's position alone; byte i holds i cast to
                    // byte, so index 7 reads 7.
                    buffer.put(i, (byte) i);
                }
                return size;
            }
        });
    }

    @After
    public void release() {
        service.onDestroy();
    }

    /**
     * Polls every 20 ms for up to 1000 tries (about 20 s), then asserts once more, so a timeout
     * fails the test rather than letting it go on.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int n = 0; n < 1000 && !condition.getAsBoolean(); n++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private AudioSession bind() {
        AudioSession session = new AudioSession(listener);
        app.bindService(new Intent(app, AudioService.class), session.connection, Context.BIND_AUTO_CREATE);
        // Idling the main looper delivers onServiceConnected, so the session is connected and
        // recording when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return session;
    }

    @Test
    public void boundSessionRecordsAndStops() throws Exception {
        AudioSession session = bind();
        // 16 kHz mono 16-bit: a one-second AudioRecord buffer read in eighths of 4000 bytes.
        assertEquals(16000, service.config.sampleRate);
        assertEquals(32000, service.config.bufferSize);
        byte[] pcm = heard.poll(20, TimeUnit.SECONDS);
        assertNotNull(pcm);
        assertEquals(4000, pcm.length);
        assertEquals(7, pcm[7]);
        // State 4 is what the recorder holds while buffers flow; a paused recorder is awaited at 6
        // below.
        assertEquals(4, service.recorder.state);

        // Kept locally because stopping the session sets service.recorder to null.
        RecordingThread recorder = service.recorder;
        // Stopping the only session ends the thread, clears the recorder and the session list,
        // drops the binder and unbinds the connection.
        session.stop();
        recorder.join(5000);
        assertFalse(recorder.isAlive());
        assertNull(service.recorder);
        assertTrue(service.activeSessions.isEmpty());
        assertNull(session.serviceBinder);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(session.connection));
    }

    @Test
    public void reconnectToARunningRecorderRegistersItsDispatcher() throws Exception {
        AudioSession first = bind();
        assertNotNull(heard.poll(20, TimeUnit.SECONDS));
        // The first session pauses so that the recorder is still present but idle (state 6) when a
        // second one connects.
        first.pause();
        await(() -> service.recorder.state == 6);

        LinkedBlockingQueue<Integer> secondHeard = new LinkedBlockingQueue<>();
        AudioSession second = new AudioSession(pcm -> secondHeard.add(pcm.position()));
        // Calls onServiceConnected directly with the live binder, which is how a reconnect to a
        // running recorder arrives.
        second.connection.onServiceConnected(new ComponentName(app, AudioService.class), binder);
        assertTrue(service.activeSessions.contains(second.dispatcher));
        assertTrue(second.capturing);
        // The new session's listener records pcm.position(), so 4000 means full buffers reach it
        // after it re-registers.
        assertEquals(4000, (int) secondHeard.poll(20, TimeUnit.SECONDS));
        first.stop();
    }

    @Test
    public void dispatcherCopiesToTheStartOfASpareBufferAndKeepsThePosition() throws Exception {
        AudioBufferDispatcher dispatcher = new AudioBufferDispatcher(new AudioSession(listener));
        // The dispatcher's thread starts asynchronously, so dispatching before it is ready is not
        // tested.
        await(() -> dispatcher.thread.ready);
        // A spare whose array starts 100 bytes in, as a direct buffer's may on Android.
        ByteBuffer spare = ((ByteBuffer) ByteBuffer.allocate(4100).position(100)).slice();
        dispatcher.spareBuffers.add(spare);
        ByteBuffer recorded = ByteBuffer.allocate(4000);
        recorded.put(new byte[] {5, 6, 7});

        // recorded has position 3, so only bytes 5, 6, 7 are delivered, copied to the spare from
        // index 0.
        dispatcher.dispatch(recorded);
        byte[] pcm = heard.poll(5, TimeUnit.SECONDS);
        assertEquals(3, pcm.length);
        assertEquals(5, pcm[0]);
        assertEquals(7, pcm[2]);
        await(() -> dispatcher.spareBuffers.contains(spare));

        // A spare smaller than the recording is not reused.
        dispatcher.spareBuffers.clear();
        // A 10-byte spare cannot hold a buffer of capacity 4000; afterwards the pool holds exactly
        // one buffer, of capacity 4000.
        dispatcher.spareBuffers.add(ByteBuffer.allocate(10));
        dispatcher.dispatch(recorded);
        assertEquals(3, heard.poll(5, TimeUnit.SECONDS).length);
        await(() -> dispatcher.spareBuffers.size() == 1 && ((ByteBuffer) dispatcher.spareBuffers.get(0)).capacity() == 4000);
        // Ends the dispatcher's handler thread once queued work is done.
        dispatcher.thread.quitSafely();
    }

    @Test
    public void listenIconShowsItsStateAndItsPulseRuns() {
        ListenIcon icon = new ListenIcon(app, null);
        ListenIcon[] pressed = new ListenIcon[1];
        icon.setIconClickListener(view -> pressed[0] = view);
        icon.performClick();
        assertSame(icon, pressed[0]);

        // Not listening shows the stop drawable and hides the pulse; listening shows the mic and
        // makes the pulse visible.
        icon.setState(false);
        assertEquals(R.drawable.ic_stop_white_48px, shadowOf(icon.imageView.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, icon.pulseView.getVisibility());
        icon.setState(true);
        assertEquals(R.drawable.ic_mic_white_48px, shadowOf(icon.imageView.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, icon.pulseView.getVisibility());

        // The icon is sized to 40% of the width; the pass that asks for settles it.
        for (int pass = 0; pass < 2; pass++) {
            icon.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            icon.layout(0, 0, 200, 200);
        }
        // 40% of 200 px is 80 px.
        assertEquals(80, icon.imageView.getLayoutParams().width);
        assertFalse(icon.isLayoutRequested());
        assertTrue(icon.pulseView.animator.isRunning());
    }

    @Test
    public void recognizerFeedsTheMicrophoneToTheDetectorUntilStopped() throws Exception {
        AudioRecognizerBuilder builder = new AudioRecognizerBuilder();
        // With this flag and a listener, build() succeeds and starts listening.
        builder.flags = 0x1000000;
        builder.listener = screen;
        AudioRecognizer recognizer = builder.build();
        shadowOf(Looper.getMainLooper()).idle();
        long start = ShadowAudioNative.bytesReceived.get();
        // 8000 bytes is two full 4000-byte buffers reaching the detector's shadow.
        await(() -> ShadowAudioNative.bytesReceived.get() - start >= 8000);

        // onPause pauses the session; onResume starts the recognizer again.
        recognizer.session.pause();
        await(() -> service.recorder.state == 6);
        recognizer.start();
        await(() -> service.recorder.state == 4);

        AudioNative detector = recognizer.audioNative;
        // stop() tears down the recorder, zeroes the native handle, ends the worker thread and
        // removes the profiler from the scheduler's monitors.
        recognizer.stop();
        assertNull(service.recorder);
        assertEquals(0L, detector.nativeHandle);
        assertFalse(detector.workerThread.isAlive());
        assertFalse(ReaderScheduler.getInstance().monitors.contains(detector.profiler));
    }

    @Test
    public void recognizerNeedsTheAudioFlagAndAListener() {
        AudioRecognizerBuilder builder = new AudioRecognizerBuilder();
        builder.listener = screen;
        builder.flags = 0x3ff0;
        // Each missing requirement raises ReaderException with its own string resource as the
        // message.
        assertEquals(app.getString(0x7f12006e), assertThrows(ReaderException.class, builder::build).getMessage());
        builder.flags = 0x1000000;
        builder.listener = null;
        assertEquals(app.getString(0x7f120069), assertThrows(ReaderException.class, builder::build).getMessage());
    }

    @Test
    public void detectionReachesTheScreensHandlerAsAPayload() throws Exception {
        AudioNative detector = new AudioNative(screen);
        List<ScanResultMessage> sent = new ArrayList<>();
        // Replaces the detector's handler to capture what it sends; messages arrive only when the
        // main looper idles.
        detector.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                assertEquals(1, msg.what);
                sent.add((ScanResultMessage) msg.obj);
            }
        };
        // parseResultString is private, so it is reached by reflection.
        Method parse = AudioNative.class.getDeclaredMethod("parseResultString", String.class);
        parse.setAccessible(true);
        // Only the entry with detect 1 becomes a payload; the detect 0 entry is skipped.
        String json = "[{\"detect\":0,\"cpm_path\":\"Audio.AFRE.DEFAULT.v0.0001\"},"
                + "{\"detect\":1,\"cpm_path\":\"Audio.AFRE.DEFAULT.v0.00A1\"}]";
        parse.invoke(detector, json);
        parse.invoke(detector, json);
        // The unterminated JSON produces no message, which is why exactly two are counted.
        parse.invoke(detector, "[{\"detect\":1}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, sent.size());
        assertSame(screen, sent.get(0).holder);
        assertEquals(2, sent.get(0).kind);
        ScanResultPayload first = (ScanResultPayload) sent.get(0).data;
        Payload heardPayload = new Payload("Audio.AFRE.DEFAULT.v0.00A1");
        assertEquals(Arrays.asList(heardPayload), first.payloads);
        assertEquals(Arrays.asList(heardPayload), first.reports);
        // The repeat is delivered again but not reported as new.
        assertNull(((ScanResultPayload) sent.get(1).data).reports);
    }

    @Test
    public void writerTakesOnlyEmptyBuffersAndPurgesWhenTheDetectorFallsBehind() {
        AudioNative detector = new AudioNative(screen);
        // A monitor and a nonzero native handle are set by hand so that writeAudio runs without a
        // native start.
        detector.profiler = ReaderScheduler.getInstance().createMonitor("test", 1, false, 1);
        detector.nativeHandle = 1L;
        BufferFeeder feeder = detector.bufferQueue = new BufferFeeder(new SettingsStore());
        byte[] pcm = new byte[8 * 4000];
        Arrays.fill(pcm, (byte) 9);
        // 8 × 4000 bytes fill the feeder's eight buffers.
        detector.writeAudio(8 * 4000, pcm);
        assertEquals(8, feeder.filled.size());
        assertFalse(detector.resetPending.get());

        // No empty buffer is left: the filled ones are dropped and the detector is to reset.
        detector.writeAudio(2000, new byte[2000]);
        assertTrue(detector.resetPending.get());
        assertTrue(feeder.filled.isEmpty());
        long start = ShadowAudioNative.bytesReceived.get();
        // After the purge, feeding delivers 4000 bytes: the 2000 written when the purge happened
        // plus these 2000. Feeding also clears the reset flag and returns all eight buffers to the
        // empty list.
        detector.writeAudio(2000, new byte[2000]);
        AudioNative.feedAudio(detector, feeder.feed);
        assertEquals(4000, ShadowAudioNative.bytesReceived.get() - start);
        assertFalse(detector.resetPending.get());
        assertEquals(8, feeder.empty.size());
    }

    private FullscreenActivity launch() {
        // setup() runs create, start and resume; idling the looper afterwards runs work they
        // posted.
        ActivityController<FullscreenActivity> controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    @Config(application = DiscoverApplication.class, qualifiers = "w360dp-h640dp")
    public void listenIconTogglesListeningOnTheScanScreen() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("dm_runCount", 2).commit();
        FullscreenActivity activity = launch();
        ListenIcon icon = activity.findViewById(R.id.listen_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertTrue(icon.listening);
        long start = ShadowAudioNative.bytesReceived.get();
        await(() -> ShadowAudioNative.bytesReceived.get() - start >= 8000);

        // Tapping while listening stops the recognizer and the recorder and stores dm_enableAudio
        // as false.
        icon.performClick();
        assertNull(activity.audioRecognizer);
        assertFalse(icon.listening);
        assertNull(service.recorder);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("dm_enableAudio", true));

        // The choice survives a restart; tapping again listens again.
        activity = launch();
        icon = activity.findViewById(R.id.listen_icon);
        assertFalse(icon.listening);
        assertNull(activity.audioRecognizer);
        icon.performClick();
        assertTrue(icon.listening);
        shadowOf(Looper.getMainLooper()).idle();
        long restart = ShadowAudioNative.bytesReceived.get();
        await(() -> ShadowAudioNative.bytesReceived.get() - restart >= 8000);
        activity.audioRecognizer.stop();

        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Without the microphone permission the icon is GONE.
        assertEquals(View.GONE, launch().findViewById(R.id.listen_icon).getVisibility());
    }
}
