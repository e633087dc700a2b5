/*
 * Exception for reader failures whose message is either given directly or looked up as a string
 * resource id through SdkInitProvider's context.
 */
package barcode;

import com.talbemex.dms.internal.SdkInitProvider;

public final class ReaderException extends Exception
{
    public ReaderException(int id)
    {
        super(SdkInitProvider.instance.context.getResources().getString(id));
    }



    public ReaderException(String message)
    {
        super(message);
    }
}
