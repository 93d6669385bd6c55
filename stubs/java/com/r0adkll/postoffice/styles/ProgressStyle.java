// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: a dialog with a running progress bar
// and a message, shown until Delivery.dismiss().
package com.r0adkll.postoffice.styles;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ProgressBar;

public class ProgressStyle implements Style {

    private int mProgressStyle = ProgressDialog.STYLE_SPINNER;
    private String mMessage;

    @Override
    public void apply(AlertDialog.Builder builder) {
        ProgressBar bar = new ProgressBar(builder.getContext(), null, mProgressStyle == ProgressDialog.STYLE_HORIZONTAL
                ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyle);
        bar.setIndeterminate(true);
        builder.setMessage(mMessage).setView(bar);
    }

    @Override
    public void onButtonClicked(int which) {
    }

    public static class Builder {

        private final ProgressStyle style = new ProgressStyle();

        public Builder(Context ctx) {
        }

        /** ProgressDialog.STYLE_SPINNER (0) or STYLE_HORIZONTAL (1) */
        public Builder setProgressStyle(int progressStyle) {
            style.mProgressStyle = progressStyle;
            return this;
        }

        public Builder setProgressMessage(String message) {
            style.mMessage = message;
            return this;
        }

        public ProgressStyle build() {
            return style;
        }
    }
}
