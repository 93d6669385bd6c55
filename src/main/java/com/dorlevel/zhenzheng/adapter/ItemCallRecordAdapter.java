/*
 * Feeds a list with call records, choosing an icon and a name colour from each record's type. Each
 * row then shows the cached name followed by the number, and the time. Rows are recycled through a
 * ViewHolder tag, so every branch of the type switch sets both the icon and the colour,
 * overwriting whatever the previous record left.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.model.ItemCallRecord;

import java.util.List;

public class ItemCallRecordAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ItemCallRecord> mItemCallRecordList;

    public ItemCallRecordAdapter(Context c, List<ItemCallRecord> list) {
        mContext = c;
        mItemCallRecordList = list;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemCallRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemCallRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemCallRecord item = mItemCallRecordList.get(position);
        ViewHolder holder = null;
        // A null convertView means a fresh row, so the layout is inflated, the four views are
        // looked up once, and they are kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_call_record, null);
            holder = new ViewHolder();
            holder.imgV_goOrCome = (ImageView) convertView.findViewById(R.id.imgV_call_record_goOrCome);
            holder.txtV_name = (TextView) convertView.findViewById(R.id.txtV_call_record_phone);
            holder.txtV_phone = (TextView) convertView.findViewById(R.id.txtV_call_record_operator);
            holder.txtV_time = (TextView) convertView.findViewById(R.id.txtV_call_record_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 1 shows icon_call_in and 2 shows icon_call_out, both in grey. 3 and 4 share icon_call_no
        // in red. Any other type clears the icon and shows the name in grey.
        switch (item.getType()) {
            case 1:
                Picasso.with(mContext).load(R.drawable.icon_call_in).into(holder.imgV_goOrCome);
                holder.txtV_name.setTextColor(mContext.getResources().getColor(R.color.grey_800));
                break;
            case 2:
                Picasso.with(mContext).load(R.drawable.icon_call_out).into(holder.imgV_goOrCome);
                holder.txtV_name.setTextColor(mContext.getResources().getColor(R.color.grey_800));
                break;
            case 3:
                Picasso.with(mContext).load(R.drawable.icon_call_no).into(holder.imgV_goOrCome);
                holder.txtV_name.setTextColor(mContext.getResources().getColor(R.color.red_500));
                break;
            case 4:
                Picasso.with(mContext).load(R.drawable.icon_call_no).into(holder.imgV_goOrCome);
                holder.txtV_name.setTextColor(mContext.getResources().getColor(R.color.red_500));
                break;
            default:
                // Cancelling matters for a recycled row: without it, a load still pending for an
                // earlier record could set that record's icon after the view was cleared.
                Picasso.with(mContext).cancelRequest(holder.imgV_goOrCome);
                holder.imgV_goOrCome.setImageDrawable(null);
                holder.txtV_name.setTextColor(mContext.getResources().getColor(R.color.grey_800));
                break;
        }
        // replaceAll reads AppConfig.CALL_CODE as a regular expression and removes every match
        // from the number. getNumber must not return null, and a null cached name prints as
        // "null".
        holder.txtV_name.setText(item.getCachedName()+" "+item.getNumber().replaceAll(AppConfig.CALL_CODE,""));
        // The view held as txtV_phone, which is the txtV_call_record_operator view, shows the
        // record's time.
        holder.txtV_phone.setText(item.getTime());

        return convertView;
    }

    private class ViewHolder {
        ImageView imgV_goOrCome;
        TextView txtV_name;
        TextView txtV_phone;
        TextView txtV_time;
    }
}
