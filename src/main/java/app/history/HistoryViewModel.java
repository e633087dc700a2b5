package app.history;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;

import app.discover.ReportManager;

import core.StoreServiceCompanion;

import app.service.ServiceStarter;

import java.util.Collections;

/**
 * History view model.
 */
public final class HistoryViewModel extends ViewModel {

    public final static EmptyHistoryItem EMPTY_ITEM = new EmptyHistoryItem();

    public final MediatorLiveData<Object> itemsLiveData = new MediatorLiveData<>();

    public HistoryViewModel() {
        // A null query result becomes the single shared placeholder, so observers always receive a
        // non-null list.
        itemsLiveData.addSource(ReportManager.getInstance().queryByDate(0L), list -> {
            if (list == null) {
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
        StoreServiceCompanion companion = StoreService.companion;
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 9);
        ServiceStarter.enqueueWork(context, intent);
    }
}
