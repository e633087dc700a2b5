/*
 * Immutable pair of a payload and the key used to download its thumbnail.
 */
package app.image;

import barcode.talbemex.Payload;

public final class ImageSource {

    public final Payload dispatcher;
    public final String key;

    public ImageSource(Payload dispatcher, String key) {
        this.dispatcher = dispatcher;
        this.key = key;
    }
}
