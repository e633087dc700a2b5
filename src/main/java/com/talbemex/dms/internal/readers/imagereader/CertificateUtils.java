package com.talbemex.dms.internal.readers.imagereader;

/**
 * The image reader's one instance, made the first time ReportManager(int) sets the reader up, which
 * also loads the native library; nothing in the app reaches that setup (ScanController is never
 * built).
 */
public final class CertificateUtils {
    public static CertificateUtils a;
}
