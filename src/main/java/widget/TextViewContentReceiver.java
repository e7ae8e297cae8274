/*
 * Inserts clip content received by a TextView into its editable text. The first item that coerces
 * to text replaces the current selection, and each later one is added after a newline at the
 * cursor. Input method content is handed back, while anything else returns null, which tells the
 * caller that all of it was consumed.
 */
package widget;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

import java.util.Objects;

public final class TextViewContentReceiver implements OnReceiveContentListener {
    @Override // androidx.core.view.OnReceiveContentListener
    public final ContentInfoCompat onReceiveContent(View view, ContentInfoCompat content) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Objects.toString(content);
        }
        // Content from the input method is handed back unconsumed.
        if (content.getSource() == ContentInfoCompat.SOURCE_INPUT_METHOD) {
            return content;
        }
        ClipData clip = content.getClip();
        int flags = content.getFlags();
        TextView textView = (TextView) view;
        // The cast requires the view's text to be Editable, as it is in an EditText.
        Editable editable = (Editable) textView.getText();
        Context context = textView.getContext();
        boolean inserted = false;
        for (int i = 0; i < clip.getItemCount(); i++) {
            ClipData.Item itemAt = clip.getItemAt(i);
            // FLAG_CONVERT_TO_PLAIN_TEXT selects plain-text coercion. Otherwise styled text is kept.
            CharSequence coerceToText = (flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0 ? itemAt.coerceToText(context) : itemAt.coerceToStyledText(context);
            // Plain-text mode drops any styling spans.
            if ((flags & ContentInfoCompat.FLAG_CONVERT_TO_PLAIN_TEXT) != 0 && coerceToText instanceof Spanned) {
                coerceToText = coerceToText.toString();
            }
            // Items that coerce to null are skipped and do not count as the first insertion.
            if (coerceToText != null) {
                if (inserted) {
                    // Each later item is added at the current selection end, preceded by a
                    // newline.
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), coerceToText);
                } else {
                    int selectionStart = Selection.getSelectionStart(editable);
                    int selectionEnd = Selection.getSelectionEnd(editable);
                    // Ordering the ends and flooring them at 0 gives a valid range even for a
                    // backward selection or none (-1); a start of 7 and an end of 3 give 3 to 7.
                    int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                    int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                    // The selection collapses to the range end before the replace runs.
                    Selection.setSelection(editable, end);
                    editable.replace(start, end, coerceToText);
                    inserted = true;
                }
            }
        }
        return null;
    }
}
