package function;

/**
 * Two-argument counterpart of Transformer; either argument may be any object.
 */
public interface BiFunctionCompat {
   Object apply(Object first, Object second);
}
