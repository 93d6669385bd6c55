/*
 * Hosts the address-book screen: the base single-fragment activity asks createFragment for its
 * content, which first makes the status and navigation bars translucent and then returns a new
 * CallAddressBookFragment.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

public class CallAddressActivity extends BaseSingleFragmentActivity {

    @Override
    protected boolean isRealTimeLoadFragment() {
        return false;
    }

    @Override
    protected Fragment createFragment() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        CallAddressBookFragment callAddressBookFragment = new CallAddressBookFragment();
        return callAddressBookFragment;
    }
}
