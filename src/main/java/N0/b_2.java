package N0;

import java.util.ArrayList;

/** OkHttp Headers.Builder: names and values in turn; removeAll removes every header of a name. */
public final class b_2 {
    public final ArrayList namesAndValues = new ArrayList(20);

    public final void removeAll(String name) {
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase((String) namesAndValues.get(i))) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                i -= 2;
            }
        }
    }
}
