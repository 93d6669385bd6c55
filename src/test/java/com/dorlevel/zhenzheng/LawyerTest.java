package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.barristeradvisory.BarrAdviMyActivity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.CloudBarrAdviActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Store;

/** J36 ask a lawyer, J37 my consultations, J38 chat with a lawyer. */
public class LawyerTest extends AppTestBase {

    @Test
    public void askLawyerWithCloudPhoto() throws Exception {
        Store.User u = login();
        Store.FileRow photo = cloudFile(u, "photo", "jpg", jpeg());

        Activity main = home();
        main.findViewById(R.id.consult).performClick();
        Activity grid = next(main).get();
        clickRow((AdapterView<?>) grid.findViewById(R.id.gv_barris_ad), 2);
        Activity form = next(grid).get();
        assertTrue(form instanceof BarrAdviMyActivity);
        assertEquals("合同纠纷", ((TextView) form.findViewById(R.id.barr_title)).getText().toString());

        form.findViewById(R.id.imageButton).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity cloud = next(form).get();
        assertTrue(cloud instanceof CloudBarrAdviActivity);
        AdapterView<?> list = (AdapterView<?>) cloud.findViewById(R.id.lv_cliud_look);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        giveResult(form, cloud);

        ((EditText) form.findViewById(R.id.edit_barr)).setText("房东不退押金怎么办");
        form.findViewById(R.id.tv_barr).performClick();
        waitUntil(form::isFinishing);
        assertEquals("咨询已提交请耐心等待回复", ShadowToast.getTextOfLatestToast());
        Store.Consultation c = consultationOf(u);
        assertEquals("房东不退押金怎么办", c.coninfo);
        assertEquals("3", c.contype);
        assertTrue(c.conimg.endsWith(photo.path));
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher's tabs, the first-start guide already seen. */
    private static Activity home() throws Exception {
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        return launch().get();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Hands what a picker finished with back to the activity that started it for a result. */
    private static void giveResult(Activity caller, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static Store.Consultation consultationOf(Store.User u) {
        Store store = server.store();
        synchronized (store) {
            for (Store.Consultation c : store.consultations) {
                if (c.userid.equals(u.userid)) {
                    return c;
                }
            }
        }
        throw new AssertionError("no consultation of " + u.userid);
    }

    /** A file the user keeps in the cloud (uploading is another job's). */
    private static Store.FileRow cloudFile(Store.User u, String kind, String ext, byte[] bytes) throws Exception {
        Store store = server.store();
        Store.FileRow f = new Store.FileRow();
        synchronized (store) {
            f.id = Integer.parseInt(store.newId());
            f.userid = u.userid;
            f.kind = kind;
            f.ext = f.oExt = ext;
            f.title = kind + f.id;
            f.size = bytes.length;
            f.createtime = Store.now();
            f.path = kind + "/" + u.userid + "/" + f.id + "." + ext;
            store.files(kind).put(f.id, f);
        }
        File file = new File(server.dataDir(), "uploads/" + f.path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return f;
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
