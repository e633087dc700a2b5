package N0;

import java.util.ArrayList;

/** OkHttp Headers.Builder: names and values in turn; c removes every header of a name. */
public final class b_2 {
    public final ArrayList a = new ArrayList(20);

    public final void c(String name) {
        for (int i = 0; i < a.size(); i += 2) {
            if (name.equalsIgnoreCase((String) a.get(i))) {
                a.remove(i);
                a.remove(i);
                i -= 2;
            }
        }
    }
}
