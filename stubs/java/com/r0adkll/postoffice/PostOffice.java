// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: the entry point of its dialogs.
package com.r0adkll.postoffice;

import android.content.Context;

import com.r0adkll.postoffice.model.Mail;

public class PostOffice {

    public static Mail.Builder newMail(Context ctx) {
        return new Mail.Builder(ctx);
    }
}
