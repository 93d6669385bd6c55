/*
 * Supplies the five pages of a guide pager, creating a new fragment for each position from 0 to 4.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for that position, and
 * getCount fixes the number of pages.
 */
package com.dorlevel.zhenzheng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlevel.zhenzheng.activity.guidepage.GuidePage1Fragment;
import com.dorlevel.zhenzheng.activity.guidepage.GuidePage2Fragment;
import com.dorlevel.zhenzheng.activity.guidepage.GuidePage3Fragment;
import com.dorlevel.zhenzheng.activity.guidepage.GuidePage4Fragment;
import com.dorlevel.zhenzheng.activity.guidepage.GuidePage5Fragment;

public class GuidePageAdapter extends FragmentPagerAdapter {
    /**
     * This count must match the cases in getItem, because any position outside 0 to 4 makes
     * getItem return null.
     */
    public static final int TAB_COUNT=5;
    public GuidePageAdapter(FragmentManager fm){
        super(fm);
    }
    @Override
    public Fragment getItem(int id) {
      Fragment fragment=null;
        switch (id){
            case 0:
                fragment=new GuidePage1Fragment();
                break;
            case 1:
                fragment=new GuidePage2Fragment();
                break;
            case 2:
                fragment=new GuidePage3Fragment();
                break;
            case 3:
                fragment=new GuidePage4Fragment();
                break;
            case 4:
                fragment=new GuidePage5Fragment();
                break;
            default:
                break;
        }
        return fragment;

    }
    @Override
    public int getCount(){
        return TAB_COUNT;
    }

}
