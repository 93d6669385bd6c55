/*
 * Shows the signed-in user's folders from the server, lets the user create a folder through a text
 * dialog, and copies an item into the folder the user taps. The item's type and phid come from the
 * launching intent. LoadFolder sends a GET request, and on code 248 Show parses the JSON into
 * CopyFolder objects. Show also stores the list in mList, which FolderAdapter renders. A tap uses
 * its row position to pick the folder's ctid out of mList. Each server reply carries a code string
 * that selects a toast, and a successful create calls LoadFolder again so the new folder appears.
 */
package com.dorlevel.zhenzheng.activity.copyfolder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class CopyFolderActivity extends BaseActivity{
    /**
     * Replaced by Show on every parsed load. The adapter receives the same list, so a row position
     * indexes the matching folder here when a row is tapped.
     */
    List<CopyFolder> mList = new ArrayList<CopyFolder>();
    ListView listView;
    TextView tv_copy_folder_main_noresult;
    LinearLayout linearlayout_copy_folder_load;
    ImageView image_copy_folder_add,copy_folder_back;
    /**
     * Read once in onCreate and put into the URL of all three requests, unescaped.
     */
    String userid;
    FolderAdapter adapter;
    /**
     * Stays true until a load with code 248 parses. That load creates and attaches the adapter,
     * and later loads only swap the adapter's list.
     */
    boolean first = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_folder);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        listView = (ListView) findViewById(R.id.lv_copy_folder_main);
        tv_copy_folder_main_noresult = (TextView) findViewById(R.id.tv_copy_folder_main_noresult);
        image_copy_folder_add = (ImageView) findViewById(R.id.image_copy_folder_add);
        copy_folder_back = (ImageView) findViewById(R.id.copy_folder_back);
        linearlayout_copy_folder_load = (LinearLayout) findViewById(R.id.linearlayout_copy_folder_load);
        // Must be set before LoadFolder runs, because LoadFolder builds its URL from this field.
        userid = ZZApplication.gUserLoginSuccess.getUserid();

        // The request is asynchronous, so the list is filled later by the callback. The listeners
        // below are attached without waiting for it.
        LoadFolder();

        image_copy_folder_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap. It cannot be cancelled by touching outside
                // or pressing back, and it opens with the keyboard showing and a default folder
                // name filled in.
                Delivery delivery = PostOffice.newMail(CopyFolderActivity.this)
                        .setTitle(R.string.title_xinjian_wenjianjia)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .showKeyboardOnDisplay(true)
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setButtonTextColor(Color.WHITE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both buttons only close the dialog. The create request is sent
                                // from onAccepted below, not from here.
                                dialog.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setStyle(new EditTextStyle.Builder(CopyFolderActivity.this)
                                .setHint(CopyFolderActivity.this.getString(R.string.msg_rename))
                                .setText(CopyFolderActivity.this.getString(R.string.text_xinjian_wenjianjia))
                                .setOnTextAcceptedListener(new EditTextStyle.OnTextAcceptedListener() {
                                    @Override
                                    public void onAccepted(final String text) {
                                        RequestParams params1 = new RequestParams();
                                        params1.addBodyParameter("userid", userid);
                                        params1.addBodyParameter("tagsname", text);
                                        HttpUtils http = new HttpUtils();
                                        // The name goes into the query string through Uri.encode,
                                        // so characters such as spaces or & in a folder name do
                                        // not break the URL. It is also added as a body parameter.
                                        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=addtags&userid=" + userid + "&tagsname=" + Uri.encode(text), params1, new RequestCallBack<String>() {
                                            @Override
                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                String code = "";
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                                    code = jsonObject.get("code").toString();
                                                    LogUtil.e("==========================" + code);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // If the reply is not JSON or has no code key, code
                                                // stays empty and nothing is shown. Any code not
                                                // listed is also ignored silently.
                                                switch (code) {
                                                    case "476":
                                                        ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjian_name_weikong, -1, -1);
                                                        break;
                                                    case "477":
                                                        ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjianjia_yicunzai, -1, -1);
                                                        break;
                                                    case "241":
                                                        ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjianjia_chuangjian_success, -1, -1);
                                                        // The no-result text is hidden before reloading
                                                        // because LoadFolder never hides it on success. For
                                                        // example, if the first load got 485 and showed the
                                                        // text, first is still true, so this reload creates
                                                        // the adapter.
                                                        tv_copy_folder_main_noresult.setVisibility(View.GONE);
                                                        LoadFolder();
                                                        break;
                                                    case "443":
                                                        ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException error, String msg) {
                                                LogUtil.e(msg);
                                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.net_fail, -1, -1);
                                            }
                                        });
                                    }

                                }).build())
                        .build();

                delivery.show(CopyFolderActivity.this.getFragmentManager());
            }
        });
        copy_folder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CopyFolderActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requires the activity to be started with extras holding "type" and "phid". They
                // are read on each tap, not once in onCreate.
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                String type = bundle.getString("type");
                String phid = bundle.getString("phid");
                RequestParams params = new RequestParams();
                params.addBodyParameter("userid", userid);
                params.addBodyParameter("type", type);
                params.addBodyParameter("phid", phid);
                HttpUtils http = new HttpUtils();
                // The tapped folder's ctid is sent under the tagsname key. type travels only in
                // the body parameters, while userid and phid are in the URL as well.
                http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=photo&c=app&a=copyfile&userid=" + userid + "&phid=" + phid + "&tagsname=" + mList.get(position).getCtid(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String code = "";
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            code = jsonObject.get("code").toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Codes 447 and 452 show the same message. Only 228 closes the screen.
                        // Unlisted codes and an unparsable reply produce no feedback.
                        switch (code) {
                            case "447":
                                //文件不存在
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "452":
                                //文件不存在
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjian_bucunzai, -1, -1);
                                break;
                            case "453":
                                //文件已存在
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjian_yicunzai, -1, -1);
                                break;
                            case "455":
                                //文件夹不存在
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.wenjianjia_bucunzai, -1, -1);
                                break;
                            case "443":
                                //用户id 为空
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.yonghu_id_weikong, -1, -1);
                                break;
                            case "228":
                                //复制已完成
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.hint_copy_success, -1, -1);
                                // Closes this screen after a confirmed copy, returning to whatever
                                // started it. Every failure code leaves the user here to pick
                                // another folder.
                                finish();
                                break;
                            case "454":
                                //复制失败
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.hint_copy_fail, -1, -1);
                                break;
                            case "451":
                                //请选择存放目录
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.choose_cunfang_mulu, -1, -1);
                                break;
                            case "489":
                                //传递文件类型出错
                                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.chuandi_wenjian_type, -1, -1);
                                break;

                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(msg);
                        ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.net_fail, -1, -1);
                    }
                });
            }
        });
    }

    /**
     * Each element of the "data" array must have string-readable ctid, userid, tagsname, listorder
     * and status fields. If one is missing, getString throws and the whole parse aborts before
     * mList is replaced. The local userid shadows the field but only feeds the CopyFolder object.
     */
    public List<CopyFolder> Show(String value) throws JSONException {
        List<CopyFolder> list = new ArrayList<CopyFolder>();
        JSONObject jsonObject = new JSONObject(value);
        JSONArray myDate = jsonObject.getJSONArray("data");
        for (int i = 0; i < myDate.length(); i++) {
            JSONObject jb = myDate.getJSONObject(i);
            // Logs the array length once per element, so a three-folder reply logs "3" three
            // times.
            LogUtil.e(myDate.length() + "");
            String ctid = jb.getString("ctid");
            String userid = jb.getString("userid");
            String tagsname = jb.getString("tagsname");
            String listorder = jb.getString("listorder");
            String status = jb.getString("status");
            LogUtil.e(ctid);
            CopyFolder copyFolder = new CopyFolder();
            copyFolder.setCtid(ctid);
            copyFolder.setListorder(listorder);
            copyFolder.setStatus(status);
            copyFolder.setUserid(userid);
            copyFolder.setTagsname(tagsname);
            list.add(copyFolder);
        }
        // This side effect is what item clicks rely on. Without it, mList would stay empty and a
        // tap would index past its end.
        mList = list;
        return list;
    }

    /**
     * Requests the user's folders and shows them. The loading panel appears while progress is
     * reported. It is hidden again once a reply arrives or the network fails.
     */
    public void LoadFolder() {
        // A random value from 0 to Integer.MAX_VALUE - 1 goes into the URL as the random
        // parameter, so repeated loads request differing URLs.
        Random rand = new Random();
        int pin = rand.nextInt(Integer.MAX_VALUE);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, AppConfig.APP_URL_PREFIX + "index.php?m=tags&c=app&a=gettags&userid=" + userid + "&random=" + pin, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // If the reply is not JSON or has no code key, code stays empty and no case
                // matches; the loading panel is hidden before the switch.
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    code = jsonObject.get("code").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e(code);
                LogUtil.e(responseInfo.result);
                linearlayout_copy_folder_load.setVisibility(View.GONE);
                switch (code) {
                    case "248":
                        try {
                            // Only the first successful parse creates the adapter. Calling
                            // setAdapter again on every reload would rebuild the list view, so
                            // later loads go through setList, which notifies the existing adapter.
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
                    // Shows the toast and the no-result text. An adapter from an earlier load is
                    // not cleared here, so its rows stay visible.
                    case "485":
                        ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.msg_zanwu_shuju, -1, -1);
                        linearlayout_copy_folder_load.setVisibility(View.GONE);
                        tv_copy_folder_main_noresult.setVisibility(View.VISIBLE);
                        break;
                    // Code 443 is recognised but produces no message. It ends like any unmatched
                    // code, with only the loading panel hidden.
                    case "443":
                        break;
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.e(msg);
                linearlayout_copy_folder_load.setVisibility(View.GONE);
                // The panel is hidden here too, because onSuccess is never reached on a network
                // failure.
                ToastUtil.superToastAdvanced4Center(CopyFolderActivity.this, R.string.net_fail, -1, -1);
            }


            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Shown on each progress report, which the callbacks above then undo by hiding it.
                linearlayout_copy_folder_load.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Draws one row per CopyFolder, each with the same folder icon and the folder's tagsname. It
     * holds whatever list it was last given, normally the same object as mList.
     */
    class FolderAdapter extends BaseAdapter {
        List<CopyFolder> list;

        public FolderAdapter(List<CopyFolder> list) {
            this.list = list;
        }

        /**
         * Notifies through the outer adapter field, which is this same instance because setList is
         * only called through that field after it has been assigned.
         */
        public void setList(List<CopyFolder> list) {
            this.list = list;
            CopyFolderActivity.this.adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Read by the ListView to size the list. It throws if list is null, so the adapter
            // must always be built with a list, as Show always returns one.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id. The click handler likewise relies only on
            // position, not on ctid.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses a recycled row when one is offered, so inflation and findViewById run only
            // for new rows. The holder in the tag carries the looked-up views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent means layout parameters on the row layout's root
                // are not applied by the inflater.
                convertView = LayoutInflater.from(CopyFolderActivity.this).inflate(R.layout.folder_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_folder_item);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text_folder_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The icon is the same for every folder, but it is still set on each bind, so a
            // recycled row always shows it.
            viewHolder.imageView.setImageResource(R.drawable.ico_folder_custom);
            viewHolder.textView.setText(list.get(position).getTagsname());
            return convertView;
        }

        /**
         * Caches a row's two child views so rebinding a recycled row does not search the view tree
         * again.
         */
        class ViewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

}
