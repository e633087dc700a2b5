/*
 * One image plane: a byte buffer with its pixel and row strides. copyBuffer makes a direct copy,
 * and copyFrom reuses the existing buffer whenever it is large enough.
 */
package app.camera;

import java.nio.ByteBuffer;

public final class Plane {
    public ByteBuffer buffer;
    public int pixelStride;
    public int rowStride;

    public Plane(ByteBuffer buffer, int pixelStride, int rowStride) {
        this.buffer = buffer;
        this.pixelStride = pixelStride;
        this.rowStride = rowStride;
    }

    public static ByteBuffer copyBuffer(ByteBuffer byteBuffer) {
        if (byteBuffer != null) {
            // Rewinding both before and after means neither buffer's position moves. put copies
            // only up to the source limit, so a limit below capacity leaves the tail of the copy
            // zeroed.
            byteBuffer.rewind();
            ByteBuffer copy = ByteBuffer.allocateDirect(byteBuffer.capacity());
            copy.put(byteBuffer);
            copy.rewind();
            byteBuffer.rewind();
            return copy;
        }
        return null;
    }

    public final void copyFrom(Plane plane) {
        ByteBuffer byteBuffer = this.buffer;
        // For example, with an own capacity of 100 and a source capacity of 80, the copy is made
        // in place and bytes 80 to 99 keep their old contents.
        if (byteBuffer != null && plane.buffer != null && byteBuffer.capacity() >= plane.buffer.capacity()) {
            ByteBuffer target = this.buffer;
            ByteBuffer source = plane.buffer;
            target.rewind();
            source.rewind();
            target.put(source);
            target.rewind();
            source.rewind();
        } else {
            // A null source buffer makes this buffer null as well.
            this.buffer = copyBuffer(plane.buffer);
        }
        this.pixelStride = plane.pixelStride;
        this.rowStride = plane.rowStride;
    }

    public Plane(Plane plane) {
        this.buffer = copyBuffer(plane.buffer);
        this.pixelStride = plane.pixelStride;
        this.rowStride = plane.rowStride;
    }

    public Plane() {
    }
}
