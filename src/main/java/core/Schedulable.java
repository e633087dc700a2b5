package core;

/** kotlinx.coroutines Delay (marker here). */
public interface Schedulable {
}
