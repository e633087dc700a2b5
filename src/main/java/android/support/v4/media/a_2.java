/*
 * Rebuilds saved view state from a Parcel, picking the type by kind; only kind 12 is handled.
 */
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import ui.ScrollViewSavedState;

/** Parcelable.Creator chosen by kind: 12 makes ui.ScrollViewSavedState. */
public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        switch (kind) {
            case 12:
                return new ScrollViewSavedState(source);
            default:
                // Any other kind throws here and in newArray, so a creator built with another kind
                // fails on first use.
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 12:
                // newArray(3) gives a ScrollViewSavedState array of three nulls.
                return new ScrollViewSavedState[size];
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
