/*
 * Shows the details of one task whose id arrives in the "task" extra. onCreate binds four
 * TextViews and calls loadDate, which sends a GET with the user id and the task id. On code "284"
 * the callback copies the title, two award values, the description and the status from the
 * response's "data" object into itemMissionPar. initData then writes those values into the views:
 * the status picks a reward message, and the task id decides whether the second award value is
 * appended. taskid and itemMissionPar are shared between the request and initData, so loadDate
 * must set taskid before initData reads it.
 */
package com.dorlevel.zhenzheng.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemMissionPar;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionParticularsActivity extends BaseActivity {
   /**
    * Created up front because initData reads it after any JSON response, including those that
    * copied nothing into it.
    */
   private ItemMissionPar itemMissionPar=new ItemMissionPar();
   private TextView tv_par_title;
   private TextView tv_par_awa;
   private TextView tv_par_des1;
   private TextView tv_par_title_jl;
   /**
    * Held so the anonymous callback can pass this activity as a Context.
    */
   private Activity mActivity;
   /**
    * Set in loadDate from the intent extras, then read again in initData to choose how the award
    * text is built.
    */
   private String taskid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_mission_particulars);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mActivity=this;
        tv_par_title=(TextView)findViewById(R.id.tv_par_title);
        tv_par_awa=(TextView)findViewById(R.id.tv_par_awa);
        tv_par_des1=(TextView)findViewById(R.id.tv_par_des1);
        tv_par_title_jl=(TextView)findViewById(R.id.tv_par_title_jl);

        loadDate();


    }
    public void loadDate() {
        Bundle b=getIntent().getExtras();
         // The caller stores the id with putString. getSerializable still returns it because
         // String is Serializable, and the cast restores the type. The intent must carry extras
         // that contain "task".
         taskid=(String)b.getSerializable("task");
        // For user id 7 and task "10", the query ends in "&userid=7&taskid=10".
        String url = AppConfig.APP_URL_PREFIX_TEST + "index.php?m=task&c=app&a=new_taskdetail&userid=" + ZZApplication.gUserLoginSuccess.getUserid()+"&taskid=" +taskid;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (StringUtil.isEmpty(responseInfo.result)) {
                            LogUtil.superToast(mActivity, "服务器未返回任何数据", -1, -1);
                            return;
                        }LogUtil.e(responseInfo.result);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.superToastAdvanced(mActivity, "获取数据失败", 2000, -1);
                            return;
                        }
                        // If the response has no "code" key, code stays "" and the default branch
                        // shows the failure toast.
                        String code = "";
                        try {
                            code = jsonObject.get("code").toString();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(""+code);
                        switch (code) {

                            case "284":

                                // The response is parsed again here and "data" is read from it.
                                // getString throws if a key is absent. Because every read happens
                                // before the setters, one missing key leaves itemMissionPar
                                // completely unchanged.
                                JSONObject jb2 = null;
                                try {
                                    LogUtil.e("==========任务详情============"+responseInfo.result);
                                    jb2 = new JSONObject(responseInfo.result);
                                    JSONObject jb=jb2.getJSONObject("data");
                                    LogUtil.e(""+jb);
                                    // The value is thrown away; the call only makes a missing
                                    // "type" key abort the block before any field is copied.
                                    jb.getString("type");

                                    String award_space=jb.getString("award_space");
                                    String award_fadou=jb.getString("award_fadou");
                                    String description=jb.getString("description");
                                    String status=jb.getString("status");
                                    String title=jb.getString("title");
                                    itemMissionPar.setTitle(title);
                                    itemMissionPar.setAward_space(award_space);
                                    itemMissionPar.setDescription(description);
                                    itemMissionPar.setStatus(status);
                                    itemMissionPar.setAward_fadou(award_fadou);

                                    LogUtil.e("==========任务详情2============"+itemMissionPar.getAward_space());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                break;

                            default:
                                ToastUtil.superToastAdvanced(mActivity, "获取数据失败", 2000, -1);
                                break;
                        }
                        // Runs for every JSON response, including codes other than "284", using
                        // whatever itemMissionPar already holds.
                        initData();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e(s);
                    }
                });
    }


    private void initData(){
        tv_par_title.setText(itemMissionPar.getTitle());
        // String.valueOf turns a null status into "null", which matches neither case. Any status
        // other than "0" or "1" leaves tv_par_title_jl's text as it was.
        switch (String.valueOf(itemMissionPar.getStatus())) {


            case "0":
                tv_par_title_jl.setText("您还没有领取奖励哦!");
                break;


            case "1":
                tv_par_title_jl.setText("奖励已发放");
                break;


        }
        // Task ids "10", "11" and "12" show both award values separated by a space. For example,
        // award_space "5" and award_fadou "20" give "5 20". Every other id shows only award_space.
        switch (taskid){
            case "10":
                tv_par_awa.setText(itemMissionPar.getAward_space()+" "+itemMissionPar.getAward_fadou());
                break;
            case "11":
                tv_par_awa.setText(itemMissionPar.getAward_space()+" "+itemMissionPar.getAward_fadou());
                break;
            case "12":
                tv_par_awa.setText(itemMissionPar.getAward_space()+" "+itemMissionPar.getAward_fadou());
                break;
            default:
                tv_par_awa.setText(itemMissionPar.getAward_space());
                break;
        }

        // The description is shown as received; the code does not trim or format it.
        tv_par_des1.setText(itemMissionPar.getDescription());

    }
}
