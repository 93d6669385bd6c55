/*
 * Adds pull-up loading for a child ListView to the support SwipeRefreshLayout. dispatchTouchEvent
 * sees every gesture before the parent does. An upward move past the touch slop calls
 * OnLoadListener once per gesture when canLoad passes. The page then shows and hides the footer
 * through setLoading, whose mLoading flag blocks further loads.
 */
package com.dorlevel.zhenzheng.utils.swiperefreshandload.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;

/**
 * 下拉刷新、上拉加载更多, 唯一的子 View 是一个 ListView.
 * 下拉刷新由 support 包的 SwipeRefreshLayout 完成; 列表到底后继续上拉时回调 OnLoadListener,
 * 加载中在列表底部显示"正在加载…"
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    /**
     * PULL_FROM_START 只下拉刷新, PULL_FROM_END 只上拉加载, BOTH 两者都有
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private Mode mMode = Mode.BOTH;
    // 列表不满一屏时是否也能上拉加载
    private boolean mLoadNoFull;
    private boolean mLoading;
    private OnLoadListener mOnLoadListener;
    private View mFooterView;
    private float mDownY;
    /**
     * Set when a load is requested and cleared on the next ACTION_DOWN, so one drag triggers at
     * most one onLoad.
     */
    private boolean mLoadAsked;
    private int mTouchSlop;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 刷新圆圈的颜色 (颜色资源id)
     */
    public void setColor(int colorRes1, int colorRes2, int colorRes3, int colorRes4) {
        setColorSchemeResources(colorRes1, colorRes2, colorRes3, colorRes4);
    }

    public void setMode(Mode mode) {
        mMode = mode;
        // Disabling the parent turns off pull-down refresh for PULL_FROM_END only; canLoad blocks
        // pull-up separately for PULL_FROM_START.
        setEnabled(mode != Mode.PULL_FROM_END);
    }

    public void setLoadNoFull(boolean loadNoFull) {
        mLoadNoFull = loadNoFull;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    /**
     * 显示/隐藏列表底部的"正在加载…"
     */
    public void setLoading(boolean loading) {
        ListView listView = getListView();
        // Calls repeating the current state do nothing, so the footer is never added twice or
        // removed while absent; without a ListView child the state is not recorded.
        if (listView == null || loading == mLoading) {
            return;
        }
        mLoading = loading;
        if (loading) {
            if (mFooterView == null) {
                mFooterView = createFooterView();
            }
            // The footer is built once and reused; isSelectable false keeps it from acting as a
            // list item.
            listView.addFooterView(mFooterView, null, false);
        } else {
            listView.removeFooterView(mFooterView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLoadAsked = false;
                break;
            // An upward drag measures positive: down at y=500 and a move to y=470 give 30, which
            // requests a load if it exceeds the slop and canLoad holds.
            case MotionEvent.ACTION_MOVE:
                // 向上拉动且列表已到底: 每次上拉只回调一次, "正在加载…"由页面开始加载时的 setLoading(true) 显示
                if (mDownY - ev.getY() > mTouchSlop && !mLoadAsked && canLoad()) {
                    mLoadAsked = true;
                    mOnLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        ListView listView = getListView();
        // The list is at its bottom when it cannot scroll down; a list shorter than the view
        // cannot scroll either way, so it loads only when mLoadNoFull is set.
        return mOnLoadListener != null && mMode != Mode.PULL_FROM_START && !mLoading && !isRefreshing()
                && listView != null && !listView.canScrollVertically(1)
                && (mLoadNoFull || listView.canScrollVertically(-1));
    }

    private ListView getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                return (ListView) getChildAt(i);
            }
        }
        return null;
    }

    private View createFooterView() {
        LinearLayout footer = new LinearLayout(getContext());
        footer.setGravity(Gravity.CENTER);
        // 10 dp in pixels, for example 20 px at density 2.0.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        footer.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(getContext());
        text.setText(R.string.swipe_loading);
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        return footer;
    }
}
