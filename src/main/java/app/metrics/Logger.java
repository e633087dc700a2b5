package app.metrics;

/** App-wide helper that many files reach: logging, crash keys, native library loading, intents. */
public final class Logger {
}
