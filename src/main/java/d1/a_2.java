package d1;

/** Play-services Continuation: maps a finished task to the next result. */
public interface a_2 {
    Object then(g_2 task) throws Exception;
}
