package function;

/**
 * Single-method function from one value to a result, usable as a lambda target.
 */
public interface Transformer {
   Object transform(Object value);
}
