/*
 * Draws a vertical trace from a caller-supplied int array. Each of the first `number` samples
 * becomes a horizontal line centred at x=350, with rows 2 px apart starting 300 px from the top.
 * Every 50th sample also gets a 60 px tick on the left. Every 250th sample gets a tick and an
 * hh:mm:ss label, counting 50 samples as one second. The array must hold at least `number`
 * entries, because onDraw reads fenbei[i] for each drawn row.
 */
package com.dorlevel.zhenzheng.activity.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.dorlevel.zhenzheng.R;

public class DrawView extends View
{
	// 分贝
	int[] fenbei;
	/**
	 * Count of samples drawn, starting from index 0. At 0, onDraw draws nothing.
	 */
	int number;

	public DrawView(Context context,int[] fenbei) {
		super(context);
		this.fenbei = fenbei;
	}
	
	public int getNumber()
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public static final int topHeight = 300;
	public static final int bottomHeight = 300;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setStrokeWidth(2);
		p.setTextSize(30);
		p.setColor(getResources().getColor(R.color.navi_bg));// 线条的颜色
		
		for (int i = 0; i < number; i++)
		{
			// Labels use i/50 seconds. For example, i=750 gives "00:00:15", i=3250 gives 65 s,
			// shown as "00:01:05", and i=187500 gives 3750 s, shown as "01:02:30".
			if (i % 250 == 0)
			{
				Log.e("", "=============i============="+i);
				canvas.drawLine(0, i * 2 + topHeight, 60, i * 2 + topHeight, p);
				
				if (i == 0)
				{
					canvas.drawText(
							"00:00:00", 70,
							i * 2 + topHeight, p);
				} else if (i == 250)
				{
					canvas.drawText(
							"00:00:05", 70,
							i * 2 + topHeight, p);
				} 
				else if (i >= 500 && i< 3000)
				{
					canvas.drawText(
							"00:00:"+String.format("%02d", i / 50),
							70, i * 2 + topHeight, p);
				} 
				else if (i == 3000)
				{
					canvas.drawText(
							"00:01:00", 70,
							i * 2 + topHeight, p);
				}
				else if (i>3000 && i < 30000)
				{
					canvas.drawText(
							"00:0"+i/50/60+":"+String.format("%02d", i /50%60),
							70, i * 2 + topHeight, p);
				}
				else if (i == 30000)
				{
					canvas.drawText(
							"00:10:00",
							70, i * 2 + topHeight, p);
				}
				else if (i>30000 && i < 180000)
				{
					canvas.drawText(
							"00:"+i/50/60+":"+String.format("%02d", i /50%60),
							70, i * 2 + topHeight, p);
				}
				else if (i == 180000)
				{
					canvas.drawText(
							"01:00:00",
							70, i * 2 + topHeight, p);
				}
				else if (i>180000)
				{
					canvas.drawText(
							"0"+i/50/(60*60)+":"+String.format("%02d", i /50%(60*60)/60)+":"+String.format("%02d", i /50%60),
							70, i * 2 + topHeight, p);
				}
				// The line spans 2 × fenbei[i] pixels centred at x=350, so a sample of 40 runs
				// from x=310 to x=390.
				canvas.drawLine(350 - fenbei[i],
						i * 2 + topHeight, fenbei[i]+350,
						i * 2 + topHeight, p);
			}
			else if(i % 50 == 0 && i%250 !=0 )
			{
				canvas.drawLine(0, i * 2 + topHeight, 60, i * 2 + topHeight, p);
				canvas.drawLine(350 - fenbei[i],
						i * 2 + topHeight, fenbei[i]+350,
						i * 2 + topHeight, p);
			}
			else
			{
				canvas.drawLine(350 - fenbei[i],
						i * 2 + topHeight, fenbei[i]+350,
						i * 2 + topHeight, p);
			}

		}
	}
}
