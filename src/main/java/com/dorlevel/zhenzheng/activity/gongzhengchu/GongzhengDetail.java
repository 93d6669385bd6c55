/*
 * Shows the HTML detail text of one notarization type, whose id and title arrive in the launching
 * Intent. onCreate binds the views, sets the title and calls loadData, which requests the detail
 * by type id. A loading layout shows while waiting and is hidden on success or failure. Only reply
 * code 264 fills the content view, from data.content rendered as HTML; any other code or a parse
 * error leaves it as laid out. A tappable row opens FujinGongZheng.
 */
package com.dorlevel.zhenzheng.activity.gongzhengchu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GongzhengDetail extends Activity {

    ImageView image_gongzhengdetail_back;
    TextView text_gongzhengdetail_title,text_gongzhengdetail_content;
    /**
     * Type id from the Intent, defaulting to 1 and sent as typeid.
     */
    int type;
    String title;
    LinearLayout layout_gongzheng_jiazai,linearlayout_gongzhengdetail_fujin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongzhengdetail);
        // initView must run before the title is set and before loadData, since both use the views
        // it finds.
        initView();
        Intent intent = getIntent();
        type = intent.getIntExtra("type",1);
        title = intent.getStringExtra("title");
        text_gongzhengdetail_title.setText(title);
        loadData(type);
    }

    private void loadData(int type) {
        String urlString = "http://api.example/index.php?m=notary_office&c=app&a=notary_type_detail&typeid="+type;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // The loading layout stays visible until onSuccess or onFailure hides it.
                layout_gongzheng_jiazai.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                layout_gongzheng_jiazai.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(responseInfo.result.toString());
                    String code = object.getString("code");
                    switch (code) {
                        // Other codes fall through with no change, leaving the content view as
                        // laid out.
                        case "264":
                            String content = object.getJSONObject("data").getString("content");
                            // Html.fromHtml renders the server's markup as styled text.
                            text_gongzhengdetail_content.setText(Html.fromHtml(content));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                layout_gongzheng_jiazai.setVisibility(View.GONE);
            }
        });

    }

    private void initView() {
        image_gongzhengdetail_back = (ImageView) findViewById(R.id.image_gongzhengdetail_back);
        text_gongzhengdetail_title= (TextView) findViewById(R.id.text_gongzhengdetail_title);
        text_gongzhengdetail_content= (TextView) findViewById(R.id.text_gongzhengdetail_content);
        layout_gongzheng_jiazai= (LinearLayout) findViewById(R.id.layout_gongzheng_jiazai);
        linearlayout_gongzhengdetail_fujin= (LinearLayout) findViewById(R.id.linearlayout_gongzhengdetail_fujin);

        image_gongzhengdetail_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        linearlayout_gongzhengdetail_fujin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Opens the nearby list with an Intent that carries no type or title.
                intent.setClass(GongzhengDetail.this,FujinGongZheng.class);
                startActivity(intent);
            }
        });
    }


}
