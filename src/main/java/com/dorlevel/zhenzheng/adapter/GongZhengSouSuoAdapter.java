/*
 * Feeds a list view with agency rows built from ItemAgencyNaviDetail, each showing a numbered
 * title, a distance, a call action and two map actions. getView recycles rows through a ViewHolder
 * and rebinds every text, colour, icon and click listener on each call, so a recycled row does not
 * keep the state of the row it showed before. The call action does not dial: it sends a broadcast
 * whose action depends on type and which carries the row position. Each map action tries one
 * installed map app by package name, falls back to a second one, and shows a toast when neither is
 * installed.
 */
package com.dorlevel.zhenzheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.dorlevel.zhenzheng.R;
import com.dorlevel.zhenzheng.model.ItemAgencyNaviDetail;
import com.dorlevel.zhenzheng.utils.ToastUtil;

import java.net.URISyntaxException;
import java.util.List;

public class GongZhengSouSuoAdapter extends BaseAdapter {

    private Context mContext;
    private BitmapUtils mBitmapUtils;
    private LayoutInflater inflater;
    private List<ItemAgencyNaviDetail> itemAgencyNaviDetail;
    /**
     * Selects the broadcast action the call button sends: 1 picks NAVICALLONE, and any other value
     * picks NAVICALLTWO.
     */
    private int type;

    public GongZhengSouSuoAdapter(Context c, List<ItemAgencyNaviDetail> itemAgencyNaviDetail,int type) {
        mContext = c;
        this.itemAgencyNaviDetail = itemAgencyNaviDetail;
        this.type = type;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sets the default maximum bitmap size to the screen size scaled down by a factor of 3.
        mBitmapUtils = new BitmapUtils(c);
        mBitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(c).scaleDown(3));
    }

    @Override
    public int getCount() {
        return itemAgencyNaviDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return itemAgencyNaviDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ItemAgencyNaviDetail item = itemAgencyNaviDetail.get(position);
        ViewHolder holder=null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_agencynavi_detail, null);
            holder=new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.chadianhua = (TextView) convertView.findViewById(R.id.chadianhua);
            holder.image_chadianhua =(ImageView) convertView.findViewById(R.id.image_chadianhau);
            holder.lijidaohang=(LinearLayout) convertView.findViewById(R.id.lijidaohang);
            holder.kanweizhi = (TextView) convertView.findViewById(R.id.kanweizhi);
            // The layout's own text colours and icon are saved once, at inflation. A row that is
            // not greyed can then restore them after the view was greyed for an earlier item.
            holder.chadianhuaColors = holder.chadianhua.getTextColors();
            holder.chadianhuaIcon = holder.image_chadianhua.getDrawable();
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Integer addition runs before string concatenation here, so position 0 with title "A"
        // gives "1.A".
        holder.title.setText(position+1+"."+item.getTitle());
        holder.distance.setText("距离您"+item.getDistance());
        // Only the exact string "0" greys the call button. getIsHave must not return null, because
        // equals is called on its result.
        if(item.getIsHave().equals("0")){
            holder.chadianhua.setTextColor(Color.GRAY);
            holder.image_chadianhua.setImageResource(R.drawable.icn_navi_pnum_grey);
        }else{
            // Restoring the saved originals undoes any grey state a recycled row carries from a
            // previous item.
            holder.chadianhua.setTextColor(holder.chadianhuaColors);
            holder.image_chadianhua.setImageDrawable(holder.chadianhuaIcon);
        }
        // The listeners are replaced on every bind so that the position they capture matches the
        // row now shown.
        holder.lijidaohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PackageManager pm = mContext.getPackageManager();
                //高德
                Intent intent;
                // The navigation URI carries the latitude and longitude of the item at this
                // position, read when the click happens, and the title as the destination name.
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat="
                                +itemAgencyNaviDetail.get(position).getLatitude()+"&lon="
                                +itemAgencyNaviDetail.get(position).getLongitude()+"&dev=1" +
                                "&style=2&poiname="+itemAgencyNaviDetail.get(position).getTitle()));
                intent.setPackage("com.autonavi.minimap");
                // The non-null launch intent only confirms that the com.autonavi.minimap package
                // is installed. The URI intent built above is the one that gets started.
                Intent mIntent = pm.getLaunchIntentForPackage("com.autonavi.minimap");
                if(mIntent!=null){
                    mContext.startActivity(intent);
                }else{
                    //百度
                    Intent intent1 = null;
                    try {
                        intent1 = Intent.getIntent("intent://map/direction?origin=我的位置" +
                                "&destination="+itemAgencyNaviDetail.get(position).getPosition() +
                                "&mode=driving&src=yourCompanyName|yourAppName" +
                                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // The fallback runs only if the second package is installed. With neither
                    // package installed, the user sees a long toast instead.
                    if(pm.getLaunchIntentForPackage("com.baidu.BaiduMap")!=null){
                        mContext.startActivity(intent1);
                    }else{
                        Toast.makeText(mContext, "请先安装导航app", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        holder.chadianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "1" sends the broadcast. Any other value, including "0", shows a centred
                // toast through ToastUtil.
                if(item.getIsHave().equals("1")){
                    Intent intent;
                    if(type==1){
                        intent=new Intent("com.yyhh.zhenzheng.NAVICALLONE");
                    }else{
                        intent=new Intent("com.yyhh.zhenzheng.NAVICALLTWO");
                    }
                    // Only the row position travels with the broadcast, not the item itself.
                    intent.putExtra("position",position);
                    mContext.sendBroadcast(intent);
                }else{
                    ToastUtil.superToastAdvanced4Center(mContext,"暂无电话号码",-1,-1);}
            }
        });
        holder.kanweizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = mContext.getPackageManager();
                //高德
                Intent intent;
                // Unlike the navigation link, this URI opens a map view of the point with dev=0
                // and no destination title.
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("androidamap://viewMap?sourceApplication=appname&poiname=abc&lat="+
                                itemAgencyNaviDetail.get(position).getLatitude()+"&lon="
                                +itemAgencyNaviDetail.get(position).getLongitude()+"&dev=0"));
                intent.setPackage("com.autonavi.minimap");
                Intent mIntent = pm.getLaunchIntentForPackage("com.autonavi.minimap");
                if(mIntent!=null){
                    mContext.startActivity(intent);
                }else{

                    Intent intent1 = null;
                    try {
                        // The fallback passes latitude and then longitude as one comma-separated
                        // location, tagged as gcj02 coordinates.
                        intent1 = Intent.getIntent("intent://map/geocoder?location="+
                                itemAgencyNaviDetail.get(position).getLatitude()+","
                                +itemAgencyNaviDetail.get(position).getLongitude()+
                                "&coord_type=gcj02" +
                                "&src=yourCompanyName|yourAppName" +
                                "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    if(pm.getLaunchIntentForPackage("com.baidu.BaiduMap")!=null){
                        mContext.startActivity(intent1);
                    }else{
                        Toast.makeText(mContext, "请先安装导航app", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        return convertView;
    }
    private class ViewHolder{
        TextView title;
        TextView distance;
        TextView chadianhua;
        ImageView image_chadianhua;
        /**
         * The call button's original text colours and icon, captured once per inflated row.
         */
        ColorStateList chadianhuaColors;
        Drawable chadianhuaIcon;
        LinearLayout lijidaohang;
        TextView kanweizhi;
}
}
