/*
 * Subclass of Payload that adds nothing; its constructor passes the input straight to Payload.
 */
package barcode.talbemex;

public final class ExtendedPayload extends Payload {

    public ExtendedPayload(final String input) {
        super(input);
    }
}
