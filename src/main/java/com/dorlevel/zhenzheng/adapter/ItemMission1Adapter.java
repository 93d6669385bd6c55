/*
 * Supplies rows for a list of ItemMission entries. Each row shows a Picasso-loaded thumbnail, a
 * title, and a second line whose text and colors depend on the item's status string. getView
 * inflates item_mission only when no recycled row is offered, and caches its children in a
 * ViewHolder kept as the row's tag. On every call it then rebinds the data for the requested
 * position. The list given to the constructor is held as is, so getCount and getItem reflect its
 * contents at the moment the list view asks.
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
import com.dorlevel.zhenzheng.model.ItemMission;

import java.util.List;

public class ItemMission1Adapter extends BaseAdapter {
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemMission> itemLookWebList;

    /**
     * The list must be non-null, since getCount calls size on it directly.
     */
    public ItemMission1Adapter(Context c, List<ItemMission> items) {
        mContext = c;
        itemLookWebList = items;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapUtils = new BitmapUtils(mContext);
        // Caps the bitmap helper's default decode size at the screen size scaled down by a factor
        // of 3.
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(mContext).scaleDown(3));

    }

    public int getCount() {
        return itemLookWebList.size();
    }

    public Object getItem(int position) {
        return itemLookWebList.get(position);
    }

    /**
     * Ids simply follow position, so a row's id changes when items are inserted or removed before
     * it.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle; only then are the layout inflated
        // and the children looked up, so findViewById runs once per row view.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_mission, null);
            viewHolder = new ViewHolder();
            viewHolder.img_miss_ic = (ImageView) convertView.findViewById(R.id.img_miss_ic);
            viewHolder.tV_miss_name = (TextView) convertView.findViewById(R.id.tV_miss_name);
            viewHolder.tV_miss_time = (TextView) convertView.findViewById(R.id.tV_miss_time);
            viewHolder.imgV_miss_info = (ImageView) convertView.findViewById(R.id.imgV_miss_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        String url2 = itemLookWebList.get(position).getThumb3();
        // Strips a slash that sits before a double quote, e.g. a/"b becomes a"b; Picasso loads the
        // cleaned string.
        String url3 = url2.replace("/\"", "\"");

        Picasso.with(mContext).load(url3).error(R.drawable.icon_download_ing).into(viewHolder.img_miss_ic);
        viewHolder.tV_miss_name.setText(itemLookWebList.get(position).getTitle());
        // A switch on a String throws NullPointerException for a null status; values other than
        // "0" and "1" leave whatever text and colors the recycled row last had.
        switch (itemLookWebList.get(position).getStatus()) {
            case "0":
                viewHolder.tV_miss_name.setTextColor(0xff000000);
                viewHolder.tV_miss_time.setText(itemLookWebList.get(position).getAward());
                // ARGB color: alpha 0x77 (119 of 255) over pure red, so the award text is partly
                // transparent.
                viewHolder.tV_miss_time.setTextColor(0x77ff0000);
                break;
            case "1":
                viewHolder.tV_miss_time.setText("奖励领取成功");
                // Status "1" dims the title and the fixed message to black at alpha 0x22 (34 of
                // 255).
                viewHolder.tV_miss_name.setTextColor(0x22000000);
                viewHolder.tV_miss_time.setTextColor(0x22000000);
                break;
        }

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row; imgV_miss_info is looked up but
     * never bound in getView.
     */
    private class ViewHolder {
        ImageView img_miss_ic;
        TextView tV_miss_name;
        ImageView imgV_miss_info;
        TextView tV_miss_time;
    }
}
