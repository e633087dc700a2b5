/*
 * Holds the state shared by barcode readers: the requested symbology bitmask, configuration, an
 * active flag, a fair lock, a result set and a weakly held listener. The static isEnabled checks
 * whether a bitmask asks for anything a given read type can decode.
 */
package barcode;

import config.ReaderConfig;
import app.metrics.ResultSet;
import state.EnumOrdinals;
import app.ui.main.FullscreenHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ReaderBase
{
    public final int symbologies;

    public final ReaderConfig config;

    public boolean active;

    public final ReentrantLock lock;

    public final ResultSet results;

    public WeakReference listener;

    /**
     * The read type becomes an ordinal, then a label through ReadTypeSwitchMap; label 1 checks
     * ImageSymbology bits, label 2 the audio bit, and any other label returns false. Under label
     * 1, mask 0x40 returns true through EAN-13, while 0x1000000 alone returns false because no
     * image code uses that bit.
     */
    public static boolean isEnabled(int symbology, int readType)
    {
        switch(ReadTypeSwitchMap.readTypes[EnumOrdinals.ordinal(readType)])
        {
            case 1:
            {
                for(ImageSymbology imageSymbology : ImageSymbology.values())
                {
                    if(imageSymbology.includes(symbology))
                    {
                        return true;
                    }
                }
                break;
            }

            case 2:
            {
                for(AudioSymbology audioSymbology : AudioSymbology.values())
                {
                    // Audio symbologies share the single audio flag bit
                    if((symbology & 0x1000000) != 0)
                    {
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }



    public ReaderBase(int symbologies, ReaderConfig config, FullscreenHolder listener)
    {
        new HashMap();
        this.active = true;
        this.symbologies = symbologies;
        this.config = config;
        // Fair mode hands the lock to waiting threads roughly in arrival order.
        this.lock = new ReentrantLock(true);
        this.results = new ResultSet();
        // The weak reference lets the listener be garbage-collected while this reader lives, so
        // get() may return null.
        this.listener = new WeakReference(listener);
    }
}
