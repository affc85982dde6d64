/*
 * After each edit, writes the current character count of the text into the share activity's
 * alreadyWriteTextView as a decimal string.
 */
package cn.velvinor.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the length of the text being written.
 */
public class ContentTextWatcher implements TextWatcher {

    private ShareActivity activity;

    public ContentTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, typed or set in code, so text "m+e" shows "3".
        activity.alreadyWriteTextView.setText(String.valueOf(s.length()));
    }
}
