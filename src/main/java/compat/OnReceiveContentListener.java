package compat;

import android.view.View;

/** AndroidX OnReceiveContentListener. */
public interface OnReceiveContentListener {
    ContentInfoCompat onReceive(View view, ContentInfoCompat payload);
}
