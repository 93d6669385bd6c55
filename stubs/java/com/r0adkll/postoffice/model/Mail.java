// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: what a dialog shows, and the builder
// that PostOffice.newMail returns. The dialog is a framework AlertDialog.
package com.r0adkll.postoffice.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.WindowManager;
import android.widget.Button;

import com.r0adkll.postoffice.styles.Style;

public class Mail {

    private CharSequence mTitle;
    private CharSequence mMessage;
    private int mThemeColor;
    private Design mDesign = Design.MATERIAL_LIGHT;
    boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mShowKeyboard;
    private final SparseArray<CharSequence> mButtonTexts = new SparseArray<CharSequence>();
    private final SparseArray<DialogInterface.OnClickListener> mButtonListeners = new SparseArray<DialogInterface.OnClickListener>();
    private final SparseIntArray mButtonColors = new SparseIntArray();
    private Style mStyle;

    AlertDialog createDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, mDesign.theme);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        if (mMessage != null) {
            builder.setMessage(mMessage);
        }
        for (int i = 0; i < mButtonTexts.size(); i++) {
            final int which = mButtonTexts.keyAt(i);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    if (mStyle != null) {
                        mStyle.onButtonClicked(which);
                    }
                    if (mButtonListeners.get(which) != null) {
                        mButtonListeners.get(which).onClick(dialog, which);
                    }
                }
            };
            if (which == DialogInterface.BUTTON_POSITIVE) {
                builder.setPositiveButton(mButtonTexts.get(which), listener);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                builder.setNegativeButton(mButtonTexts.get(which), listener);
            } else {
                builder.setNeutralButton(mButtonTexts.get(which), listener);
            }
        }
        if (mStyle != null) {
            mStyle.apply(builder);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        if (mShowKeyboard) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // button texts in their own colour, else in the theme colour
                int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
                for (int which : buttons) {
                    Button button = dialog.getButton(which);
                    int color = mButtonColors.get(which, mThemeColor);
                    if (button != null && color != 0) {
                        button.setTextColor(context.getResources().getColor(color));
                    }
                }
            }
        });
        return dialog;
    }

    public static class Builder {

        private final Context mCtx;
        private final Mail mail = new Mail();

        public Builder(Context ctx) {
            mCtx = ctx;
        }

        public Builder setTitle(int titleResId) {
            mail.mTitle = mCtx.getString(titleResId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mail.mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mail.mMessage = message;
            return this;
        }

        /** colorRes: the colour of the button texts */
        public Builder setThemeColor(int colorRes) {
            mail.mThemeColor = colorRes;
            return this;
        }

        public Builder setDesign(Design design) {
            mail.mDesign = design;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mail.mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mail.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder showKeyboardOnDisplay(boolean show) {
            mail.mShowKeyboard = show;
            return this;
        }

        /** which: DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL */
        public Builder setButtonTextColor(int which, int colorRes) {
            mail.mButtonColors.put(which, colorRes);
            return this;
        }

        public Builder setButton(int which, int textResId, DialogInterface.OnClickListener listener) {
            mail.mButtonTexts.put(which, mCtx.getString(textResId));
            mail.mButtonListeners.put(which, listener);
            return this;
        }

        /** kept for the callers; the framework dialog places its buttons by kind */
        public Builder setShouldProperlySortButtons(boolean sort) {
            return this;
        }

        public Builder setStyle(Style style) {
            mail.mStyle = style;
            return this;
        }

        public Delivery build() {
            return new Delivery(mail);
        }
    }
}
