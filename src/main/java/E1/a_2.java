package E1;

import app.history.ComponentDispatcher;

/** Crashlytics BreadcrumbSource: l registers the breadcrumb handler. */
public interface a_2 {
    void l(ComponentDispatcher handler);
}
