/*
 * Runs one of two jobs, chosen by the constructor that built it. Kind 0 fetches a JSON settings
 * document over HTTP, hands it to Logger.saveIfValid and reports the outcome to a KbCallback. Kind
 * 1 turns a list of decoded payloads into counter increments on a MetricsManager's cached
 * AppMetrics. The owner and payload fields are typed Object and are cast according to kind. A kind
 * 1 task that finds metrics not yet loaded submits a copy of itself to the manager's executor
 * instead of waiting.
 */
package app.metrics;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import app.kb.KbCallback;
import barcode.ImageSymbology;
import barcode.model.Barcode;
import barcode.talbemex.ExtendedPayload;
import barcode.talbemex.Payload;

/** Either downloads the camera knowledge base or adds scan results to the app metrics. */
public final class KbDownloadTask implements Runnable {

    public final int kind;

    public final Object owner;

    public final Object payload;

    /**
     * In the kind 0 constructor, owner is a fresh lock object private to this task and payload is
     * the callback, which may be null.
     */
    public KbDownloadTask(KbCallback callback) {
        kind = 0;
        owner = new Object();
        payload = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Log.i("KBDownload", "Camera: Starting a KB download");
                KbSettings settings = KbSettingsHolder.current;
                String content = null;
                synchronized (owner) {
                    HttpURLConnection connection = null;
                    // Any failure while connecting or reading is swallowed and leaves content
                    // null, which is then passed to saveIfValid like any other content.
                    try {
                        connection = (HttpURLConnection) new URL("https://kb-storage.example/camerakb/CameraSettingsKB_Android.json").openConnection();
                        connection.setRequestMethod("GET");
                        // readLine strips line terminators, so the lines are joined with no
                        // separator.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                        StringBuilder body = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            body.append(line);
                        }
                        reader.close();
                        content = body.toString();
                    } catch (Exception ignored) {
                    } finally {
                        // Disconnecting also closes a stream that a failed read left open.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
                // Only content that saveIfValid accepts reaches onKbDownloaded. On rejection, the
                // callback's manager only has its downloading flag cleared.
                if (!Logger.saveIfValid(content)) {
                    Log.i("KBDownload", "Camera: Error downloading or parsing KB. File not saved.");
                    KbCallback cb = (KbCallback) payload;
                    if (cb != null) {
                        try {
                            ((KbManager) cb.manager).downloading = false;
                        } catch (Exception ex) {
                            Log.e("KBDownload", "Camera: Caught exception while delivering KBDownload callback.", ex);
                        }
                    }
                } else {
                    Log.i("KBDownload", "Camera: Valid KB downloaded & saved");
                    KbCallback cb = (KbCallback) payload;
                    if (cb != null) {
                        try {
                            // Exceptions from the callback are logged, so they do not escape the
                            // worker thread.
                            cb.onKbDownloaded(content);
                        } catch (Exception ex) {
                            Log.e("KBDownload", "Camera: Caught exception while delivering KBDownload callback.", ex);
                        }
                    }
                }

                return;

            default:
                // Counting happens only once the manager reports its state loaded; otherwise the
                // else branch requeues the work.
                if (((MetricsManager) owner).stateLoaded == true) {
                    AppMetrics m = ((MetricsManager) owner).cache;
                    List<Payload> results = (List) payload;

                    boolean hasChanges = false;
                    for (Payload p : results) {
                            String type = p.info.text;
                            String counterKey = null;
                            Barcode b = new Barcode(type);

                            // Each payload raises exactly one total, checked as image watermark,
                            // then audio, then linear, QR or PDF417. A payload matching none is
                            // skipped and marks no change.
                            if (b.isImage() == true) {
                                counterKey = "CountTotalWM";
                            } else if (b.isAudio() == true) {
                                counterKey = "CountTotalAudio";
                            } else if (b.isLinear() == true || b.isQrCode() == true || b.isPdf417() == true) {
                                counterKey = "CountTotalBC";
                            }

                            if (counterKey == null) {
                                continue;
                            }
                            hasChanges = true;

                            int actionsCount = m.countOf(counterKey);

                            Enum symb = p.symbology;
                            String key = null;

                            // Watermark keys join the extended payload's source with the first two
                            // characters of its data. For example, source F and data 12AB give
                            // DB.F.12, which toDbJson later reports as type F.12. Data shorter
                            // than two characters makes substring throw.
                            if (symb == ImageSymbology.Image_Talbemex) {
                                Payload xp = new ExtendedPayload(p.info.text);
                                key = String.format(Locale.US, "DB.%s.%s", xp.info.source, xp.info.data.substring(0, 2));
                            } else {
                                // Other symbologies use the first knownTypes entry with the same
                                // enum constant, so UPCA and EAN13 both feed upc_ean. Unmatched
                                // symbologies raise only the total.
                                for (TypeLabel entry : AppMetrics.knownTypes) {
                                    if (symb == entry.type) {
                                        key = entry.label;
                                        break;
                                    }
                                }
                            }

                            if (key != null) {
                                int keyCount = m.countOf(key) + 1;
                                m.counts.put(key, keyCount);
                            }
                            actionsCount++;
                            m.counts.put(counterKey, actionsCount);
                    }

                    // The file is written once per batch, not once per payload.
                    if (hasChanges == true) {
                        ((MetricsManager) owner).cache.save();
                    }
                } else {
                    // Metrics not loaded yet: queue the same work again on the manager's executor.
                    MetricsManager m = (MetricsManager) owner;
                    List<Payload> results = (List) payload;
                    // The retry reuses the same list, and it keeps being resubmitted until
                    // stateLoaded is true.
                    KbDownloadTask newTask = new KbDownloadTask(m, results);
                    m.executor.execute(newTask);
                }
                return;
        }
    }

    public KbDownloadTask(MetricsManager owner, List<Payload> results) {
        kind = 1;
        this.owner = owner;
        payload = results;
    }
}
