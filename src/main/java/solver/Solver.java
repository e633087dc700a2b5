package solver;

/** ConstraintLayout solver LinearSystem, reduced to the calls ChainGroup makes. */
public class Solver {
    public void reset() {
    }

    public void solve() throws Exception {
    }

    /** getObjectVariableValue: the solved value of an anchor; 0 when unsolved. */
    public static int valueOf(Object anchor) {
        return 0;
    }
}
