package core;

/** kotlinx.coroutines MainCoroutineDispatcher. */
public abstract class MainDispatcher extends Dispatcher {
}
