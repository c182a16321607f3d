// Replacement for the text library's text view: the frame that holds the text layer declared
// inside it in the layout, and opens the text editor over it.
package org.dobest.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.dobest.lib.text.EditTextUtil;

public class InstaTextView extends FrameLayout {
    private EditTextUtil editor;

    public InstaTextView(Context context) {
        super(context);
    }

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text layer among this view's children, or null. */
    public ShowTextStickerView getShowTextView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ShowTextStickerView) return (ShowTextStickerView) getChildAt(i);
        }
        return null;
    }

    public void addText() {
        if (editor == null) editor = new EditTextUtil(this, getShowTextView());
        editor.showEditView();
    }

    /** Closes an open editor; true when Back was used up that way. */
    public boolean backKey() {
        return editor != null && editor.finishEdit();
    }
}
