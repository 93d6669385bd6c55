// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: a dialog listing the adapter's rows;
// a click hands the row to OnItemAcceptedListener and closes the dialog.
package com.r0adkll.postoffice.styles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

public class ListStyle implements Style {

    private ArrayAdapter<CharSequence> mAdapter;
    private OnItemAcceptedListener<CharSequence> mListener;

    @Override
    public void apply(AlertDialog.Builder builder) {
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onItemAccepted(mAdapter.getItem(which), which);
                }
            }
        });
    }

    @Override
    public void onButtonClicked(int which) {
    }

    public interface OnItemAcceptedListener<T> {
        void onItemAccepted(T item, int position);
    }

    public static class Builder {

        private final ListStyle style = new ListStyle();

        public Builder(Context ctx) {
        }

        /** kept for the callers; the dialog theme's divider is used */
        public Builder setDividerHeight(int height) {
            return this;
        }

        public Builder setOnItemAcceptedListener(OnItemAcceptedListener<CharSequence> listener) {
            style.mListener = listener;
            return this;
        }

        public ListStyle build(ArrayAdapter<CharSequence> adapter) {
            style.mAdapter = adapter;
            return style;
        }
    }
}
