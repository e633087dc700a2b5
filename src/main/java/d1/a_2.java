package d1;

/** Play-services Continuation: c maps a finished task to the next result. */
public interface a_2 {
    Object c(g_2 task) throws Exception;
}
