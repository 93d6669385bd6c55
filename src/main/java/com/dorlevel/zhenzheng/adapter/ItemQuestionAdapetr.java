/*
 * Binds a list of ItemMyQuest entries to item_my_que rows of three text fields: the getConinfo
 * text, the time and the reply count. getView inflates a row and caches its TextViews in a
 * ViewHolder tag only when no recycled row is passed in. Every call then overwrites all three
 * texts for the requested position.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemMyQuest;

import java.util.List;

public class ItemQuestionAdapetr extends BaseAdapter {
    /**
     * Takes the caller's list as is; it must be non-null, since getCount calls size on it.
     */
    public ItemQuestionAdapetr(Context c, List<ItemMyQuest> items){
        mContext=c;
        list=items;
        inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Each row's id is its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder comes
        // from the tag set here.
        if (null==convertView) {
            convertView=inflater.inflate(R.layout.item_my_que,null);
            viewHolder=new ViewHolder();
            viewHolder.tV_name=(TextView)convertView.findViewById(R.id.tV_que_name);
            viewHolder.tV_time=(TextView)convertView.findViewById(R.id.tV_que_time);
            viewHolder.tV_que_replay=(TextView)convertView.findViewById(R.id.tV_que_replay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // All three fields are set on every bind, so a reused row shows only the current item's
        // data.
        viewHolder.tV_name.setText(list.get(position).getConinfo());
        viewHolder.tV_time.setText(list.get(position).getContime());
        viewHolder.tV_que_replay.setText(list.get(position).getReplaycount());
        return convertView;
    }
    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemMyQuest> list;
    /**
     * Keeps the three TextViews found when the row was inflated.
     */
    private class ViewHolder{
        TextView tV_name;
        TextView tV_time;
        TextView tV_que_replay;
    }
}
