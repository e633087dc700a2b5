package y2;

/** OkHttp HttpUrl. */
public final class q_2 {
}
