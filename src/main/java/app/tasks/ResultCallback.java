package app.tasks;

import app.callback.OnResultListener;
import app.collection.PendingCallbackMap;
import app.discover.FeedbackController;

import java.util.ArrayList;

public final class ResultCallback implements OnResultListener {
    public final int kind;
    public final Object target;

    public ResultCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onResult(Object obj) {
        // Both kinds deliver the same way, so a non-FontResult argument fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                deliver((FontResult) obj);
                return;
            default:
                deliver((FontResult) obj);
                return;
        }
    }

    public final void deliver(FontResult fontResult) {
        switch (this.kind) {
            case 0:
                // A null result is turned into failure code -3.
                if (fontResult == null) {
                    fontResult = new FontResult(-3);
                }
                ((FeedbackController) this.target).handleResult(fontResult);
                return;
            default:
                // The target is the request key. Its callback list is taken and removed under the
                // lock, so each list is delivered at most once, and a missing key delivers
                // nothing.
                Object obj2 = FontLoader.lock;
                ArrayList arrayList;
                synchronized (obj2) {
                    PendingCallbackMap pendingCallbackMap = FontLoader.pendingCallbacks;
                    String str = (String) this.target;
                    arrayList = (ArrayList) pendingCallbackMap.getOrDefault(str, null);
                    if (arrayList == null) {
                        return;
                    }
                    pendingCallbackMap.remove(str);
                }
                // Callbacks run outside the lock
                for (int i = 0; i < arrayList.size(); i++) {
                    ((OnResultListener) arrayList.get(i)).onResult(fontResult);
                }
                return;
        }
    }
}
