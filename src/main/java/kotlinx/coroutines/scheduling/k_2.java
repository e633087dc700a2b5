package kotlinx.coroutines.scheduling;

/** kotlinx.coroutines UnlimitedIoScheduler role: the dispatcher LimitedDispatcher wraps. */
public abstract class k_2 extends core.Dispatcher {
}
