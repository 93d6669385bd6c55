// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: the content of a dialog besides its
// title, message and buttons.
package com.r0adkll.postoffice.styles;

import android.app.AlertDialog;

public interface Style {

    /** puts the content into the dialog being built */
    void apply(AlertDialog.Builder builder);

    /** called on every button click, before the button's listener */
    void onButtonClicked(int which);
}
