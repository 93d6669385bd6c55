/*
 * Reads the device call log through the content resolver and shows it in a list, switching between
 * a loading panel, the list and a no-result prompt around the query. onCreate binds the three
 * views before its first loadData call, because loadData touches all of them, and onResume calls
 * loadData again, so each return to the screen rebuilds the list from a fresh query. The record
 * list is a single shared field that every load clears and refills.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemCallRecordAdapter;
import com.dorlevel.zhenzheng.model.ItemCallRecord;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CallRecordLogActivity extends BaseActivity {
    private Activity mActivity;
    /**
     * Reused across loads: loadData clears it before refilling it and passes this same instance to
     * each new adapter.
     */
    private List<ItemCallRecord> mItemCallRecordList = new ArrayList<>();
    private ListView mListView;
    private LinearLayout mLoading;
    private TextView mResultNone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_record_log);
        mActivity = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mLoading = (LinearLayout) findViewById(R.id.layout_call_record_load_contacts);
        mListView = (ListView) findViewById(R.id.listV_call_record);
        mResultNone = (TextView) findViewById(R.id.txtV_call_record_search_result_prompt);
        loadData();// 加载数据。
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * 获得通话记录
     */
    private void loadData() {
        mLoading.setVisibility(View.VISIBLE);
        mResultNone.setVisibility(View.GONE);
        mItemCallRecordList.clear();
        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes read below: 0 number, 1 cached name, 2
            // type, 3 date.
            cursor = mActivity.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                    null, null,
                    CallLog.Calls.DEFAULT_SORT_ORDER);   //光标query运用。
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                ItemCallRecord itemCallRecord = new ItemCallRecord();
                itemCallRecord.setNumber(cursor.getString(0));
                String name = cursor.getString(1);
                // When StringUtil reports the cached name as empty, an empty string is stored, so
                // a missing name never reaches the record as a null.
                if (StringUtil.isEmpty(name)) {
                    itemCallRecord.setCachedName("");
                } else {
                    itemCallRecord.setCachedName(name);
                }
                itemCallRecord.setType(cursor.getInt(2));
                // The date column is read as a string and handed to StringUtil for formatting,
                // with null as the second argument.
                String time = StringUtil.formatDateTimeMillis2Str(cursor.getString(3), null);
                itemCallRecord.setTime(time);
                mItemCallRecordList.add(itemCallRecord);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        } finally {
            // Closing in finally releases the cursor on the error path as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        // With no rows, the prompt replaces the loading panel and no new adapter is set.
        if (mItemCallRecordList.size() <= 0) {
            mLoading.setVisibility(View.GONE);
            mResultNone.setVisibility(View.VISIBLE);
        } else {
            mListView.setAdapter(new ItemCallRecordAdapter(mActivity, mItemCallRecordList));
            mLoading.setVisibility(View.GONE);
            mResultNone.setVisibility(View.GONE);
        }
    }

    /**
     * Only the navi_back id is handled; clicks from any other view fall through and do nothing.
     */
    public void onClick_callLog(View view) {
        switch (view.getId()) {
            case R.id.navi_back:
                onBackPressed();
                break;
        }
    }
}
