/*
 * Runs the app's start-up twice in one test. The first launch must finish the launcher activity at
 * once and open a guide pager of five pages, and a click on the last page must lead to the tab
 * screen. The second launch must then keep the launcher open with its tabs. Nothing stored is
 * reset between the two launches, so the second half expects what the first run left behind.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorlevel.zhenzheng.activity.guidepage.GuidePage5Fragment;
import com.dorlevel.zhenzheng.activity.guidepage.GuidePageActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;

import org.junit.Test;

/** J1: the first start shows the guide, then the tabs; a second start goes straight to the tabs. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenTabs() throws Exception {
        Activity launcher = launch().get();
        // On a first start the launcher activity is expected to finish itself and hand over to the
        // guide.
        assertTrue(launcher instanceof MainActivity);
        assertTrue(launcher.isFinishing());

        Activity guide = next(launcher).get();
        assertTrue(guide instanceof GuidePageActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewP_guide_page);
        assertEquals(5, pager.getAdapter().getCount());
        // Pages 1 to 4 are selected one at a time, without animation, and the main looper is idled
        // after each so the pager builds that page's fragment; the fifth page's fragment must
        // exist for the search below.
        for (int i = 1; i < 5; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // the last page reuses page 3's layout
        View last = null;
        // The last page is found through the fragment manager. If no GuidePage5Fragment is
        // attached, last stays null and the click below throws a NullPointerException instead of
        // failing an assertion.
        for (Fragment f : ((FragmentActivity) guide).getSupportFragmentManager().getFragments()) {
            if (f instanceof GuidePage5Fragment) {
                last = f.getView().findViewById(R.id.imgV_guide_page_3);
            }
        }
        last.performClick();
        assertTrue(guide.isFinishing());

        Activity main = next(guide).get();
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.radioG_main_tab).getVisibility());
        assertNotNull(main.findViewById(R.id.frame_main_content));

        // second start: straight to the tabs
        Activity again = launch().get();
        // The second launch goes straight to the tabs, so this time the launcher must not be
        // finishing.
        assertTrue(!again.isFinishing());
        assertNotNull(again.findViewById(R.id.radioG_main_tab));
    }
}
