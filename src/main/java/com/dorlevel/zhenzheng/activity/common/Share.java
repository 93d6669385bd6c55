/*
 * Shares a titled link with an image to a chosen ShareSDK platform and reports the outcome with a
 * toast. Wechat and WechatMoments are shared directly through Platform.share, and any other
 * platform name goes through shareByPlatform and the OnekeyShare GUI. In both routes this object
 * is the action listener, and its three callbacks post a message whose what code (1 success, 2
 * error, 3 cancel) the handler turns into a toast using mContext, which the Share method sets
 * first.
 */
package com.dorlevel.zhenzheng.activity.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.util.HashMap;

public class Share implements PlatformActionListener {

	Context mContext;

	/**
	 * Declared void, so this is a method, not a constructor: callers create the object and then
	 * call Share, which sets mContext before any share begins. type 1 uses a fixed remote logo
	 * image; any other value uses a local image path.
	 */
	public void Share(String name, Context context, String title, String text,
			String url,int type) {

		ShareSDK.initSDK(context);

		this.mContext = context;
		if (name.equals(Wechat.NAME)) {

			Platform.ShareParams sp2 = new Platform.ShareParams();

			sp2.setTitle(title);
			sp2.setText(text);
			if (type == 1){
				sp2.setImageUrl("http://img.demo.example/images/websub/gongyong/bottom-logo.png");
			}else {
				sp2.setImagePath("/mnt/sdcard/yuehoujifen");//分享图片PATH
			}
			sp2.setUrl(url);
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			Platform qzone2 = ShareSDK.getPlatform(context, Wechat.NAME);
			qzone2.setPlatformActionListener(this);

			// 执行图文分享
			qzone2.share(sp2);
		} else if (name.equals(WechatMoments.NAME)) {

			Platform.ShareParams sp2 = new Platform.ShareParams();

			sp2.setTitle(title);
			sp2.setText(text);
			if (type == 1){
				sp2.setImageUrl("http://img.demo.example/images/websub/gongyong/bottom-logo.png");
			}else {
				sp2.setImagePath("/mnt/sdcard/yuehoujifen");//分享图片PATH
			}
			sp2.setUrl(url);
			sp2.setShareType(Platform.SHARE_WEBPAGE);
			Platform qzone2 = ShareSDK.getPlatform(context,
					WechatMoments.NAME);
			qzone2.setPlatformActionListener(this);

			// 执行图文分享
			qzone2.share(sp2);

		} else {
			// Every other platform name goes to the GUI route with the same arguments.
			shareByPlatform(name, context, title, text, url,type);
		}

	}

	/**
	 * Reads the comment and site strings through mContext, so it relies on Share having set that
	 * field.
	 */
	public void shareByPlatform(String name, Context context, String title, String text,
			String url,int type) {

		OnekeyShare oks = new OnekeyShare();
		oks.setCallback(this);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 指定分享平台
		oks.setPlatform(name);

		oks.setSilent(false);
		oks.setTitle(title);
		if (type == 1){
			oks.setImageUrl("http://img.demo.example/images/websub/gongyong/bottom-logo.png");
		}else {
			oks.setImagePath("/mnt/sdcard/yuehoujifen");//分享图片PATH
		}
		oks.setTitleUrl(url);
		oks.setText(text);

		oks.setUrl(url);

		oks.setComment(mContext.getString(R.string.comment));
		oks.setSite(mContext.getString(R.string.title));
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);

	}

	/**
	 * A logged-in user's share is reported to the server with a GET whose response is ignored and
	 * whose failure is only logged; the success toast message is posted whether or not the user is
	 * logged in.
	 */
	@Override
	public void onComplete(Platform platform, int i,
			HashMap<String, Object> hashMap) {
		// 未登录时只提示分享成功, 不上报
		if (ZZApplication.isLogin()) {
		String url = AppConfig.APP_URL_PREFIX + "index.php?m=post&&c=app&a=share&userid=" + ZZApplication.gUserLoginSuccess.getUserid();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}
					@Override
					public void onFailure(HttpException e, String s) {
						LogUtil.e(s);
					}
		});
		}
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Message message = Message.obtain();
		message.what = 2;
		handler.sendMessage(message);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Message message = Message.obtain();
		message.what = 3;
		handler.sendMessage(message);
	}

	/**
	 * Turns the what codes posted by the three callbacks into toasts, so each toast runs from
	 * handleMessage on the thread this Handler was created on rather than inside the callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.superToastAdvanced4Center(mContext, mContext.getString(R.string.share_success), -1, -1);
				break;
			case 2:
				ToastUtil.superToastAdvanced4Center(mContext, mContext.getString(R.string.share_fail), -1, -1);
				break;
			case 3:
				ToastUtil.superToastAdvanced4Center(mContext, mContext.getString(R.string.share_cancel), -1, -1);
				break;
			default:
                break;
			}
		};
	};
}
