/*
 * Keeps at most eight tracked direct byte buffers that hold converted camera frames. obtainFrame
 * looks up a buffer by frame id, or else reuses a free one or allocates a new one sized for the
 * largest frame seen, and then has NV21Helper pack the frame into it. A larger frame empties the
 * pool, so later buffers get the new size.
 */
package com.talbemex.dms.internal;

import barcode.ImageFrame;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.camera.Frame;
import app.camera.PixelFormat2;
import app.camera.Plane;

public final class FrameBufferPool {
    public static FrameBufferPool instance;

    public final List freeFrames = Collections.synchronizedList(new ArrayList<>());
    /**
     * Maps a frame id to its buffer; unlike freeFrames it is a plain HashMap and is not
     * synchronized.
     */
    public final HashMap inUseFrames = new HashMap<Integer, ImageFrame>();
    public final NV21Helper converter = new NV21Helper();
    /**
     * Byte size of the largest frame seen so far; every new buffer is allocated with it.
     */
    public int bufferSize = 0;

    public final void reset() {
        converter.setDefaultLogLevel();
    }

    public final ImageFrame obtainFrame(int frameID, Frame frame) {
        // Needed bytes are width × height × 3 / 2, e.g. 640×480 gives 460800.
        int frameSize = frame.width*frame.height*3/2;
        if (frameSize > bufferSize) {
            synchronized (freeFrames) {
                freeFrames.clear();
            }
            inUseFrames.clear();
            bufferSize = frameSize;
        }
        ImageFrame imageFrame = (ImageFrame) inUseFrames.get(frameID);
        if (imageFrame == null) {
            synchronized (freeFrames) {
                if (freeFrames.size() > 0) {
                    imageFrame = (ImageFrame) freeFrames.remove(0);
                    // A reused buffer takes this frame's size and format factor (as set below); it
                    // was sized for the largest frame.
                    imageFrame.width = frame.width;
                    imageFrame.height = frame.height;
                    imageFrame.planes[0].rowStride = frame.width;
                    imageFrame.stride = frame.format == PixelFormat2.YUV420 ? 2 : frame.format == PixelFormat2.YUV420P ? 3 : 1;
                } else if (freeFrames.size() + inUseFrames.size() < 8) {
                    ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
                    Plane[] planes = new Plane[1];
                    planes[0] = new Plane(buffer, 1, frame.width);
                    int factor = 1;
                    switch (frame.format) {
                        case YUV420:
                            factor = 2;
                            break;
                        case YUV420P:
                            factor = 3;
                            break;
                    }
                    imageFrame = new ImageFrame(planes, frame.width, frame.height, factor);
                }
            }
        }
        if (imageFrame != null && imageFrame.planes[0].buffer != null) {
            converter.packFrame(frame, imageFrame.planes[0].buffer);
            inUseFrames.put(frameID, imageFrame);
        }
        return imageFrame;
    }
}
