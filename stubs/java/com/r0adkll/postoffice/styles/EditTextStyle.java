// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: a dialog with an edit text whose text
// goes to OnTextAcceptedListener when the positive button is clicked.
package com.r0adkll.postoffice.styles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class EditTextStyle implements Style {

    private EditText mEditText;
    private OnTextAcceptedListener mListener;

    private EditTextStyle(Context ctx) {
        mEditText = new EditText(ctx);
    }

    @Override
    public void apply(AlertDialog.Builder builder) {
        builder.setView(mEditText);
    }

    @Override
    public void onButtonClicked(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && mListener != null) {
            mListener.onAccepted(mEditText.getText().toString());
        }
    }

    public interface OnTextAcceptedListener {
        void onAccepted(String text);
    }

    public static class Builder {

        private final EditTextStyle style;

        public Builder(Context ctx) {
            style = new EditTextStyle(ctx);
        }

        public Builder setHint(CharSequence hint) {
            style.mEditText.setHint(hint);
            return this;
        }

        public Builder setText(CharSequence text) {
            style.mEditText.setText(text);
            return this;
        }

        public Builder setOnTextAcceptedListener(OnTextAcceptedListener listener) {
            style.mListener = listener;
            return this;
        }

        public EditTextStyle build() {
            return style;
        }
    }
}
