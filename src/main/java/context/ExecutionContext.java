package context;

/** Coroutine context (kotlin.coroutines.CoroutineContext), as the copied kotlinx.coroutines code names it. */
public interface ExecutionContext {
}
