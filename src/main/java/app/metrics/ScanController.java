/*
 * Holds the current state code under a lock. On each setState it posts a message to its
 * ScanMessageHandler, whose what value comes from the state's case number in ResultCodeMap.
 */
package app.metrics;

import state.EnumOrdinals;
import app.discover.ReportManager;
import app.scan.handler.ScanMessageHandler;

/** Holds a state code and posts a matching message to its handler when the state changes. */
public final class ScanController {

    public static ScanController instance;

    public final Object lock = new Object();
    public String statusText = null;
    public int state = 2;

    public final ScanMessageHandler handler;
    public final ReportManager pool;

    public ScanController() {
        ReportManager reportManager = new ReportManager(2);
        handler = new ScanMessageHandler(this);
        pool = reportManager;
    }

    public void setState(int newState) {
        synchronized (lock) {
            state = newState;
        }

        int msgWhat = 1;
        // Case numbers 1 to 3 pass through unchanged, and anything else posts -1. For example,
        // ordinal 3 maps to case 4 and so posts -1.
        switch (ResultCodeMap.codeMap[EnumOrdinals.ordinal(newState)]) {
            case 1:
                msgWhat = 1;
                break;
            case 2:
                msgWhat = 2;
                break;
            case 3:
                msgWhat = 3;
                break;
            default:
                msgWhat = -1;
                break;
        }

        // The message is posted after the lock is released, so the handler may see a newer state
        // than this message reports.
        handler.obtainMessage(msgWhat).sendToTarget();
    }
}
