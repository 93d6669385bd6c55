/*
 * Shows a grid of twelve consultation categories and opens BarrAdviMyActivity for the one tapped.
 * The adapter supplies the cells. The click listener maps grid positions 0 to 11 onto category
 * numbers 1 to 12, logs an Umeng analytics event for the choice, and passes the category title and
 * number as extras, which BarrAdviMyActivity reads in initView. One Intent field is reused for
 * every tap, and each tap overwrites its target and both extras.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemBaeeisterAdvisoryAdapter;

/**
 * 律师咨询界面
 *
 */
public class BarristerAdvisoryActivity extends BaseActivity {
    /**
     * Shared across taps. setClass and putExtra replace the previous values under the same keys,
     * so nothing from an earlier choice carries over.
     */
    private Intent mIntent = new Intent();
    private Activity mActivity;
    /**
     * 定义一个GridView控件
     */
    private GridView gv_barris_ad;

    /**
     * Sets the layout and the translucent status and navigation bars before finding the grid, the
     * same setup BarrAdviMyActivity uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barrister_advisory);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mActivity = this;
        gv_barris_ad = (GridView) findViewById(R.id.gv_barris_ad);

        //加载适配器
        gv_barris_ad.setAdapter(new ItemBaeeisterAdvisoryAdapter(mActivity));
        // Positions outside 0 to 11 match no case and do nothing, so the adapter's cells and this
        // switch must list the categories in the same order.
        gv_barris_ad.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category number sent is position + 1 in every case; for example, position 3
                // sends 4. The event IDs do not follow that order (position 9 logs ZX12, position
                // 10 logs ZX11), so they cannot be derived from the position.
                switch (position) {
                    //婚姻家庭
                    case 0:
                        // The analytics event is logged before the next screen starts, with a
                        // fixed event ID for each category.
                        MobclickAgent.onEvent(mActivity, "ZX2");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u5a5a\u59fb\u5bb6\u5ead");
                        // The category number goes under the same extra key that
                        // BarrAdviMyActivity reads with getInt, where it becomes contype, so the
                        // two keys must stay identical.
                        mIntent.putExtra("", 1);
                        startActivity(mIntent);
                        break;
                    //债权债务
                    case 1:
                        MobclickAgent.onEvent(mActivity, "ZX4");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u503a\u6743\u503a\u52a1");
                        mIntent.putExtra("", 2);
                        startActivity(mIntent);
                        break;
                    //合同纠纷
                    case 2:
                        MobclickAgent.onEvent(mActivity, "ZX3");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u5408\u540c\u7ea0\u7eb7");
                        mIntent.putExtra("", 3);
                        startActivity(mIntent);
                        break;
                    //劳动纠纷
                    case 3:
                        MobclickAgent.onEvent(mActivity, "ZX5");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u52b3\u52a8\u7ea0\u7eb7");
                        mIntent.putExtra("", 4);
                        startActivity(mIntent);
                        break;
                    //房产纠纷
                    case 4:
                        MobclickAgent.onEvent(mActivity, "ZX6");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u623f\u4ea7\u7ea0\u7eb7");
                        mIntent.putExtra("", 5);
                        startActivity(mIntent);
                        break;
                    //交通事故
                    case 5:
                        MobclickAgent.onEvent(mActivity, "ZX7");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u4ea4\u901a\u4e8b\u6545");
                        mIntent.putExtra("", 6);
                        startActivity(mIntent);
                        break;
                    //故意伤害
                    case 6:
                        MobclickAgent.onEvent(mActivity, "ZX8");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u6545\u610f\u4f24\u5bb3");
                        mIntent.putExtra("", 7);
                        startActivity(mIntent);
                        break;
                    //贪污受贿
                    case 7:
                        MobclickAgent.onEvent(mActivity, "ZX9");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u8d2a\u6c61\u53d7\u8d3f");
                        mIntent.putExtra("", 8);
                        startActivity(mIntent);
                        break;
                    //盗窃抢劫
                    case 8:
                        MobclickAgent.onEvent(mActivity, "ZX10");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u76d7\u7a83\u62a2\u52ab");
                        mIntent.putExtra("", 9);
                        startActivity(mIntent);
                        break;
                    //医疗事故
                    case 9:
                        MobclickAgent.onEvent(mActivity, "ZX12");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u533b\u7597\u4e8b\u6545");
                        mIntent.putExtra("", 10);
                        startActivity(mIntent);
                        break;
                    //执行程序
                    case 10:
                        MobclickAgent.onEvent(mActivity, "ZX11");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u6267\u884c\u7a0b\u5e8f");
                        mIntent.putExtra("", 11);
                        startActivity(mIntent);
                        break;
                    //其他
                    case 11:
                        // Position 11 is the last handled cell and sends category 12; any grid
                        // cell past it would not respond to taps.
                        MobclickAgent.onEvent(mActivity, "ZX13");
                        mIntent.setClass(mActivity, BarrAdviMyActivity.class);
                        mIntent.putExtra("naviTitle", "\u5176\u4ed6");
                        mIntent.putExtra("", 12);
                        startActivity(mIntent);
                        break;
                }
            }
        });
    }
}
