/*
 * Shows the device call log in a list under a T9 dial pad, and turns a tapped entry into a
 * server-placed call-back. The fragment's view is built in initView, and the list is reloaded from
 * the CallLog provider on every resume. A tap asks for confirmation, strips the call code and any
 * +86 prefix, and then sends the number to gotoPhone. A long press asks for confirmation and then
 * deletes the provider row at the same position. Dial pad text goes to the shared ContactsHelper
 * T9 search, and onDestroy resets that helper's input and selected contacts.
 */
package com.dorlevel.zhenzheng.activity.call;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.r0adkll.postoffice.PostOffice;
import com.r0adkll.postoffice.model.Delivery;
import com.r0adkll.postoffice.model.Design;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.adapter.ItemCallRecordAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.helper.ContactsHelper;
import com.dorlevel.zhenzheng.model.Contacts;
import com.dorlevel.zhenzheng.model.ItemCallRecord;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;
import com.dorlevel.zhenzheng.view.T9TelephoneDialpadView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CallDialFragment extends Fragment implements T9TelephoneDialpadView.OnT9TelephoneDialpadView {
    /**
     * Set in initView and used by every handler and by loadCallLogData, so the view must be built
     * before any of them run.
     */
    private Activity mActivity;
    /**
     * Progress dialog created in the request's onBefore and dismissed in onSuccess and onAfter.
     */
    private MaterialDialog dialog;
    private T9TelephoneDialpadView mT9TelephoneDialpadView;

    /**
     * Backs the adapter and mirrors the call log in DEFAULT_SORT_ORDER, so a list position matches
     * the provider row at the same cursor position; long-press deletion relies on this match.
     */
    private List<ItemCallRecord> mItemCallRecordList = new ArrayList<>();
    private ItemCallRecordAdapter mAdapter;
    private LinearLayout mLoading;
    private TextView mResultNone;
    private ListView mListView;

    @Override
    public void onResume() {
        // Reloads before super.onResume; the views it touches already exist because onCreateView
        // runs before onResume.
        loadCallLogData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Resets shared ContactsHelper state so a later screen does not inherit this screen's T9
        // query or selection.
        mT9TelephoneDialpadView.clearT9Input();
        ContactsHelper.getInstance().parseT9InputSearchContacts(null);

        // Copies the selected values only so they can be logged before the helper's selection is
        // cleared.
        List<Contacts> selectedContactsList = new ArrayList<>();
        selectedContactsList.addAll(ContactsHelper.getInstance().getSelectedContacts().values());
        LogUtil.e("onDestroy() selectedContactsList.size()=" + selectedContactsList.size());
        for (Contacts cs : selectedContactsList) {
            LogUtil.e("onDestroy() name=[" + cs.getName() + "] phoneNumber=[" + cs.getPhoneNumber() + "]");
        }

        ContactsHelper.getInstance().clearSelectedContacts();
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);

        return view;
    }

    /**
     * 初始化View
     */
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        mActivity = getActivity();

        //权限判断
        boolean permission = false;
        // Checks READ_CALL_LOG for a fixed package name. When it is not granted, only a toast is
        // shown; the view is still built, and a failing query is caught in loadCallLogData, which
        // leaves the empty-result prompt showing.
        int checkPermission = mActivity.getPackageManager().checkPermission(Manifest.permission.READ_CALL_LOG, "com.dorlevel.zhenzheng");
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        }
        if (!permission) {
            ToastUtil.superToastAdvanced4Center(mActivity, "读取通讯录功能未开启，请在设置中进行权限许可", -1, -1);
        }

        View view = inflater.inflate(R.layout.fragment_call_t9_search, container, false);

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mT9TelephoneDialpadView = (T9TelephoneDialpadView) view.findViewById(R.id.t9_telephone_dialpad_layout);
        // Registers this fragment as the pad listener; of the four callbacks, only
        // onDialInputTextChanged does any work.
        mT9TelephoneDialpadView.setOnT9TelephoneDialpadView(this);

        ImageView navi_back = (ImageView) view.findViewById(R.id.navi_back);
        navi_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        mLoading = (LinearLayout) view.findViewById(R.id.layout_call_record_load_contacts);
        mResultNone = (TextView) view.findViewById(R.id.txtV_call_record_search_result_prompt);
        mListView = (ListView) view.findViewById(R.id.listV_call_record);

        /**通话记录点击事件*/
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as a list index, which holds only while the
                // ListView has no header views.
                ItemCallRecord itemCallRecord = mItemCallRecordList.get(position);
                String phone = itemCallRecord.getNumber();
                if (StringUtil.isEmpty(phone)) {
                    return;
                }
                // replaceAll treats AppConfig.CALL_CODE as a regular expression and removes every
                // match, while the indexOf test looks for it as literal text.
                int i = phone.indexOf(AppConfig.CALL_CODE);
                if (i >= 0) {
                    phone = phone.replaceAll(AppConfig.CALL_CODE, "");
                }
                final String finalPhone = phone;
                if (!StringUtil.isEmpty(itemCallRecord.getNumber())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(R.string.call_dialog_title)
                            .setMessage(R.string.call_dialog_message)
                            .setCancelable(true)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    LogUtil.e("01012345678," + finalPhone);
                                    MobclickAgent.onEvent(mActivity, "P2");

                                    String number = finalPhone;
                                    // Drops the three-character prefix and keeps at most 11
                                    // characters after it: "+8612345678901" (length 14) becomes
                                    // substring(3, 14) = "12345678901", and any characters past
                                    // index 13 are cut off.
                                    if (finalPhone.startsWith("+86")) {
                                        number = finalPhone.substring(3, Math.min(14, finalPhone.length()));
                                        LogUtil.e("============电话===========" + number);
                                    }
                                    gotoPhone(number);

                                }
                            });
                    builder.create();
                    builder.show();
                }
            }
        });

        /**删除通话记录长按事件*/
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The final item is captured for the dialog callbacks; the delete itself works by
                // position.
                final ItemCallRecord itemCallRecord = mItemCallRecordList.get(position);
                //弹出是否删除提示窗
                Delivery delivery = PostOffice.newMail(mActivity)
                        .setTitle(R.string.title_delete)
                        .setThemeColor(R.color.app_color)
                        .setDesign(Design.MATERIAL_LIGHT)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setButtonTextColor(Dialog.BUTTON_POSITIVE, R.color.red_500)
                        .setButtonTextColor(Dialog.BUTTON_NEGATIVE, R.color.blue_500)
                        .setButton(Dialog.BUTTON_NEGATIVE, R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .setButton(Dialog.BUTTON_POSITIVE, R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {

                                // Re-queries only _id with the same sort order that
                                // loadCallLogData uses, so moving to the list position finds the
                                // matching row id. This holds only if the call log has not changed
                                // since the last load.
                                ContentResolver resolver = mActivity.getContentResolver();
                                Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls._ID}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                                if (cursor != null) {
                                    try {
                                        if (cursor.moveToPosition(position)) {
                                            int id = cursor.getInt(0);
                                            resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[]{id + ""});
                                        }
                                    } finally {
                                        cursor.close();
                                    }
                                }
                                // The item is removed from the list even when moveToPosition
                                // failed and no provider row was deleted.
                                mItemCallRecordList.remove(position);
                                mAdapter.notifyDataSetChanged();

                                dialog.dismiss();
                            }
                        })
                        .setShouldProperlySortButtons(false)
                        .build();
                delivery.show(getFragmentManager());
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

        return view;
    }


    /**
     * Shows the loading view, clears the old entries, and reads number, cached name, type and date
     * for each call-log row into ItemCallRecord objects. It then shows either the empty prompt or
     * a fresh adapter over the same list.
     */
    private void loadCallLogData() {
        mLoading.setVisibility(View.VISIBLE);
        mResultNone.setVisibility(View.GONE);
        // reloaded on every resume, so drop the previous entries first
        mItemCallRecordList.clear();

        Cursor cursor = null;
        try {
            // The projection order fixes the column indexes 0 to 3 read below.
            cursor = mActivity.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            // If the query returns null, this line throws NullPointerException, which the catch
            // below logs, and the screen ends on the empty prompt.
            int cursorCount = cursor.getCount();
            for (int i = 0; i < cursorCount; i++) {
                cursor.moveToPosition(i);
                ItemCallRecord itemCallRecord = new ItemCallRecord();
                String number = cursor.getString(0);
                itemCallRecord.setNumber(number);
                String name = cursor.getString(1);
                // A null or empty cached name is stored as "", so the adapter never receives null
                // for it.
                if (StringUtil.isEmpty(name)) {
                    itemCallRecord.setCachedName("");
                } else {
                    itemCallRecord.setCachedName(name);
                }
                itemCallRecord.setType(cursor.getInt(2));
                String time = cursor.getString(3);
                // DATE holds epoch milliseconds as text; it is converted by
                // StringUtil.formatDateTimeMillis2Str with a null second argument.
                time = StringUtil.formatDateTimeMillis2Str(time, null);
                itemCallRecord.setTime(time);
                mItemCallRecordList.add(itemCallRecord);
            }

        } catch (Exception ex) {
            // Any exception only logs its message; rows added before the failure stay in the list
            // and are still shown.
            LogUtil.e(ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (mItemCallRecordList.size() <= 0) {
            mLoading.setVisibility(View.GONE);
            mResultNone.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is attached on every non-empty load; it wraps the same list object
            // that the click handlers index into.
            mAdapter = new ItemCallRecordAdapter(mActivity, mItemCallRecordList);
            mListView.setAdapter(mAdapter);
            mLoading.setVisibility(View.GONE);
            mResultNone.setVisibility(View.GONE);
        }

    }


    @Override
    public void onAddDialCharacter(String addCharacter) {

    }

    @Override
    public void onDeleteDialCharacter(String deleteCharacter) {

    }

    @Override
    public void onDialInputTextChanged(String curCharacter) {

        // Empty input passes null, the same reset that onDestroy uses, rather than an empty
        // string.
        if (TextUtils.isEmpty(curCharacter)) {
            ContactsHelper.getInstance().parseT9InputSearchContacts(null);
        } else {
            ContactsHelper.getInstance().parseT9InputSearchContacts(curCharacter);
        }
    }

    @Override
    public void onHideT9TelephoneDialpadView() {

    }

    /**
     * 打电话
     */
    private void gotoPhone(String toPhone) {
        String phone = SPUtil.getString(getContext(), "benjiphone", "");
        LogUtil.e("===============电话电话===============" + phone);
        // Uri.encode keeps characters such as "+" or spaces from breaking the query string. The
        // userid comes from ZZApplication.gUserLoginSuccess, which must be set before a call is
        // placed.
        OkGo.get(AppConfig.APP_URL_PREFIX + "index.php?m=call&c=dial&a=callBack&userid="
                + ZZApplication.gUserLoginSuccess.getUserid() + "&from=" + Uri.encode(phone) + "&to=" + Uri.encode(toPhone))
                .tag(getActivity())
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        dialog = new MaterialDialog.Builder(getContext())
                                .cancelable(false)
                                .progress(true, 0)
                                .progressIndeterminateStyle(false)
                                .show();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            LogUtil.e("==============================" + s);
                            JSONObject json = new JSONObject(s);
                            String code = json.getString("code");
                            // Any code other than "211" falls through with no message.
                            switch (code) {
                                case "211":
                                    ToastUtil.superToastAdvanced4Center(getContext(), "请求成功请注意接听电话", -1, -1);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // Also dismisses here so the spinner closes on error paths where onSuccess
                        // never runs.
                        dialog.dismiss();
                    }
                });
    }
}
