/*
 * Shows the signed-in user's folders in a list, lets the user create a new folder through a
 * text-entry dialog, and copies the item named by the launching intent's "type" and "fid" extras
 * into whichever folder is tapped. Each of the three actions is an HTTP GET sent with xUtils
 * HttpUtils, and its JSON reply carries a "code" field that the callback switches on to pick a
 * toast or the next step. LoadFolder fetches the folders, Show parses them into mList, and
 * FolderAdapter renders them. A successful create calls LoadFolder again, and a successful copy
 * closes the activity. mList is shared between parsing and the item-click handler, which maps the
 * tapped position back to a folder's ctid.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.app.AlertDialog;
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
 * Screen state lives in fields filled in onCreate. userid must be set before LoadFolder or either
 * click handler builds a request, which is why onCreate reads it before the first load.
 */
public class CopyToFolderActivity extends BaseActivity {
    ListView listView;
    /**
     * Holds the folders from the latest parsed response and is replaced as a whole by Show. The
     * item-click handler indexes it by list position, so it has to match the list the adapter is
     * showing.
     */
    List<CopyFolder> mList = new ArrayList<CopyFolder>();
    ImageView image_copy_folder_add;
    FolderAdapter adapter;
    /**
     * Stays true until the first folder response with code "248" reaches the adapter branch. It
     * decides whether LoadFolder creates and attaches the adapter or only swaps the adapter's
     * list.
     */
    boolean first = true;
    TextView tv_copy_folder_main_noresult;
    /**
     * Loading indicator, shown from onLoading and hidden again when any reply or failure arrives.
     */
    LinearLayout linearlayout_copy_folder_load;
    String userid;
    ImageView copy_folder_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_folder);
        // Together with the next flag, lets the layout draw under the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        listView = (ListView) findViewById(R.id.lv_copy_folder_main);
        tv_copy_folder_main_noresult = (TextView) findViewById(R.id.tv_copy_folder_main_noresult);
        image_copy_folder_add = (ImageView) findViewById(R.id.image_copy_folder_add);
        copy_folder_back = (ImageView) findViewById(R.id.copy_folder_back);
        linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);

        // The user id is read once here, so a user object must already exist on the application. A
        // later login change is not seen by this screen.
        userid = ZZApplication.gUserLoginSuccess.getUserid();
        // Starts the asynchronous folder request. The list stays empty until its callback runs, so
        // no item can be tapped before mList is filled.
        LoadFolder();

        image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the new-folder dialog with an editable text field prefilled from a string
                // resource. Touching outside the dialog and pressing back are both disabled, so
                // only the two buttons close it.
                Delivery delivery = PostOffice.newMail(CopyToFolderActivity.this)
                        .setTitle(R.string.title_xinjian_wenjianjia)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The OK button only dismisses the dialog. The create request is
                                // sent from the EditTextStyle accept listener below, not from
                                // here.
                                dialogInterface.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(CopyToFolderActivity.this)
                                .setHint(CopyToFolderActivity.this.getString(R.string.msg_rename))
                                .setText(CopyToFolderActivity.this.getString(R.string.text_xinjian_wenjianjia))
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {

                                    @Override
                                    public void onAccepted(String text) {
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("userid", userid);
                                        params.addBodyParameter("tagsname", text);
                                        HttpUtils http = new HttpUtils();
                                        http.send(HttpRequest.HttpMethod.GET,
                                                AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=" + "addtags&userid=" + userid + "&" + "tagsname=" + Uri.encode(text),
                                                params,
                                                new RequestCallBack<String>() {

                                                    @Override
                                                    public void onSuccess(ResponseInfo<String> responseInfo) {
                                                        // The code starts out empty, so a reply that is not
                                                        // JSON or has no "code" field falls through to the
                                                        // default case and shows nothing.
                                                        String code = "";
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                                                            Object obj = jsonObject.get("code");
                                                            // toString makes a numeric code and a string code
                                                            // compare the same way. For example, an integer 241
                                                            // becomes "241" and matches that case below.
                                                            code = obj.toString();
                                                            LogUtil.e("==========================" + code);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        switch (code) {
                                                            case "443":
                                                                ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                                break;
                                                            case "477":
                                                                ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
                                                                break;
                                                            case "476":
                                                                ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjian_name_weikong, -1, -1);
                                                                break;
                                                            case "241":
                                                                LogUtil.e("创建成功");
                                                                ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
                                                                // The no-result text is hidden before the reload
                                                                // because the list now holds at least one folder,
                                                                // and a reply with code "248" would not hide it.
                                                                tv_copy_folder_main_noresult.setVisibility(View.GONE);
                                                                // Reloads the whole folder list. Because the adapter
                                                                // already exists after the first load, the refresh
                                                                // goes through setList.
                                                                LoadFolder();
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(HttpException ex, String msg) {
                                                        // Network-level failures only log the message and
                                                        // show a generic toast. The dialog is already gone,
                                                        // so the user has to open it again to retry.
                                                        LogUtil.e(msg);
                                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.net_fail, -1, -1);

                                                    }
                                                });


                                    }
                                })
                                .build())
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item to copy comes from the intent that started this screen. Its extras
                // bundle must be present and should carry "type" and "fid".
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                String type = bundle.getString("type");
                final String fid = bundle.getString("fid");

                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", userid);
                params.addBodyParameter("type", type);
                params.addBodyParameter("fid", fid);
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.GET,
                        AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=" + "copyfile&userid=" + userid + "&fid=" + fid + "&type=" + type + "&tagsname=" + mList.get(position).getCtid(),
                        params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String code = "";
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    Object obj = jsonObject.get("code");
                                    code = obj.toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Both the code and the raw reply are logged before the switch.
                                LogUtil.e(code);
                                LogUtil.e(responseInfo.result);
                                // Codes other than those listed, including the empty code left by
                                // a parse failure, produce no feedback.
                                switch (code) {
                                    case "443":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                        break;
                                    case "482":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                        break;
                                    case "488":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.choose_cunfang_mulu, -1, -1);
                                        break;
                                    case "484":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjianjia_bucunzai, -1, -1);
                                        break;
                                    case "490":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                        break;
                                    case "489":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.chuandi_wenjian_type, -1, -1);
                                        break;
                                    case "464":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.hint_copy_fail, -1, -1);
                                        break;
                                    case "486":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.wenjian_yicunzai, -1, -1);
                                        break;
                                    case "246":
                                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.hint_copy_success, -1, -1);
                                        // After a successful copy the screen closes and returns to
                                        // the caller.
                                        finish();
                                        break;
                                    default:
                                        break;

                                }
                            }

                            @Override
                            public void onFailure(HttpException ex, String msg) {
                                LogUtil.e(msg);
                                // A transport failure leaves the screen open, so the user can tap
                                // a folder again to retry.
                                ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.net_fail, -1, -1);
                            }
                        });
            }
        });
    }
    /**
     * Parses the reply's "data" array into CopyFolder objects in array order. For example, two
     * entries give a list of two with the first entry at position 0. Every entry must have all
     * five string fields, because getString throws on a missing key, which abandons the whole
     * parse and leaves mList and the adapter unchanged. As a side effect, the new list becomes
     * mList, so the click handler and the adapter end up reading the same list object.
     */
    public List<CopyFolder> Show(String result) throws JSONException {
        List<CopyFolder> list = new ArrayList<CopyFolder>();
        JSONObject obj = new JSONObject(result);
        JSONArray array = obj.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject folder = array.getJSONObject(i);
            LogUtil.e(array.length() + "");
            String ctid = folder.getString("ctid");
            // This local userid shadows the activity's field and only feeds the parsed object.
            String userid = folder.getString("userid");
            String tagsname = folder.getString("tagsname");
            String listorder = folder.getString("listorder");
            String status = folder.getString("status");
            LogUtil.e(ctid);
            CopyFolder folderDTO = new CopyFolder();
            folderDTO.setCtid(ctid);
            folderDTO.setListorder(listorder);
            folderDTO.setStatus(status);
            folderDTO.setUserid(userid);
            folderDTO.setTagsname(tagsname);
            list.add(folderDTO);
        }
        // The new list is assigned only after every entry parses, so a partial list is never
        // published.
        mList = list;
        return list;
    }

    /**
     * Adapter over a list of CopyFolder that shows one row per folder with its tagsname. It is
     * created once and later fed new lists through setList.
     */
    class FolderAdapter extends BaseAdapter {
        List<CopyFolder> list;

        public FolderAdapter(List<CopyFolder> list) {
            this.list = list;
        }

        /**
         * Replaces the backing list and redraws the rows. The notify call goes through the
         * activity's adapter field, which is this same instance when LoadFolder calls it.
         */
        public void setList(List<CopyFolder> list) {
            this.list = list;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no separate id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already holds its views in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means the layout's root layout parameters are not
                // applied against the ListView.
                convertView = LayoutInflater.from(CopyToFolderActivity.this).inflate(R.layout.folder_item, null);
                viewHolder.imageView= (ImageView) convertView.findViewById(R.id.image_folder_item);
                viewHolder.textView= (TextView) convertView.findViewById(R.id.text_folder_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row gets the same folder icon. Only the text changes with the position.
            viewHolder.imageView.setImageResource(R.drawable.ico_folder_custom);
            viewHolder.textView.setText(list.get(position).getTagsname());
            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }
    }

    /**
     * Fetches the user's folders and fills or refreshes the list. It is called once from onCreate
     * and again after each successful folder creation.
     */
    public void LoadFolder() {
        Random r = new Random();
        // A random query value makes the URL differ between calls, so a response cached for an
        // earlier identical URL is less likely to be reused for the refresh.
        int i = r.nextInt(Integer.MAX_VALUE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=" + "gettags&userid=" + userid + "&random=" + i,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String code = "";
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Object obj = jsonObject.get("code");
                            code = obj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(code);
                        LogUtil.e(responseInfo.result);
                        // The loading indicator is hidden as soon as any reply arrives, whatever
                        // its code.
                        linearlayout_copy_folder_load.setVisibility(View.GONE);
                        switch (code) {
                            case "248":
                                try {
                                    // The first successful reply creates the adapter and attaches
                                    // it, and later replies reuse it through setList. If Show
                                    // throws on the first reply, first stays true, so the next
                                    // reply tries to create the adapter again.
                                    if (first) {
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
                            // Code "485" shows a toast and the no-result text. Any rows from an
                            // earlier load stay in the list underneath.
                            case "485":
                                ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.msg_zanwu_shuju, -1, -1);
                                linearlayout_copy_folder_load.setVisibility(View.GONE);
                                tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException ex, String msg) {
                        LogUtil.e(msg);
                        // On a failure the indicator is hidden and the list keeps whatever it
                        // showed before.
                        linearlayout_copy_folder_load.setVisibility(View.GONE);
                        ToastUtil.superToastAdvanced4Center(CopyToFolderActivity.this, R.string.net_fail, -1, -1);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        linearlayout_copy_folder_load.setVisibility(View.VISIBLE);
                    }
                });
    }
}
