/*
 * Gives each incoming frame a copy in storage owned by this object, so the returned Frame stays
 * valid after the source is reused. Plane frames are copied plane by plane into chunks, and
 * byte-array frames are appended to the direct buffer that chunks[0] wraps.
 */
package app.metrics;

import java.nio.ByteBuffer;

import app.camera.Frame;
import app.camera.Plane;

/** Copies frame planes or bytes into reusable buffers. */
public final class ChunkBuffer {

    public final ByteBuffer buffer;
    public final Plane[] chunks;

    public Frame write(Frame frame) {
        // At most three planes fit, because chunks has a fixed length of three. The first copy at
        // a plane index allocates a Plane, and later copies overwrite it in place.
        if (frame.data instanceof Plane[]) {
            for (int j = 0; j < ((Plane[]) frame.data).length; j++) {
                Plane dest = chunks[j];
                if (dest == null) {
                    chunks[j] = new Plane(((Plane[]) frame.data)[j]);
                } else {
                    dest.copyFrom(((Plane[]) frame.data)[j]);
                }
            }
            return new Frame(chunks, frame);

        } else if (frame.data instanceof byte[]) {
            // Bytes go in at the buffer's current position, which advances with each put.
            buffer.put((byte[]) frame.data);
            return new Frame(chunks, frame);

        } else {
            // Any other data type yields null.
            return null;
        }
    }

    /**
     * chunks[0] wraps the whole direct buffer, and slots 1 and 2 stay null until a plane frame
     * fills them.
     */
    public ChunkBuffer(int size) {
        buffer = ByteBuffer.allocateDirect(size);
        chunks = new Plane[3];
        chunks[0] = new Plane(buffer, 0, 0);
        chunks[1] = null;
        chunks[2] = null;
    }
}
