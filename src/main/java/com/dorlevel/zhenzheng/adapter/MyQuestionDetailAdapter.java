/*
 * Binds ItemMyQuXianQin reply records to item_myques_detail rows showing the replier's avatar,
 * name, place, time and reply text, and tracks whether each reply was adopted. When getIsreward
 * returns "0", the row shows the layout's defaults and offers two actions. Tapping the dianzan
 * area adopts the reply: it switches the row to the adopted look and broadcasts the reply id.
 * Tapping zixun opens WeixinChatDemoActivity with the reply's ids and names. Any other value shows
 * the adopted look. Rows are reused through a ViewHolder that also keeps the layout's default
 * drawables and text so they can be restored.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.activity.barristeradvisory.WeixinChatDemoActivity;
import com.dorlevel.zhenzheng.model.ItemMyQuXianQin;

import java.util.List;

public class MyQuestionDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private List<ItemMyQuXianQin> list;
	private BitmapUtils mBitmapUtils;

	public MyQuestionDetailAdapter(Context c, List<ItemMyQuXianQin> list) {
		this.mContext = c;
		this.list = list;

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(mContext).scaleDown(3));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemMyQuXianQin item = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_myques_detail, null);
			holder = new ViewHolder();
			holder.dianzan = (LinearLayout) convertView
					.findViewById(R.id.linear_myques_detail_dianzan);
			holder.name = (TextView) convertView
					.findViewById(R.id.myques_detail_lvshiname);
			holder.place = (TextView) convertView
					.findViewById(R.id.myques_detail_lvshiplace);
			holder.time = (TextView) convertView
					.findViewById(R.id.myques_detail_lvshitime);
			holder.content = (TextView) convertView
					.findViewById(R.id.myques_detail_lvshicontent);
			holder.cainatextView = (TextView) convertView
					.findViewById(R.id.tV_myques_detail_dianzan);
			holder.head = (ImageView) convertView
					.findViewById(R.id.myques_detail_lvshi_head);
			holder.cainaimageView = (ImageView) convertView
					.findViewById(R.id.myques_detail_dianzan);
			holder.zixun = (Button) convertView
					.findViewById(R.id.myques_detail_zixun);
			// These defaults are captured once per inflated row, before any binding changes them.
			// That lets the else branch below restore a recycled row that last showed the adopted
			// look.
			holder.defaultCainaImage = holder.cainaimageView.getDrawable();
			holder.defaultCainaText = holder.cainatextView.getText();
			holder.defaultZixunBackground = holder.zixun.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Picasso.with(mContext).load(item.getReplayer_avatar())
				.error(R.drawable.me_defulimg_s).into(holder.head);
		holder.name.setText(item.getReplayer_name());
		// 地址为空时显示"暂无地址"
		if (item.getReplayer_place().equals("")) {
			holder.place.setText("暂无地址");
		} else {
			holder.place.setText(item.getReplayer_place());
		}
		holder.time.setText(item.getRetime());

		holder.content.setText(item.getReplay());
		// 判断是否被采纳
		if (!list.get(position).getIsreward().equals("0")) {
			holder.cainaimageView.setImageResource(R.drawable.icn_thumb_up_hl2x);
			holder.cainatextView.setText("已采纳");
			holder.zixun.setBackgroundResource(R.drawable.chat_warning_zhifu);
			holder.zixun.setClickable(false);
			holder.dianzan.setClickable(false);
		} else {
			holder.cainaimageView.setImageDrawable(holder.defaultCainaImage);
			holder.cainatextView.setText(holder.defaultCainaText);
			holder.zixun.setBackgroundDrawable(holder.defaultZixunBackground);
			holder.zixun.setClickable(true);
			holder.dianzan.setClickable(true);
		}

		holder.head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// A final alias lets both listeners change the views of this row.
		final ViewHolder holder1 = holder;
		holder.dianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This click does not change getIsreward. The adopted look it shows survives a
				// rebind only once the list entry stops returning "0".
				if (list.get(position).getIsreward().equals("0")) {
					holder1.cainaimageView
							.setImageResource(R.drawable.icn_thumb_up_hl2x);
					holder1.cainatextView.setText("已采纳");
					holder1.zixun
							.setBackgroundResource(R.drawable.chat_warning_zhifu);
					holder1.zixun.setClickable(false);
					holder1.dianzan.setClickable(false);
					// The receiver gets only the reply id, under dashangreid, and not the
					// position.
					Intent intent = new Intent("com.yyhh.zhenzheng.DASHANG");
					intent.putExtra("dashangreid", list.get(position).getReid());
					mContext.sendBroadcast(intent);
				}
			}
		});
		// 聊天
		holder.zixun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isClickable is checked as well as the list value because tapping dianzan makes
				// zixun unclickable while the list still returns "0". That blocks chat for a
				// just-adopted row. The list check covers rows that were already bound as adopted.
				if (list.get(position).getIsreward().equals("0")
						&& holder1.zixun.isClickable()) {
					Intent intent = new Intent(mContext,
							WeixinChatDemoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("reid", list.get(position).getReid());
					bundle.putString("lawname", list.get(position).getReplayer_name());
					bundle.putString("replayer", list.get(position).getReplayer());
					bundle.putString("conid", list.get(position).getConid());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Besides the view lookups, the holder keeps the defaults captured at inflation, and they stay
	 * with the view across recycling.
	 */
	private class ViewHolder {
		LinearLayout dianzan;
		TextView name;
		TextView place;
		TextView time;
		TextView content;
		TextView cainatextView;
		ImageView cainaimageView;
		Button zixun;
		ImageView head;
		Drawable defaultCainaImage;
		CharSequence defaultCainaText;
		Drawable defaultZixunBackground;
	}
}
