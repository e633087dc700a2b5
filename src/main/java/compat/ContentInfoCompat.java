package compat;

/** AndroidX ContentInfoCompat: content offered to a view, through its impl. */
public final class ContentInfoCompat {
    public final ContentInfoCompatImpl impl;

    public ContentInfoCompat(ContentInfoCompatImpl impl) {
        this.impl = impl;
    }
}
