/*
 * Builds the "me" tab: a user name line and a fixed list of entries, where each row position maps
 * to a screen to open. A tap on a row below position 9 requires a login first and opens the login
 * screen when the user is logged out. Position 9 opens the about screen, and any later position
 * instead rotates the pull-down shortcut setting stored through SPUtil. The name line is refreshed
 * on resume and whenever the hosting activity shows this fragment again, because tab switches only
 * hide and show it.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.EvidenceManagementActivity;
import com.dorlevel.zhenzheng.activity.call.CallRecordLogActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewActivityQianDao;
import com.dorlevel.zhenzheng.activity.me.BraisingActivity;
import com.dorlevel.zhenzheng.activity.me.GuanyuZhenzheng;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.activity.me.MissionActivity;
import com.dorlevel.zhenzheng.activity.me.SettingsActivity;
import com.dorlevel.zhenzheng.activity.me.XiaoxiZhongXin;
import com.dorlevel.zhenzheng.activity.payfadou.PayFadouActivity;
import com.dorlevel.zhenzheng.adapter.ItemMeSettingAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemComm;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的"页面: 用户信息和设置入口, 除"关于"和下拉快捷方式外都需要登录
 */
public class MainMeFragment extends BaseFargment {
	private View mRootView;
	private TextView mTxtV_user;
	private List<ItemComm> mItemList = new ArrayList<ItemComm>();
	private ItemMeSettingAdapter mAdapter;
	/**
	 * Shared intent. The row handler replaces it with a new one on every tap, so extras put in by
	 * the sign-in entry are not carried into another launch.
	 */
	private Intent mIntent = new Intent();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_main_me, container, false);
		initView();
		return mRootView;
	}

	private void initView() {
		mTxtV_user = (TextView) mRootView.findViewById(R.id.txtV_me_user);
		mTxtV_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the user is already logged in, the tap does nothing.
				if (!ZZApplication.isLogin()) {
					mIntent.setClass(getActivity(), LoginActivity.class);
					startActivity(mIntent);
				}
			}
		});
		// The order of these adds fixes each entry's position, and both the click handler's switch
		// and its login check by index depend on it. Inserting an item shifts every case after it.
		mItemList.add(new ItemComm(R.drawable.ico_folder_custom, getString(R.string.me_setting)));
		mItemList.add(new ItemComm(R.drawable.ico_folder_other, getString(R.string.me_evidence)));
		mItemList.add(new ItemComm(R.drawable.ico_folder_page, getString(R.string.me_folder)));
		mItemList.add(new ItemComm(R.drawable.ico_folder_phone, getString(R.string.me_call_log)));
		mItemList.add(new ItemComm(R.drawable.ico_folder_photo, getString(R.string.me_mission)));
		mItemList.add(new ItemComm(R.drawable.ico_folder_scene, getString(R.string.me_message)));
		mItemList.add(new ItemComm(R.drawable.ico_folder_video, getString(R.string.me_share)));
		mItemList.add(new ItemComm(R.drawable.ic_files_upload, getString(R.string.me_pay)));
		mItemList.add(new ItemComm(R.drawable.ic_web_save, getString(R.string.me_qiandao)));
		mItemList.add(new ItemComm(R.drawable.ic_photo, getString(R.string.me_about)));
		mItemList.add(new ItemComm(R.drawable.ic_video, getString(R.string.me_setting_lawyer)));
		mAdapter = new ItemMeSettingAdapter(getActivity(), mItemList);
		ListView listView = (ListView) mRootView.findViewById(R.id.listV_me_setting);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mIntent = new Intent();
				// Positions 0 to 8 require a login; positions 9 and above are open to everyone.
				if (position < 9 && !ZZApplication.isLogin()) {
					ToastUtil.superToastAdvanced(getActivity(), getString(R.string.me_need_login), 2000, -1);
					mIntent.setClass(getActivity(), LoginActivity.class);
					startActivity(mIntent);
					return;
				}
				switch (position) {
					case 0:
						mIntent.setClass(getActivity(), SettingsActivity.class);
						break;
					case 1:
						mIntent.setClass(getActivity(), EvidenceManagementActivity.class);
						break;
					case 2:
						mIntent.setClass(getActivity(), AllFolder.class);
						break;
					case 3:
						mIntent.setClass(getActivity(), CallRecordLogActivity.class);
						break;
					case 4:
						mIntent.setClass(getActivity(), MissionActivity.class);
						break;
					case 5:
						mIntent.setClass(getActivity(), XiaoxiZhongXin.class);
						break;
					case 6:
						mIntent.setClass(getActivity(), BraisingActivity.class);
						break;
					case 7:
						mIntent.setClass(getActivity(), PayFadouActivity.class);
						break;
					case 8:
						mIntent.setClass(getActivity(), WebViewActivityQianDao.class);
						mIntent.putExtra(AppConfig.KEY_NAVI_TTITLE, getString(R.string.me_qiandao));
						// This case is reached only when isLogin() returned true in the check
						// above.
						mIntent.putExtra(AppConfig.KEY_WEB_URL, AppConfig.APP_URL_PREFIX + "index.php?m=onepage&a=index&a=qiandao&userid="
								+ ZZApplication.gUserLoginSuccess.getUserid());
						break;
					case 9:
						mIntent.setClass(getActivity(), GuanyuZhenzheng.class);
						break;
					default:
						// 下拉快捷方式: 照片 -> 录音 -> 录像
						String cfg = SPUtil.getString(getActivity(), AppConfig.SP_KEY_PDS, AppConfig.SP_VALUE_PDS_IMG);
						if (AppConfig.SP_VALUE_PDS_IMG.equals(cfg)) {
							cfg = AppConfig.SP_VALUE_PDS_REC;
						} else if (AppConfig.SP_VALUE_PDS_REC.equals(cfg)) {
							cfg = AppConfig.SP_VALUE_PDS_VCR;
						} else {
							cfg = AppConfig.SP_VALUE_PDS_IMG;
						}
						SPUtil.putString(getActivity(), AppConfig.SP_KEY_PDS, cfg);
						// This redraws the rows so any row that reflects this setting shows the
						// new value. The return skips startActivity because no screen is opened.
						mAdapter.notifyDataSetChanged();
						return;
				}
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hide and show tab switches do not call onResume, so the name is refreshed here when this
		// tab becomes visible again.
		if (!hidden) {
			showUser();
		}
	}

	// 登录或退出登录后刷新用户信息
	private void showUser() {
		mTxtV_user.setText(ZZApplication.isLogin() ? ZZApplication.gUserInfo.getUsername() : getString(R.string.me_login_hint));
	}
}
