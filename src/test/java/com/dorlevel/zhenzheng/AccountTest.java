/*
 * Walks the account flows end to end under Robolectric: login, registration, password reset and
 * change, number rebinding, auto login, avatar upload and logout. Each test taps real views and
 * waits with waitUntil for the asynchronous server replies. It then checks both the static login
 * fields in ZZApplication and the server's store, reading the store under its lock. The static
 * helpers at the top are shared with AccountErrorsTest.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dorlevel.zhenzheng.activity.common.WebViewRegistActivity;
import com.dorlevel.zhenzheng.activity.main.MainActivity;
import com.dorlevel.zhenzheng.activity.me.ChangePwdActivity;
import com.dorlevel.zhenzheng.activity.me.ForgetPwdActivity;
import com.dorlevel.zhenzheng.activity.me.HuanbangFirst;
import com.dorlevel.zhenzheng.activity.me.HuanbangSecond;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.activity.me.MyQuesXianQinActivity;
import com.dorlevel.zhenzheng.activity.me.RegistActivity;
import com.dorlevel.zhenzheng.activity.me.SettingsActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import server.Store;

/** J7-J14: the account, from the "me" tab through login, registration, settings and logout. */
public class AccountTest extends AppTestBase {

    // ------------------------------------------------------------ helpers of these tests

    /** The launcher after the guide was seen once, on its "me" tab. */
    static Activity meTab() throws Exception {
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        // The tab switch is a click on the me radio button, followed by idle so the tab's views
        // exist before the caller looks them up.
        main.findViewById(R.id.radioBtn_main_me).performClick();
        idle();
        return main;
    }

    /** Taps a row of the "me" list (0 = settings). */
    static Activity meRow(Activity main, int position) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.listV_me_setting);
        // performItemClick needs the row's view, so the adapter builds one for the position, which
        // also serves as the id; next returns the screen the click started.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(main).get();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // idle follows every click so a started activity or a locally shown toast is visible to
        // the next statement.
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text satisfies the
        // wait at once.
        waitUntil(() -> text.equals(toast()));
    }

    /** The code the server sent by SMS to this number, once it has sent one. */
    static String smsCode(String mobile) throws InterruptedException {
        // Polls until the server has a code for the number, then reads it again for the result.
        waitUntil(() -> server.lastCode(mobile) != null);
        return server.lastCode(mobile);
    }

    static String freshMobile() {
        // 15900000000 plus the nanosecond clock modulo 10^8; a nanoTime ending in 12345678 gives
        // 15912345678, and two calls collide only if those eight digits match.
        return String.valueOf(15900000000L + System.nanoTime() % 100000000L);
    }

    static Store.User stored(String mobile) {
        // The store is shared with the server's threads, so reads hold its monitor like every
        // store access in these tests.
        synchronized (server.store()) {
            return server.store().users.get(mobile);
        }
    }

    static String password(Store.User u) {
        synchronized (server.store()) {
            // The server changes the user object in place, as j09 and j10 show, so the field is
            // read under the store's lock to see the latest value.
            return u.password;
        }
    }

    // ------------------------------------------------------------ the jobs

    @Test
    public void j07_logInByPasswordAndBySmsCode() throws Exception {
        Store.User a = newUser("secret1");
        Store.User b = newUser("secret2");
        Activity main = meTab();
        tap(main, R.id.txtV_me_user);
        ActivityController<? extends Activity> loginScreen = next(main);
        Activity login = loginScreen.get();
        assertTrue(login instanceof LoginActivity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());   // nobody logged in elsewhere yet

        type(login, R.id.edit_me_login_phone, a.mobile);
        type(login, R.id.edit_me_login_pwd, "secret1");
        tap(login, R.id.btn_me_login_submit);
        // Login finishes asynchronously; the screen closes only after success.
        waitUntil(() -> ZZApplication.isLogin() && login.isFinishing());
        assertEquals(a.userid, ZZApplication.gUserLoginSuccess.getUserid());
        synchronized (server.store()) {
            // Exactly one server-side login is recorded for a.
            assertEquals(1, a.logincount);
        }
        // The closed login screen must leave no receivers behind.
        assertEquals(0, receiversAfterClose(loginScreen));

        // by SMS code: the first tap switches to code mode, the second submits
        ZZApplication.gUserLoginSuccess = null;
        ZZApplication.gUserInfo = null;
        // With both static login fields cleared, the me row opens the login screen again.
        tap(main, R.id.txtV_me_user);
        Activity byCode = next(main).get();
        tap(byCode, R.id.btn_me_login_yanzheng);
        type(byCode, R.id.edit_me_login_phone, b.mobile);
        tap(byCode, R.id.button_huoquyanzheng);
        // In code mode the password field takes the SMS code.
        type(byCode, R.id.edit_me_login_pwd, smsCode(b.mobile));
        tap(byCode, R.id.btn_me_login_yanzheng);
        waitUntil(() -> ZZApplication.isLogin() && byCode.isFinishing());
        // This login is checked through gUserInfo, the first through gUserLoginSuccess.
        assertEquals(b.userid, ZZApplication.gUserInfo.getUserid());
    }

    @Test
    public void j08_registerThroughTheUserInformPage() throws Exception {
        String mobile = freshMobile();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.btn_me_login_reg);
        Activity inform = next(login).get();
        assertTrue(inform instanceof WebViewRegistActivity);
        tap(inform, R.id.navi_back);   // read: back to registration, the box ticked
        Activity reg = next(inform).get();
        assertTrue(reg instanceof RegistActivity);

        type(reg, R.id.edit_me_reg_phone, mobile);
        type(reg, R.id.edit_me_reg_pwd, "regpass1");
        tap(reg, R.id.btn_me_reg_get_verify_code);
        type(reg, R.id.edit_me_reg_verify_code, smsCode(mobile));
        tap(reg, R.id.btn_me_reg_submit);
        // Success shows a dialog; the wait needs it showing with its ok button before the click.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(reg.isFinishing());

        Store.User u = stored(mobile);
        assertEquals("regpass1", password(u));
        // After registering, spregisterusername holds an empty string; the default x would show up
        // only if the key were missing.
        assertEquals("", SPUtil.getString(reg, "spregisterusername", "x"));
    }

    @Test
    public void j09_resetForgottenPasswordEndsLoggedIn() throws Exception {
        Store.User u = newUser("oldpass1");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.txtV_me_login_navi_forget_pwd);
        // The reset screen is started for a result, so the request is kept and later answered by
        // hand.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Activity forget = start(request.intent).get();
        assertTrue(forget instanceof ForgetPwdActivity);

        type(forget, R.id.edit_me_forget_pwd_phone, u.mobile);
        tap(forget, R.id.btn_me_forget_pwd_get_verify_code);
        type(forget, R.id.edit_me_forget_pwd_verify_code, smsCode(u.mobile));
        type(forget, R.id.edit_me_forget_pwd_new_pwd, "newpass1");
        tap(forget, R.id.btn_me_forget_pwd_submit);
        waitUntil(forget::isFinishing);
        assertEquals("newpass1", password(u));

        // the reset screen hands phone and password back, and the login screen logs in with them
        shadowOf(login).receiveResult(request.intent, shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
        // Passing the reset screen's result code and intent to the login screen makes it log in
        // with the new password.
        waitUntil(() -> ZZApplication.isLogin() && login.isFinishing());
        assertEquals(u.userid, ZZApplication.gUserLoginSuccess.getUserid());
    }

    @Test
    public void j10_changePassword() throws Exception {
        // The old-password field below assumes login() gave the user secret1.
        Store.User u = login();
        Activity settings = meRow(meTab(), 0);
        assertTrue(settings instanceof SettingsActivity);
        tap(settings, R.id.rlayout_foget);
        Activity change = next(settings).get();
        assertTrue(change instanceof ChangePwdActivity);

        type(change, R.id.edit_me_change_pwd_worn_pwd, "secret1");
        type(change, R.id.edit_me_change_pwd_new_pwd, "changed1");
        type(change, R.id.edit_me_change_pwd_qr_new_pwd, "changed1");
        tap(change, R.id.btn_me_change_pwd_submit);
        // The screen finishes only after the server accepted the change.
        waitUntil(change::isFinishing);
        assertEquals("changed1", password(u));
    }

    @Test
    public void j11_changeTheBoundNumber() throws Exception {
        Store.User u = login();
        String oldMobile = u.mobile, newMobile = freshMobile();
        Activity settings = meRow(meTab(), 0);
        tap(settings, R.id.rlayout_question);
        Activity first = next(settings).get();
        assertTrue(first instanceof HuanbangFirst);

        tap(first, R.id.send);   // the code goes to the number bound now
        type(first, R.id.edit_yanzheng, smsCode(oldMobile));
        tap(first, R.id.button_yanzheng);
        waitUntil(first::isFinishing);
        Activity second = next(first).get();
        assertTrue(second instanceof HuanbangSecond);

        type(second, R.id.phone1, newMobile);
        type(second, R.id.phone2, newMobile);
        tap(second, R.id.queren);
        // Rebinding logs the app out and closes the screen, and the next screen is MainActivity.
        waitUntil(() -> !ZZApplication.isLogin() && second.isFinishing());
        assertTrue(next(second).get() instanceof MainActivity);
        // The record moves from the old number key to the new one with the same userid, and the
        // user is marked offline.
        assertNull(stored(oldMobile));
        assertEquals(u.userid, stored(newMobile).userid);
        synchronized (server.store()) {
            assertEquals("0", u.online);
        }
    }

    @Test
    public void j12_autoLoginSwitchAndSilentReLogin() throws Exception {
        Store.User u = login();
        Activity settings = meRow(meTab(), 0);
        // Auto login starts off for a fresh login.
        com.rey.material.widget.Switch sw = (com.rey.material.widget.Switch) settings.findViewById(R.id.switch_auto_login);
        assertFalse(sw.isChecked());
        sw.toggle();   // a tap turns the switch, then clicks it
        tap(settings, R.id.switch_auto_login);
        waitUntil(() -> {
            synchronized (server.store()) {
                return "1".equals(u.isautologin);
            }
        });
        // The setting is also saved locally under the preference key read here.
        assertTrue(SPUtil.getBoolen(settings, "2DDE7AD8A8E5F2D7", false));

        // the process dies; the system brings back the question screen the user was on
        Store.Consultation c = new Store.Consultation();
        // A consultation of this user is put straight into the store, with an id from newId, so
        // the question screen has one to load.
        synchronized (server.store()) {
            c.conid = server.store().newId();
            c.userid = u.userid;
            c.coninfo = "合同纠纷";
            c.contype = "1";
            c.place = "";
            c.conimg = "";
            c.contime = Store.now();
            server.store().consultations.add(c);
        }
        // Clearing both static login fields empties the in-memory login, as after the process
        // died.
        ZZApplication.gUserLoginSuccess = null;
        ZZApplication.gUserInfo = null;
        // Opening the question screen while logged out must log in again by itself, relying on the
        // auto login set above.
        start(new Intent(RuntimeEnvironment.getApplication(), MyQuesXianQinActivity.class).putExtra("conid", c.conid));
        waitUntil(ZZApplication::isLogin);
        assertEquals(u.userid, ZZApplication.gUserInfo.getUserid());
    }

    @Test
    public void j13_changeAvatarFromTheGallery() throws Exception {
        Store.User u = login();
        Activity settings = meRow(meTab(), 0);
        // A 600x1000 all-black JPEG in external storage is the picture the gallery returns.
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        picked.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(600, 1000, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        tap(settings, R.id.relative_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // 选择本地照片
        Activity gallery = next(settings).get();
        // The gallery screen starts a picker for a result; the picked file's Uri comes back with
        // RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File avatar = new File(server.dataDir(), "uploads/avatar/" + u.userid + ".jpg");
        // Success means the server stored a non-empty avatar file named by userid and the app
        // showed its upload-finished toast.
        waitUntil(() -> avatar.length() > 0 && "上传完成".equals(toast()));
    }

    @Test
    public void j14_logOutBackToTheHomeTab() throws Exception {
        Store.User u = login();
        Activity main = meTab();
        Activity settings = meRow(main, 0);
        tap(settings, R.id.relative_tuichu);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming logs out; the settings screen finishes and the main screen returns to the
        // home tab.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !ZZApplication.isLogin() && settings.isFinishing());
        assertEquals(R.id.radioBtn_main_home, ((RadioGroup) main.findViewById(R.id.radioG_main_tab)).getCheckedRadioButtonId());
        synchronized (server.store()) {
            // The server marks the user offline.
            assertEquals("0", u.online);
        }
    }
}
