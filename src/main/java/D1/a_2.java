package D1;

import android.os.Bundle;

/** Crashlytics analytics event receiver: onEvent gets an event's parameters. */
public interface a_2 {
    void onEvent(Bundle params);
}
