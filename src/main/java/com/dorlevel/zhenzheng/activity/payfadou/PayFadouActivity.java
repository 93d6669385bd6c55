/*
 * Lets the user pick one of three top-up amounts and passes it on to PayFadouSecondActivity. The
 * three image views act as a single-choice group: onCreate selects the first, and each click
 * selects the clicked view and clears the other two. Exactly one view is therefore selected at any
 * time. The confirm row maps that selection to an amount and starts the second screen with it in
 * the "money" extra.
 */
package com.dorlevel.zhenzheng.activity.payfadou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;

public class PayFadouActivity extends BaseActivity implements View.OnClickListener {
    ImageView iv_one_payfadou_first,
            iv_two_payfadou_first,
            iv_threee_payfadou_first,
            folder_detail_back;
    Button button_payfadou_zhifubao,
            button_payfadou_weixin;
    LinearLayout linear_quzhifu_payfadoufirst;
    EditText edittext_payfadou_activity;
    /**
     * Amount in hundredths of the currency unit; PayFadouSecondActivity shows 1200 as "12.00". It
     * is set only when the confirm row is clicked.
     */
    int money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfadou);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        linear_quzhifu_payfadoufirst = (LinearLayout) findViewById(R.id.linear_quzhifu_payfadoufirst);
        iv_one_payfadou_first = (ImageView) findViewById(R.id.iv_one_payfadou_first);
        iv_two_payfadou_first = (ImageView) findViewById(R.id.iv_two_payfadou_first);
        iv_threee_payfadou_first = (ImageView) findViewById(R.id.iv_threee_payfadou_first);
        folder_detail_back = (ImageView) findViewById(R.id.folder_detail_back);
        // Selecting the first option at start means the amount chain below always finds a selected
        // view.
        iv_one_payfadou_first.setSelected(true);
        iv_two_payfadou_first.setSelected(false);
        iv_threee_payfadou_first.setSelected(false);
        linear_quzhifu_payfadoufirst.setOnClickListener(this);
        iv_one_payfadou_first.setOnClickListener(this);
        iv_two_payfadou_first.setOnClickListener(this);
        iv_threee_payfadou_first.setOnClickListener(this);
        folder_detail_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_detail_back:
                this.finish();
                break;
            case R.id.iv_one_payfadou_first:
                iv_one_payfadou_first.setSelected(true);
                iv_two_payfadou_first.setSelected(false);
                iv_threee_payfadou_first.setSelected(false);
                break;
            case R.id.iv_two_payfadou_first:
                iv_one_payfadou_first.setSelected(false);
                iv_two_payfadou_first.setSelected(true);
                iv_threee_payfadou_first.setSelected(false);
                break;
            case R.id.iv_threee_payfadou_first:
                iv_one_payfadou_first.setSelected(false);
                iv_two_payfadou_first.setSelected(false);
                iv_threee_payfadou_first.setSelected(true);
                break;
            case R.id.linear_quzhifu_payfadoufirst:
                // Option one maps to 1200, option two to 5000 and option three to 9800. Because
                // one view is always selected, money is always assigned here before it is sent.
                if (iv_one_payfadou_first.isSelected()) {
                    money = 1200;
                } else if (iv_two_payfadou_first.isSelected()) {
                    money = 5000;
                } else if (iv_threee_payfadou_first.isSelected()) {
                    money = 9800;
                }
                Intent intent = new Intent();
                intent.setClass(this, PayFadouSecondActivity.class);
                Bundle bundle = new Bundle();
                // The receiving screen reads this key with getExtras().getInt("money") and has
                // display text only for these three values.
                bundle.putInt("money", money);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private static String YOUR_URL = "http://203.0.113.10/demo/charge";
    public static final String URL = YOUR_URL;

}
