package app.callback;

/** AndroidX core's Consumer role: takes a result (the font request replies). */
public interface OnResultListener {
    void onResult(Object result);
}
