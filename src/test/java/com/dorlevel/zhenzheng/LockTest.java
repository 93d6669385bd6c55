/*
 * Robolectric tests of the gesture lock. The app is launched logged in and Settings is opened from
 * the me tab. Tapping the password_auto switch sets the "jiesuo" preference and opens the
 * pattern-creation screen, where a pattern drawn twice the same way is saved in LockPatternUtils.
 * After that, a screen-off broadcast followed by pause and resume, or the app process being
 * reported as background and then foreground to the started LockService, brings up the unlock
 * screen, which only the saved pattern dismisses. A new login clears the pattern and the switch.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.lock.CreateGesturePasswordActivity;
import com.dorlevel.zhenzheng.activity.lock.LockService;
import com.dorlevel.zhenzheng.activity.lock.UnlockGesturePasswordActivity;
import com.dorlevel.zhenzheng.activity.me.SettingsActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** J4: the gesture lock, turned on in Settings, asked for after screen-off and after the app was in the background. */
public class LockTest extends AppTestBase {

    /** A finger tap on the view's centre. */
    private static void tap(View v) {
        // Both events share the down time t, so they form one gesture. The coordinates are local
        // to the view: a 200 × 80 view is tapped at (100, 40).
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the cells (1-9) in order, then 确定. */
    private static void draw(Activity a, int... cells) {
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.layout_gesture_cells);
        for (int c : cells) {
            // Cell c is child c − 1 of the grid, so the grid's child order must follow the 1–9
            // numbering. Cells 1, 2, 3, 6 are stored as the pattern "1236".
            grid.getChildAt(c - 1).performClick();
        }
        a.findViewById(R.id.btn_gesture_ok).performClick();
    }

    /** The app from its launcher, logged in before. */
    private static ActivityController<? extends Activity> launchLoggedIn() throws Exception {
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        // login() runs before launch(), so the first screen starts in the logged-in state.
        login();
        return launch();
    }

    /** 我的 tab → 设置. */
    private static ActivityController<? extends Activity> openSettings(Activity main) throws Exception {
        main.findViewById(R.id.radioBtn_main_me).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.listV_me_setting);
        // Item 0 of the me-tab list is expected to open SettingsActivity.
        shadowOf(list).performItemClick(0);
        ActivityController<? extends Activity> settings = next(main);
        assertTrue(settings.get() instanceof SettingsActivity);
        return settings;
    }

    /** Switch on, draw the pattern twice. */
    private static void turnLockOn(Activity settings, int... cells) throws Exception {
        tap(settings.findViewById(R.id.password_auto));
        // The preference is already true right after the tap, before any pattern exists.
        assertTrue(SPUtil.getBoolen(settings, "jiesuo", false));
        Activity create = next(settings).get();
        assertTrue(create instanceof CreateGesturePasswordActivity);
        draw(create, cells);
        // The first drawing records the pattern and the second confirms it; the creation screen
        // finishes only when the two match.
        draw(create, cells);
        assertTrue(create.isFinishing());
    }

    private static void setImportance(int importance) {
        // A single entry for this app's own package and pid, so the shadow ActivityManager reports
        // only this process, with the given importance.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        p.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(p));
    }

    @Test
    public void lockAfterScreenOffAndBackground() throws Exception {
        ActivityController<? extends Activity> c = openSettings(launchLoggedIn().get());
        Activity settings = c.get();
        turnLockOn(settings, 1, 2, 3, 6);
        // The saved pattern is the cell numbers joined in order.
        assertTrue(ZZApplication.getInstance().getLockPatternUtils().checkPattern("1236"));

        // screen off, then the screen comes back: the unlock screen, which only the saved pattern passes
        settings.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Pausing and resuming stands for the screen coming back on; the activity it starts next
        // is the unlock screen.
        c.pause().resume();
        Activity unlock = next(settings).get();
        assertTrue(unlock instanceof UnlockGesturePasswordActivity);
        // A wrong last cell shows the error toast and leaves the unlock screen open.
        draw(unlock, 1, 2, 3, 9);
        assertEquals("手势密码错误，请重新绘制", ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        draw(unlock, 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        // After a correct unlock, LOCK_SUOPING is stored as an empty string.
        assertEquals("", SPUtil.getString(settings, AppConfig.LOCK_SUOPING, ""));

        // the app opened again: its first screen starts LockService, which sees the app go to the background
        // while the settings screen is shown
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Activity main = launch().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        c = openSettings(main);
        // The service is built from the launch's own intent and run with flags 0 and start id 1.
        ServiceController<LockService> lock = Robolectric.buildService(LockService.class, service).create().startCommand(0, 1);
        try {
            setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
            // waitUntil polls until the service has marked the app as in the background.
            waitUntil(() -> AppConfig.IS_BACKSTAGE);
            setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            c.pause().resume();
            unlock = next(c.get()).get();
            assertTrue(unlock instanceof UnlockGesturePasswordActivity);
            // Cleared again so that the service checked below is the one started by the unlock
            // screen.
            shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
            draw(unlock, 1, 2, 3, 6);
            assertTrue(unlock.isFinishing());
            assertFalse(AppConfig.IS_BACKSTAGE);
            // the unlock screen starts the service again to watch for the next time
            Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(again);
            assertEquals(LockService.class.getName(), again.getComponent().getClassName());
        } finally {
            lock.destroy();
        }
    }

    @Test
    public void patternRulesSwitchOffAndNewLogin() throws Exception {
        ActivityController<? extends Activity> c = openSettings(launchLoggedIn().get());
        Activity settings = c.get();
        tap(settings.findViewById(R.id.password_auto));
        Activity create = next(settings).get();
        TextView hint = (TextView) create.findViewById(R.id.txtV_gesture_hint);
        // Three cells are refused with the minimum-four toast.
        draw(create, 1, 2, 3);
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        draw(create, 1, 2, 3, 4);
        // A second drawing that differs from the first sets the mismatch hint and saves nothing.
        draw(create, 1, 2, 3, 5);
        assertEquals("与上次绘制不一致，请重新绘制", hint.getText().toString());
        assertFalse(ZZApplication.getInstance().getLockPatternUtils().savedPatternExists());
        draw(create, 1, 2, 3, 4);
        draw(create, 1, 2, 3, 4);
        assertTrue(ZZApplication.getInstance().getLockPatternUtils().checkPattern("1234"));

        // switch off: the screen going off no longer locks
        tap(settings.findViewById(R.id.password_auto));
        assertFalse(SPUtil.getBoolen(settings, "jiesuo", true));
        settings.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Cleared so that the null check below reflects only what the resume starts.
        shadowOf(settings).clearNextStartedActivities();
        c.pause().resume();
        assertNull(shadowOf(settings).getNextStartedActivity());

        // switch on again, then a new login clears the pattern and turns the switch off
        tap(settings.findViewById(R.id.password_auto));
        assertTrue(SPUtil.getBoolen(settings, "jiesuo", false));
        login();
        // Polls until the saved pattern is gone; after that, both the preference and the switch
        // widget must read off.
        waitUntil(() -> !ZZApplication.getInstance().getLockPatternUtils().savedPatternExists());
        assertFalse(SPUtil.getBoolen(settings, "jiesuo", true));
        assertFalse(((com.rey.material.widget.Switch) settings.findViewById(R.id.password_auto)).isChecked());
    }
}
