/*
 * Feeds a list with ItemBrasing rows. Each row shows a thumbnail that Picasso loads from the
 * item's file URL, the title, a time string and a fixed info icon. getView recycles rows through a
 * ViewHolder tag and rebinds all four views on every call.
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
import com.dorlevel.zhenzheng.model.ItemBrasing;

import java.util.List;

public class ItemBraisingAdapter extends BaseAdapter {

    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemBrasing> list;

    public ItemBraisingAdapter(Context c, List<ItemBrasing> list) {
        mContext = c;
        this.list = list;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets the default maximum bitmap size to the screen size scaled down by a factor of 3.
        mBitmapUtils = new BitmapUtils(c);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(c).scaleDown(3));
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_look_file, null);
            holder = new ViewHolder();
            holder.img_ic = (ImageView) convertView.findViewById(R.id.img_photo_ic);
            holder.tV_name = (TextView) convertView.findViewById(R.id.tV_photo_name);
            holder.tV_time = (TextView) convertView.findViewById(R.id.tV_photo_time);
            holder.imgV_info = (ImageView) convertView.findViewById(R.id.imgV_photo_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Removes any slash that directly precedes a double quote, so the text a/"b becomes a"b
        // before it is loaded.
        String url1 = list.get(position).getFileurl().replace("/\"", "\"");
        // Loading into the same ImageView replaces any pending request left by the row this view
        // showed before. If the load fails, the view shows icon_download_ing.
        Picasso.with(mContext).load(url1)
                .error(R.drawable.icon_download_ing)
                .into(holder.img_ic);
        holder.tV_name.setText(list.get(position).getTitle());
        holder.tV_time.setText(list.get(position).getGettime());
        // The info icon is the same for every row, yet it is loaded again on each bind.
        Picasso.with(mContext).load(R.drawable.icon_light_info).into(holder.imgV_info);
        return convertView;
    }

    private class ViewHolder {
        ImageView img_ic;
        TextView tV_name;
        TextView tV_time;
        ImageView imgV_info;
    }

}
