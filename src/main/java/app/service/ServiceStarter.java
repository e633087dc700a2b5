package app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's command services (StoreService): each started intent is handled in turn on
 * one worker thread by onHandleIntent, and the service stops once the queue is empty.
 */
public abstract class ServiceStarter extends IntentService {

    public ServiceStarter() {
        super("ServiceStarter");
    }

    /** Queues the intent's command on its service. */
    public static void enqueueWork(Context context, Intent intent) {
        context.startService(intent);
    }
}
