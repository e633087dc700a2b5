package app.metrics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.talbemex.dms.internal.SdkInitProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Kind 0 loads the cached or bundled KB, kind 1 checks for a download and loads kbPath, and any
 * other kind queues both.
 */
public final class KbTask implements Runnable {
    public final int kind;
    public final KbManager owner;

    public KbTask(KbManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final void run() {
        switch (kind) {

            case 0: {
                KbManager m = owner;

                boolean result = false;


                //determine if local file exists
                File file = new File(Logger.cachedKbPath());
                result = file.exists();


                Log.i("KBFile", String.format("Camera: KBFile.isKBCached - result: " + result));

                // The cache is used only if the file exists and its contents parse. Otherwise the
                // bundled asset is used.
                if (result) {
                    // verify that the file has good data

                    if (KbParser.parse(Logger.cachedKbContents()) != null) {
                        //use cached
                        m.scheduler.load(null);
                        m.kbReady = true;  //signal that it is ready
                        // call handler so we can pick up pending metrics
                        m.handler.dispatch();
                        return;


                    }
                }
                //use asset version
                String assetJson = null;

                // readLine strips line breaks, so the stored text is the asset's lines joined with
                // no separators.
                try {
                    InputStream open = SdkInitProvider.instance.context.getAssets().open("CameraSettingsKB_Android.json");
                    InputStreamReader inputStreamReader = new InputStreamReader(open, StandardCharsets.UTF_8);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        String nextLine = bufferedReader.readLine();
                        if (nextLine == null) {
                            break;
                        }
                        stringBuilder.append(nextLine);
                    }
                    bufferedReader.close();
                    inputStreamReader.close();
                    open.close();
                    assetJson = stringBuilder.toString();
                } catch (Exception e) {
                    // fall back to no asset contents
                }
                // assetJson stays null if the asset could not be read, and it is stored regardless.
                Logger.store(assetJson);
                m.scheduler.load(null);
                // Set only after load, so waiting work never sees a ready flag before the
                // scheduler has data.
                m.kbReady = true; // signal it is loaded

                // call handler so we can pick up pending metrics
                m.handler.dispatch();
                return;
            }
            case 1: {
                // check to see if we need to download a new version


                if (!owner.downloading) {

                    // Downloads are considered only while no kbPath is set.
                    if (owner.kbPath == null || owner.kbPath.isEmpty()) {
                        SharedPreferences prefs = SdkInitProvider.instance.context.getSharedPreferences("DMSDK", Context.MODE_PRIVATE);
                        long lastDownloadTime = prefs.getLong( "LastKbDownloadTime", 0);

                        long time = System.currentTimeMillis();

                        // download at most once a day
                        if(lastDownloadTime == 0  || System.currentTimeMillis() - lastDownloadTime > 24 * 60 * 60 * 1000) {
                            long dl = System.currentTimeMillis();
                            // Set before the task is queued so concurrent runs skip a second
                            // download.
                            owner.downloading = true;

                            KbManager m = owner;
                            m.executor.execute(new KbDownloadTask(m.handler));
                        }
                    }
                }

                KbManager m = owner;
                m.scheduler.load(m.kbPath);
                owner.handler.dispatch();
                return;
            }
            default: {
                KbManager m = owner;
                if (!m.kbReady) {
                    // Each submitted task is matched by one pendingCount increment.
                    m.pendingCount.incrementAndGet();
                    KbTask task = new KbTask(m, 0);

                    m.executor.execute(task);
                }
                m = owner;
                m.pendingCount.incrementAndGet();
                KbTask task = new KbTask(m, 1);

                m.executor.execute(task);
            }
        }
    }

}
