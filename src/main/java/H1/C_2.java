package H1;

import java.util.concurrent.atomic.AtomicReference;

/** Crashlytics SettingsController: the current settings. */
public final class C_2 {
    public final AtomicReference settings = new AtomicReference();
}
