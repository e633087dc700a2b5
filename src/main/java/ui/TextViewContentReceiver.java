/*
 * Inserts pasted or dropped clip content into a TextView's editable text. Content from the input
 * method is returned untouched for other handling. For any other source, the first item that
 * yields text replaces the selection and each later one is added after a newline; null is then
 * returned to report everything consumed.
 */
package ui;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public final class TextViewContentReceiver implements OnReceiveContentListener {
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {
        // Level 3 is Log.DEBUG.
        if (Log.isLoggable("ReceiveContent", 3)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }

        if (payload.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return payload;
        } else {
            ClipData clip = payload.getClip();
            int flags = payload.getFlags();
            TextView textView = (TextView) view;
            Editable editable = (Editable) textView.getText();
            Context context = textView.getContext();

            boolean replacedSelection = false;
            for (int index = 0; index < clip.getItemCount(); ++index) {
                ClipData.Item item = clip.getItemAt(index);
                CharSequence text;
                // Plain-text requests drop styling by converting any Spanned result to a String.
                if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0) {
                    text = item.coerceToText(context);
                    if (text instanceof Spanned) {
                        text = text.toString();
                    }
                } else {
                    text = item.coerceToStyledText(context);
                }

                // Items that yield no text are skipped.
                if (text != null) {
                    if (!replacedSelection) {
                        int selectionStart = Selection.getSelectionStart(editable);
                        int selectionEnd = Selection.getSelectionEnd(editable);
                        // Orders and floors the selection: a reversed selection 5..2 becomes 2..5,
                        // and no selection (-1, -1) becomes 0..0.
                        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                        Selection.setSelection(editable, end);
                        editable.replace(start, end, text);
                        replacedSelection = true;
                    } else {
                        // Later items go at the current selection end, each after a newline.
                        editable.insert(Selection.getSelectionEnd(editable), "\n");
                        editable.insert(Selection.getSelectionEnd(editable), text);
                    }
                }
            }

            return null;
        }
    }
}
