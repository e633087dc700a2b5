package D1;

import android.os.Bundle;

/** Crashlytics analytics event receiver: i gets an event's parameters. */
public interface a_2 {
    void i(Bundle params);
}
