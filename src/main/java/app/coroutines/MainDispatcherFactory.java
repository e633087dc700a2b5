package app.coroutines;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import core.MainDispatcher;

/**
 * The loader uses the factory with the largest getLoadPriority and calls hintOnError when
 * createDispatcher throws.
 */
public interface MainDispatcherFactory {
    /**
     * Larger value -- more prefer
     */
    int getLoadPriority();

    /**
     * Creating the dispatcher
     */
    MainDispatcher createDispatcher(List<? extends MainDispatcherFactory> allFactories)
            throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;

    /**
     * Hint, which is requested if creating the dispatcher fails
     */
    String hintOnError();
}
