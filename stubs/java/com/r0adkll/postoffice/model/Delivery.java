// Replacement for PostOffice (com.r0adkll.postoffice), which no registry serves: a built dialog, shown in a
// DialogFragment on the FragmentManager given (framework or support v4).
package com.r0adkll.postoffice.model;

import android.app.Dialog;
import android.os.Bundle;

public class Delivery {

    private static final String TAG = "postoffice";

    private final Mail mMail;
    private MailFragment mFragment;
    private SupportMailFragment mSupportFragment;

    Delivery(Mail mail) {
        mMail = mail;
    }

    public void show(android.app.FragmentManager manager) {
        mFragment = new MailFragment();
        mFragment.mMail = mMail;
        mFragment.setCancelable(mMail.mCancelable);
        // added at once, so that a dismiss() right after show() finds it
        manager.beginTransaction().add(mFragment, TAG).commitNowAllowingStateLoss();
    }

    public void show(android.support.v4.app.FragmentManager manager) {
        mSupportFragment = new SupportMailFragment();
        mSupportFragment.mMail = mMail;
        mSupportFragment.setCancelable(mMail.mCancelable);
        manager.beginTransaction().add(mSupportFragment, TAG).commitNowAllowingStateLoss();
    }

    public void dismiss() {
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.dismissAllowingStateLoss();
        }
        if (mSupportFragment != null && mSupportFragment.isAdded()) {
            mSupportFragment.dismissAllowingStateLoss();
        }
    }

    public static class MailFragment extends android.app.DialogFragment {

        Mail mMail;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return mMail.createDialog(getActivity());
        }
    }

    public static class SupportMailFragment extends android.support.v4.app.DialogFragment {

        Mail mMail;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return mMail.createDialog(getActivity());
        }
    }
}
