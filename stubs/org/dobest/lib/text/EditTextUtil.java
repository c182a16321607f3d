// Replacement for the text library's text editor: an input field over the given root; the text
// typed is added to the text layer when the keyboard's Done is pressed; Back closes it without.
package org.dobest.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.dobest.instatextview.textview.ShowTextStickerView;

public class EditTextUtil {
    public interface EditTextListener {
        void onEditStart();

        void onEditFinish();
    }

    private final FrameLayout root;
    private final ShowTextStickerView showTextView;
    private EditTextListener listener;
    private EditText editText;

    public EditTextUtil(FrameLayout root, ShowTextStickerView showTextView) {
        this.root = root;
        this.showTextView = showTextView;
    }

    public void setEditTextListener(EditTextListener listener) {
        this.listener = listener;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    public void showEditView() {
        if (editText != null) return;
        editText = new EditText(root.getContext());
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setBackgroundColor(0xccffffff);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String text = v.getText().toString();
                    if (text.trim().length() > 0) showTextView.addText(text);
                    finishEdit();
                }
                return true;
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && finishEdit();
            }
        });
        root.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (listener != null) listener.onEditStart();
        resume();
    }

    /** Closes the editor without adding its text; false when it was not open. */
    public boolean finishEdit() {
        if (editText == null) return false;
        imm().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        root.removeView(editText);
        editText = null;
        if (listener != null) listener.onEditFinish();
        return true;
    }

    /** Gives an open editor the focus and the keyboard again. */
    public void resume() {
        if (editText == null) return;
        editText.requestFocus();
        imm().showSoftInput(editText, 0);
    }

    public Bitmap getResultBitmap() {
        return showTextView.getResultBitmap();
    }

    private InputMethodManager imm() {
        return (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
