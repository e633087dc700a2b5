/*
 * Runs the main camera screen and moves each launch through a run count kept in default shared
 * preferences: a first launch opens a permission screen, and later launches ask for any missing
 * camera or microphone access. onCreate then builds the views, the hint fade animations and two
 * horizontal lists fed by a view model. It also joins a process-wide ResolveController and network
 * receiver, and sets up the camera, the audio recognizer and the frame reader through startCamera,
 * configureAudio and configureWatermarkReader. onStart and onStop switch the controller's service
 * and the receiver registration on and off. onPause and onResume stop and restart the torch, audio
 * and hint messages on uiHandler, and the started and pending flags let onResume retry any setup
 * that failed for lack of permission.
 */
package com.talbemex.corvallis.activities.main;

import app.kb.KbListener;

import app.scanner.KbUpdateWatcher;
import app.scanner.NetworkStateReceiver;

import app.config.AppConfig;

import app.util.ServiceHandle;

import config.ReaderConfig;
import app.tracking.PayloadTracker;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbemex.capture.camera.CameraSurfaceView;
import com.talbemex.corvallis.DiscoverApplication;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.permissions.PermissionActivity;
import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.corvallis.views.ListenIcon;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;

import app.scan.handler.ScanMessageHandler;
import app.scan.handler.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.metrics.ControllerHolder;
import app.metrics.SettingsStore;

import app.camera.CameraReadyListener;
import app.camera.CameraController;
import app.camera.CameraHelper;
import app.camera.Camera2Wrapper;
import app.camera.CameraApi;

import app.ui.main.DrawerAdapter;
import app.ui.main.DrawerItemCallback;
import app.ui.main.ResolveListener;
import app.ui.main.FullscreenHolder;
import app.ui.main.AnimatorEndListener;
import app.ui.main.FullscreenTouchListener;
import app.ui.main.FullscreenViewModel;
import app.ui.main.FullscreenClickListener;
import app.ui.main.FullscreenObserver;
import app.ui.main.CursorListener;

import app.service.ServiceStarter;

import app.discover.FeedbackController;

import app.image.worker.ResolveController;
import app.image.worker.ImageWorker;

import app.image.ImageLoadTask;

import app.audio.AudioRecognizer;
import app.audio.AudioRecognizerBuilder;

import capture.VideoFrameReader;

import barcode.ReaderException;
import barcode.ImageSymbology;
import barcode.Symbology;

import app.license.LicenseStatus;

import audio.AudioSession;

import app.history.HistoryCursor;

public class FullscreenActivity extends BaseActivity implements CameraReadyListener, KbListener
{
    /**
     * Hint strings shown in turn outside continuous mode; onResume shows entry 0 and queues
     * message 105 after 8000 ms, and hintIndex indexes this list.
     */
    public static final List hintTextIds = Arrays.asList(new Integer[] {R.string.hint_point_camera, R.string.hint_hold_steady, R.string.hint_tap_focus, R.string.hint_listen,
            R.string.hint_help});
    /**
     * The list has five entries, so this is 4.
     */
    public static final int lastHintIndex = hintTextIds.size() - 1;

    /**
     * Both are requested together in onCreate once the run count reaches 2, if either is missing.
     */
    public static final String[] cameraPermissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

    public NetworkStateReceiver    receiver;
    public IntentFilter            intentFilter;
    public FeedbackController      networkMonitor;
    public SettingsStore           runCounter;
    public boolean                 qaMode;
    public boolean                 audioEnabled;
    public ListenIcon              listenIcon;
    public Button                  torchButton;
    public TextView                hiddenView;
    public ObjectAnimator          hintFadeOut;
    public ObjectAnimator          hintFadeIn;
    public AnimatorSet             fadeInSet;
    public AnimatorSet             fadeOutSet;
    public RecyclerView            cardList;
    public DrawerAdapter           cardAdapter;
    public DrawerAdapter           watermarkAdapter;
    public TextView                statusText;
    public KbUpdateWatcher         kbUpdateWatcher;
    public TextView                hintText;
    public ImageView               permissionIcon;
    public TextView                permissionText;
    public FullscreenViewModel     viewModel;
    public CameraSurfaceView       cameraView;
    /**
     * Built by configureWatermarkReader only when some symbology is enabled and the license check
     * passes, so it can stay null.
     */
    public VideoFrameReader        imageReader  = null;
    /**
     * Set by startCamera only when camera permission is granted; onCameraReady and onPause call
     * getClass() on it, which throws NullPointerException if it is still null.
     */
    public CameraHelper            cameraController = null;
    public AudioRecognizer         audioRecognizer = null;
    /**
     * Overwritten in onCameraReady with whether the shared camera controller has a flash; onResume
     * shows the torch button only when this and camera permission both hold.
     */
    public boolean                 cameraReady = true;
    public ResolveController       scanner      = null;
    public boolean                 torchOn = false;
    public boolean                 continuousDetection = false;
    public boolean                 hintsShown = false;
    public Point                   displaySize = null;
    /**
     * audioStarted and cameraStarted stay false while setup is blocked by permission or a failed
     * build, so onResume calls the setup again.
     */
    public boolean                 audioStarted = false;
    public boolean                 cameraStarted = false;
    /**
     * Set when startCamera runs without camera permission; the next successful start then posts a
     * deferred task to the surface view and clears it.
     */
    public boolean                 cameraPending = false;

    /**
     * Its results map is cleared at the end of every onResume.
     */
    public final PayloadTracker resultCache = new PayloadTracker();
    public final ArrayList shownResults = new ArrayList<>();
    public final ArrayList unusedList2 = new ArrayList<>();
    // Secure watermarks seen in continuous mode, numbered by first sight.
    public final ArrayList secureWatermarks = new ArrayList<>();

    public boolean resumeFlag = false;
    public boolean unusedFlag = false;
    public boolean initialFlag = true;

    /**
     * Message codes sent here are 100 on camera ready, 101 and 105 from onResume, and 104, which
     * onPause also removes.
     */
    public final ScanMessageHandler uiHandler = new ScanMessageHandler(this);
    public final Map pendingResults = Collections.synchronizedMap(new ArrayMap<>());
    public final ArrayList pendingList = new ArrayList<>();
    /**
     * The same list object as hintTextIds.
     */
    public final List hintTexts = hintTextIds;
    public int hintIndex = 0;

    public final DrawerItemCallback drawerCallback = new DrawerItemCallback(this);

    public final ResolveListener scanListener = new ResolveListener(0, this);

    public final FullscreenObserver cameraListener = new FullscreenObserver(this, 4);

    public final DrawerItemCallback frameListener = new DrawerItemCallback(this);

    /**
     * One listener serves both the audio recognizer built in configureAudio and the frame reader
     * built in configureWatermarkReader.
     */
    public final FullscreenHolder recognizerListener = new FullscreenHolder(this);

    /**
     * Reads the static CameraController.instance for the flash check, so cameraReady is false if
     * no controller exists, then posts message 100 to uiHandler.
     */
    @Override
    public final void onCameraReady() {
        cameraController.getClass();
        CameraController instance = CameraController.instance;
        cameraReady = instance != null && instance.hasFlash();
        this.uiHandler.obtainMessage(100).sendToTarget();
    }

    /**
     * The camera reads the knowledge base when it opens, so a newer file takes effect by building
     * the screen again.
     */
    @Override
    public final void onKbUpdated(String kbVersion) {
        // recreate must run on the main thread, so it is posted there whatever thread delivers the
        // update.
        runOnUiThread(this::recreate);
    }

    /**
     * Request code 1 is the permission screen started from onCreate; any result other than 100
     * bumps the count, e.g. from 1 to 2, so the next onCreate asks for the permissions directly.
     */
    @Override
    public final void onActivityResult(int requestCode, int result, Intent data) {
        if (requestCode == 1 && result != 100) {
            SettingsStore store = runCounter;
            int runCount = getRunCount() + 1;
            // SettingsStore is used through static calls; getClass() only throws if runCounter is
            // null.
            store.getClass();
            SettingsStore.setRunCount(runCount);
        }
        super.onActivityResult(requestCode, result, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runCounter = new SettingsStore(2);
        // Three paths: a count of 0 or less, including the -1 that getRunCount returns when
        // nothing is stored, sets 1 and opens the permission screen; a count of 1 is bumped to 2
        // with no prompt; 2 or more requests the missing permissions.
        if (getRunCount() <= 0) {
            // first launch: show the permission screen
            runCounter.getClass();
            SettingsStore.setRunCount(1);
            startActivityForResult(new Intent(this, PermissionActivity.class), 1);
        } else if (getRunCount() == 1) {
            SettingsStore store = runCounter;
            int runCount = getRunCount() + 1;
            store.getClass();
            SettingsStore.setRunCount(runCount);
        } else if (getRunCount() >= 2) {
            String[] permissions = cameraPermissions;
            boolean needPermission = false;
            for (String s : permissions) {
                // The OR gathers a flag over both permissions, and if either one is missing, both
                // are requested.
                needPermission |= ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED;
            }
            if (needPermission) {
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
        }

        // An exception while inflating or finding views prints and returns, so the lists,
        // controller, camera and view model below are never set up.
        try {
            setContentView(R.layout.activity_fullscreen);
            receiver = NetworkStateReceiver.getInstance(savedInstanceState != null);
            cameraView = findViewById(R.id.camera_view);
            // The same flags are applied again on every resume.
            cameraView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            View cameraView = this.cameraView;
            if (cameraView != null) {
                // Each clickable view gets its own FullscreenClickListener, told apart by the
                // index 0 to 5.
                cameraView.setOnClickListener(new FullscreenClickListener(this, 0));
            }
            Button button = findViewById(R.id.torch_button);
            torchButton = button;
            if (button != null) {
                button.setOnClickListener(new FullscreenClickListener(this, 1));
            }
            View settingsButton = findViewById(R.id.settings_button);
            if (settingsButton != null) {
                settingsButton.setOnClickListener(new FullscreenClickListener(this, 2));
            }
            View historyButton = findViewById(R.id.history_button);
            if (historyButton != null) {
                historyButton.setOnClickListener(new FullscreenClickListener(this, 3));
            }
            permissionIcon = findViewById(R.id.permission_icon);
            permissionText = findViewById(R.id.permission_text);
            permissionText.setOnClickListener(new FullscreenClickListener(this, 4));
            hiddenView = findViewById(R.id.hidden_count);
            hintText = findViewById(R.id.hint_text);
            hintText.setOnClickListener(new FullscreenClickListener(this, 5));
            // Fade-out and fade-in each run 250 ms on a linear curve over the hint's alpha, and
            // each has an end listener (0 and 1) that acts once the fade finishes.
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(hintText, "alpha", new float[] {1.0f, 0.0f});
            fadeOutSet = new AnimatorSet();
            fadeOutSet.play(fadeOut);
            fadeOutSet.addListener(new AnimatorEndListener(this, 0));
            fadeOutSet.setDuration(250L);
            fadeOutSet.setInterpolator(new LinearInterpolator());
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(hintText, "alpha", new float[] {0.0f, 1.0f});
            fadeInSet = new AnimatorSet();
            fadeInSet.play(fadeIn);
            fadeInSet.addListener(new AnimatorEndListener(this, 1));
            fadeInSet.setDuration(250L);
            fadeInSet.setInterpolator(new LinearInterpolator());
            cardList = findViewById(R.id.quick_action_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            cardList.setLayoutManager(linearLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Both adapters share one item callback; the int argument is 1 for the card list and 0 for
        // the watermark list.
        DrawerItemCallback callback = this.drawerCallback;

        try {
            cardAdapter = new DrawerAdapter(callback, 1);
            cardList.setAdapter(cardAdapter);
            RecyclerView recyclerView = this.cardList;
            FullscreenTouchListener cardTouchListener = new FullscreenTouchListener(this, 0);
            recyclerView.addOnItemTouchListener(cardTouchListener);
            RecyclerView watermarkList = findViewById(R.id.detection_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            watermarkList.setLayoutManager(linearLayoutManager);
            watermarkAdapter = new DrawerAdapter(callback, 0);
            watermarkList.setAdapter(watermarkAdapter);
            FullscreenTouchListener watermarkTouchListener = new FullscreenTouchListener(this, 1);
            watermarkList.addOnItemTouchListener(watermarkTouchListener);
            HistoryCursor historyCursor = new HistoryCursor(this, 3, 1);
            // ItemTouchHelper routes swipe and drag gestures on watermark rows to the
            // HistoryCursor callback.
            new ItemTouchHelper(historyCursor).attachToRecyclerView(watermarkList);
            listenIcon = findViewById(R.id.listen_icon);
            listenIcon.setIconClickListener(new FullscreenObserver(this, 0));
            runCounter.getClass();
            // The saved audio setting decides both the listen icon state and whether
            // configureAudio builds or stops a recognizer.
            boolean enableAudio = SettingsStore.getBoolean("dm_enableAudio");
            this.audioEnabled = enableAudio;
            this.listenIcon.setState(enableAudio);
            this.statusText = findViewById(R.id.status_text);
            AppConfig appConfig = ((DiscoverApplication) getApplication()).appConfig;
            // The controller is a process-wide singleton: the first screen creates it, and a later
            // screen disables the old service, drops its pending message 2, detaches the service
            // and reconfigures it with the current app config.
            ResolveController current = ResolveController.instance;
            if (current == null) {
                ResolveController.instance = new ResolveController(appConfig);
            } else {
                androidx.activity.result.c_2 service = current.service;
                if (service != null) {
                    ((ControllerHolder) service.e).enabled = false;
                    current.handler.removeMessages(2);
                }
                ResolveController existing = ResolveController.instance;
                if (existing.service != null) {
                    existing.service = null;
                }
                existing.configure(appConfig);
            }
            ResolveController controller = ResolveController.instance;
            this.scanner = controller;
            ResolveListener listener = this.scanListener;
            ArrayList observers = controller.observers;
            // Since the controller outlives this screen, the contains checks keep a recreated
            // screen from adding its listener twice; onDestroy removes it from both lists.
            if (!observers.contains(listener)) {
                observers.add(listener);
            }
            ArrayList history = controller.history;
            if (!history.contains(listener)) {
                history.add(listener);
            }
            // onDestroy removes these two entries again through NetworkStateReceiver.instance.
            receiver.listeners.add(this.scanner);
            receiver.listeners.add((DiscoverApplication) this.getApplication());
            this.networkMonitor = new FeedbackController(this);
            this.kbUpdateWatcher = new KbUpdateWatcher(this);
            // At this point continuousDetection still holds its initial false, because onStart
            // reads the setting only after onCreate returns.
            this.startCamera();
            this.configureAudio();
            this.configureWatermarkReader();
            // Registered with the receiver in onStart and unregistered in onStop.
            this.intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            this.viewModel = new ViewModelProvider(this).get(FullscreenViewModel.class);
            // The observers are indexed 1 to 3; onPause pushes emptied lists through cardData and
            // watermarkData.
            viewModel.cardData.observe(this, new FullscreenObserver(this, 1));
            viewModel.watermarkData.observe(this, new FullscreenObserver(this, 2));
            viewModel.resultData.observe(this, new FullscreenObserver(this, 3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: the image reader is reset under its lock, the audio recognizer is stopped,
     * the scanner's service and this screen's listeners are detached, and the KB thread is stopped.
     */
    @Override
    public final void onDestroy() {
        VideoFrameReader reader = this.imageReader;
        if (reader != null) {
            ReentrantLock lock = reader.lock;
            // The reader's own lock is held while it resets, so the reset does not overlap other
            // code that takes the same lock.
            lock.lock();
            try {
                reader.resetReaders(true);
                reader.listener = null;
            } finally {
                lock.unlock();
            }

            this.imageReader = null;
        }

        if (this.audioRecognizer != null) {
            this.audioRecognizer.stop();
            this.audioRecognizer = null;
        }

        ResolveController controller = this.scanner;
        if (controller != null) {
            if (controller.service != null) {
                controller.service = null;
            }
            // onCreate registered these on the process-wide controller and receiver (whose
            // listeners move to any newer receiver); the next screen registers its own.
            controller.observers.remove(this.scanListener);
            controller.history.remove(this.scanListener);
            NetworkStateReceiver.instance.listeners.remove(controller);
            NetworkStateReceiver.instance.listeners.remove(getApplication());
            this.scanner = null;
        }

        KbUpdateWatcher watcher = this.kbUpdateWatcher;
        if (watcher != null) {
            Log.v("KBUpdateWatcher", "KB: Stopping thread");
            // Setting the stop flag and then interrupting wakes a thread that may be blocked; the
            // join waits at most 100 ms, and an interrupt during the wait is ignored.
            watcher.stopped = true;
            Thread thread = watcher.watcherThread;
            thread.interrupt();
            try {
                thread.join(100L);
            } catch (InterruptedException e) {
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The torch is switched off while paused, but torchOn is kept so that onResume can turn it
        // back on.
        if (torchOn) {
            cameraController.getClass();
            CameraController instance = CameraController.instance;
            if (instance != null) {
                instance.setTorch(false);
            }
        }

        AudioRecognizer recognizer = this.audioRecognizer;
        if (recognizer != null) {
            AudioSession session = recognizer.session;
            if (session != null) {
                // The session is only paused here; onResume flags the detector for reset and calls
                // start again.
                session.pause();
            }
        }

        // Removing the pending hint and timer messages keeps them from firing while the screen is
        // off.
        uiHandler.removeMessages(101);
        uiHandler.removeMessages(105);
        uiHandler.removeMessages(104);
        FullscreenViewModel viewModel = this.viewModel;
        // The view model is marked paused, its queued work and lists are emptied, its counter is
        // zeroed, and the empty lists are pushed.
        viewModel.paused = true;
        viewModel.handler.removeCallbacksAndMessages(null);
        viewModel.pendingItems.clear();
        viewModel.cards.clear();
        viewModel.watermarks.clear();
        viewModel.runCount = 0;
        viewModel.cardData.setValue(viewModel.cards);
        viewModel.watermarkData.setValue(viewModel.watermarks);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Retries setup that was skipped earlier for lack of permission or a failed build.
        if (!cameraStarted) {
            startCamera();
        }
        if (!audioStarted) {
            configureAudio();
        }

        if (resumeFlag) {
            resumeFlag = false;
        }

        View hidden = hiddenView;
        // Also used further down as the hint's visibility when camera permission is missing.
        int hiddenVisibility = View.INVISIBLE;
        hidden.setVisibility(View.INVISIBLE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && cameraReady) {
            torchButton.setVisibility(View.VISIBLE);
        } else {
            torchButton.setVisibility(View.GONE);
        }

        ImageWorker scheduler = ImageWorker.getInstance();
        ImageLoadTask task = scheduler.obtainTask();
        // Queues a pooled task with operation code 8 on the image worker's executor.
        task.operation = 8;
        scheduler.executor.execute(task);
        super.onResume();
        FullscreenViewModel model = this.viewModel;
        long currentTimeMillis = System.currentTimeMillis();
        // Stamps the resume time and clears the paused flag that onPause set.
        model.resumeTime.setValue(currentTimeMillis);
        model.paused = false;
        this.viewModel.getClass();
        // The cursor listener is registered in StoreService's object registry, and its id goes in
        // the intent with command 12, so the service can look the listener up when it handles the
        // queued work.
        CursorListener cursorListener = new CursorListener(0);
        ServiceHandle cursorListeners = StoreService.objectRegistry;
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 12);
        intent.putExtra("cursor_listener_id", StoreService.objectRegistry.register(cursorListener));
        ServiceStarter.enqueueWork(context, intent);
        cameraView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        AudioRecognizer audioRecognizer = this.audioRecognizer;
        if (audioRecognizer != null) {
            AudioNative audioNative = audioRecognizer.audioNative;
            if (audioNative != null) {
                // The detector resets before the next buffer it is fed.
                audioNative.resetPending.set(true);
            }

            this.audioRecognizer.start();
        }

        if (permissionIcon != null) {
            int status = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            boolean cameraGranted = status == PackageManager.PERMISSION_GRANTED;
            boolean audioGranted = true;
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                audioGranted = false;
            }

            // The text and icon change only when camera access is missing, e.g. camera denied with
            // the microphone granted gives the camera-only text and icon, while both denied gives
            // the camera-and-mic variants.
            if (!cameraGranted) {
                int textId;
                int iconId;
                if (!audioGranted) {
                    textId = R.string.permission_camera_mic_missing;
                    iconId = R.drawable.ic_permission_camera_mic;
                } else {
                    textId = R.string.permission_camera_missing;
                    iconId = R.drawable.ic_permission_camera;
                }

                TextView text = permissionText;
                if (text != null) {
                    text.setText(textId);
                }

                ImageView icon = permissionIcon;
                if (icon != null) {
                    icon.setImageResource(iconId);
                }
            }

            permissionIcon.setVisibility(cameraGranted ? View.INVISIBLE : View.VISIBLE);
            permissionText.setVisibility(cameraGranted ? View.INVISIBLE : View.VISIBLE);

            // Without camera permission the hint is hidden and the permission prompt takes its
            // place.
            hintText.setVisibility(cameraGranted ? View.VISIBLE : hiddenVisibility);
        }

        hintText.setAlpha(1.0F);
        hintIndex = 0;
        // Continuous mode shows the status line and one fixed hint; otherwise the first rotating
        // hint is shown and message 105 is queued for 8 s later.
        if (continuousDetection) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText("");
            hintText.setText(getString(R.string.hint_continuous));
        } else {
            statusText.setVisibility(View.GONE);
            hintText.setText(((Integer) hintTexts.get(hintIndex)).intValue());
            Message message = uiHandler.obtainMessage(105);
            uiHandler.sendMessageDelayed(message, 8000L);
        }

        Handler handler = uiHandler;
        // Message 101 always follows 250 ms after resume; onPause removes it if the screen leaves
        // first.
        handler.sendMessageDelayed(handler.obtainMessage(101), 250L);
        // Puts back the torch state that onPause switched off.
        if (cameraReady && cameraController != null) {
            boolean torch = torchOn;
            CameraController instance = CameraController.instance;
            if (instance != null) {
                instance.setTorch(torch);
            }
        }

        ((Map) resultCache.results).clear();
    }

    @Override
    public final void onStart() {
        super.onStart();
        runCounter.getClass();
        // Both settings are re-read on every start, so a change made elsewhere takes effect when
        // the screen returns.
        qaMode = SettingsStore.getBoolean("dm_qaMode");
        runCounter.getClass();
        continuousDetection = SettingsStore.getBoolean("dm_continuousDetection");
        ResolveController controller = this.scanner;
        controller.cache.clear();
        androidx.activity.result.c_2 service = controller.service;
        if (service != null) {
            ((ControllerHolder) service.e).enabled = true;
            Handler handler = controller.handler;
            // Message 2 is queued 3000 ms after enabling; onStop and onCreate remove it when they
            // disable the service.
            handler.sendMessageDelayed(handler.obtainMessage(2), 3000L);
        }

        // The receiver hears connectivity changes only between onStart and onStop.
        registerReceiver(this.receiver, this.intentFilter);
    }

    @Override
    public final void onStop() {
        super.onStop();
        ResolveController controller = this.scanner;
        androidx.activity.result.c_2 service = controller.service;
        if (service != null) {
            ((ControllerHolder) service.e).enabled = false;
            controller.handler.removeMessages(2);
        }

        try {
            // Unregistering a receiver that is not registered throws, and the catch swallows it.
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }

    }

    /**
     * Needs RECORD_AUDIO; without it only the listen icon is hidden, and any existing recognizer
     * is left as it is.
     */
    public final void configureAudio() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED) {
            AudioRecognizer ref;
            if (audioEnabled) {
                ref = audioRecognizer;
                // recreate the recognizer if it was built with other flags
                if (ref != null && 0x1000000 != ref.flags) {
                    ref.stop();
                    audioRecognizer = null;
                }

                if (audioRecognizer == null) {
                    try {
                        AudioRecognizerBuilder builder =
                                new AudioRecognizerBuilder();
                        builder.appConfig =
                                ((DiscoverApplication) getApplication()).appConfig;
                        builder.flags = 0x1000000;
                        builder.listener = recognizerListener;

                        audioRecognizer = builder.build();
                    } catch (ReaderException e) {
                        e.printStackTrace();
                        // audioStarted stays false, so onResume tries again.
                        return;
                    }
                }

                // Reached both when a fitting recognizer already existed and when one was just
                // built.
                audioStarted = true;
                listenIcon.setVisibility(View.VISIBLE);
            } else {

                // With audio switched off in settings, any running recognizer is stopped and
                // dropped.
                ref = audioRecognizer;
                if (ref != null) {
                    ref.stop();
                    audioRecognizer = null;
                }
            }
        } else {
            listenIcon.setVisibility(View.GONE);
        }
    }

    public final void configureWatermarkReader() {
        // The plastics and OptionEntry4 options are always on; continuous mode adds OptionEntry11,
        // OptionEntry16 = 2 and OptionEntry18.
        ReaderConfig readerConfig = new ReaderConfig(1);
        HashMap options = readerConfig.options;
        options.put("EnablePlasticsReading", "1");
        options.put("OptionEntry4", "1");
        if (continuousDetection) {
            options.put("OptionEntry11", "1");
            readerConfig.putInt("OptionEntry16", 2);
            options.put("OptionEntry18", "1");
        }

        runCounter.getClass();
        boolean readbarcodes = SettingsStore.getBoolean("dm_readbarcodes");

        runCounter.getClass();
        boolean readwatermarks = SettingsStore.getBoolean("dm_readwatermarks");

        runCounter.getClass();
        boolean readqrcodes = SettingsStore.getBoolean("dm_readqrcodes");

        runCounter.getClass();
        boolean readpdf417 = SettingsStore.getBoolean("dm_readpdf417");

        // The symbology mask is the OR of the enabled types, e.g. with only barcodes on it is
        // 0x3ff0, and with barcodes and PDF417 on it is 0x3ff0 OR'd with PDF417's flag.
        int symbologyMask;
        if (readwatermarks) {
            symbologyMask = (new Symbology[] {ImageSymbology.Image_Talbemex})[0].addFlag(0);
        } else {
            symbologyMask = 0;
        }

        if (readbarcodes) {
            symbologyMask |= 0x3ff0;
        }

        if (readqrcodes) {
            symbologyMask |= (new Symbology[] {ImageSymbology.Image_QRCode})[0].addFlag(0);
            // QR reading also sets the inverted read interval to 3.
            readerConfig.putInt("InvertedReadInterval", 3);
        }

        if (readpdf417) {
            symbologyMask |= (new Symbology[] {ImageSymbology.Image_PDF417})[0].addFlag(0);
        }

        // Any earlier reader is reset under its lock and dropped before a new one is built, the
        // same steps onDestroy uses.
        VideoFrameReader imageReaderRef = imageReader;
        if (imageReaderRef != null) {
            ReentrantLock mutex = imageReaderRef.lock;
            mutex.lock();
            try {
                imageReaderRef.resetReaders(true);
                imageReaderRef.listener = null;
            } finally {
                mutex.unlock();
            }

            imageReader = null;
        }

        // With a mask of 0, no reader is built and imageReader stays null.
        if (symbologyMask != 0) {
            try {
                AppConfig appConfig = ((DiscoverApplication) getApplication()).appConfig;
                FullscreenHolder listener = recognizerListener;
                if (appConfig == null) {
                    appConfig = new androidx.activity.result.c_2().o();
                }

                // A license status other than Valid, or a missing listener, throws
                // ReaderException; the catch prints it and leaves imageReader null.
                if (appConfig.licenseStatus != LicenseStatus.Valid) {
                    throw new ReaderException(2131886172);
                }
                if (listener == null) {
                    throw new ReaderException(2131886185);
                }
                // The reader gets the app config's builder output, not the raw options built
                // above.
                ReaderConfig config = appConfig.configBuilder.apply(readerConfig);
                imageReader = new VideoFrameReader(symbologyMask, config, listener);
            } catch (ReaderException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Without camera permission it only marks the start as pending and leaves cameraStarted false,
     * so onResume tries again.
     */
    public final void startCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPending = true;
        } else {
            CameraApi api = CameraApi.Camera2;
            cameraController = new CameraHelper(api, cameraListener, frameListener, this, null, null);
            CameraController instance = CameraController.instance;
            if (instance instanceof Camera2Wrapper) {
                ((Camera2Wrapper) instance).bufferCount = 4;
            }
            // After a start that was deferred for permission, a surface that is already available
            // gets deferred task 15 posted to its handler.
            if (cameraPending) {
                CameraSurfaceView surfaceView = cameraView;
                if (surfaceView.isAvailable()) {
                    app.tasks.DeferredTask task = new app.tasks.DeferredTask(15, surfaceView);
                    surfaceView.handler.post(task);
                }
                surfaceView.isAvailable();

                cameraPending = false;
            }

            this.cameraStarted = true;
        }

    }

    /**
     * Returns the stored dm_runCount preference if one exists; otherwise the integer resource of
     * that name, or -1 when getIdentifier finds none (returns 0), e.g. a fresh install with no
     * such resource yields -1.
     */
    public final int getRunCount() {
        runCounter.getClass();
        int id = AppInitProvider.instance.getContext().getResources()
                .getIdentifier("dm_runCount", "integer", AppInitProvider.instance.getContext().getPackageName());
        int defaultCount = id != 0 ? AppInitProvider.instance.getContext().getResources().getInteger(id) : -1;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppInitProvider.instance.getContext());
        return prefs.contains("dm_runCount") ? prefs.getInt("dm_runCount", -1) : defaultCount;
    }

}
