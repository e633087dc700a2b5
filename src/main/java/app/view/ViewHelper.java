package app.view;

/** The target of DispatchRunnable's default kind, which only holds it. */
public class ViewHelper {
}
