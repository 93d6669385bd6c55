/*
 * Exercises the notary guide and the institution navigator under Robolectric. Location fixes are
 * injected with fix(lat, lng), and a map app is simulated by installing a package with a launcher
 * activity into the shadow package manager. Whether a map app is installed decides if a tap opens
 * the app's own detail screen with a toast or hands a navigation intent to that package.
 * Distances, ordering and counts follow from the injected fix and the served institution data.
 * Each test first clears the first-start flag.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.gongzhengchu.AgencyNavi;
import com.dorlevel.zhenzheng.activity.gongzhengchu.AgencyNaviDetail;
import com.dorlevel.zhenzheng.activity.gongzhengchu.FujinGongZheng;
import com.dorlevel.zhenzheng.activity.gongzhengchu.GongZhengChuDetail;
import com.dorlevel.zhenzheng.activity.gongzhengchu.GongZhengChuSousuo;
import com.dorlevel.zhenzheng.activity.gongzhengchu.GongzhengDetail;
import com.dorlevel.zhenzheng.activity.gongzhengchu.GongzhengFirstActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.model.ItemAgencyNaviDetail;
import com.dorlevel.zhenzheng.utils.SPUtil;

import com.amap.api.location.AMapLocation;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J40 the notary guide, J41 the institution navigator (data.json's offices and institutions). */
public class NotaryTest extends AppTestBase {

    @Before
    public void notFirstStart() {
        // Runs before each test, so launch() does not treat the run as the app's first start.
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
    }

    /** A map app on the phone: a package with a launcher activity. */
    private static void install(String pkg) {
        // Registers the package and a launcher activity with a MAIN/LAUNCHER filter, so lookups
        // for that package's launchable activity find one; pkg.Main is just a placeholder class
        // name.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static int count(ListView list) {
        // Returns 0 while the screen has not set an adapter yet, so waitUntil can poll it safely.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** A list row as the list shows it. */
    private static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, so text can be read even for
        // rows not laid out as children.
        return list.getAdapter().getView(i, null, list);
    }

    /** 公证处导航 (AgencyNavi → 公证处) with the fix arriving after the screen opened. */
    private static Activity institutions(Activity navi, int rowId, double lat, double lng) throws Exception {
        navi.findViewById(rowId).performClick();
        Activity detail = next(navi).get();
        assertTrue(detail instanceof AgencyNaviDetail);
        // The fix is given only after the click and the screen's start, so the screen receives it
        // through its location updates.
        fix(lat, lng);
        return detail;
    }

    @Test
    public void notaryGuide() throws Exception {
        // the phone is near the Haidian office when the app starts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is set before launch, so the app starts with this position.
        fix(39.9610, 116.2995);
        Activity main = launch().get();
        main.findViewById(R.id.radioBtn_main_quick).performClick();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gridV_main);
        // Grid item 7 on the quick tab opens the notary guide.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        Activity first = next(main).get();
        assertTrue(first instanceof GongzhengFirstActivity);

        // 出生公证: its description, then the nearby offices
        first.findViewById(R.id.gongzhengfirst_image_one).performClick();
        Activity detail = next(first).get();
        assertTrue(detail instanceof GongzhengDetail);
        TextView content = (TextView) detail.findViewById(R.id.text_gongzhengdetail_content);
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("出生公证", ((TextView) detail.findViewById(R.id.text_gongzhengdetail_title)).getText().toString());
        assertTrue(content.getText().toString().startsWith("出生公证：证明当事人出生的法律事实"));
        detail.findViewById(R.id.linearlayout_gongzhengdetail_fujin).performClick();
        Activity fujin = next(detail).get();
        assertTrue(fujin instanceof FujinGongZheng);
        ListView list = (ListView) fujin.findViewById(R.id.listview_fujingongzheng);
        // From the fix (39.9610, 116.2995), the offices come out as 224m and 10.6km: under a
        // kilometre the distance shows in metres, beyond it in km with one decimal.
        waitUntil(() -> count(list) == 2);
        assertEquals("北京市海淀区公证处", ((TextView) row(list, 0).findViewById(R.id.item_fujingongzheng_place)).getText().toString());
        assertEquals("224m", ((TextView) row(list, 0).findViewById(R.id.item_fujingongzheng_instance)).getText().toString());
        assertEquals("10.6km", ((TextView) row(list, 1).findViewById(R.id.item_fujingongzheng_instance)).getText().toString());

        // no map app: the office's details
        shadowOf(list).performItemClick(0);
        assertEquals("请先安装导航app", ShadowToast.getTextOfLatestToast());
        Activity office = next(fujin).get();
        assertTrue(office instanceof GongZhengChuDetail);
        TextView name = (TextView) office.findViewById(R.id.gzc_name);
        waitUntil(() -> "北京市海淀区公证处".equals(name.getText().toString()));
        assertEquals("010-87654321", ((TextView) office.findViewById(R.id.gzc_tel)).getText().toString());
        assertEquals("北京市北京市海淀区中关村大街2号", ((TextView) office.findViewById(R.id.text_gzc_position)).getText().toString());
        assertEquals("距离224m", ((TextView) office.findViewById(R.id.gzc_distance)).getText().toString());

        // Amap on the phone: the office is handed to its navigation
        install("com.autonavi.minimap");
        shadowOf(list).performItemClick(0);
        // Once the package exists, the same tap starts navigation in that package with the
        // office's coordinates.
        Intent navi = shadowOf(fujin).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("androidamap://navi?")
                && navi.getDataString().contains("lat=39.9593&lon=116.2981"));

        // 查找公证处: the notary offices' search
        first.findViewById(R.id.gongzhengfirst_image_twelve).performClick();
        Activity search = next(first).get();
        assertTrue(search instanceof GongZhengChuSousuo);
        assertEquals("公证处导航搜索", ((TextView) search.findViewById(R.id.gzc_sousuo_title)).getText().toString());
        ListView found = (ListView) search.findViewById(R.id.listview_gongzhengsousuo);
        waitUntil(() -> count(found) == 2);
    }

    @Test
    public void institutionNavigator() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = launch().get();
        main.findViewById(R.id.navigation).performClick();
        Activity navi = next(main).get();
        assertTrue(navi instanceof AgencyNavi);
        TextView notaries = (TextView) navi.findViewById(R.id.text_gongzhengchu);
        // The counts come from the served institution data: two offices and one court.
        waitUntil(() -> "共收录2家公证处".equals(notaries.getText().toString()));
        assertEquals("共收录1家法院", ((TextView) navi.findViewById(R.id.text_fayuan)).getText().toString());

        // the fix near the Haidian office: the nearest comes first
        Activity detail = institutions(navi, R.id.linear_gongzhengchu, 39.9590, 116.2980);
        ListView list = (ListView) detail.findViewById(R.id.agency_detail_listview);
        waitUntil(() -> count(list) == 2);
        // The screen stores the received fix in ZZApplication's static latitude.
        assertEquals(39.9590, ZZApplication.latitude, 1e-9);
        View first = row(list, 0);
        // Titles carry their rank, and the office nearest to the fix ranks first.
        assertEquals("1.北京市海淀区公证处", ((TextView) first.findViewById(R.id.title)).getText().toString());

        // 查电话: the number in the popup, tapped, calls it
        first.findViewById(R.id.chadianhua).performClick();
        idle();
        // The number is shown in a popup window, read from the application's latest popup.
        TextView number = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.number1);
        assertEquals("010-87654321", number.getText().toString());
        number.performClick();
        // Tapping the number places a call directly with ACTION_CALL and a tel: URI.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-87654321", call.getDataString());

        // 看位置 with Amap on the phone
        install("com.autonavi.minimap");
        first.findViewById(R.id.kanweizhi).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertTrue(map.getDataString(), map.getDataString().startsWith("androidamap://viewMap?")
                && map.getDataString().contains("lat=39.9593&lon=116.2981"));

        // search by keyword
        detail.findViewById(R.id.linear_sousuo).performClick();
        Activity search = next(detail).get();
        ListView found = (ListView) search.findViewById(R.id.listview_gongzhengsousuo);
        waitUntil(() -> count(found) == 2);
        ((EditText) search.findViewById(R.id.gzc_sousuo_edit)).setText("东直门");
        waitUntil(() -> count(found) == 1);
        assertEquals("北京市东城区公证处", ((ItemAgencyNaviDetail) found.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void noFixNoPhoneNoMapApp() throws Exception {
        // No location permission is granted yet in this test.
        Activity main = launch().get();
        main.findViewById(R.id.navigation).performClick();
        Activity navi = next(main).get();

        // no location fix: the hint, and no list
        navi.findViewById(R.id.linear_gongzhengchu).performClick();
        Activity detail = next(navi).get();
        // Without the permission, the screen shows the hint and loads no list.
        assertEquals("定位功能未开启，请在设置中进行权限许可", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count((ListView) detail.findViewById(R.id.agency_detail_listview)));
        ((AgencyNaviDetail) detail).onLocationChanged((AMapLocation) null); // the location service found none
        assertEquals(0, count((ListView) detail.findViewById(R.id.agency_detail_listview)));

        // 检察院 without a phone number; no map app on the phone
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // After the permission is granted, the screen is opened again with a fix near that
        // institution.
        detail = institutions(navi, R.id.linear_jianchayuan, 39.9560, 116.2810);
        ListView list = (ListView) detail.findViewById(R.id.agency_detail_listview);
        waitUntil(() -> count(list) == 1);
        View row = row(list, 0);
        row.findViewById(R.id.chadianhua).performClick();
        idle();
        assertEquals("暂无电话号码", ShadowToast.getTextOfLatestToast());
        // With no number, only the toast shows and no popup opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // Clears earlier toasts, so the next check reads only the toast from the navigation tap.
        ShadowToast.reset();
        row.findViewById(R.id.lijidaohang).performClick();
        assertEquals("请先安装导航app", ShadowToast.getTextOfLatestToast());
        // Without a map app, the navigation tap starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
