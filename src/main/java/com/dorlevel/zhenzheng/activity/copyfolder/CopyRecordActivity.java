/*
 * Shows the logged-in user's folders from the server and lets the user pick one as the target for
 * copying a recording, whose type and id come from the extras of the launching intent. LoadFolder
 * requests the folder list, Show parses the reply into CopyFolder objects and stores them in
 * mList, and that same list backs the adapter, so a clicked row position indexes straight into
 * mList to get the folder's ctid. The add button opens a text-input dialog that asks the server to
 * create a folder and reloads the list on success. Each of the three requests is an xUtils GET
 * whose JSON reply is dispatched on its "code" field as a string, with a toast for each known
 * code. A successful copy closes the activity.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.r0adkll.postoffice.styles.EditTextStyle;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.BaseActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.CopyFolder;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//复制到录音档案中的一个文件夹中
public class CopyRecordActivity extends BaseActivity {

    /**
     * Progress layout made visible while the folder list downloads; every success and failure path
     * of LoadFolder hides it again.
     */
    LinearLayout linearlayout_copy_folder_load;
    ListView listView;
    TextView tv_copy_folder_main_noresult;
    ImageView image_copy_folder_add;
    ImageView copy_folder_back;
    /**
     * Folders currently on screen; Show replaces this reference with each newly parsed list, and
     * the item click handler reads the ctid at the clicked position from it, so it must stay in
     * step with the adapter's rows.
     */
    List<CopyFolder> mList = new ArrayList<>();
    /**
     * Read once in onCreate and reused in the query string and body parameters of every request.
     */
    String userid;
    FolderAdapter adapter;
    /**
     * True until a folder list reply with code 248 arrives; while true that reply builds and
     * attaches a new adapter, afterwards it only swaps the adapter's data. If the first load
     * returns the empty-result code, it stays true, so the reload after creating a folder still
     * builds the adapter.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_folder);

        // Status and navigation bars become translucent, so the layout can draw behind them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        listView = (ListView) findViewById(R.id.lv_copy_folder_main);
        tv_copy_folder_main_noresult = (TextView) findViewById(R.id.tv_copy_folder_main_noresult);
        image_copy_folder_add = (ImageView) findViewById(R.id.image_copy_folder_add);
        copy_folder_back = (ImageView) findViewById(R.id.copy_folder_back);
        linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);

        // Requires a logged-in user: gUserLoginSuccess is dereferenced directly here.
        userid = ZZApplication.gUserLoginSuccess.getUserid();//用户id

        // Starts the asynchronous list request; the list view has no adapter until a reply with
        // code 248 arrives.
        LoadFolder();

        //创建文件夹
        image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a non-cancelable dialog whose text field is prefilled with the default
                // new-folder name. The create request is sent from the text-accepted callback
                // below; the two button handlers only close the dialog.
                Delivery delivery = PostOffice.newMail(CopyRecordActivity.this)
                        .setTitle(R.string.title_xinjian_wenjianjia)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButtonTextColor(DialogInterface.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(CopyRecordActivity.this)
                                .setHint(getString(R.string.msg_rename))
                                .setText(getString(R.string.text_xinjian_wenjianjia))
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(String text) {
                                        // receive accepted input

                                        RequestParams params = new RequestParams();
                                        // The same user id and name are also placed in the query
                                        // string of the GET URL below.
                                        params.addBodyParameter("userid", userid);//用户id
                                        params.addBodyParameter("tagsname", text);//文件夹的名称

                                        // 文件夹名称需编码后再拼入URL
                                        String encodedText = text;
                                        if (text != null) {
                                            try {
                                                encodedText = URLEncoder.encode(text, "UTF-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        HttpUtils http = new HttpUtils();
                                        http.send(HttpRequest.HttpMethod.GET,
                                                AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid=" + userid + "&tagsname=" + encodedText,
                                                params,
                                                new RequestCallBack<String>() {

                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                                        // Stays empty if the body is not JSON or lacks
                                                        // "code", because JSONObject.get throws then; the
                                                        // empty string matches no case, so no message
                                                        // appears. Converting with toString makes a numeric
                                                        // 241 and a string "241" both match the same case.
                                                        String code = "";

                                                        try {
                                                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                                                            code = jsonObject.get("code").toString();
                                                            LogUtil.e("==========================" + code);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Codes other than these four produce no message.
                                                        switch (code) {
                                                            case "477"://文件夹已存在
                                                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
                                                                break;
                                                            case "443"://用户id为空
                                                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                                break;
                                                            case "476"://文件名称为空
                                                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjian_name_weikong, -1, -1);
                                                                break;
                                                            case "241"://文件夹创建成功
                                                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
                                                                // At least one folder now exists, so the empty-state
                                                                // text is hidden; the reload either builds the
                                                                // adapter, if no list had been shown yet, or
                                                                // replaces its data.
                                                                tv_copy_folder_main_noresult.setVisibility(View.GONE);
                                                                LoadFolder();
                                                                break;

                                                        }

                                                    }

                                                    @Override
                                                    public void onFailure(HttpException error, String msg) {
                                                        // Covers network and HTTP errors; nothing is
                                                        // retried.
                                                        LogUtil.e(msg);
                                                        ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.net_fail, -1, -1);
                                                    }
                                                });


                                    }
                                })
                                .build())
                        .build();
                delivery.show(CopyRecordActivity.this.getFragmentManager());
            }
        });

        // The back image closes the screen without copying.
        copy_folder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyRecordActivity.this.finish();
            }
        });

        //点击一个文件夹将文件复制过去
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Expects the launching intent to carry extras with "type" and "tapeid"; getExtras
                // returns null when it has none, and the getString call below then throws.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                String type = bundle.getString("type");
                String tapeid = bundle.getString("tapeid");
                final RequestParams params = new RequestParams();
                params.addBodyParameter("userid", userid);//用户id
                params.addBodyParameter("type", type);//录音文件的类型
                params.addBodyParameter("tapeid", tapeid);//录音文件id
                HttpUtils http = new HttpUtils();
                // The query parameter named tagsname carries the clicked folder's ctid, not its
                // name; clicking row 2, for example, sends mList.get(2).getCtid(). The type
                // travels only as a body parameter, and userid and tapeid go into the URL
                // unencoded.
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tape&c=app&a=copyfile&userid=" + userid + "&tapeid=" + tapeid + "&tagsname=" + mList.get(position).getCtid(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        // Same fallback as in the create dialog: an unparsable reply leaves the
                        // code empty and nothing is shown.
                        String code = "";

                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            code = jsonObject.get("code").toString();

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }


                        LogUtil.e(code);
                        LogUtil.e(responseInfo.result);

                        // Only code 234 closes the screen; every other listed code leaves it open
                        // so the user can pick another folder. Codes 447 and 467 show the same
                        // message.
                        switch (code) {
                            case "234"://复制成功
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.hint_copy_success, -1, -1);
                                CopyRecordActivity.this.finish();
                                break;


                            case "443"://用户id为空
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                break;
                            case "447"://文件id不存在为空
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "466"://您尚未选择存放目录！
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.choose_cunfang_mulu, -1, -1);
                                break;

                            case "467"://该文件已不存在！
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;

                            case "468"://文件已存在目录中不能复制！
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjian_yicunzai, -1, -1);
                                break;

                            case "469"://复制失败！
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.hint_copy_fail, -1, -1);
                                break;

                            case "471"://文件夹无效/已不存在
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.wenjianjia_bucunzai, -1, -1);
                                break;

                            case "489"://传递的文件类型无效
                                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.chuandi_wenjian_type, -1, -1);
                                break;

                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.net_fail, -1, -1);
                    }
                });


            }
        });
    }

    //解析服务器数据
    public List<CopyFolder> Show(String result) throws JSONException {
        // Parses the reply's "data" array into CopyFolder objects. Every element must have all
        // five fields, or getString throws JSONException and the method exits before mList is
        // reassigned, leaving the previous list in place.
        List<CopyFolder> list = new ArrayList<CopyFolder>();

        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("data");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.getJSONObject(i);
            LogUtil.e(jsonArray.length() + "");
            String ct_id = jo.getString("ctid");//文件夹id
            String userId = jo.getString("userid");//用户id
            String tagsName = jo.getString("tagsname");//文件夹名称
            String listOrder = jo.getString("listorder");//排序
            String status = jo.getString("status");//状态
            LogUtil.e(ct_id);

            // Each field is copied as a string, including the order and status values.
            CopyFolder mode = new CopyFolder();
            mode.setCtid(ct_id);
            mode.setListorder(listOrder);
            mode.setStatus(status);
            mode.setUserid(userId);
            mode.setTagsname(tagsName);
            list.add(mode);

        }

        // Assigned only after the whole array is parsed; the caller hands this same list object to
        // the adapter, so mList and the displayed rows stay identical and item clicks map to the
        // right folder.
        mList = list;
        return list;
    }


    //加载文件夹
    public void LoadFolder() {
        //加载数据
        Random rand = new Random();
        // A value from 0 to Integer.MAX_VALUE - 1 appended to the URL as "random", so successive
        // loads, such as the initial one and the one after creating a folder, use different URLs.
        int r2 = rand.nextInt(Integer.MAX_VALUE);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);//用户id
        HttpUtils http = new HttpUtils();
        // Like the other requests, the user id is sent both as a body parameter and in the query
        // string.
        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid=" + userid + "&random=" + r2, params, new RequestCallBack<String>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                // The loading layout is shown while data arrives. It is hidden again once the
                // reply arrives or the request fails.
                linearlayout_copy_folder_load.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stays empty when the reply is not JSON or lacks "code", and then no case below
                // matches.
                String code = "";

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    code = jsonObject.get("code").toString();

                } catch (JSONException e) {

                    e.printStackTrace();
                }


                LogUtil.e(code);
                LogUtil.e(responseInfo.result);
                // Hidden before dispatch, so every reply, including code 443 and unrecognised
                // codes, clears the loading layout.
                linearlayout_copy_folder_load.setVisibility(View.GONE);

                switch (code) {

                    // If Show throws, the catch leaves the adapter and mList as they were.
                    case "248"://文件夹总表
                        try {
                            if (first) {
                                // The first list reply creates the adapter and attaches it to the
                                // list view; later replies reuse it through setList.
                                adapter = new FolderAdapter(Show(responseInfo.result));
                                listView.setAdapter(adapter);
                                first = false;
                            } else {
                                adapter.setList(Show(responseInfo.result));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        linearlayout_copy_folder_load.setVisibility(View.GONE);
                        break;
                    // An empty user id shows no message; the loading layout is already hidden.
                    case "443"://用户ID为空

                        break;
                    // An empty result shows a toast and the empty-state text; an existing adapter
                    // keeps whatever list it already had.
                    case "485"://请求数据成功，但结果为空
                        ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.msg_zanwu_shuju, -1, -1);
                        linearlayout_copy_folder_load.setVisibility(View.GONE);
                        tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);
                        break;

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                LogUtil.e(msg);
                linearlayout_copy_folder_load.setVisibility(View.GONE);
                ToastUtil.superToastAdvanced4Center(CopyRecordActivity.this, R.string.net_fail, -1, -1);
            }
        });

    }

    /**
     * Row adapter over the activity's folder list; each row shows the folder icon and the folder's
     * name.
     */
    class FolderAdapter extends BaseAdapter {

        List<CopyFolder> list;

        public FolderAdapter(List<CopyFolder> list) {
            // Keeps the caller's list object itself, which is the same object Show stored in
            // mList.
            this.list = list;
        }

        public void setList(List<CopyFolder> list) {
            this.list = list;
            // Notifies through the activity's adapter field, which already refers to this instance
            // whenever setList is reached, because setList is only called after the first-load
            // branch has set it.
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Row count follows the list size; an empty data array gives an empty list view.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id; the click handler also works from the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates only when no recycled row is passed in; the holder stored as the tag spares
            // findViewById calls when a row is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CopyRecordActivity.this).inflate(R.layout.folder_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_folder_item);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_folder_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind, with the same icon for every folder, because a recycled row is
            // rebound for a new position.
            viewHolder.imageView.setImageResource(R.drawable.ico_folder_custom);
            viewHolder.textView.setText(list.get(position).getTagsname());

            return convertView;
        }

        /**
         * Caches the icon and name views of one row.
         */
        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }

}
