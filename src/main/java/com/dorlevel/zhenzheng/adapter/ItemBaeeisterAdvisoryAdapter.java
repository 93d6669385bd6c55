/*
 * Fills a list or grid with twelve fixed entries. Each entry pairs a drawable from imageId with a
 * label from names at the same index.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.R;

public class ItemBaeeisterAdvisoryAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Index i here pairs with names[i], so the two arrays must keep the same length and order.
     */
    int[] imageId={R.drawable.flzx_02x,R.drawable.flzx_12x,R.drawable.flzx_22x,R.drawable.flzx_32x,
    R.drawable.flzx_62x,R.drawable.flzx_72x,R.drawable.flzx_52x,R.drawable.flzx_42x,R.drawable.flzx_82x,
    R.drawable.flzx_102x,R.drawable.flzx_92x,R.drawable.flzx_112x};

    String[]names={"婚姻家庭","债权债务","合同纠纷","劳动纠纷","房产纠纷","交通事故","故意伤害",
    "贪污受贿","盗窃抢劫","医疗事故","执行程序","其他"};
    public ItemBaeeisterAdvisoryAdapter(Context context){
        this.mContext=context;
    }
    @Override
    public int getCount() {
        // The count is fixed at 12, the length of both arrays; a larger count would index past
        // their ends.
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so no state from an
        // earlier row has to be cleared.
        View view=View.inflate(mContext, R.layout.item_barr,null);
        ImageView iv_itemhome_imageview=(ImageView)view.findViewById(R.id.iv_item_imageview);
        TextView tv_itemhome_name=(TextView)view.findViewById(R.id.tv_item_name);
        iv_itemhome_imageview.setImageResource(imageId[position]);
        tv_itemhome_name.setText(names[position]);

        return view;
    }

}
