/*
 * Walks a MapAccessor's entries by position, taking the key or value side through offset; remove
 * deletes the entry that next last returned.
 */
package app.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.util.MapAccessor;

/** androidx.collection MapCollections.ArrayIterator over the keys (0) or values (1). */
public final class MapIterator implements Iterator {
    public final MapAccessor map;
    public final int offset;
    public int index;
    /**
     * Set by next and cleared by remove, so remove works once per next and throws before any next.
     */
    public boolean canRemove;

    public MapIterator(MapAccessor map, int offset) {
        this.map = map;
        this.offset = offset;
    }

    @Override
    public boolean hasNext() {
        return index < map.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        return map.getEntry(index++, offset);
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        canRemove = false;
        // index steps back to the removed position, so the walk goes on from that slot.
        map.removeAt(--index);
    }
}
