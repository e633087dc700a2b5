/*
 * Wraps a native watermark image reader behind the ReaderBase frame-reading interface. The
 * constructor narrows the inherited symbology mask, turns configuration entries into a
 * connectivity mode and a key="value" option string, loads the native library and obtains
 * nativeHandle, throwing ReaderException if the handle stays zero. readFrame decides per frame
 * whether to read, then calls one of three native read functions depending on pixel format: raw
 * sensor with color correction data, three-plane YUV420P, or single plane. It hands the results to
 * reportResults, which publishes each payload with a copy of the shared parameter map. stop
 * releases the handle.
 */
package com.talbemex.dms.internal.readers.imagereader;

import barcode.talbemex.ExtendedPayload;
import barcode.talbemex.Payload;

import barcode.ImageSymbology;
import barcode.ParameterMap;
import barcode.ReaderException;

import config.ReaderConfig;

import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.RggbChannelVector;
import android.util.Log;
import android.util.Rational;

import com.talbemex.corvallis.R;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.NativeTalbemexResult;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.metrics.ReaderBase;
import app.metrics.ScanResultPayload;
import app.metrics.TimedEntry;
import app.metrics.Logger;

import app.camera.PixelFormat2;
import app.camera.Frame;
import app.camera.Plane;

import net.ConnectivityState;

/**
 * Image reader for Talbemex watermarks, backed by the native reader.
 */
public class ReaderTalbemex extends ReaderBase
{
    /**
     * Holds a single symbology; it is passed to the base constructor and its code becomes the mask
     * applied to scale.
     */
    public static final ImageSymbology[] SUPPORTED_FORMATS = { ImageSymbology.Image_Talbemex };
    /**
     * Dimensions of the most recently read frame; reportResults uses them to test whether the
     * computed quadrilateral touches the frame.
     */
    public int     frameWidth, frameHeight;
    /**
     * Defaults to 2 when OptionEntry8 is absent, and is forced to 1 whenever sparkles is enabled.
     * It reaches native code through ConnectivityState.toNative.
     */
    public int     optionMode = 2;
    public boolean enableDistanceRead = true;
    public final boolean legacyPrefixEnabled;
    /**
     * Computed from the first frame that is read and never reset in this class, so later frames
     * keep the first center. reportResults requires it to be set.
     */
    public Point   center = null;
    /**
     * Reusable buffers for raw-frame color correction, allocated on the first raw frame that
     * carries the data and overwritten on later frames.
     */
    public float[] colorTransform = null;
    public float[] colorGains = null;
    public Rational[] rawColorTransform = null;
    /**
     * Unit-square corners in order around the square; reportResults scales them by half the side
     * length and rotates them. The list is raw-typed and cast to List<Point> where used.
     */
    public static final List CORNER_OFFSETS = Arrays.asList( new Point( -1, -1 ), new Point( 1, -1 ), new Point( 1, 1 ), new Point( -1, 1 ));
    /**
     * Set by the first SENSOR_RAW frame and never cleared here; from then on, non-raw frames are
     * skipped and only raw frames are read.
     */
    public boolean usingRawSensor = false;
    public PixelFormat2 lastFormat = PixelFormat2.YUV420;

    public boolean sparklesDualScale;

    /**
     * Reader constructor parses out various generic options passed in from configuration,
     * and then calls nativeInitialize() with the reader-specific instructions.
     */
    public ReaderTalbemex( int id, ReaderConfig config ) throws ReaderException
    {
        super( "ImageTalbemex", 2, id, config, 3, SUPPORTED_FORMATS );

        // Restrict the symbology mask to the supported types
        int scaleCodes = 0;
        for ( ImageSymbology s : supportedTypes )
        {
            // Summing the codes gives the same result as OR-ing them only if the codes are
            // distinct bits. With one format the sum is just its code, so a code of 4 would keep
            // only bit 4 of scale.
            scaleCodes += s.code;
        }
        scale &= scaleCodes;

        // Determine which Connectivity option the reader is going to use
        final String optionInternet = config.getString( "OptionEntry8" );
        // When the key is absent, the default mode 2 stays. An unrecognized value throws before
        // the native library is loaded or the base reader is started.
        if ( optionInternet != null )
        {
            switch ( optionInternet )
            {
                case "OptionValue1":
                    optionMode = 1;
                    break;
                case "OptionValue2":
                    optionMode = 2;
                    break;
                case "OptionValue3":
                    optionMode = 3;
                    break;
                default:
                    throw new ReaderException( R.string.reader_error_reader_setup );
            }
        }

        legacyPrefixEnabled = ReaderConfig.equalsValue( config, "InternalOption1", "1" );

        // Talbemex reader specific options
        final String optionDistance = config.getString( "OptionEntry12" );
        if ( optionDistance != null )
        {
            // Evaluated only when the key exists, so an absent key keeps the default true instead
            // of turning into false.
            enableDistanceRead = ReaderConfig.equalsValue( config, "OptionEntry12", "1" );
        }

        final boolean sparkles = ReaderConfig.equalsValue( config, "OptionEntry11", "1" );

        final int sparklesScale   = ReaderConfig.getInt( config, "OptionEntry16", 2 );
        final int sparklesOverlap = ReaderConfig.getInt( config, "OptionEntry17", 2 );
        this.sparklesDualScale = ReaderConfig.equalsValue( config, "OptionEntry18", "1" );
        final boolean fastSparkles = ReaderConfig.equalsValue( config, "OptionEntry19", "0" );
        // randomBlocks is 0 only when OptionEntry19 equals "0"; any other value or an absent key
        // gives 1.
        final int randomBlocks = fastSparkles ? 0 : 1;

        final int initOption = ReaderConfig.getInt( config, "OptionEntry21", 0 );
        final boolean plasticsRead = ReaderConfig.equalsValue( config, "EnablePlasticsReading", "1" );

        // Sparkles overrides both OptionEntry8 and OptionEntry12: the mode becomes 1 and distance
        // reading is turned off.
        if ( sparkles )
        {
            optionMode = 1;
            enableDistanceRead = false;
        }
        else
        {
            // Without sparkles, dual scale is turned off as well.
            this.sparklesDualScale = false;
        }

        // Mask of payload types to restrict reading to; zero leaves reading unrestricted.
        int enabledPayloadsMask = ReaderConfig.getInt( config, "OptionEntry24", 0 );

        final boolean mirroredChromaRead = ReaderConfig.equalsValue( config, "OptionEntry25", "1" );

        // The library has to be loaded before the first native call; nativeInit is static and
        // needs no handle.
        Logger.getInstance().loadLibrary( SdkInitProvider.instance.context, "ImageWatermark" );
        // Runs before start and before the native reader is initialized.
        nativeInit( initOption );

        try
        {
            // Exceptions from here on are only logged. The zero-handle check after the block turns
            // any failed setup into a ReaderException.
            super.start();

            // Each entry is written as key="value" and ends with CRLF. Booleans appear as true or
            // false, and keyUser and keyPass are written as the literal text null. With default
            // settings the first entry reads enableDistanceRead="true".
            String rdrOpt = "";

            // Now we need to format the options into a string for the native call.
            rdrOpt += "enableDistanceRead=\"" + ( enableDistanceRead && !sparkles ) + "\"\r\n" +
                      "sparkles=\"" + sparkles + "\"\r\n" +
                      "keyUser=\"" + null + "\"\r\n" +
                      "keyPass=\"" + null + "\"\r\n" +
                      "randomBlockCount=\"" + randomBlocks + "\"\r\n" +
                      "sparklesScale=\"" + sparklesScale + "\"\r\n" +
                      "sparklesOverlap=\"" + sparklesOverlap + "\"\r\n" +
                      "sparklesDualScale=\"" + sparklesDualScale + "\"\r\n" +
                      "enablePlasticsRead=\"" + plasticsRead + "\"\r\n";


            // Tell the native code to restrict payloads if the mask has anything in it.
            if ( enabledPayloadsMask != 0 )
            {
                rdrOpt += "enabledPayloadReading=\"" + enabledPayloadsMask + "\"\r\n";
            }

            if ( mirroredChromaRead )
            {
                rdrOpt += "enableMirroredChromaRead=\"true\"\r\n";
            }

            // No key bytes are passed, and the symbology mask is the already-restricted scale.
            nativeHandle = nativeInitialize( scale, ConnectivityState.toNative( optionMode ), rdrOpt, null);
        }
        catch ( Exception e )
        {
            final String msg = e.getMessage();
            Log.e( "ReaderTalbemex", msg != null ? msg : e.toString() );
        }

        if ( nativeHandle == 0 )
        {
            // The base reader was started earlier in the constructor, so it is stopped before the
            // constructor fails.
            super.stop();
            throw new ReaderException( R.string.reader_error_internal );
        }
    }

    @Override public final void readFrame( ScanResultPayload resultPayload, Frame frame, int cameraRotation, boolean eventDriven)
    {
        // The shared map is cleared on every call, including frames that are then skipped, so no
        // entries from a previous frame survive.
        ParameterMap params = lock;
        try
        {
            params.entries.clear();

            // Once raw sensor data is in use only raw frames are read; otherwise a
            // format change forces a read.
            boolean readNow;
            if ( usingRawSensor )
            {
                // In raw mode, a non-raw frame is never read, even when shouldRead would allow it.
                readNow = frame.format == PixelFormat2.SENSOR_RAW && shouldRead();
            }
            else if ( frame.format != lastFormat )
            {
                // A format change forces a read without consulting shouldRead.
                readNow = true;
            }
            else
            {
                readNow = shouldRead();
            }
            // Updated even when the frame is skipped, so the next call compares against this
            // frame's format.
            lastFormat = frame.format;

            // An event-driven call always reads, whatever readNow says.
            if ( !readNow && !eventDriven )
            {
                return;
            }

            // Start timer for processing time for this frame
            TimedEntry readingWindow = new TimedEntry( readStartTime, 3 );

            frameWidth = frame.width;
            frameHeight = frame.height;

            // The region holds fractions of the frame. For example, left 0.25 and width 0.5 on a
            // 640-wide frame give cx = 160 + 320 / 2 = 320.
            if ( center == null )
            {
                // If delegate is not a RectF, the cast throws; the outer catch logs the exception
                // and the frame is dropped.
                final RectF region = (RectF) sharedState.delegate;
                final int cx = Math.round( region.left * frameWidth ) + Math.round( region.width() * frameWidth ) / 2;
                final int cy = Math.round( region.top * frameHeight ) + Math.round( region.height() * frameHeight ) / 2;
                center = new Point( cx, cy );
            }

            NativeTalbemexResult[] results = null;
            final Object imageData = frame.data;
            if ( frame.format == PixelFormat2.SENSOR_RAW )
            {
                // Set before the read, so even a raw read that fails switches the reader to
                // raw-only mode.
                usingRawSensor = true;

                float[] transform;
                float[] gains;
                final CaptureResult captureResult = frame.captureResult;
                if ( captureResult != null )
                {
                    // The 3x3 color correction matrix arrives as nine rationals and is converted
                    // element by element into the reused float array.
                    final ColorSpaceTransform colorSpaceTransform = captureResult.get( CaptureResult.COLOR_CORRECTION_TRANSFORM );
                    if ( colorSpaceTransform != null )
                    {
                        if ( rawColorTransform == null )
                        {
                            rawColorTransform = new Rational[9];
                        }
                        if ( colorTransform == null )
                        {
                            colorTransform = new float[9];
                        }
                        colorSpaceTransform.copyElements( rawColorTransform, 0 );
                        for ( int i = 0; i < rawColorTransform.length; i++ )
                        {
                            colorTransform[i] = rawColorTransform[i].floatValue();
                        }
                        transform = colorTransform;
                    }
                    else
                    {
                        transform = null;
                    }

                    // RggbChannelVector.copyTo writes the four gains in R, G even, G odd, B order.
                    final RggbChannelVector gainVector = frame.captureResult.get( CaptureResult.COLOR_CORRECTION_GAINS );
                    if ( gainVector != null )
                    {
                        if ( colorGains == null )
                        {
                            colorGains = new float[4];
                        }
                        gainVector.copyTo( colorGains, 0 );
                        gains = colorGains;
                    }
                    else
                    {
                        gains = null;
                    }
                }
                else
                {
                    // Use the color values supplied with the frame, only when both are present
                    gains = frame.colorGains;
                    // Without a CaptureResult, the frame's own values are used only as a pair. If
                    // either is missing, both are passed as null.
                    transform = gains != null ? frame.colorTransform : null;
                    if ( transform == null )
                    {
                        gains = null;
                    }
                }

                try
                {
                    final Plane[] planes = (Plane[]) imageData;
                    // Only plane 0 is passed for raw data. An IllegalStateException leaves results
                    // null, so nothing is reported for this frame.
                    results = nativeReadImageRaw( nativeHandle,
                            planes[0].buffer,
                            frame.width, frame.height, cameraRotation,
                            transform, gains );
                }
                catch ( IllegalStateException e )
                {
                    // The raw read is skipped for this frame
                }
            }
            else if ( !usingRawSensor && imageData instanceof Plane[] )
            {
                // Non-raw frames are read only before raw mode starts. Data that is not a Plane[]
                // leaves results null.
                if ( frame.format == PixelFormat2.YUV420P )
                {
                    final Plane[] planes = (Plane[]) imageData;
                    // Row and pixel strides are passed for planes 0 and 1 only; plane 2 is handed
                    // over without strides of its own.
                    results = nativeReadImagePlanar( nativeHandle ,
                            markFor(frame.format),
                            planes[0].buffer,
                            planes[1].buffer,
                            planes[2].buffer,
                            frame.width, frame.height, planes[0].rowStride,
                            planes[0].pixelStride, planes[1].rowStride, planes[1].pixelStride, cameraRotation );
                }
                else
                {
                    final Plane[] planes = (Plane[]) imageData;
                    // Single-buffer formats use the frame-level rowStride rather than the plane's
                    // own stride.
                    results = nativeReadImage( nativeHandle,
                            markFor(frame.format),
                            planes[0].buffer,
                            frame.width, frame.height, frame.rowStride, cameraRotation );
                }
            }

            // Reading time is recorded even when no results came back or the read was skipped by
            // an exception.
            long readTime = readerPerf.recordSample(readingWindow);
            
            if ( highResEnabled )
            {
                params.put( readTime, "Elapsed_ImageTalbemex" );
            }

            // Times only reportResults, the conversion of native results into payloads.
            TimedEntry decodeWindow = new TimedEntry( 0L, 1 );
            reportResults( results, resultPayload );
            readerPerf.recordSample(decodeWindow);
        }
        catch ( Exception e )
        {
            final String msg = e.getMessage();
            Log.e( "ReaderTalbemex", msg != null ? msg : e.toString() );
        }
    }

    @Override public final void stop()
    {
        super.stop();
        // Base stop runs first, then the native reader is released. Zeroing the handle marks the
        // reader as uninitialized.
        nativeUninitialize( nativeHandle );
        nativeHandle = 0;
    }

    public final void reportResults( NativeTalbemexResult[] results, ScanResultPayload resultPayload )
    {
        ParameterMap params = lock;
        if ( results != null )
        {
            for ( NativeTalbemexResult nativeResult : results )
            {
                String path = nativeResult.mPayloadPath;

                // Paths starting with "ed2." are dropped unless the legacy prefix option is on; in
                // that case a fixed prefix is put in front of them.
                if ( path.startsWith( "ed2." ) )
                {
                    if ( !legacyPrefixEnabled )
                    {
                        continue;
                    }
                    path = "GC41.KE.WOM1.v11." + path;
                }

                final Payload payload = new ExtendedPayload( path );
                final double scale = nativeResult.mFineScale;
                final double rotation = nativeResult.mRotation;
                final int coarseScale = nativeResult.mCoarseScale;
                final int centerX = nativeResult.mCenterX;
                final int centerY = nativeResult.mCenterY;
                final int locationX = nativeResult.mFineLocationX;
                final int locationY = nativeResult.mFineLocationY;
                // Squared distance between the fine location and the region center. For a center
                // of (320, 240) and a location of (300, 250), dx = 20, dy = -10, and the result is
                // 500.
                final int dx = center.x - locationX;
                final int dy = center.y - locationY;
                final int distanceFromCenterSquared = dy * dy + dx * dx;

                params.put( payload.info.text, "Decode_ImageTalbemex" );
                params.put( scale, "ImageTalbemex_Scale" );
                params.put( rotation, "ImageTalbemex_Rotation" );
                params.put( distanceFromCenterSquared, "DistanceFromCenterSquared" );

                // Compute the ideal quadrilateral, and take its pixel boundary
                ArrayList<Point> idealQuadrilateral = new ArrayList<>();
                // Half the side of the ideal square. With coarseScale 1 and fine scale 1.5: 1 *
                // 128 / 2 * 1.5 = 96, so the corners start at ±96 from the location.
                final int length = (int) ( coarseScale * 128.0F / 2.0F * (float) scale );
                for ( Point p : (List<Point>) CORNER_OFFSETS )
                {
                    final int x = p.x * length;
                    final int y = p.y * length;
                    final double sin = Math.sin( Math.toRadians( rotation ) );
                    final double cos = Math.cos( Math.toRadians( rotation ) );

                    // Each corner offset is rotated by rotation degrees about the fine location.
                    // The float results are truncated to int pixel coordinates.
                    final float xp = (float) locationX + (float) ( ( x * cos ) - ( y * sin ) );
                    final float yp = locationY + (float) ( ( y * cos ) + ( x * sin ) );
                    idealQuadrilateral.add( new Point( (int) xp, (int) yp ) );
                }

                // Report the quadrilateral only if it touches the frame

                if ( hasPointInBounds(frameWidth, frameHeight, idealQuadrilateral) ) {
                    // If no corner lies inside the frame, no ReadRegion entry is added for this
                    // result.
                    params.put( idealQuadrilateral, "ReadRegion" );
                }

                if ( highResEnabled )
                {
                    // The detailed per-result values are added only when highResEnabled is set.
                    params.put( nativeResult.mDecoderName, "Reader" );

                    // Set the advanced results
                    params.put( centerX, "ImageTalbemex_CenterX" );
                    params.put( centerY, "ImageTalbemex_CenterY" );
                    params.put( scale, "ImageTalbemex_FineScale" );
                    params.put( coarseScale, "ImageTalbemex_CoarseScale" );
                    params.put( locationX, "ImageTalbemex_FineLocationX" );
                    params.put( locationY, "ImageTalbemex_FineLocationY" );
                }

                // Now make a copy of the ParameterMap
                ParameterMap copiedMap = new ParameterMap();
                // HashMap.clone is shallow, and params keeps accumulating across results in the
                // same call, so a later result's copy also holds keys set for an earlier result
                // unless they are overwritten.
                copiedMap.entries = (HashMap) params.entries.clone();

                // The last argument tells resultPayload whether this payload differs from the
                // previous one. lastResult is updated so that the next result is compared with
                // this one.
                final boolean isSame = payload.equals( lastResult.payload );
                lastResult.payload = payload;

                resultPayload.update( payload, copiedMap, !isSame);
            }
        }
    }

    /**
     * Called once per reader construction, after the library is loaded and before
     * nativeInitialize.
     */
    private native static void nativeInit( int initOptions );

    /**
     * Returns the handle that every read and nativeUninitialize take as their first argument; zero
     * means setup failed.
     */
    private native long nativeInitialize( int symbologyMask, int optionMode, String rdrOpt, byte[] keys );

    private native void nativeUninitialize( long startTime );

    /**
     * readFrame passes nativeHandle as the first argument of all three read functions. Each
     * returns null or an array of results for the frame.
     */
    private native NativeTalbemexResult[] nativeReadImage( long startTime,
                                                           int pixelFormat,
                                                           ByteBuffer dataBuffer, int width,
                                                           int height, int rowStride, int orientation );

    private native NativeTalbemexResult[] nativeReadImageRaw( long startTime,
                                                              ByteBuffer dataBuffer, int width,
                                                              int height, int orientation,
                                                              float[] colorTransform, float[] colorGains );

    private native NativeTalbemexResult[] nativeReadImagePlanar( long startTime,
                                                                 int pixelFormat,
                                                                 ByteBuffer dataBuffer0,
                                                                 ByteBuffer dataBuffer1,
                                                                 ByteBuffer dataBuffer2,
                                                                 int width, int height,
                                                                 int rowStride0, int pixelStride0,
                                                                 int rowStride1, int pixelStride1,
                                                                 int orientation );
}
