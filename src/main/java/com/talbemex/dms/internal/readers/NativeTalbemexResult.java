package com.talbemex.dms.internal.readers;

/** One watermark read, created and filled by the native reader; the field names are fixed by it. */
public final class NativeTalbemexResult {
    public String mPayloadPath;
    public String mDecoderName;
    public double mFineScale;
    public double mRotation;
    public int mCoarseScale;
    public int mCenterX;
    public int mCenterY;
    public int mFineLocationX;
    public int mFineLocationY;
}
