/*
 * Supplies the calling thread's ThreadLocalRandom as the Random implementation.
 */
package util.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends p2.a_2 {
    @Override
    public final Random getImpl() {
        return ThreadLocalRandom.current();
    }
}
