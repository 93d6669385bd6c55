/*
 * Fills reusable post rows with a Picasso-loaded image, the title, the view and comment counts,
 * and a marker driven by the post label. The first bind of a row inflates item_hot_post and stores
 * a ViewHolder in its tag; later binds read the holder back. Every bind overwrites each field, so
 * no value from an earlier post survives on a recycled row.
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
import com.dorlevel.zhenzheng.model.HotPost;

import java.util.List;

public class ItemHotListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotPost> mList;
    private LayoutInflater inflater;
    private BitmapUtils mBitmapUtils;

    public ItemHotListAdapter(Context mContext, List<HotPost> mList) {
        this.mContext = mContext;
        this.mList = mList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapUtils = new BitmapUtils(mContext);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext).scaleDown(3));
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotPost item = mList.get(position);
        ViewHolder holder;
        // Only a fresh row looks up its child views; a recycled row takes the holder from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_post, null);
            holder = new ViewHolder();
            holder.title=(TextView)convertView.findViewById(R.id.txtV_post_title);
            holder.liulan=(TextView)convertView.findViewById(R.id.tv_hot_num);
            holder.pinglun=(TextView)convertView.findViewById(R.id.comment);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgV_post_img);
            holder.jian=(ImageView)convertView.findViewById(R.id.jian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Failed loads show the download placeholder drawable.
        Picasso.with(mContext).load(item.getUrl()).error(R.drawable.icon_download_ing).into(holder.imageView);
        holder.title.setText(item.getPosttitle());
        holder.liulan.setText(item.getViewcount());
        holder.pinglun.setText(item.getComcount());
        // A non-empty label shows the marker; an empty label hides it.
        if(!item.getLabel().equals("")){
        	// The check calls equals on the label itself, so a null label throws
        	// NullPointerException.
        	holder.jian.setVisibility(View.VISIBLE);
        }else{
        	// Setting GONE explicitly matters because a recycled row may still show the marker
        	// from an earlier post that had a label.
        	holder.jian.setVisibility(View.GONE);
        }
        return convertView;
    }



    private class ViewHolder{
        ImageView jian;
        TextView title;
        TextView liulan;
        TextView pinglun;
        ImageView imageView;
    }


}
