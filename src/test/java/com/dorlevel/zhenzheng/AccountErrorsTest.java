/*
 * Drives the login, registration, password and number-change screens into their error branches
 * under Robolectric. Each test checks the toast a screen shows and that the server's store keeps
 * its earlier state. Helpers come from AccountTest by static import and from AppTestBase, and each
 * store read holds the store's lock.
 */
package com.dorlevel.zhenzheng;

import static com.dorlevel.zhenzheng.AccountTest.freshMobile;
import static com.dorlevel.zhenzheng.AccountTest.password;
import static com.dorlevel.zhenzheng.AccountTest.smsCode;
import static com.dorlevel.zhenzheng.AccountTest.stored;
import static com.dorlevel.zhenzheng.AccountTest.tap;
import static com.dorlevel.zhenzheng.AccountTest.toast;
import static com.dorlevel.zhenzheng.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.dorlevel.zhenzheng.activity.me.ChangePwdActivity;
import com.dorlevel.zhenzheng.activity.me.ForgetPwdActivity;
import com.dorlevel.zhenzheng.activity.me.HuanbangFirst;
import com.dorlevel.zhenzheng.activity.me.HuanbangSecond;
import com.dorlevel.zhenzheng.activity.me.LoginActivity;
import com.dorlevel.zhenzheng.activity.me.RegistActivity;
import com.dorlevel.zhenzheng.application.ZZApplication;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

import server.Store;

/** The account's error branches: refused logins, wrong SMS codes, inputs the screens check before sending. */
public class AccountErrorsTest extends AppTestBase {

    /**
     * Builds the registration screen directly; with the yiyuedu extra the inform box counts as
     * read, and without it submit is refused first.
     */
    static Activity regist(boolean informRead) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class);
        if (informRead) {
            intent.putExtra("yiyuedu", "yiyuedu");
        }
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }

    /**
     * A six-digit code that differs from the real one: 111111, or 222222 when the real code is
     * 111111.
     */
    static String wrong(String code) {
        return code.equals("111111") ? "222222" : "111111";
    }

    @Test
    public void loginRefusesEmptyUnregisteredAndWrongPassword() throws Exception {
        Store.User a = newUser("secret1");
        String unknown = freshMobile();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty phone is rejected on the screen itself, so the toast exists right after the
        // tap; the next cases need the server's reply and poll with waitToast.
        tap(login, R.id.btn_me_login_submit);
        assertEquals("手机号码不能为空", toast());

        type(login, R.id.edit_me_login_phone, unknown);
        type(login, R.id.edit_me_login_pwd, "secret1");
        tap(login, R.id.btn_me_login_submit);
        waitToast("该手机号未注册");

        type(login, R.id.edit_me_login_phone, a.mobile);
        type(login, R.id.edit_me_login_pwd, "secret2");
        tap(login, R.id.btn_me_login_submit);
        waitToast("密码错误");

        // Switches to SMS-code mode; a code request for an unregistered number must leave no code
        // on the server.
        tap(login, R.id.btn_me_login_yanzheng);
        type(login, R.id.edit_me_login_phone, unknown);
        tap(login, R.id.button_huoquyanzheng);
        waitToast("该手机号暂未注册");
        assertNull(server.lastCode(unknown));

        // No failed attempt may log in, close the screen or count as a login of the registered
        // user.
        assertFalse(ZZApplication.isLogin() || login.isFinishing());
        synchronized (server.store()) {
            assertEquals(0, a.logincount);
        }
    }

    @Test
    public void wrongSmsCodeAtRegisterResetAndRebind() throws Exception {
        String mobile = freshMobile();
        Activity reg = regist(true);
        type(reg, R.id.edit_me_reg_phone, mobile);
        type(reg, R.id.edit_me_reg_pwd, "regpass1");
        tap(reg, R.id.btn_me_reg_get_verify_code);
        // A real code is requested first, then a different one is typed, so the refusal comes from
        // the server's check rather than from an empty field.
        type(reg, R.id.edit_me_reg_verify_code, wrong(smsCode(mobile)));
        tap(reg, R.id.btn_me_reg_submit);
        waitToast("验证码不正确");
        assertNull(stored(mobile));

        // the reset screen says so for a wrong code: it stays open and the password stays
        Store.User u = newUser("oldpass1");
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.edit_me_forget_pwd_phone, u.mobile);
        tap(forget, R.id.btn_me_forget_pwd_get_verify_code);
        type(forget, R.id.edit_me_forget_pwd_verify_code, wrong(smsCode(u.mobile)));
        type(forget, R.id.edit_me_forget_pwd_new_pwd, "newpass1");
        // The reset screen's reply may send a further request. The test waits for the submit task,
        // runs idle, then waits for any follow-up task before expecting the toast.
        ThreadPoolExecutor http = httpThreads();
        waitUntil(() -> http.getActiveCount() == 0);
        // Counting completed tasks from before the tap means an earlier request finishing cannot
        // satisfy the wait.
        long before = http.getCompletedTaskCount();
        tap(forget, R.id.btn_me_forget_pwd_submit);
        waitUntil(() -> http.getCompletedTaskCount() > before);
        idle();
        waitUntil(() -> http.getActiveCount() == 0);   // and whatever that answer sent on
        idle();
        waitToast("验证码错误或已过期");
        assertFalse(forget.isFinishing());
        assertEquals("oldpass1", password(u));

        // A wrong code when confirming the bound number keeps HuanbangFirst open.
        Store.User b = login();
        Activity first = Robolectric.buildActivity(HuanbangFirst.class).setup().get();
        tap(first, R.id.send);
        type(first, R.id.edit_yanzheng, wrong(smsCode(b.mobile)));
        tap(first, R.id.button_yanzheng);
        waitToast("验证失败");
        assertFalse(first.isFinishing());
    }

    @Test
    public void inputsCheckedBeforeSending() throws Exception {
        String mobile = freshMobile();
        // Without the extra, submit is refused for the unread inform even with a code typed.
        Activity reg = regist(false);
        type(reg, R.id.edit_me_reg_phone, mobile);
        type(reg, R.id.edit_me_reg_pwd, "regpass1");
        type(reg, R.id.edit_me_reg_verify_code, "123456");
        tap(reg, R.id.btn_me_reg_submit);
        assertEquals("请先阅读并同意用户告知", toast());
        // With the box ticked and the code cleared, the empty-code check fires, and no user is
        // created.
        type(reg, R.id.edit_me_reg_verify_code, "");
        tap(reg, R.id.checkBox_me_reg_user_inform);
        tap(reg, R.id.btn_me_reg_submit);
        assertEquals("验证码不能为空", toast());
        assertNull(stored(mobile));

        Store.User u = login();
        Activity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.edit_me_change_pwd_worn_pwd, "secret1");
        type(change, R.id.edit_me_change_pwd_new_pwd, "changed1");
        type(change, R.id.edit_me_change_pwd_qr_new_pwd, "changed2");
        tap(change, R.id.btn_me_change_pwd_submit);
        // Mismatched new and confirmed passwords are refused before sending; the assertion below
        // relies on login() having set secret1.
        assertEquals("请确认新密码", toast());
        assertEquals("secret1", password(u));

        Activity first = Robolectric.buildActivity(HuanbangFirst.class).setup().get();
        // Confirming without a code is refused on the screen.
        tap(first, R.id.button_yanzheng);
        assertEquals("请输入验证码", toast());
        Activity second = Robolectric.buildActivity(HuanbangSecond.class).setup().get();
        // Two different numbers are refused; the user stays stored under the old mobile.
        type(second, R.id.phone1, mobile);
        type(second, R.id.phone2, freshMobile());
        tap(second, R.id.queren);
        assertEquals("请输入正确的手机号", toast());
        assertEquals(u, stored(u.mobile));
    }
}
