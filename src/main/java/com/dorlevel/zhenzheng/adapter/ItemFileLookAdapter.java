/*
 * Shows remote photo and video entries in reusable rows and turns taps into broadcasts that carry
 * the row position. Views are cached in a ViewHolder through the row tag, so every bind resets the
 * image, texts and listeners. With yuehou equal to 1, all four clickable views send the same
 * action. Otherwise the icon, name and time send one action, and the info button highlights itself
 * and sends a third. Receivers must map the position extra back onto the list this adapter holds.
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
import com.dorlevel.zhenzheng.model.ItemLookPhoto;
import com.dorlevel.zhenzheng.utils.LogUtil;

import java.util.List;

public class ItemFileLookAdapter extends BaseAdapter {
    private Context mContext;
    private List<ItemLookPhoto> list;
    private LayoutInflater inflater;
    private BitmapUtils mBitmapUtils;
    /**
     * Mode flag fixed at construction; only the value 1 selects the alternate broadcast action.
     */
    private int yuehou;
    /**
     * Replaces the backing list without notifying. The caller has to trigger a refresh so that the
     * count and rows match the new list.
     */
    public void setList(List<ItemLookPhoto> list) {
        LogUtil.e("删除之后:"+list);
        this.list = list;
    }

    public ItemFileLookAdapter(Context mContext, List<ItemLookPhoto> list, int yuehou) {
        this.mContext = mContext;
        this.list = list;
        this.yuehou=yuehou;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapUtils = new BitmapUtils(mContext);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext).scaleDown(3));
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
        ViewHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_photo_cloud,null);
            holder=new ViewHolder();
            holder.img_ic=(ImageView)convertView.findViewById(R.id.imgV_photo_ic);
            holder.tV_name=(TextView)convertView.findViewById(R.id.txtV_photo_name);
            holder.tV_time=(TextView)convertView.findViewById(R.id.txtV_photo_time);
            holder.imgV_info=(ImageView)convertView.findViewById(R.id.imgV_photo_info);
            holder.size=(TextView)convertView.findViewById(R.id.size);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Removes a slash that sits right before a double quote, e.g. abc/"x becomes abc"x; other
        // slashes stay.
        String url1 = list.get(position).getFileurl().replace("/\"","\"");
        if(list.get(position).getType().equals("video")){
            // Cancelling first stops a photo load started for this recycled view's previous item
            // from overwriting the video icon later.
            Picasso.with(mContext).cancelRequest(holder.img_ic);
            holder.img_ic.setImageResource(R.drawable.record_video);
        }else{
            // Failed loads show the download placeholder drawable.
            Picasso.with(mContext).load(url1).error(R.drawable.icon_download_ing).into(holder.img_ic);
        }
        holder.size.setText(list.get(position).getFilesize());
        holder.tV_name.setText(list.get(position).getTitle());
        holder.tV_time.setText(list.get(position).getCreatetime());
        // Reloading the normal info icon on every bind undoes the highlight set when the button
        // was last tapped.
        Picasso.with(mContext).load(R.drawable.listp_ad_extend2x).into(holder.imgV_info);
        // Listeners are replaced on every bind, and each captures this bind's final position, so a
        // recycled row reports its current item.
        holder.img_ic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(yuehou==1){
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }else{
                    mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }

            }

        });
        holder.tV_name.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(yuehou==1){
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }else{
                    mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }


            }
        });
        holder.tV_time.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(yuehou==1){
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }else{
                    mIntent = new Intent("com.yyhz.zhenzheng.CHAKAN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }

            }
        });
        // A final copy lets the anonymous listener reach the holder to swap the info icon.
        final ViewHolder clickHolder=holder;
        holder.imgV_info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(yuehou==1){
                    mIntent = new Intent("com.yyhz.zhenzheng.YUEHOUJIFEN_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }else{
                    clickHolder.imgV_info.setImageResource(R.drawable.listp_ad_extend_hl2x);
                    mIntent = new Intent("com.yyhz.zhenzheng.POP_LC");
                    mIntent.putExtra("position", position);
                    mContext.sendBroadcast(mIntent);
                }
            }
        });
        return convertView;
    }
    /**
     * Shared by all listeners and overwritten on each click, so it only ever holds the last intent
     * sent.
     */
    private Intent mIntent;
    private class ViewHolder{
        ImageView img_ic;
        TextView tV_name;
        TextView tV_time;
        ImageView imgV_info;
        TextView size;
    }
}
