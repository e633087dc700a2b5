package app.history;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;

import app.discover.ReportManager;

import app.service.ServiceStarter;

import java.util.Collections;
import java.util.List;

/**
 * History view model.
 */
public final class HistoryViewModel extends ViewModel {

    public final static EmptyHistoryItem EMPTY_ITEM = new EmptyHistoryItem();

    public final MediatorLiveData<Object> itemsLiveData = new MediatorLiveData<>();

    public HistoryViewModel() {
        // A null or empty query result becomes the single shared placeholder, so observers always
        // receive a non-empty list and the screen shows its empty state.
        itemsLiveData.addSource(ReportManager.getInstance().queryByDate(0L), list -> {
            if (list == null || ((List) list).isEmpty()) {
                list = Collections.singletonList(EMPTY_ITEM);
            }
            itemsLiveData.setValue(list);
        });
    }

    /**
     * Runs once when the owner is gone for good, not on configuration changes; the store service
     * then gets command 9.
     */
    @Override public final void onCleared() {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 9);
        ServiceStarter.enqueueWork(context, intent);
    }
}
