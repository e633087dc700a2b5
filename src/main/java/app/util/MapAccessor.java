package app.util;

import java.lang.reflect.Array;

/** androidx.collection MapCollections: index-based access to a map's keys (0) and values (1). */
public abstract class MapAccessor {
    public abstract int size();

    public abstract Object getEntry(int index, int offset);

    public abstract int indexOfValue(Object value);

    public abstract void removeAt(int index);

    public abstract void clear();

    /** toArrayHelper: the keys or values in array, or in a new one of its type when it is too small. */
    public Object[] toArray(int offset, Object[] array) {
        int size = size();
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = getEntry(i, offset);
        }
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }
}
