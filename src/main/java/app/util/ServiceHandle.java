package app.util;

import app.collection.ObjectMap;

/**
 * Registry of objects that travel with an intent as a long id in an extra (bitmaps, offers,
 * listeners); StoreService takes them back by id. Access is synchronized on the handle.
 */
public final class ServiceHandle {

    public final int kind;

    public final ObjectMap objects = new ObjectMap();

    /** The next id to hand out. Ids are never reused, so a taken id finds nothing later. */
    public long nextId;

    public ServiceHandle(int kind) {
        this.kind = kind;
    }

    /** Registers the object and returns its id (0, 1, 2, ...), never -1. */
    public long register(Object object) {
        synchronized (this) {
            long id = nextId++;
            objects.put(id, object);
            return id;
        }
    }
}
