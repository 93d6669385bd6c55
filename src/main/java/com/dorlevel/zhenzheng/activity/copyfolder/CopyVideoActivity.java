/*
 * Shows the signed-in user's folders in a list loaded from the server and lets the user copy one
 * video into a chosen folder or create a new folder. LoadFolder fetches the folder list, and Show
 * parses it into CopyFolder objects and stores them in mList. The first successful load creates
 * FolderAdapter; later loads swap the adapter's list in place. Tapping a row sends a copy request
 * built from the intent extras "type" and "vid" plus that row's ctid, and the activity finishes
 * when the server answers "238". Creating a folder through the dialog calls LoadFolder again when
 * the server answers "241".
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request reads the server's "code" field as a string and switches on it, so a code not
 * listed in a switch causes no visible reaction.
 */
public class CopyVideoActivity extends BaseActivity{

    ImageView image_copy_folder_add;
    ImageView copy_folder_back;
    ListView listView;
    TextView tv_copy_folder_main_noresult;
    LinearLayout linearlayout_copy_folder_load;
    /**
     * Read once in onCreate from the login state, before the first LoadFolder call, because every
     * URL built here embeds it.
     */
    String userid;
    /**
     * Holds the same list object that Show returns and that the adapter displays, so a row
     * position also indexes this list when the item click handler reads a ctid.
     */
    List<CopyFolder> mList = new ArrayList<>();
    /**
     * Stays null until the first "248" response, because the adapter is created only there.
     */
    FolderAdapter adapter;
    /**
     * True until an adapter has been attached. A "485" empty result leaves it true, so a later
     * "248" still builds the adapter instead of calling setList on null.
     */
    boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_folder);

        // Both flags let the window draw under the system status bar and navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);   //底部导航栏

        listView = (ListView) findViewById(R.id.lv_copy_folder_main);
        tv_copy_folder_main_noresult = (TextView) findViewById(R.id.tv_copy_folder_main_noresult);
        image_copy_folder_add = (ImageView) findViewById(R.id.image_copy_folder_add);
        copy_folder_back = (ImageView) findViewById(R.id.copy_folder_back);
        linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);


        userid = ZZApplication.gUserLoginSuccess.getUserid();

        // Started before any listener is registered. The list fills in asynchronously when the
        // response arrives.
        LoadFolder();

        // The dialog's buttons only close it. The folder is created from the EditTextStyle
        // text-accepted callback, which receives the entered name.
        image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create an instance of the Dialog with the input
                Delivery delivery = PostOffice.newMail(CopyVideoActivity.this)
                        .setTitle(R.string.title_xinjian_wenjianjia)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setStyle(new EditTextStyle.Builder(CopyVideoActivity.this)
                                .setHint(getString(R.string.msg_rename))
                                .setText(getString(R.string.text_xinjian_wenjianjia))
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {

                                    // The folder name goes into the query string through
                                    // Uri.encode, so a name like "a b&c" is sent as "a%20b%26c"
                                    // and does not split into extra query parameters.
                                    @Override
                                    public void onAccepted(final String text) {
                                        //发送网络请求
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("userid", userid);
                                        params.addBodyParameter("tagsname", text);
                                        HttpUtils http = new HttpUtils();
                                        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid=" + userid + "&tagsname=" + Uri.encode(text), params, new RequestCallBack<String>() {


                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                                // Stays "" if the body is not JSON or has no "code".
                                                // No case matches "", so nothing is shown. Calling
                                                // toString on the value gives the same text whether
                                                // the server sent 241 or "241".
                                                String code = "";
                                                try {
                                                    code = new JSONObject(responseInfo.result).get("code").toString();
                                                    LogUtil.e("==========================" + code);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                switch (code) {
                                                    case "443":
                                                        ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                        break;
                                                    case "477":
                                                        ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
                                                        break;

                                                    case "476":
                                                        ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjian_name_weikong, -1, -1);
                                                        break;
                                                    // Hides the empty-list text that a previous "485"
                                                    // load may have shown, then reloads so the new
                                                    // folder appears. The reload replaces the whole list
                                                    // rather than inserting one row.
                                                    case "241":
                                                        LogUtil.e("创建成功");
                                                        ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
                                                        tv_copy_folder_main_noresult.setVisibility(View.GONE);
                                                        LoadFolder();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }


                                            // Covers transport errors only. A reply with an error
                                            // code arrives through onSuccess and is handled by the
                                            // switch.
                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                LogUtil.e(msg);
                                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.net_fail, -1, -1);
                                            }
                                        });
                                    }
                                }).build())
                        .build();

                delivery.show(getFragmentManager());
            }
        });
        copy_folder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The extras are read again on every tap. The tagsname query value is set to the tapped
        // folder's ctid, looked up in mList by the row position.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Assumes the launching intent carried extras. With no extras, bundle is null and
                // the getString calls throw.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                String type = bundle.getString("type");
                String vid = bundle.getString("vid");
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", userid);
                params.addBodyParameter("type", type);
                params.addBodyParameter("vid", vid);
                HttpUtils http = new HttpUtils();
                // type appears only in the body parameters, while userid, vid and the folder id
                // are also placed in the URL.
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=video&c=app&a=copyfile&userid=" + userid + "&vid=" + vid + "&tagsname=" + mList.get(position).getCtid(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // As in the create callback, an unparseable body leaves code as "", which
                        // falls through to the empty default branch.
                        String code = "";
                        try {
                            code = new JSONObject(responseInfo.result).get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(code);
                        LogUtil.e(responseInfo.result);
                        // Every code except "238" only shows a message and keeps the activity
                        // open, so the user can pick another folder.
                        switch (code) {
                            case "443":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                break;
                            case "447":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "471":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.choose_cunfang_mulu, -1, -1);
                                break;
                            case "475":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjianjia_bucunzai, -1, -1);
                                break;
                            case "472":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "489":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.chuandi_wenjian_type, -1, -1);
                                break;
                            case "474":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.hint_copy_fail, -1, -1);
                                break;
                            case "473":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.wenjian_yicunzai, -1, -1);
                                break;
                            // Closing the screen is the only success outcome, so the caller sees
                            // the activity return after a completed copy.
                            case "238":
                                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.hint_copy_success, -1, -1);
                                finish();
                                break;
                            default:

                                break;
                        }
                    }

                    // Also reached when the request itself fails. The activity stays open so the
                    // tap can be retried.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.net_fail, -1, -1);
                    }
                });
            }
        });

    }

    /**
     * 获取json格式信息，动态添加列表条目
     *
     * @throws JSONException
     */
    public List<CopyFolder> Show(String result) throws JSONException {

        // Builds a new list on every call instead of clearing the old one, so the list the adapter
        // holds is replaced, never mutated. Any missing key in an entry throws JSONException and
        // aborts the whole parse.
        List<CopyFolder> list = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(result);

        // Expects a "data" array at the top level. For example, two entries there yield two
        // CopyFolder objects in server order.
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object1 = jsonArray.getJSONObject(i);
            LogUtil.e(jsonArray.length() + "");

            String ctid = object1.getString("ctid");
            // This local shadows the activity's userid field, but only inside the loop. The field
            // used in request URLs is unchanged.
            String userid = object1.getString("userid");
            String tagsname = object1.getString("tagsname");
            String listorder = object1.getString("listorder");
            String status = object1.getString("status");
            LogUtil.e(ctid);
            CopyFolder folder = new CopyFolder();
            folder.setCtid(ctid);
            folder.setListorder(listorder);
            folder.setStatus(status);
            folder.setUserid(userid);
            folder.setTagsname(tagsname);

            list.add(folder);
        }
        // Assigned before returning so that mList and the adapter's list are the same object once
        // the caller passes the result to the adapter.
        mList = list;
        return list;
    }

    /**
     * Can run more than once: from onCreate and after each successful folder creation. Each call
     * sends one independent request.
     */
    public void LoadFolder() {
        // Appended as the random parameter so repeated loads of the same user's folders never
        // build an identical URL.
        int rand = new Random().nextInt(Integer.MAX_VALUE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid=" + userid + "&random=" + rand, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The code stays "" if parsing fails, so the default branch runs; the loading
                // view is hidden before the switch.
                String code = "";
                try {
                    code = new JSONObject(responseInfo.result).get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e(code);
                LogUtil.e(responseInfo.result);
                linearlayout_copy_folder_load.setVisibility(View.GONE);
                // Whatever the code, the loading view was already hidden above. The cases below
                // only decide what else appears.
                switch (code) {
                    // Shows the no-result text and leaves the list and adapter untouched. A list
                    // shown by an earlier load therefore remains on screen beneath it.
                    case "485":
                        ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.msg_zanwu_shuju, -1, -1);
                        linearlayout_copy_folder_load.setVisibility(View.GONE);
                        tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);
                        break;
                    // Show parses the full body a second time here. The "code" read above was only
                    // used to reach this branch.
                    case "248":
                        try {
                            // Chooses between creating and updating the adapter. For example,
                            // first load "248" creates it and flips first to false, and the reload
                            // after a "241" creation takes the setList path.
                            if (first) {
                                adapter = new FolderAdapter(Show(responseInfo.result));
                                listView.setAdapter(adapter);
                                first = false;
                            } else {
                                // The new list is swapped into the existing adapter so the
                                // ListView keeps its adapter and refreshes in place.
                                adapter.setList(Show(responseInfo.result));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        linearlayout_copy_folder_load.setVisibility(View.GONE);


                        break;
                    // Produces no message and leaves the list as it was.
                    case "443":
                        break;
                    default:
                        break;
                }
            }

            // Hides the loading view too, so it does not stay visible after a failed request.
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                linearlayout_copy_folder_load.setVisibility(View.GONE);
                ToastUtil.superToastAdvanced4Center(CopyVideoActivity.this, R.string.net_fail, -1, -1);
            }

            // Called by HttpUtils while the transfer is in progress. Showing the loading view
            // here, not before send, means it appears only once progress is reported.
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                linearlayout_copy_folder_load.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Holds a reference to the list it receives instead of a copy, so it shows exactly the objects
     * Show created.
     */
    class FolderAdapter extends BaseAdapter {

        List<CopyFolder> list;

        public FolderAdapter(List<CopyFolder> list) {
            this.list = list;
        }

        //设置数据源
        public void setList(List<CopyFolder> list) {
            // Refreshes through the activity's adapter field. setList is only called through that
            // field, so this is the same instance.
            this.list = list;
            //刷新ListView
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the current list, so it changes after setList swaps in a new
            // list.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not ctid values. The click handler therefore looks up the
            // folder in mList by position.
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag. findViewById runs
         * only when a new row is inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so any layout parameters set on the root of
                // folder_item are not applied here.
                convertView = LayoutInflater.from(CopyVideoActivity.this).inflate(R.layout.folder_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_folder_item);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_folder_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row gets the same folder icon. Only the text varies, taken from the folder's
            // tagsname.
            viewHolder.imageView.setImageResource(R.drawable.ico_folder_custom);
            viewHolder.textView.setText(list.get(position).getTagsname());
            return convertView;
        }

        /**
         * Caches the two child views of a folder_item row so that scrolling does not repeat the
         * lookups.
         */
        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }
}
