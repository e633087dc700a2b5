package X0;

/** DataTransport critical section run under the store's guard. */
public interface b_2 {
    Object execute();
}
