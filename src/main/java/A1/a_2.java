package A1;

import android.util.Log;

import d1.g_2;

/** Crashlytics: logs whether a report reached DataTransport (kind 0); then answers that outcome. */
public final class a_2 implements d1.a_2 {
    public final int kind;
    public final Object owner;

    public a_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public Object then(g_2 task) {
        if (!task.isSuccessful()) {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
        }
        return task.isSuccessful();
    }
}
