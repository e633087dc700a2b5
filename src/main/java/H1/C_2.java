package H1;

import java.util.concurrent.atomic.AtomicReference;

/** Crashlytics SettingsController: h the current settings. */
public final class C_2 {
    public final AtomicReference h = new AtomicReference();
}
