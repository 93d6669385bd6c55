/*
 * A ScrollView that plays a caller-set TranslateAnimation through startDonghua and records that it
 * is running. The next touch-down during the animation clears it, resets the flag and passes the
 * scroll offsets taken just before to the optional ZuoBiao callback.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

@SuppressLint("NewApi")
public class MyScrollView extends ScrollView
{

	/**
	 * Static, so one flag is shared by every instance. Starting the animation in one view makes
	 * getIsanimation true for all of them.
	 */
	private static boolean isanimation = false;
	public void setIsanimation(boolean isanimation)
	{
		MyScrollView.isanimation = isanimation;
	}
	public boolean getIsanimation()
	{
		return isanimation;
	}

	private TranslateAnimation animation;
	LinearLayout root_in;
	/**
	 * Only stores the animation for startDonghua. This overload does not call View.setAnimation,
	 * so nothing is attached to the view yet.
	 */
	public void setAnimation(TranslateAnimation animation)
	{
		this.animation = animation;
	}
	@Override
	public TranslateAnimation getAnimation()
	{
		return animation;
	}
	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A touch during the animation stops it and reports the scroll offset to ZuoBiao. The animation
	 * is cleared on this view itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (getIsanimation())
			{
				// The offsets are read before clearAnimation, so the callback gets the scroll
				// position at the moment of the touch.
				float x = getScrollX();
				float y = getScrollY();
				Log.e("", "==============x========" + x + "===========y============="+ y);

				// 结束动画的代码
				clearAnimation();

				Log.e("", "================停止动画==========");
				setIsanimation(false);
				if (zuoBiao != null)
				{
					zuoBiao.getXY(x, y);
				}
			}

			Log.e("", "============高度==========" + getMeasuredHeight());

			break;

		default:
			break;
		}
		// Every event still reaches ScrollView, so dragging works during and after the animation.
		return super.onTouchEvent(ev);
	}

	public interface ZuoBiao
	{
		public void getXY(float x, float y);
	}

	ZuoBiao zuoBiao;

	public void setZuoBiao(ZuoBiao zuoBiao)
	{
		this.zuoBiao = zuoBiao;
	}
	/**
	 * setAnimation must be called first, because this method starts whatever animation is stored.
	 */
	public void startDonghua()
	{
		startAnimation(animation);
		setIsanimation(true);
	}

}
