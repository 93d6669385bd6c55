/*
 * Renders a chat message list for a ListView. Each entry is drawn on the left when its
 * getMsgType() is true and on the right otherwise, and its getType() string then picks the layout
 * to inflate. Each non-empty branch loads the avatar from getHead() with Picasso and shows
 * getDate(). Voice entries also format getTime() as a duration and stretch their bubble by it,
 * using the screen width read once in the constructor, and picture entries size the image from
 * doubled thumbnail dimensions. For every recognised type a fresh view is inflated, so a recycled
 * convertView is discarded.
 */
package com.dorlevel.zhenzheng.activity.barristeradvisory;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * View-type codes returned by getItemViewType: 0 for entries drawn on the left (getMsgType()
	 * true) and 1 for those on the right. ListView requires them to stay within 0 to
	 * getViewTypeCount()-1.
	 */
	public static interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private static final int ITEMCOUNT = 2;// 消息类型的数量

	/**
	 * The adapter keeps the caller's list reference, so items the owner adds to it appear after
	 * notifyDataSetChanged.
	 */
	private List<ChatMsgEntity> coll;// 消息对象数组
	Context context;
	private LayoutInflater mInflater;
	/**
	 * Screen size in pixels, read once at construction. The width is the base for voice-bubble
	 * widths in getView and is not updated if the display size later changes.
	 */
	int width;
	int height;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.coll = coll;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift with the entries whenever items are inserted
		// or removed ahead of them.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		return entity.getMsgType() ? IMsgViewType.IMVT_COM_MSG : IMsgViewType.IMVT_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {// 总的布局类型 2
		// Returns the literal 2, covering both IMsgViewType values that getItemViewType can
		// produce.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ChatMsgEntity entity = coll.get(position);
		boolean isComMsg = entity.getMsgType();
		// 左侧消息
		if (isComMsg) {
			// When getType() matches none of the handled strings, or is yunduanyinpin, no view is
			// inflated and convertView is returned as passed in, which may be null or a recycled
			// view of another message.
			if (coll.get(position).getType().equals("wenzi")) {
				// With a null root, the layout_* attributes on the inflated root are not applied,
				// and the ListView supplies default params instead.
				convertView =mInflater.inflate(R.layout.chatting_item_msg_text_left,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				final TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			    tvContent.setText(entity.getMessage());
			} else if (coll.get(position).getType().equals("anzhuluyin")) {
				float time=coll.get(position).getTime();
				convertView =mInflater.inflate(R.layout.chatting_item_anzhuluyin_left,
						null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				
				TextView tv_time=(TextView) convertView.findViewById(R.id.time);
				// Seconds become a label. Under 1 s shows 1''; under 60 shows whole seconds (45.7
				// → 45''); exactly 60 shows 1'. Above 60, minutes and seconds come from the
				// truncated value (75.4 → 75 → 1'15'', and 60.5 → 1'0'').
				if (time<60) {
					if (time<1) {
						tv_time.setText("1''");
					}else {
						tv_time.setText((int)time+"''");
					}
				}else {
					if (time==60) {
						tv_time.setText("1'");
					}else {
						tv_time.setText((int)time/60+"'"+(int)time%60+"''");
					}
				}
				LinearLayout qipao=(LinearLayout) convertView.findViewById(R.id.qipao);
				float scale = context.getResources().getDisplayMetrics().density; 
				// Bubble width grows with duration. At 16 s or more it is the screen width minus
				// 55 dp and 40 dp (1080 px at density 3 gives 1080-165-120 = 795 px). From 4 s to
				// under 16 s it is width×time/16×0.8 at 50 dp high (8 s gives 432×150 px). Under 4
				// s the layout's own size is kept.
				if (time >= 16) {
					ViewGroup.LayoutParams lp=qipao.getLayoutParams();
					lp.width=width-(int)(55*scale+0.5f)-(int)(40*scale+0.5f);
					qipao.setLayoutParams(lp);
				}else if (time<16 && time>=4) {
					// A new LinearLayout.LayoutParams replaces the inflated one, so any margins or
					// gravity from the layout are dropped for this range.
					qipao.setLayoutParams(new LinearLayout.LayoutParams((int)(width*((time/16)*0.8)),(int)(50*scale+0.5f)));
				}
			} else if (coll.get(position).getType().equals("yunduantupian")) {
				convertView =mInflater.inflate(R.layout.chatting_item_tupian_left,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				ImageView send_tupian=(ImageView) convertView.findViewById(R.id.send_tupian);
				ViewGroup.LayoutParams para =send_tupian.getLayoutParams();
				// The displayed size is twice the thumbnail size parsed from strings (120×80 gives
				// 240×160 px). A non-numeric or null value makes parseInt throw, which ends
				// getView.
				para.height=Integer.parseInt(coll.get(position).getThumb_h())*2;
				para.width=Integer.parseInt(coll.get(position).getThumb_w())*2;
				send_tupian.setLayoutParams(para);
				Picasso.with(context).load(coll.get(position).getPath()).error(R.drawable.icon_download_ing)
				.into(send_tupian);
			}else if (coll.get(position).getType().equals("yunduanyinpin")) {
				
			}
		}
		// 右侧消息
		else {
			if (coll.get(position).getType().equals("wenzi")) {
				convertView =mInflater.inflate(R.layout.chatting_item_msg_text_right,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				final TextView tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			    tvContent.setText(entity.getMessage());
			} else if (coll.get(position).getType().equals("anzhuluyin")) {
				float time=coll.get(position).getTime();
				Log.e("", "================布局==========");
				convertView =mInflater.inflate(R.layout.chatting_item_anzhuluyin_right,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_time=(TextView) convertView.findViewById(R.id.time);
				if (time<60) {
					if (time<1) {
						tv_time.setText("1''");
					}else {
						tv_time.setText((int)time+"''");
					}
					
				}else {
					if (time==60) {
						tv_time.setText("1'");
					}else {
						tv_time.setText((int)time/60+"'"+(int)time%60+"''");
					}
				}
				
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				final ImageView bofang=(ImageView) convertView.findViewById(R.id.anzhuluyin_bofnag);
				// Right-side voice entries are set to one fixed play-icon frame; the left voice
				// layout gets no such call.
				bofang.setImageResource(R.drawable.chatfrom_voice_playing_f3_right);
				LinearLayout qipao=(LinearLayout) convertView.findViewById(R.id.qipao);
				float scale = context.getResources().getDisplayMetrics().density; 
				if (time >= 16) {
					ViewGroup.LayoutParams lp=qipao.getLayoutParams();
					lp.width=width-(int)(55*scale+0.5f)-(int)(40*scale+0.5f);
					qipao.setLayoutParams(lp);
				}else if(time<16 && time>=4) {
					qipao.setLayoutParams(new LinearLayout.LayoutParams((int)(width*((time/16)*0.8)),(int)(50*scale+0.5f)));
				}
			}
			// This starts a new if chain rather than an else-if. The type strings all differ, so
			// at most one branch across both chains inflates a view.
			if (coll.get(position).getType().equals("benditupian")) {
				convertView =mInflater.inflate(R.layout.chatting_item_tupian_right,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				ImageView send_tupian=(ImageView) convertView.findViewById(R.id.send_tupian);
				// Locally picked pictures carry a decoded BitmapDrawable. When it is null, the
				// layout's default image stays.
				BitmapDrawable bmd=coll.get(position).getBmd();
				if (bmd!=null) {
					send_tupian.setImageDrawable(bmd);
				}
			}else if (coll.get(position).getType().equals("yunduantupian")) {
				convertView =mInflater.inflate(R.layout.chatting_item_tupian_right,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				ImageView send_tupian=(ImageView) convertView.findViewById(R.id.send_tupian);
				ViewGroup.LayoutParams para =send_tupian.getLayoutParams();
				para.height=Integer.parseInt(coll.get(position).getThumb_h())*2;
				para.width=Integer.parseInt(coll.get(position).getThumb_w())*2;
				send_tupian.setLayoutParams(para);
				
				LogUtil.e("", "========yunduantupian====h================"+coll.get(position).getThumb_h());
				LogUtil.e("", "========yunduantupian====w================"+coll.get(position).getThumb_w());
				LogUtil.e("", "========yunduantupian====url================"+coll.get(position).getPath());
				String url=coll.get(position).getPath();
				Picasso.with(context).load(url).error(R.drawable.icon_download_ing)
				.into(send_tupian);
			}else if (coll.get(position).getType().equals("bendiyinpin")) {
				// Local and cloud audio files share one layout with a static play icon, and
				// neither shows a duration.
				convertView =mInflater.inflate(R.layout.chatting_item_luyinwenjian_right,null);
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				ImageView send_tupian=(ImageView) convertView.findViewById(R.id.send_tupian);
				send_tupian.setImageResource(R.drawable.icon_play);
			}else if (coll.get(position).getType().equals("yunduanluyin")) {
				convertView =mInflater.inflate(R.layout.chatting_item_luyinwenjian_right,null);
				LogUtil.e("", "========配置云端录音================");
				final ImageView head = (ImageView) convertView.findViewById(R.id.head);
				Picasso.with(context).load(coll.get(position).getHead()).error(R.drawable.icon_download_ing)
						.into(head);
				TextView tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
				tv_sendtime.setText(entity.getDate());
				ImageView send_tupian=(ImageView) convertView.findViewById(R.id.send_tupian);
				send_tupian.setImageResource(R.drawable.icon_play);
			}
		}
		return convertView;
	}
}
