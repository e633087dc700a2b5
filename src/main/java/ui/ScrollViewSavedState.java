/*
 * Carries an int scroll position alongside the view's inherited saved state across a Parcel.
 */
package ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class ScrollViewSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<ScrollViewSavedState> CREATOR = new android.support.v4.media.a_2(12);

    public int scrollPosition;

    public ScrollViewSavedState(Parcel parcel) {
        super(parcel);
        // Read after the parent state, in the same order writeToParcel writes it.
        this.scrollPosition = parcel.readInt();
    }

    public ScrollViewSavedState(Parcelable superState) {
        // scrollPosition starts at 0 here until the owner sets it.
        super(superState);
    }

    @Override
    public final String toString() {
        return "HorizontalScrollView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " scrollPosition=" + this.scrollPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.scrollPosition);
    }
}
