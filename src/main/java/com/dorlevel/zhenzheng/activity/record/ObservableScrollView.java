/*
 * Plays audio in step with scrolling. The caller sets a MediaPlayer, then calls startScroll.
 * startScroll seeks the player to the time that matches the pixel offset it is given, and starts a
 * MyThread that moves the view one pixel per 10 ms. The worker and the UI thread share the static
 * isStop flag and the myThread field. Setting isStop to false ends the loop, and clearing myThread
 * lets the next startScroll create a fresh thread. Rewind and fast-forward jump 1000 pixels.
 * Scroll changes are passed to an optional ScrollViewListener.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Scroll view that follows audio playback. A worker thread scrolls one pixel every 10 ms while the
 * MediaPlayer plays. Touch, rewind and fast-forward pause playback and broadcast
 * "com.dorlevel.zanting".
 */
public class ObservableScrollView extends ScrollView
{
	private String path;
	private MediaPlayer mediaPlayer;
	private ObservableScrollView scrollView;
	private int height;
	private int currentHeight;
	private ScrollViewListener scrollViewListener = null;
	/**
	 * Static, so it is shared by all instances. The worker loop runs only while it is true, so it
	 * has to be true again before startScroll can move the view.
	 */
	public static boolean isStop = true;
	private MyThread myThread = null;
	/**
	 * Audio length in milliseconds, as returned by getDuration.
	 */
	private long time;// 获取时长
	private TextView change_time;

	public TextView getChange_time()
	{
		return change_time;
	}
	public void setChange_time(TextView change_time)
	{
		this.change_time = change_time;
	}
	public MediaPlayer getMediaPlayer()
	{
		return mediaPlayer;
	}
	public void setMediaPlayer(MediaPlayer mediaPlayer)
	{
		this.mediaPlayer = mediaPlayer;
	}
	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public ObservableScrollView(Context context) {
		super(context);
		scrollView = this;
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollView = this;
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		scrollView = this;
	} 

	public void setScrollViewListener(ScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null)
		{
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	public void startScroll(int currentHeight)
	{
		time = mediaPlayer.getDuration();
		Log.e("", "===============音频时长========"+time);
		this.currentHeight = currentHeight;
		// measure(0, 0) passes UNSPECIFIED specs, so the child reports its full content height,
		// which is where the worker loop stops.
		getChildAt(0).measure(0, 0);
		height = getChildAt(0).getMeasuredHeight();
		Log.e("", "============weight==========" + currentHeight);
		// When a thread already exists, only currentHeight and height are updated, and the running
		// loop continues from the new offset.
		if (myThread == null)
		{
			// The result is about 10 ms per pixel. With time = 60000 and currentHeight = 300, it
			// is 300 / 6000.0 × 60000 = 3000 ms, which matches the worker's 10 ms step.
			int seektime = (int) ((double) currentHeight/(time / 10)*time);
			Log.e("", "==========seektime====="+seektime);
			mediaPlayer.seekTo(seektime);
			// Playback starts only once the seek has finished, so audio does not play from the old
			// position first.
			mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
			{
				@Override
				public void onSeekComplete(MediaPlayer mp)
				{
					mediaPlayer.start();
				}
			});
			// The end of playback sends the same action as a pause, so receivers handle both the
			// same way.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// 播放完毕
					Intent mIntent = new Intent("com.dorlevel.zanting");
					getContext().sendBroadcast(mIntent);
				}
			});
			getThread().start();
		}

	}
	public void houtui(int currentHeight)
	{
		this.currentHeight = currentHeight;
		// Rewind acts only at 1000 px or more from the top. A smaller offset does nothing.
		if (currentHeight>=1000)
		{
			if (mediaPlayer.isPlaying())
			{
				// Clearing isStop ends the loop, and clearing myThread lets a later startScroll
				// build a new thread. The player is paused before the view jumps back.
				isStop = false;
				myThread = null;
				mediaPlayer.pause();
				scrollView.scrollTo(0, currentHeight - 1000);
				Intent mIntent = new Intent("com.dorlevel.zanting");
				getContext().sendBroadcast(mIntent);
			}
			else 
			{
				Log.e("", "=======后退======");
				scrollView.scrollTo(0, currentHeight - 1000);

			}
		}
	}
	public void kuaijin(int currentHeight)
	{
		this.currentHeight = currentHeight;
		// The guard counts remaining audio in milliseconds, while the jump is 1000 pixels.
		if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()>=1000)
		{
			if (mediaPlayer.isPlaying())
			{
				isStop = false;
				myThread = null;
				mediaPlayer.pause();
				scrollView.scrollTo(0, currentHeight + 1000);
				Intent mIntent = new Intent("com.dorlevel.zanting");
				getContext().sendBroadcast(mIntent);
			}
			else 
			{
				scrollView.scrollTo(0, currentHeight + 1000);
			}
		}
	}

	/**
	 * Stops and releases only while playing. A paused player is left as it is, and the field keeps
	 * it.
	 */
	public void releaseMedia()
	{
		if (mediaPlayer.isPlaying())
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;// 释放音频资源
		}
	}
	public class MyThread extends Thread
	{

		@Override
		public void run()
		{
			super.run();
			// Each step posts a scroll to the current offset, sleeps 10 ms and then adds one
			// pixel, about 100 px per second.
			while (isStop && height > currentHeight)
			{
				// Views may only be moved on the main thread, which also calls the scroll listener.
				final int y = currentHeight;
				scrollView.post(new Runnable()
				{
					@Override
					public void run()
					{
						scrollView.scrollTo(0, y);
					}
				});
				try
				{
					sleep(10);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				currentHeight++;
			}
			// After a stop request, a player still playing is paused. myThread is cleared in any
			// case, so the next startScroll builds a new thread, also after the end of the content.
			if (!isStop)
			{
				if (mediaPlayer.isPlaying())
				{
					mediaPlayer.pause();
				}
			}
			myThread = null;
		}

	}
	/**
	 * Creates the thread lazily, and only when none is stored, so startScroll can start at most
	 * the one it gets here.
	 */
	private MyThread getThread()
	{
		if (myThread == null)
		{
			myThread = new MyThread();
		}
		return myThread;
	}

	public static interface ScrollViewListener
	{
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}
	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Every touch-down stops the loop and broadcasts a pause, even when nothing is
			// playing.
			isStop = false;
			myThread = null;
			if (mediaPlayer.isPlaying())
			{
				mediaPlayer.pause();
			}
			Log.e("", "=========="+getScrollY());
			Intent mIntent = new Intent("com.dorlevel.zanting");
			getContext().sendBroadcast(mIntent);
			break;
		default:
			break;
		}
		// The event still reaches ScrollView, so the user can drag to a new position while paused.
		return super.onTouchEvent(ev);
	}


}
