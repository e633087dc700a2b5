package E1;

import app.history.ComponentDispatcher;

/** Crashlytics BreadcrumbSource: registerBreadcrumbHandler registers the breadcrumb handler. */
public interface a_2 {
    void registerBreadcrumbHandler(ComponentDispatcher handler);
}
