/*
 * Turns a list of ItemMyLawyer entries into item_mylawyer rows. Each row shows a Picasso-loaded
 * head image, the name, the time, the content, and a red marker. getView looks up the item first,
 * then either inflates a fresh row and caches its six children in a ViewHolder tag, or reuses the
 * holder of a recycled row. Every field it sets is rewritten on each call, so a recycled row never
 * keeps another item's name, time, content or marker. The adapter reads the caller's list directly
 * for its count and items.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemMyLawyer;

import java.util.List;

public class ItemMyLawyerAdapter extends BaseAdapter {
    /**
     * The list must not be null; getCount and getView read it without checks.
     */
    public ItemMyLawyerAdapter(Context c, List<ItemMyLawyer> items){
        mContext=c;
        itemPhotoList=items;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapUtils=new BitmapUtils(mContext);
        // Sets the bitmap helper's default maximum size to the screen size scaled down by a factor
        // of 3.
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext).scaleDown(3));
    }
    @Override
    public int getCount() {
        return itemPhotoList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id shifts if earlier entries are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reading the item before the view work means an out-of-range position throws before any
        // row is inflated.
        ItemMyLawyer item=itemPhotoList.get(position);
        ViewHolder viewHolder=null;
        // Inflation and the findViewById calls happen only for a new row; a recycled row already
        // carries its holder in the tag.
        if (null==convertView) {
            convertView = inflater.inflate(R.layout.item_mylawyer, null);
            viewHolder=new ViewHolder();
            viewHolder.imgV_mylawyer_head=(ImageView)convertView.findViewById(R.id.imgV_mylawyer_head);
            viewHolder.item_mylawyer_point=(ImageView)convertView.findViewById(R.id.item_mylawyer_point);
            viewHolder.txtV_lawyer_name=(TextView)convertView.findViewById(R.id.txtV_lawyer_name);
            viewHolder.txtV_mylawyer_time=(TextView)convertView.findViewById(R.id.txtV_mylawyer_time);
            viewHolder.txtV_lawyer_content=(TextView)convertView.findViewById(R.id.txtV_lawyer_content);
            // txtV_mylawyer_end is looked up here but getView sets nothing on it.
            viewHolder.txtV_mylawyer_end=(TextView)convertView.findViewById(R.id.txtV_mylawyer_end);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The head image loads asynchronously from the item's URL; on failure Picasso shows
        // icon_download_ing.
        Picasso.with(mContext).load(item.getImageUrl()).error(R.drawable.icon_download_ing).into(viewHolder.imgV_mylawyer_head);
        viewHolder.txtV_lawyer_name.setText(item.getName());
        viewHolder.txtV_mylawyer_time.setText(item.getTime());
        viewHolder.txtV_lawyer_content.setText(item.getContent());
        // 有未读消息时显示红点, 每次绑定都重设, 复用的行不会留着上一行的红点
        viewHolder.item_mylawyer_point.setVisibility("1".equals(item.getIsRed()) ? View.VISIBLE : View.GONE);

        return convertView;
    }
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemMyLawyer> itemPhotoList;
    /**
     * Holds the six child views found once per inflated row.
     */
    private class ViewHolder{
        ImageView imgV_mylawyer_head;
        ImageView item_mylawyer_point;
        TextView txtV_lawyer_name;
        TextView txtV_lawyer_content;
        TextView txtV_mylawyer_time;
        TextView txtV_mylawyer_end;
    }
}
