/*
 * Shows two server lists on the home "hot" tab: top posts as auto-advancing image slides, and a
 * paged post list in a ListView with pull-down refresh and pull-up load-more. Both are fetched
 * with xUtils HttpUtils GET requests and parsed as JSON whose "code" field is "280" when data is
 * present. A load type (0 for create and resume, 1 for refresh, 2 for load-more) decides whether
 * postList is replaced or appended and which swipe indicator is started and stopped. mCurrentPage
 * is shared: the swipe listeners set or raise it before a request, and the callbacks step it back
 * when paging fails or runs out. Tapping a row or a slide opens WebViewActivity on the post detail
 * URL, adding the user id when logged in.
 */
package com.dorlevel.zhenzheng.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.r0adkll.postoffice.model.Delivery;
import com.umeng.analytics.MobclickAgent;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.common.WebViewActivity;
import com.dorlevel.zhenzheng.adapter.ItemHotPostAdapter;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.HotPost;
import com.dorlevel.zhenzheng.utils.JsonConvertUtil;
import com.dorlevel.zhenzheng.utils.LogUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页 -- 热帖
 */
public class MainHotFragment extends BaseFargment implements
		BaseSliderView.OnSliderClickListener {

    private Delivery mDelivery;

    private Activity mActivity;

	private View mRootView;
	private ListView mListView;
	private SliderLayout mSliderLayout;

	private SwipeRefreshLayout mSwipeLayout;

	private ItemHotPostAdapter mAdapter;

    /**
     * Reused for every tap; each tap overwrites the same "webUrl" and "naviTitle" extras before
     * starting the activity.
     */
    private Intent mIntent = new Intent();

	/**
	 * postList backs the ListView and is indexed by click position; load type 2 appends to it,
	 * every other type replaces it with a newly parsed list.
	 */
	private List<HotPost> loopPostList = new ArrayList<HotPost>();
	private List<HotPost> postList = new ArrayList<HotPost>();

	/**
	 * One-based page number sent as the "page" query parameter.
	 */
	private int mCurrentPage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.fragment_main_hot, container,
				false);

		mActivity = getActivity();

		MobclickAgent.onEvent(mActivity, "H1");

		mListView = (ListView) mRootView.findViewById(R.id.listV_main_hot);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				MobclickAgent.onEvent(mActivity, "SH1");
				YoYo.with(Techniques.Pulse).duration(300).playOn(view);

				// Row position indexes postList directly, which holds because the adapter is
				// always built from postList.
				HotPost item = postList.get(position);

				mIntent.setClass(getActivity(), WebViewActivity.class);
				// Logged-in users get "&userid=" appended from gUserLoginSuccess; otherwise the
				// URL carries only the post id.
				if (!ZZApplication.isLogin()) {
				mIntent.putExtra("webUrl",
						AppConfig.APP_URL_PREFIX + "index.php?m=post&c=index&a=postdetail&postid="
								+ item.getPostid());
				} else {
					mIntent.putExtra("webUrl",
							AppConfig.APP_URL_PREFIX + "index.php?m=post&c=index&a=postdetail&postid="
									+ item.getPostid()+"&userid="+ZZApplication.gUserLoginSuccess.getUserid());
				}
				mIntent.putExtra("naviTitle", item.getPosttitle());
				startActivity(mIntent);
			}
		});

		mSliderLayout = (SliderLayout) mRootView.findViewById(R.id.slider_hot);
		mSliderLayout
				.setPresetTransformer(SliderLayout.Transformer.Accordion);
		mSliderLayout
				.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		mSliderLayout
				.setCustomAnimation(new DescriptionAnimation());
		// Slides advance every 4000 ms.
		mSliderLayout.setDuration(4000);

		mSwipeLayout = (SwipeRefreshLayout) mRootView
				.findViewById(R.id.layout_hot_swipe_container);
		mSwipeLayout.setColor(R.color.green_100, R.color.green_300,
				R.color.green_500, R.color.green_700);
		// BOTH enables pull-down, which fires SwipeOnRefreshListener, and pull-up, which fires
		// SwipeOnLoadListener.
		mSwipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		mSwipeLayout.setLoadNoFull(true);
		mSwipeLayout.setOnRefreshListener(new SwipeOnRefreshListener());
		mSwipeLayout.setOnLoadListener(new SwipeOnLoadListener());

		// The two requests run independently, so slides and list rows may arrive in either order.
		loadHotPostLoopData();
		loadHotPostData(mCurrentPage, 0);

		return mRootView;
	}

	/**
	 * Appends one TextSliderView per post; each slide keeps its title and post id in its bundle so
	 * onSliderClick can rebuild the detail URL without the list.
	 */
	private void initHotPostLoopData(List<HotPost> list) {
		for (HotPost item : list) {
			TextSliderView textSliderView = new TextSliderView(mActivity);
			textSliderView.description(item.getPosttitle())
					.image(item.getThumb())
					.setScaleType(BaseSliderView.ScaleType.Fit)
					.setOnSliderClickListener(this);

			// The bundle must exist before getBundle() is written to on the next lines.
			textSliderView.bundle(new Bundle());
			textSliderView.getBundle().putString("title", item.getPosttitle());
			textSliderView.getBundle().putString("postid", item.getPostid());

			mSliderLayout.addSlider(textSliderView);
		}
	}

	/**
	 * Binds the given list to the ListView, then stops the indicator that loadType started. For
	 * load-more it selects the last row so appended posts come into view; for example, 20 rows
	 * plus 10 appended give a count of 30 and select index 29.
	 */
	private void initHotPostData(List<HotPost> list, int loadType) {
		if (null == mAdapter) {
			mAdapter = new ItemHotPostAdapter(mActivity, list);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

		mAdapter = new ItemHotPostAdapter(mActivity, list);
		mListView.setAdapter(mAdapter);

		switch (loadType) {
        // 2: 加载更多
        case 2:
            mSwipeLayout.setLoading(false);
            mListView.setSelection(mListView.getCount()-1);
			break;
		default:
			mSwipeLayout.setRefreshing(false);
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Reloads from page 1 with type 0, which replaces postList instead of appending.
		mCurrentPage = 1;
		loadHotPostData(mCurrentPage, 0);

		// Paired with onPageEnd in onPause so the analytics page time covers the visible period.
		MobclickAgent.onPageStart("MainHotFragment");
	}

	public void onPause() {
		super.onPause();

        MobclickAgent.onPageEnd("MainHotFragment");
    }

	/**
	 * 加载热帖列表循环展示数据
	 */
	private void loadHotPostLoopData() {
		// A random value in [0, Integer.MAX_VALUE) makes repeated URLs differ, so a cached
		// response is not reused.
		int n = new Random().nextInt(Integer.MAX_VALUE);
		String urlStr = AppConfig.APP_URL_PREFIX + "index.php?m=post&c=app&a=toppostlist"
				+ "&random=" + n;

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, urlStr,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONObject jsonObject = null;

						// Malformed JSON or a missing "code" only logs and returns, leaving the
						// slider as it was.
						try {
                            jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}

						String code = null;

						try {
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}

						// Only "280" adds slides; every other code is ignored.
						switch (code) {
						case "280":
							// available
                            loopPostList = JsonConvertUtil.jsonStr2HotLoopPostList(responseInfo.result);
							initHotPostLoopData(loopPostList);

							break;
						default:
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
					}
				});

	}

	/**
	 * 加载热帖列表数据
	 * 
	 * @param pageNum 页码
	 * @param loadType 加载类型
	 */
	private void loadHotPostData(final int pageNum, final int loadType) {

		int n = new Random().nextInt(Integer.MAX_VALUE);
		String urlStr = AppConfig.APP_URL_PREFIX + "index.php?m=post&c=app&a=postlist&page="
				+ pageNum + "&random=" + n;

		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET, urlStr,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Shows the indicator that matches the request: the bottom loading view
						// for load-more, the refresh spinner otherwise.
						switch (loadType) {
						case 2:
                            mSwipeLayout.setLoading(true);
							break;
						default:
                            mSwipeLayout.setRefreshing(true);
							break;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						JSONObject jsonObject = null;

						try {
                            jsonObject = new JSONObject(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							// Stops the indicator here so a bad response does not leave it
							// spinning.
							stopLoadIndicator(loadType);
							return;
						}

						String code = null;

						try {
							code = jsonObject.get("code").toString();
						} catch (JSONException e) {
							e.printStackTrace();
							stopLoadIndicator(loadType);
							return;
						}

						switch (code) {
						case "280":
							// available
							switch (loadType) {
							case 2:
                                postList.addAll(JsonConvertUtil.jsonStr2HotPostList(responseInfo.result));
								break;
							default:
                                postList = JsonConvertUtil.jsonStr2HotPostList(responseInfo.result);
								break;
							}

							initHotPostData(postList, loadType);

							break;
						// 480 means no page is available. The page counter steps back one page, and
						// the current list is redrawn only to clear the indicators.
						case "480":
							// over
                            mCurrentPage--;
							initHotPostData(postList, loadType);
							break;
						default:
							// Unknown codes leave the list unchanged and just clear the indicator.
							stopLoadIndicator(loadType);
							break;
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(msg);
						// Only load-more rolls the page back, because refresh and initial loads
						// already set it to 1.
						if (loadType == 2) {
							mCurrentPage--;
						}
						stopLoadIndicator(loadType);
					}
				});

	}

	/**
	 * Mirrors onStart: type 2 uses the loading indicator, every other type the refresh indicator.
	 */
	private void stopLoadIndicator(int loadType) {
		if (loadType == 2) {
			mSwipeLayout.setLoading(false);
		} else {
			mSwipeLayout.setRefreshing(false);
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {

		MobclickAgent.onEvent(mActivity, "H2");

		LogUtil.e("postid：" + slider.getBundle().get("postid") + "，title："
				+ slider.getBundle().get("title"));

		mIntent.setClass(getActivity(), WebViewActivity.class);
		if (!ZZApplication.isLogin()) {
		mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX + "index.php?m=post&c=index&a=postdetail&postid="
				+ slider.getBundle().get("postid"));
		} else {
			mIntent.putExtra("webUrl", AppConfig.APP_URL_PREFIX + "index.php?m=post&c=index&a=postdetail&postid="
					+ slider.getBundle().get("postid")+"&userid="+ZZApplication.gUserLoginSuccess.getUserid());
		}

		// Appending "" turns the bundle's Object value into a String; a missing title becomes
		// "null".
		mIntent.putExtra("naviTitle", slider.getBundle().get("title") + "");

		startActivity(mIntent);
	}

	private class SwipeOnRefreshListener implements
			SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			LogUtil.e("刷新");
            // Resets to page 1 with type 1, so the response replaces postList.
            mCurrentPage = 1;
            loadHotPostData(mCurrentPage, 1);
		}

	}

	private class SwipeOnLoadListener implements
			SwipeRefreshLayout.OnLoadListener {

		@Override
		public void onLoad() {
            // The page is raised before the request; the callbacks lower it again on failure or on
            // code "480".
            mCurrentPage += 1;
			LogUtil.e("加载，第 " + mCurrentPage + " 页");
            loadHotPostData(mCurrentPage, 2);
		}

	}

}
