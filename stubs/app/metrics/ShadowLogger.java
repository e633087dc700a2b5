package app.metrics;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for loading the native libraries (ImageWatermark, ImageBarcode, AudioWatermark; not to
 * be had): their native methods are stood in by the other shadows here, so there is nothing to
 * load and Logger.loadLibrary does nothing.
 */
@Implements(className = "app.metrics.Logger")
public class ShadowLogger {

    @Implementation
    protected void loadLibrary(Context context, String name) {
    }
}
