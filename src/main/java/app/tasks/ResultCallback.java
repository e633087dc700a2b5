/*
 * Receives a FontResult as an OnResultListener and routes it by kind: kind 0 passes it to a
 * FeedbackController, while any other kind treats target as a key and fans the result out to each
 * listener waiting under that key in FontLoader.pendingCallbacks.
 */
package app.tasks;

import app.callback.OnResultListener;
import app.collection.PendingCallbackMap;
import app.discover.FeedbackController;

import java.util.ArrayList;

public final class ResultCallback implements OnResultListener {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(Object result) {
        switch (this.kind) {
            case 0:
                // Both branches call deliver; the result must be a FontResult or null, or the cast
                // fails.
                deliver((FontResult) result);
                return;
            default:
                deliver((FontResult) result);
                return;
        }
    }

    public final void deliver(FontResult fontResult) {
        switch (this.kind) {
            case 0:
                // A null result becomes status -3, so the controller always receives a FontResult.
                if (fontResult == null) {
                    fontResult = new FontResult(-3);
                }
                ((FeedbackController) this.target).handleResult(fontResult);
                return;
            default:
                ArrayList arrayList;
                synchronized (FontLoader.lock) {
                    PendingCallbackMap pendingCallbackMap = FontLoader.pendingCallbacks;
                    String key = (String) this.target;
                    arrayList = (ArrayList) pendingCallbackMap.getOrDefault(key, null);
                    if (arrayList == null) {
                        return;
                    }
                    // The list is removed under the lock, so only the first delivery for a key
                    // reaches its listeners; a later one finds no list and returns without calling
                    // anything.
                    pendingCallbackMap.remove(key);
                }
                // Callbacks run outside the lock
                for (int i = 0; i < arrayList.size(); i++) {
                    ((OnResultListener) arrayList.get(i)).onResult(fontResult);
                }
                return;
        }
    }
}
