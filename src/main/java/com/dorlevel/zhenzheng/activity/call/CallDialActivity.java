/*
 * Hosts the dial screen by handing the base single-fragment activity a new CallDialFragment, with
 * isRealTimeLoadFragment answering false.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.support.v4.app.Fragment;

public class CallDialActivity extends BaseSingleFragmentActivity {

    @Override
    protected boolean isRealTimeLoadFragment() {
        return false;
    }

    @Override
    protected Fragment createFragment() {
        return new CallDialFragment();
    }

}
