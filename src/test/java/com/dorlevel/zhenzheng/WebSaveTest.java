package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.dorlevel.zhenzheng.activity.WebSaveActivity;
import com.dorlevel.zhenzheng.activity.common.WebViewSaveActivity;
import com.dorlevel.zhenzheng.activity.introction.MyIntroction;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Store;

/** J26: a web page saved as evidence from the home "pages" button. */
public class WebSaveTest extends AppTestBase {

    @Test
    public void savePageFromHome() throws Exception {
        Store.User u = login();
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        Activity main = launch().get();
        main.findViewById(R.id.pages).performClick();
        Activity intro = next(main).get();
        assertTrue(intro instanceof MyIntroction);
        for (int i = 0; i < 3; i++) intro.findViewById(R.id.imgV_introction).performClick();
        Activity save = next(intro).get();
        assertTrue(save instanceof WebSaveActivity);
        ((EditText) save.findViewById(R.id.edit_web_save_url)).setText("www.example.com/news/1.html");
        save.findViewById(R.id.btn_web_save_open).performClick();
        Activity web = next(save).get();
        assertTrue(web instanceof WebViewSaveActivity);
        web.findViewById(R.id.txtV_save_button).performClick();
        Store store = server.store();
        waitUntil(() -> { synchronized (store) { return !store.list("web", u.userid, 0, false).isEmpty(); } });
        synchronized (store) {
            List<Store.FileRow> l = store.list("web", u.userid, 0, false);
            System.out.println("WEB " + l.get(0).url + " " + l.get(0).size + " " + l.get(0).title);
        }
    }
}
