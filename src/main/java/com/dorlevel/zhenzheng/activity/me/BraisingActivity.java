/*
 * Lists the logged-in user's shares: on create it sends a GET for the share list of the current
 * user id to the test URL prefix, and binds the parsed items to a ListView through
 * ItemBraisingAdapter. Code "475" shows a toast and the empty-state image instead of binding,
 * while "243" hides the image and parses the items into mlist. Network failures are only logged.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemBraisingAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemBrasing;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BraisingActivity extends BaseActivity {

    private Activity mActivity;

    private ListView lv_braising;
    private ImageView iv_braising;

    private List<ItemBrasing> mlist;

    private ItemBraisingAdapter mAdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_braising);

        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mActivity = this;

        lv_braising = (ListView) findViewById(R.id.lv_braising);
        iv_braising = (ImageView) findViewById(R.id.iv_braising);

        loadDate();
    }

    public void loadDate() {
        // Requires a logged-in user, since the user id is read from
        // ZZApplication.gUserLoginSuccess when the URL is built.
        String urlStr = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=share&c=app&a=getsharelist&userid="+
                ZZApplication.gUserLoginSuccess.getUserid();

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, urlStr,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e(responseInfo.result);

                        JSONObject jsonObject = null;

                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        String code = null;

                        try {
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        LogUtil.e(code);

                        // "475" is handled before the switch so the empty-state image shows and
                        // the adapter is not rebuilt.
                        if ("475".equals(code)) {
                            LogUtil.superToast(mActivity,"服务器未返回任何数据",-1,-1);
                            iv_braising.setVisibility(View.VISIBLE);
                        }else {
                            switch (code) {
                                case "243":
                                    //available
                                    iv_braising.setVisibility(View.GONE);
                                    mlist = JsonConvertUtil.jsonStr8ItemPhotoList(responseInfo.result);

                                    break;
                                default:
                                    break;
                            }
                            // Runs for every code except "475"; mlist keeps its earlier value
                            // unless the code was "243".
                            initDate();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                        LogUtil.e(msg);

                    }
                });
    }

    /**
     * Builds a new adapter over mlist on each call instead of updating the existing one.
     */
    public void initDate() {
        mAdater = new ItemBraisingAdapter(mActivity,mlist);
        lv_braising.setAdapter(mAdater);
    }

}
