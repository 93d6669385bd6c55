/*
 * Supplies item_photo_cloud rows for a list of ItemPhoto entries. Row taps are turned into
 * broadcasts that carry the tapped position. Each row shows a Picasso thumbnail, the title, the
 * creation time and the file size, plus an info icon. The int passed as yue picks the mode: when
 * it equals 1, all four tap targets send YUEHOUJIFEN_PC. Otherwise the thumbnail, title and time
 * send CHAKAN_PC, while the info icon highlights itself and sends POP_PC. Whatever receives these
 * broadcasts must map the "position" extra back onto the same list the adapter was given.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorlevel.zhenzheng.model.ItemPhoto;

import java.util.List;

public class ItemPhotoAdapter extends BaseAdapter {
    /**
     * yue is kept as yuehou and read at click time; only the value 1 selects the YUEHOUJIFEN_PC
     * mode.
     */
    public ItemPhotoAdapter(Context c, List<ItemPhoto> items, int yue) {
        mContext = c;
        yuehou = yue;
        itemPhotoList = items;
        mBitmapUtils = new BitmapUtils(mContext);
        // The bitmap helper's default maximum size is the screen size scaled down by a factor of
        // 3.
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(mContext).scaleDown(3));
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
        // The id is the position, so it matches the "position" extra sent by the click broadcasts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The item is read up front; an out-of-range position throws before any view work.
        ItemPhoto item = itemPhotoList.get(position);
        ViewHolder viewHolder = null;
        // Only a missing convertView leads to inflating item_photo_cloud and looking up its five
        // children; a recycled row supplies its holder through the tag.
        if (null == convertView) {
            View.inflate(mContext, R.layout.item_photo_cloud, null);
            convertView = View.inflate(mContext, R.layout.item_photo_cloud,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.imgV_ic = (ImageView) convertView.findViewById(R.id.imgV_photo_ic);
            viewHolder.txtV_name = (TextView) convertView.findViewById(R.id.txtV_photo_name);
            viewHolder.txtV_time = (TextView) convertView.findViewById(R.id.txtV_photo_time);
            viewHolder.imgV_info = (ImageView) convertView.findViewById(R.id.imgV_photo_info);
            viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets the info icon on every bind, so a highlight set by an earlier POP_PC tap is
        // cleared when the row is rebound or reused for another item.
        viewHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend2x);
        // The thumbnail loads from getListfileurl; if the load fails, icon_download_ing is shown.
        Picasso.with(mContext).load(item.getListfileurl()).error(R.drawable.icon_download_ing).into(viewHolder.imgV_ic);
        viewHolder.txtV_name.setText(item.getTitle());
        viewHolder.txtV_time.setText(item.getCreatetime());
        viewHolder.size.setText(item.getFilesize());
        // Listeners are replaced on every bind, so each one captures the current final position
        // rather than the row's earlier one. For example, a row reused for position 7 broadcasts
        // 7.
        viewHolder.imgV_ic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mode 1 sends YUEHOUJIFEN_PC; any other mode sends CHAKAN_PC. In both cases the
                // row index goes in the "position" extra.
                if (yuehou == 1) {
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                } else {
                    mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }

            }
        });
        // The title follows the same two-way broadcast as the thumbnail.
        viewHolder.txtV_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yuehou == 1) {
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                } else {
                    mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }

            }
        });
        // The time text also sends the same broadcast as the thumbnail and title.
        viewHolder.txtV_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yuehou == 1) {
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                } else {
                    mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }

            }
        });
        // The anonymous listener needs a final reference to change this row's icon; the listener
        // is rebound per call, so it always points at the current row's holder.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.imgV_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In mode 1 the info icon behaves like the other targets. Otherwise it switches to
                // the highlighted drawable before broadcasting POP_PC.
                if (yuehou == 1) {
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                } else {
                    finalViewHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);

                    mIntent = new Intent("com.yyhz.zhenzheng.POP_PC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }

            }
        });
        return convertView;
    }

    private Context mContext;
    private BitmapUtils mBitmapUtils;
    /**
     * Shared by all listeners and overwritten on each tap; each click builds and sends its own
     * Intent right away.
     */
    private Intent mIntent;
    /**
     * Click mode read by every listener; the value 1 routes all taps to YUEHOUJIFEN_PC.
     */
    private int yuehou;
    private LayoutInflater inflater;
    private List<ItemPhoto> itemPhotoList;

    /**
     * Caches the five child views of a row so that rebinding skips findViewById.
     */
    private class ViewHolder {
        ImageView imgV_ic;
        TextView txtV_name;
        ImageView imgV_info;
        TextView txtV_time;
        TextView size;
    }
}
