/*
 * Lists settings entries with an icon and a name, and appends the current pull-down shortcut
 * choice to the lawyer entry only. The shortcut preference is read again on every bind, so a
 * changed setting appears once rows are bound again.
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
import com.dorlevel.zhenzheng.model.ItemComm;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.StringUtil;

import java.util.List;

public class ItemMeSettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<ItemComm> mItemList;
    private LayoutInflater inflater;

    public ItemMeSettingAdapter(Context mContext, List<ItemComm> mItemList) {
        this.mContext = mContext;
        this.mItemList = mItemList;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemComm item = mItemList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_me_setting, null);
            holder = new ViewHolder();
            holder.imgV_ic = (ImageView) convertView.findViewById(R.id.imgV_setting_icon);
            holder.txtV_name = (TextView) convertView.findViewById(R.id.txtV_setting_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item supplies a drawable resource id, which Picasso loads into the icon view.
        Picasso.with(mContext).load(item.getImgResId()).into(holder.imgV_ic);
        // Defaults to "jpg" when the key is unset, so the photo hint is the default suffix.
        String cfg = SPUtil.getString(mContext,"pullDownShortcut", "jpg");
        String hint = "";
        // Values other than jpg, mp3 or mp4 leave the hint empty, so the lawyer entry shows its
        // name followed by empty full-width brackets.
        switch (cfg) {
            case "jpg":
                hint = mContext.getString(R.string.pds_photo);
                break;
            case "mp3":
                hint = mContext.getString(R.string.pds_rec);
                break;
            case "mp4":
                hint = mContext.getString(R.string.pds_vcr);
                break;
        }
        // The entry is matched by its display text against the lawyer string resource, not by its
        // position in the list.
        if (StringUtil.equals(item.getName(), mContext.getString(R.string.me_setting_lawyer))) {
            holder.txtV_name.setText(item.getName() + "（" + hint + "）");
        } else {
            holder.txtV_name.setText(item.getName());
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imgV_ic;
        TextView txtV_name;
    }
}
