/*
 * Collection view over the values of a MapAccessor. Reads and removals go straight to the map, so
 * changes show in both, while add and addAll throw UnsupportedOperationException. Every value
 * access passes selector 1, whether to getEntry, toArray or the MapIterator. Removal by index in
 * removeAll and retainAll relies on removeAt moving later entries down by one.
 */
package app.collection;

import java.util.Collection;
import java.util.Iterator;

import app.util.MapAccessor;

public final class ValuesCollection implements Collection
{
    public final MapAccessor map;

    public ValuesCollection(MapAccessor map) {
        super();
        this.map = map;
    }

    @Override
    public final boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object object) {
        // Membership is tested by value through indexOfValue.
        return this.map.indexOfValue(object) >= 0 ? true : false;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Iterator iterator = collection.iterator();
        // Stops at the first element not contained; an empty argument yields true.
        do {
            if (!iterator.hasNext())
                return true;
        } while (contains(iterator.next()));
        return false;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.size() == 0 ? true : false;
    }

    @Override
    public final Iterator iterator() {
        return new MapIterator(this.map, 1);
    }

    @Override
    public final boolean remove(Object object) {
        // Only the entry at the index indexOfValue reports is removed, so other entries holding an
        // equal value stay.
        int index = this.map.indexOfValue(object);
        if (index >= 0) {
            this.map.removeAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        MapAccessor map = this.map;
        boolean changed = false;
        int size = map.size();
        for (int index = 0; index < size; index++) {
            if (collection.contains(map.getEntry(index, 1))) {
                map.removeAt(index);
                // Index and size step back together so the entry that now fills the removed slot
                // is tested next. For example, with values a, b, c and b removed at index 1, c
                // moves to index 1, index drops to 0, and the loop's increment tests index 1
                // again.
                index--;
                size--;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        MapAccessor map = this.map;
        boolean changed = false;
        int size = map.size();
        for (int index = 0; index < size; index++) {
            if (!collection.contains(map.getEntry(index, 1))) {
                map.removeAt(index);
                // Uses the same step-back as removeAll but keeps only values the argument
                // contains, so an empty argument removes every entry.
                index--;
                size--;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return this.map.toArray(1, array);
    }

    @Override
    public final Object[] toArray() {
        MapAccessor map = this.map;
        // The size is read once, and the array has exactly that many slots.
        int size = map.size();
        Object[] result = new Object[size];
        int index = 0;

        while (index < size) {
            result[index] = map.getEntry(index, 1);
            index++;
        }

        return result;
    }
}
