package app.ui.main;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.discover.ReportManager;

import entity.DiscoverPayoffPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan screen's lists, from the history rows (newest first, deleted payoffs left out). Rows
 * recorded since the screen last resumed (resumeTime) are the recent detections: the first SHOWN
 * of them go to cardData (the drawer list) and the count of the rest to resultData (the badge).
 * The newest SHOWN rows from before go to watermarkData (the quick-action cards).
 */
public final class FullscreenViewModel extends ViewModel {
    public static final int SHOWN = 3;

    public final LiveData rows = ReportManager.getInstance().queryByDate(0L);
    public final MutableLiveData<Long> resumeTime = new MutableLiveData<>();
    public final MediatorLiveData<List> cardData = new MediatorLiveData<>();
    public final MutableLiveData<List> watermarkData = new MutableLiveData<>();
    public final MutableLiveData<Integer> resultData = new MutableLiveData<>();
    // While paused (onPause to onResume) nothing is published.
    public boolean paused;
    public final Handler handler = new Handler(Looper.getMainLooper());
    // The recent detections of the last publish, shown or not.
    public final ArrayList pendingItems = new ArrayList();
    public final ArrayList cards = new ArrayList();
    public final ArrayList watermarks = new ArrayList();
    // How many recent detections the drawer does not show.
    public int runCount;

    public FullscreenViewModel() {
        cardData.addSource(rows, value -> schedule());
        cardData.addSource(resumeTime, value -> schedule());
    }

    /**
     * Publishing is posted, so that the new resumeTime set in onResume is used once onResume has
     * cleared paused; a later change replaces a publish still waiting.
     */
    public final void schedule() {
        handler.removeCallbacksAndMessages(null);
        handler.post(this::publish);
    }

    public final void publish() {
        List all = (List) rows.getValue();
        Long since = resumeTime.getValue();
        if (paused || all == null || since == null) {
            return;
        }
        pendingItems.clear();
        cards.clear();
        watermarks.clear();
        for (Object row : all) {
            DiscoverPayoffPair pair = (DiscoverPayoffPair) row;
            if (Long.parseLong(pair.entry.date) >= since) {
                pendingItems.add(pair);
            } else if (watermarks.size() < SHOWN) {
                watermarks.add(pair);
            }
        }
        cards.addAll(pendingItems.subList(0, Math.min(SHOWN, pendingItems.size())));
        runCount = pendingItems.size() - cards.size();
        cardData.setValue(cards);
        watermarkData.setValue(watermarks);
        resultData.setValue(runCount);
    }
}
