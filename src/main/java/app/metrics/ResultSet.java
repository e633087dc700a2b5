package app.metrics;

import android.os.Handler;

import app.scan.handler.ScanMessageHandler;

/** Base of the recognizers: results go out through handler, which runs on the main looper. */
public class ResultSet {
    public Handler handler = new ScanMessageHandler(this);
}
