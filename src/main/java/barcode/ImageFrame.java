/*
 * Holds one image as an array of planes with its width, height and stride, and can overwrite
 * itself from another frame whose planes match in count and buffer capacity.
 */
package barcode;

import app.camera.Plane;

public final class ImageFrame
{
    public final Plane[] planes;

    public int width;

    public int height;

    public int stride;

    public ImageFrame(Plane[] items, int width, int height, int stride)
    {
        this.planes = items;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }

    /**
     * Compares plane count, then each plane's buffer capacity, counting a null buffer as 0; width,
     * height and stride are not compared.
     */
    public final boolean hasSameLayout(ImageFrame frame)
    {
        if(frame.planes.length != this.planes.length)
        {
            return false;
        }

        for(int i = 0; i < frame.planes.length; i++)
        {
            if((this.planes[i].buffer != null ? this.planes[i].buffer.capacity() : 0) != (frame.planes[i].buffer != null ? frame.planes[i].buffer.capacity() : 0))
            {
                return false;
            }
        }

        return true;
    }

    public final void copyFrom(ImageFrame frame)
    {
        if(!hasSameLayout(frame))
        {
            // A frame with a different layout is ignored without error, so this frame's planes and
            // dimensions stay as they were.
            return;
        }

        for(int i = 0; i < frame.planes.length; i++)
        {
            this.planes[i].copyFrom(frame.planes[i]);
        }

        this.width = frame.width;
        this.height = frame.height;
        this.stride = frame.stride;
    }
}
