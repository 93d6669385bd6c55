/*
 * Binds a list of ItemMission entries to item_mission rows for a list view. Each row gets a
 * Picasso-loaded thumbnail, the title, and a status-dependent second line. getView reuses a
 * recycled row when one is offered and reads its cached ViewHolder from the tag; otherwise it
 * inflates a new row and stores the holder. It then sets the thumbnail, title, text and colors for
 * the requested position. The constructor keeps a reference to the caller's list, so the adapter
 * shows whatever that list holds when it is queried.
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

public class ItemMissionAdapter extends BaseAdapter {
    public ItemMissionAdapter(Context c,List<ItemMission> items){
        mContext=c;
        itemLookWebList=items;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The bitmap helper is limited to the screen size scaled down by a factor of 3.
        mBitmapUtils=new BitmapUtils(mContext);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext).scaleDown(3));

    }
    @Override
    public int getCount() {
        return itemLookWebList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemLookWebList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the item id, so ids are not tied to the items themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The row is inflated and its views are looked up only when the list view has no row to
        // recycle; recycled rows reuse the holder stored in their tag.
        if (null==convertView) {
            convertView=inflater.inflate(R.layout.item_mission,null);
            viewHolder = new ViewHolder();
            viewHolder.img_miss_ic = (ImageView) convertView.findViewById(R.id.img_miss_ic);
            viewHolder.tV_miss_name =(TextView) convertView.findViewById(R.id.tV_miss_name);
            viewHolder.tV_miss_time = (TextView) convertView.findViewById(R.id.tV_miss_time);
            viewHolder.imgV_miss_info = (ImageView) convertView.findViewById(R.id.imgV_miss_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


            String url2 = itemLookWebList.get(position).getThumb3();
            // Turns each slash-quote pair into a bare quote before loading, e.g. x/"y becomes x"y.
            String url3 = url2.replace("/\"", "\"");

        // A failed load leaves icon_download_ing in the thumbnail view.
        Picasso.with(mContext).load(url3).error(R.drawable.icon_download_ing).into(viewHolder.img_miss_ic);
            viewHolder.tV_miss_name.setText(itemLookWebList.get(position).getTitle());
        // Status "0" shows the award in translucent red under an opaque black title. Status "1"
        // shows a fixed message and fades both texts. Any other value leaves the reused row's
        // previous text and colors, and a null status throws.
        switch (itemLookWebList.get(position).getStatus()) {
            case "0":
                viewHolder.tV_miss_name.setTextColor(0xff000000);
                viewHolder.tV_miss_time.setText(itemLookWebList.get(position).getAward());
                viewHolder.tV_miss_time.setTextColor(0x77ff0000);
                break;
            case "1":
                viewHolder.tV_miss_time.setText("奖励领取成功");
                viewHolder.tV_miss_name.setTextColor(0x22000000);
                // 0x22000000 is black with alpha 34 of 255, so the finished row looks greyed out.
                viewHolder.tV_miss_time.setTextColor(0x22000000);
                break;
        }
            return convertView;
    }
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemMission> itemLookWebList;
    /**
     * Caches the row's children for reuse; imgV_miss_info is found but not set during binding.
     */
    private class ViewHolder{
        ImageView img_miss_ic;
        TextView tV_miss_name;
        ImageView imgV_miss_info;
        TextView tV_miss_time;
    }
}
