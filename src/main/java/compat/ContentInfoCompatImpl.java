package compat;

import android.content.ClipData;

/** AndroidX ContentInfoCompat.Compat: source 2 is SOURCE_INPUT_METHOD; flag 1 FLAG_CONVERT_TO_PLAIN_TEXT. */
public interface ContentInfoCompatImpl {
    int getSource();

    ClipData getClip();

    int getFlags();
}
