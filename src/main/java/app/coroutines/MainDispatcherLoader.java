package app.coroutines;

import core.MainDispatcher;
import app.util.FileNames;
import sequences.GuardedSequence;
import sequences.ItemSequence;
import sequences.IteratorSequence;
import sequences.Sequences;

import java.util.Iterator;
import java.util.List;

/**
 * Creates the main dispatcher with the factory of the highest load priority.
 */
public abstract class MainDispatcherLoader {
    public static final MainDispatcher mainDispatcher;

    static {
        int n = LoaderDefaults.value;
        String fastServiceLoader;
        try {
            fastServiceLoader = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException e) {
            fastServiceLoader = null;
        }

        if (fastServiceLoader != null) {
            Boolean.parseBoolean(fastServiceLoader);
        }

        Iterator iterator = FileNames.factories();
        IteratorSequence sequence = new IteratorSequence(iterator);
        ItemSequence items = sequence;
        // The sequence is wrapped in GuardedSequence unless it already is one, then collected into
        // a list.
        List factories = Sequences.toList(!(items instanceof GuardedSequence) ? new GuardedSequence(sequence) : items);

        // Pick the factory with the highest load priority.
        Iterator candidates = factories.iterator();
        Object best;
        if (!candidates.hasNext()) {
            best = null;
        } else {
            best = candidates.next();
            if (candidates.hasNext()) {
                int bestPriority = ((MainDispatcherFactory) best).getLoadPriority();
                do {
                    Object candidate = candidates.next();
                    int priority = ((MainDispatcherFactory) candidate).getLoadPriority();
                    // Only a strictly larger priority replaces the best, so ties keep the earlier
                    // factory.
                    if (bestPriority < priority) {
                        best = candidate;
                        bestPriority = priority;
                    }
                } while (candidates.hasNext());
            }
        }
        MainDispatcherFactory factory = (MainDispatcherFactory) best;

        Object dispatcher = null;
        if (factory != null) {
            try {
                // The full list is passed so the chosen factory can see the others.
                dispatcher = factory.createDispatcher(factories);
            } catch (Throwable e) {
                // The factory's own failure and hint are reported, not a missing module.
                throw new IllegalStateException("Module with the Main dispatcher had failed to initialize. " + factory.hintOnError(), e);
            }

        }
        // No factories or a null dispatcher throw here, so the class initialization fails and
        // later uses of this class fail too.
        if (dispatcher != null) {
            mainDispatcher = (MainDispatcher) dispatcher;
        } else {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
    }
}
