package F;

/** CancellationSignal.OnCancelListener: l is called on cancel. */
public interface c_2 {
    void l();
}
