/*
 * Mirrors the note being typed into speakText and hides speakText's parent while the note is
 * empty.
 */
package com.torbedor.iReader.Platform.Share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torbedor.iReader.tools.StringTools;

class ShareEditTextWatcher implements TextWatcher {
    final UIShareEdit edit;

    ShareEditTextWatcher(UIShareEdit uIShareEdit) {
        super();
        this.edit = uIShareEdit;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads noteEdit directly rather than the Editable passed in.
        String str = this.edit.noteEdit.getText().toString();

        // An empty note hides the whole parent container, not just the text view.
        if (StringTools.isEmpty(str)) {
            ((View) this.edit.speakText.getParent()).setVisibility(View.GONE);
            return;
        }


        ((View) this.edit.speakText.getParent()).setVisibility(View.VISIBLE);
        // Only afterTextChanged acts; the other two callbacks are empty.
        this.edit.speakText.setText(str);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
