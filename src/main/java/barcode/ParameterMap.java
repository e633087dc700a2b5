/*
 * Stores serializable values under string keys; note that put takes the value before the key.
 */
package barcode;

import java.io.Serializable;
import java.util.HashMap;

public final class ParameterMap
{
    public HashMap entries = new HashMap();

    public final void put(Serializable value, String key)
    {
        this.entries.put(key, value);
    }
}
