/*
 * An Android screen that lists the current user's folders from the server, lets the user create a
 * new folder, and copies an item into a tapped folder. LoadFolder fetches the folder list, Show
 * parses it into CopyFolder objects and stores them in mList, and FolderAdapter renders that same
 * list. A tap on a row sends a copy request built from the launching intent's "type" and "callfid"
 * extras and the chosen folder's ctid. Creating a folder goes through a text-input dialog whose
 * accepted text is posted to the server, and success triggers another LoadFolder. mList, adapter
 * and first are shared by these paths, and userid must be set in onCreate before the first
 * LoadFolder.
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
import android.view.Window;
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

@SuppressWarnings("ALL")
public class CopyCallActivity extends BaseActivity {


    ListView listView;

    ImageView copy_folder_back;
    TextView tv_copy_folder_main_noresult;
    /**
     * Replaced wholesale by Show on each successful load, and read by position on item taps, so
     * tap position i maps to the folder shown in row i.
     */
    List<CopyFolder> mList = new ArrayList<CopyFolder>();

    /**
     * Created only on the first successful load; later loads reuse it through setList.
     */
    FolderAdapter adapter;

    /**
     * Stays true until an adapter has actually been built, so a first load that returns no data or
     * fails to parse leaves the next load to create the adapter.
     */
    boolean first=true;
    /**
     * Read once in onCreate and used in every request URL and parameter set.
     */
    String userid;
    LinearLayout linearlayout_copy_folder_load;

    ImageView image_copy_folder_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_folder);
        Window window = getWindow();
        // Makes the status and navigation bars translucent so the layout can draw behind them.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        listView = (ListView) findViewById(R.id.lv_copy_folder_main);
        tv_copy_folder_main_noresult = (TextView) findViewById(R.id.tv_copy_folder_main_noresult);
        image_copy_folder_add = (ImageView) findViewById(R.id.image_copy_folder_add);
        copy_folder_back = (ImageView) findViewById(R.id.copy_folder_back);
        linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);

        // Expects the application's global login object to be present when this screen opens.
        userid = ZZApplication.gUserLoginSuccess.getUserid();

        LoadFolder();

        image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog can only be closed with its buttons, because touches outside and
                // back-cancel are both disabled. The positive button only dismisses the dialog,
                // and the create request is sent from the text-accepted listener below.
                final Delivery delivery = PostOffice.newMail(CopyCallActivity.this)
                        .setTitle(R.string.title_xinjian_wenjianjia)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(CopyCallActivity.this)
                                .setHint(getString(R.string.msg_rename))
                                .setText(getString(R.string.text_xinjian_wenjianjia))
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(final String text) {

                                        // The same userid and name go both into these parameters
                                        // and into the query string of the URL below.
                                        RequestParams params = new RequestParams();
                                        params.addBodyParameter("userid", userid);
                                        params.addBodyParameter("tagsname", text);

                                        HttpUtils httpUtils = new HttpUtils();
                                        // The folder name is passed through Uri.encode, so
                                        // reserved characters are percent-escaped; for example,
                                        // "New folder" is sent as "New%20folder".
                                        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid=" + userid + "&tagsname=" + Uri.encode(text), params, new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                JSONObject json = null;
                                                // Stays empty if the body is not JSON or has no
                                                // "code"; an empty or unlisted code matches no case
                                                // below, so nothing is shown.
                                                String code = "";
                                                try {
                                                    json = new JSONObject(responseInfo.result);
                                                    code = json.get("code").toString();
                                                    LogUtil.e("==========================" + code);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                switch (code) {
                                                    case "241":
                                                        ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
                                                        tv_copy_folder_main_noresult.setVisibility(View.GONE);
                                                        // Reloads so the new folder appears. If the earlier
                                                        // load returned 485, no adapter exists yet and first
                                                        // is still true, so this reload builds the adapter
                                                        // instead of calling setList.
                                                        LoadFolder();
                                                        break;
                                                    case "477":
                                                        ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
                                                        break;
                                                    case "476":
                                                        ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjian_name_weikong, -1, -1);
                                                        break;
                                                    case "443":
                                                        ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                        break;
                                                }

                                            }

                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                LogUtil.e(s);
                                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.net_fail, -1, -1);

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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The extras are read at tap time from the intent that started this screen, so the
                // caller must supply "type" and "callfid".
                Intent intent = CopyCallActivity.this.getIntent();
                Bundle bundle = intent.getExtras();
                String type = bundle.getString("type");
                String callfid = bundle.getString("callfid");

                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", userid);
                params.addBodyParameter("type", type);
                params.addBodyParameter("callfid", callfid);

                HttpUtils httpUtils = new HttpUtils();

                // The query parameter named tagsname carries the tapped folder's ctid, not its
                // display name. mList.get(i) is valid because mList is the same list the adapter
                // displays.
                httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=call&c=app&a=copyfile&userid=" + userid + "&callfid=" + callfid + "&tagsname=" + mList.get(i).getCtid(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        JSONObject json = null;
                        // An empty code from a parse failure matches no case, so the tap then
                        // produces no message.
                        String code = "";
                        try {
                            json = new JSONObject(responseInfo.result);
                            code = json.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        LogUtil.e(code);
                        LogUtil.e(responseInfo.result);

                        switch (code) {
                            case "215":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.hint_copy_success, -1, -1);
                                // Only a successful copy closes the screen; every other code
                                // leaves it open so another folder can be picked.
                                finish();
                                break;
                            case "455":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjianjia_bucunzai, -1, -1);
                                break;
                            case "447":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "489":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.chuandi_wenjian_type, -1, -1);
                                break;
                            // Codes 447 and 452 show the same wenjian_bucunzai message.
                            case "452":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "453":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.wenjian_yicunzai, -1, -1);
                                break;
                            case "454":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.hint_copy_fail, -1, -1);
                                break;
                            case "451":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.choose_cunfang_mulu, -1, -1);
                                break;
                            case "443":
                                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e(s);
                        ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.net_fail, -1, -1);

                    }
                });

            }
        });


    }

    /**
     * Builds one CopyFolder per element of the "data" array and copies five string fields into it.
     * getString throws JSONException if any element lacks one of the keys; the whole parse then
     * aborts and mList keeps its previous contents, because it is assigned only after the loop. An
     * empty array yields an empty list, which clears the displayed rows.
     */
    public List<CopyFolder> Show(String s) throws JSONException {

        List<CopyFolder> ret = new ArrayList<>();
        JSONObject json = new JSONObject(s);
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            LogUtil.e(array.length() + "");

            String ctid = item.getString("ctid");
            // This local userid is the folder's owner from the response and shadows the activity
            // field within the loop.
            String userid = item.getString("userid");
            String tagsname = item.getString("tagsname");
            String listorder = item.getString("listorder");
            String status = item.getString("status");
            LogUtil.e(ctid);
            CopyFolder recordLogs = new CopyFolder();
            recordLogs.setCtid(ctid);
            recordLogs.setListorder(listorder);
            recordLogs.setStatus(status);
            recordLogs.setUserid(userid);
            recordLogs.setTagsname(tagsname);
            ret.add(recordLogs);

        }
        // Sets mList as a side effect, so every caller of Show also changes what item taps index
        // into.
        mList=ret;

        return ret;
    }


    /**
     * Requests the folder list and routes the result by response code: 248 fills or refreshes the
     * list, 485 shows the empty-state text, and anything else shows a network-failure toast. It is
     * called from onCreate and again after a folder is created.
     */
    public void LoadFolder() {

        Random rand = new Random();
        // The random number is appended to the URL so successive loads do not request an identical
        // URL.
        int randNum = rand.nextInt(Integer.MAX_VALUE);
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid", userid);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid=" + userid + "&random=" + randNum, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Shows the loading view whenever the library reports transfer progress; every
                // outcome path below hides it again.
                linearlayout_copy_folder_load.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Empty on a parse failure, which falls to the last branch below, so the loading
                // view is hidden and an error is shown.
                String code = "";
                JSONObject json = null;


                try {
                    json = new JSONObject(responseInfo.result);
                    code = json.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e(code);
                LogUtil.e(responseInfo.result);

                // A Show failure here is caught, so the loading view is still hidden, but the list
                // keeps its earlier contents.
                if (code.equals("248")) {
                    try {
                        // If Show throws while the adapter is being built, adapter stays null and
                        // first stays true, because both assignments come after the call.
                        if (first) {
                            adapter = new FolderAdapter(Show(responseInfo.result));
                            listView.setAdapter(adapter);
                            first = false;
                        } else {
                            // Show has already replaced mList with the new list, and setList hands
                            // the same list object to the adapter.
                            adapter.setList(Show(responseInfo.result));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The loading view is hidden for code 248, code 485, any other code or a
                    // network failure.
                    linearlayout_copy_folder_load.setVisibility(View.GONE);
                } else if (code.equals("485")) {
                    // The empty-state text is made visible, but any rows already shown from an
                    // earlier load are left in place.
                    ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.msg_zanwu_shuju, -1, -1);
                    linearlayout_copy_folder_load.setVisibility(View.GONE);
                    tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);

                } else {
                    linearlayout_copy_folder_load.setVisibility(View.GONE);
                    ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.net_fail, -1, -1);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e(s);
                linearlayout_copy_folder_load.setVisibility(View.GONE);
                ToastUtil.superToastAdvanced4Center(CopyCallActivity.this, R.string.net_fail, -1, -1);
            }
        });

    }

    /**
     * Renders each CopyFolder as a row with a folder icon and its tagsname. It holds a reference
     * to the list rather than a copy, and that list is the same object as mList.
     */
    class FolderAdapter extends BaseAdapter {

        List<CopyFolder> list;


        public FolderAdapter(List<CopyFolder> list) {
            this.list = list;

        }

        /**
         * Swaps in a new list and refreshes the view. The notification goes through the activity's
         * adapter field, which refers to this instance because only one adapter is ever created.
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
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id, since the rows carry no separate numeric key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row view reuses the holder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CopyCallActivity.this).inflate(R.layout.folder_item, null);
                holder.imageView = (ImageView) view.findViewById(R.id.image_folder_item);
                holder.textView = (TextView) view.findViewById(R.id.text_folder_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every row gets the same icon and only the text varies, so the icon is set on each
            // bind rather than only at inflation.
            holder.imageView.setImageResource(R.drawable.ico_folder_custom);
            holder.textView.setText(list.get(i).getTagsname());

            return view;
        }

        /**
         * Caches a row's two child views, which are attached to the row through setTag.
         */
        class ViewHolder {

            ImageView imageView;
            TextView textView;
        }
    }

}
