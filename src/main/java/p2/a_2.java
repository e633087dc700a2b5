package p2;

import java.util.Random;

/** kotlin.random AbstractPlatformRandom: a Kotlin Random backed by a java.util.Random from getImpl(). */
public abstract class a_2 {
    public abstract Random getImpl();
}
