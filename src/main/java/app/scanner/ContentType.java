/*
 * Plain enum of content kinds; RefreshState treats Audio specially.
 */
package app.scanner;

public enum ContentType {
    None,
    Watermark,
    SmartLabel,
    Barcode,
    QRCode,
    PDF417,
    Audio,
    CorrelationKey
}
