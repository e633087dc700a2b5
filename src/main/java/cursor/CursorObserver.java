/*
 * Watches content changes for one of two owners chosen by kind: kind 0 requeries the cursor of a
 * CursorHolder, and kind 1 forwards to the t_2 owner's c(). The only constructor shown sets kind
 * 0. Its Handler is bound to the constructing thread's Looper, so it must be built on a thread
 * that has one.
 */
package cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.emoji2.text.t_2;

public final class CursorObserver extends ContentObserver {

    /** 0 requeries the owning cursor holder, 1 notifies a t_2 owner. */
    public final int kind;
    public final Object owner;

    public CursorObserver(CursorHolder holder) {
        super(new Handler());
        this.kind = 0;
        this.owner = holder;
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Returning true lets kind 0 react to changes this process itself reports.
        switch (this.kind) {
            case 0:
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (this.kind) {
            case 0: {
                CursorHolder holder = (CursorHolder)this.owner;
                if (holder.autoRequery) {
                    Cursor cursor = holder.cursor;
                    // The requery result is stored in dataValid, so a failed requery marks the
                    // holder's data invalid, while a null or closed cursor leaves dataValid as it
                    // was.
                    if (cursor != null && !cursor.isClosed()) {
                        holder.dataValid = holder.cursor.requery();
                    }
                }
                return;
            }
            default:
                super.onChange(selfChange);
                return;
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        switch (this.kind) {
            case 1:
                ((t_2)this.owner).c();
                return;
            default:
                // ContentObserver's default two-argument onChange calls onChange(boolean), so kind
                // 0 still reaches the requery above.
                super.onChange(selfChange, uri);
                return;
        }
    }
}
