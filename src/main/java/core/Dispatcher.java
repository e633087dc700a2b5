package core;

import context.ExecutionContext;

/** kotlinx.coroutines CoroutineDispatcher: runs blocks; it is itself a context element. */
public abstract class Dispatcher implements ExecutionContext {
    public abstract void dispatch(ExecutionContext context, Runnable block);

    public boolean isDispatchNeeded() {
        return true;
    }
}
