package app.collection;

/**
 * Map from long keys to objects, kept as sorted parallel arrays. A removed slot holds DELETED and
 * sets garbage; such slots are reused by put and compacted when the arrays must grow.
 */
public final class ObjectMap {

    public static final Object DELETED = new Object();

    public long[] keys = new long[10];
    public Object[] values = new Object[10];
    public int size;
    public boolean garbage;

    public Object get(long key, Object defaultValue) {
        int index = ArrayUtils.binarySearch(keys, size, key);
        if (index < 0 || values[index] == DELETED) {
            return defaultValue;
        }
        return values[index];
    }

    public void put(long key, Object value) {
        int index = ArrayUtils.binarySearch(keys, size, key);
        if (index >= 0) {
            values[index] = value;
            return;
        }
        index = ~index;
        if (index < size && values[index] == DELETED) {
            keys[index] = key;
            values[index] = value;
            return;
        }
        if (garbage && size >= keys.length) {
            gc();
            index = ~ArrayUtils.binarySearch(keys, size, key);
        }
        if (size >= keys.length) {
            long[] newKeys = new long[size * 2];
            Object[] newValues = new Object[size * 2];
            System.arraycopy(keys, 0, newKeys, 0, size);
            System.arraycopy(values, 0, newValues, 0, size);
            keys = newKeys;
            values = newValues;
        }
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        keys[index] = key;
        values[index] = value;
        size++;
    }

    /** Drops the DELETED slots, keeping the rest in order. */
    public void gc() {
        int kept = 0;
        for (int i = 0; i < size; i++) {
            if (values[i] != DELETED) {
                keys[kept] = keys[i];
                values[kept] = values[i];
                kept++;
            }
        }
        for (int i = kept; i < size; i++) {
            values[i] = null;
        }
        size = kept;
        garbage = false;
    }
}
