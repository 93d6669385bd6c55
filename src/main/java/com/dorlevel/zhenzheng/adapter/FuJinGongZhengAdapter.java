/*
 * Feeds a list view with rows from a list of ItemFuJinGongZheng, one row per element, each showing
 * the element's name and distance in two text views. getView recycles rows through a ViewHolder
 * kept in the row's tag, so the view lookups run only when a row is first inflated. The
 * constructor stores the caller's list as given, so a caller that changes the list must notify the
 * adapter.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.dorlevel.zhenzheng.R;

import java.util.List;

public class FuJinGongZhengAdapter extends BaseAdapter {

    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemFuJinGongZheng> itemFuJinGongZheng;

    public FuJinGongZhengAdapter(Context c, List<ItemFuJinGongZheng> itemFuJinGongZheng) {
        mContext = c;
        this.itemFuJinGongZheng = itemFuJinGongZheng;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets the default maximum bitmap size to the screen size scaled down by a factor of 3.
        mBitmapUtils = new BitmapUtils(c);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(c).scaleDown(3));
    }

    @Override
    public int getCount() {
        return itemFuJinGongZheng.size();
    }

    @Override
    public Object getItem(int position) {
        return itemFuJinGongZheng.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ItemFuJinGongZheng item = itemFuJinGongZheng.get(i);
        ViewHolder holder=null;
        // A null convertView means no recycled row is available, so a row is inflated and its two
        // text views are cached in a ViewHolder tag. Otherwise the cached holder is reused, which
        // is why both texts are set on every call: they overwrite the values of the row shown
        // before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fujingongzheng, null);
            holder=new ViewHolder();
            holder.item_fujingongzheng_place=(TextView)convertView.findViewById(R.id.item_fujingongzheng_place);
            holder.item_fujingongzheng_instance=(TextView)convertView.findViewById(R.id.item_fujingongzheng_instance);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.item_fujingongzheng_place.setText(item.getName());
        holder.item_fujingongzheng_instance.setText(item.getDistance());
        return convertView;
    }

    private class ViewHolder{
        TextView item_fujingongzheng_place;
        TextView item_fujingongzheng_instance;
    }
}
