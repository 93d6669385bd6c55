/*
 * Shows two lists of tasks for the logged-in user, both taken from one GET response, and opens a
 * task-details screen when a row is tapped. onCreate binds both ListViews and their click
 * listeners, then calls loadDate, whose asynchronous callback parses the JSON and, on code "281",
 * replaces mlist and mlist1 with lists converted from that response. initDate then wraps each list
 * field in a new adapter. The click listeners read the same fields by position and send the row's
 * task id to MissionParticularsActivity.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.adapter.ItemMission1Adapter;
import com.dorlevel.zhenzheng.adapter.ItemMissionAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemMission;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionActivity extends BaseActivity  {
    private ListView lv_miss_look;
    private ListView lv_miss_look1;

    /**
     * Both lists start empty so initDate can build adapters after a response whose code is not
     * "281". On "281" the fields are given new list objects rather than being filled in place.
     */
    private List<ItemMission> mlist = new ArrayList<ItemMission>();
    private List<ItemMission> mlist1 = new ArrayList<ItemMission>();
    private ItemMissionAdapter mAdater;
    private ItemMission1Adapter mAdater1;
    private Activity mActivity;
    private String title;

    private String award_space;
    private String status;
    private String thumb2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        // These flags let the layout draw behind the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Kept as a field so anonymous callbacks and listener classes can pass the activity as a
        // Context, since "this" inside them is the inner object.
        mActivity=this;

         lv_miss_look=(ListView)findViewById(R.id.lv_miss_look);
        lv_miss_look1=(ListView)findViewById(R.id.lv_miss_look1);
         // Listeners are attached before any data arrives; until the first response both lists are
         // empty and there are no rows to tap.
         lv_miss_look1.setOnItemClickListener(new ThisOnItemClickListener1());
        lv_miss_look.setOnItemClickListener(new ThisOnItemClickListener());

        loadDate();
    }
    /**
     * Needs ZZApplication.gUserLoginSuccess to be set, because the user id goes into the query.
     * The request is asynchronous: this method returns at once and the callback does the rest.
     */
    public void loadDate() {
        Random r = new Random();
        // random query parameter keeps the response from being served from cache
        int number = r.nextInt(Integer.MAX_VALUE);
        // For user id 7 and number 12345, the URL ends in "&userid=7&random=12345".
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=task&c=app&a=new_tasklist&userid=" + ZZApplication.gUserLoginSuccess.getUserid() + "&random=" + number;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty body shows a toast and returns before initDate, so the lists
                        // keep their previous contents.
                        if (StringUtil.isEmpty(responseInfo.result)) {
                            LogUtil.superToast(mActivity, "服务器未返回任何数据", -1, -1);
                            return;
                        }
                        LogUtil.e("" + responseInfo.result);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.superToastAdvanced(mActivity, "获取数据失败", 2000, -1);
                            return;
                        }
                        // If the "code" key is missing, code stays "" and falls to the default
                        // branch.
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        switch (code) {

                            case "281":

                                // Both conversions receive the whole raw response string, not the
                                // parsed jsonObject.
                                mlist = JsonConvertUtil.jsonStr6ItemPhotoList(responseInfo.result);
                                mlist1 = JsonConvertUtil.jsonStr7ItemPhotoList(responseInfo.result);

                                break;

                            default:
                                ToastUtil.superToastAdvanced(mActivity, "获取数据失败", 2000, -1);
                                break;
                        }
                        // Runs after every JSON response, whatever the code, so the adapters are
                        // rebuilt from the current field values.
                        initDate();

                    }

                    // A network failure is only logged: there is no toast and no adapter rebuild.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e(s);
                    }
                });
    }
    /**
     * Builds new adapters on every call instead of notifying the old ones, so each ListView always
     * shows the list object currently held in its field.
     */
    public void initDate(){



        mAdater = new ItemMissionAdapter(mActivity,mlist);
        lv_miss_look.setAdapter(mAdater);

        mAdater1 = new ItemMission1Adapter(mActivity,mlist1);
        lv_miss_look1.setAdapter(mAdater1);




    }

    private class ThisOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes mlist directly. This matches the row because lv_miss_look's adapter
            // was built from this same list in initDate.
            String t=mlist.get(position).getTaskid();
            Intent intent = new Intent(mActivity, MissionParticularsActivity.class);
            Bundle b=new Bundle();
            // MissionParticularsActivity reads the task id under the key "task".
            b.putString("task", t);
            intent.putExtras(b);
            startActivity(intent);
        }
    }
    private class ThisOnItemClickListener1 implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same as the other listener, but reads mlist1, which backs lv_miss_look1.
            String t=mlist1.get(position).getTaskid();
            Intent intent = new Intent(mActivity, MissionParticularsActivity.class);
            Bundle b=new Bundle();
            b.putString("task",t);
            intent.putExtras(b);
            startActivity(intent);
        }
    }
}
