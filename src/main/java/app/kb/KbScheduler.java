package app.kb;

/** The debug settings' view of the knowledge-base scheduler (tasks.TaskScheduler). */
public interface KbScheduler {
    boolean isInitialized();

    void initialize(String kbPath);

    /** The version of the knowledge base in use. */
    String getKb();

    /** The knowledge-base entry that applies to this device. */
    String getLayout();
}
