/*
 * Drives the lawyer-consultation screens against the in-process test server. It covers asking a
 * question with a cloud photo, reading replies and accepting them with or without a reward,
 * chatting by text, voice, photo and recordings, and the refusals for short or empty input and a
 * short balance. Each test seeds state straight into server.store() under its lock (questions,
 * lawyer replies, balances, cloud files), works the screens with clicks, broadcasts and touch
 * events, then reads the store back to check what was sent. Microphone feeds ShadowAudioRecord a
 * generated tone at real-time pace, and MediaProvider answers media queries with one recording, so
 * voice messages and the phone-audio picker have data.
 */
package com.dorlevel.zhenzheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.barristeradvisory.BarrAdviMyActivity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.ChatMsgEntity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.CloudBarrAdviActivity;
import com.dorlevel.zhenzheng.activity.barristeradvisory.WeixinChatDemoActivity;
import com.dorlevel.zhenzheng.activity.me.MyQuesXianQinActivity;
import com.dorlevel.zhenzheng.application.AppConfig;
import com.dorlevel.zhenzheng.application.ZZApplication;
import com.dorlevel.zhenzheng.utils.NotifyUtil;
import com.dorlevel.zhenzheng.utils.SPUtil;
import com.dorlevel.zhenzheng.utils.swiperefreshandload.view.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import server.Store;

/** J36 ask a lawyer, J37 my consultations, J38 chat with a lawyer. */
public class LawyerTest extends AppTestBase {

    @Test
    public void askLawyerWithCloudPhoto() throws Exception {
        Store.User u = login();
        // The photo exists only in the store and the uploads folder, so the cloud picker below has
        // exactly one row to show.
        Store.FileRow photo = cloudFile(u, "photo", "jpg", jpeg());

        Activity main = home();
        main.findViewById(R.id.consult).performClick();
        Activity grid = next(main).get();
        // Row 2 of the consultation grid is 合同纠纷; the test expects the question stored with
        // contype "3" for it.
        clickRow((AdapterView<?>) grid.findViewById(R.id.gv_barris_ad), 2);
        Activity form = next(grid).get();
        assertTrue(form instanceof BarrAdviMyActivity);
        assertEquals("合同纠纷", ((TextView) form.findViewById(R.id.barr_title)).getText().toString());

        form.findViewById(R.id.imageButton).performClick();
        // Item 0 of the attachment dialog opens the cloud-file picker instead of the phone's
        // gallery.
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
        // The stored image is referred to by a URL or path ending with the cloud file's relative
        // path, not by a new upload.
        assertTrue(c.conimg.endsWith(photo.path));
    }


    @Test
    public void myConsultationsAcceptRepliesWithAndWithoutReward() throws Exception {
        Store.User u = login();
        String conid = question(u, "公司拖欠工资三个月怎么办");
        // The two replies come from different lawyers, 9001 and 9002, so the paid and refused
        // acceptances can be checked apart.
        String paid = server.lawyerReply(conid, "9001", "可以申请劳动仲裁");
        String unpaid = server.lawyerReply(conid, "9002", "先收集工资条和考勤记录");
        // Balances are in fen: 300 fen is enough for the 2-法豆 reward (200 fen) and, later, a 1-法豆
        // reward (100 fen).
        synchronized (server.store()) { u.balanceFen = 300; } // a balance paid earlier: only tests may set one
        // The lawyer's balance is read before the reward so the check after it can be exact.
        long lawyerBefore = lawyer("9001").balanceFen;

        Activity main = home();
        main.findViewById(R.id.my_consult).performClick();
        Activity mine = next(main).get();
        AdapterView<?> questions = (AdapterView<?>) mine.findViewById(R.id.lv_que_main);
        waitUntil(() -> questions.getAdapter() != null && questions.getAdapter().getCount() == 1);
        View row = questions.getAdapter().getView(0, null, questions);
        assertEquals("公司拖欠工资三个月怎么办", text(row, R.id.tV_que_name));
        // The question row shows the number of replies, here the two seeded above.
        assertEquals("2", text(row, R.id.tV_que_replay));
        // These screens are expected to stay open on a volume key; closesOnVolumeKey returns true
        // only when the screen finished.
        assertFalse(closesOnVolumeKey(mine));
        clickRow(questions, 0);
        ActivityController<? extends Activity> detailScreen = next(mine);
        Activity detail = detailScreen.get();
        AdapterView<?> replies = (AdapterView<?>) detail.findViewById(R.id.lv_que_detail_main);
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2);
        assertEquals("公司拖欠工资三个月怎么办", text(detail, R.id.xq_newrong));
        View first = replies.getAdapter().getView(0, null, replies);
        assertEquals("王律师", text(first, R.id.myques_detail_lvshiname));
        assertEquals("可以申请劳动仲裁", text(first, R.id.myques_detail_lvshicontent));

        // accept the first reply with 2 法豆
        first.findViewById(R.id.linear_myques_detail_dianzan).performClick();
        // Accepting shows the reward panel through posted work, so the looper is idled before its
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_wenti_xiangqing_dashang).getVisibility());
        detail.findViewById(R.id.iv_two_payfadou_first).performClick();
        detail.findViewById(R.id.linear_dashang_queding).performClick();
        waitUntil(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.linear_wenti_xiangqing_dashang).getVisibility());

        // accept the second one without a reward
        replies.getAdapter().getView(1, null, replies).findViewById(R.id.linear_myques_detail_dianzan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the panel still accepts the reply, stored with isreward "2" rather than "1".
        detail.findViewById(R.id.linear_dashang_jujue).performClick();
        waitUntil(() -> "您已成功拒绝".equals(ShadowToast.getTextOfLatestToast()));

        Store store = server.store();
        synchronized (store) {
            assertEquals("1", store.reply(paid).isreward);
            assertEquals("200", store.reply(paid).reward);
            assertEquals("2", store.reply(unpaid).isreward);
            // 300 fen minus the 200-fen reward leaves 100; the lawyer gains exactly those 200.
            assertEquals(100, store.user(u.userid).balanceFen);
            assertEquals(lawyerBefore + 200, lawyer("9001").balanceFen);
        }
        assertFalse(closesOnVolumeKey(detail));
        // The test expects receiversAfterClose to report 0 for the closed detail screen.
        assertEquals(0, receiversAfterClose(detailScreen));

        // opened anew from a push, auto-login off: the reward goes out under the stored user
        ZZApplication.gUserLoginSuccess = null;
        // A third reply arrives after the first two were handled, so the reopened screen lists
        // three rows.
        String later = server.lawyerReply(conid, "9002", "也可以直接起诉");
        Activity again = start(new Intent(detail, MyQuesXianQinActivity.class).putExtra("conid", conid)).get();
        AdapterView<?> all = (AdapterView<?>) again.findViewById(R.id.lv_que_detail_main);
        waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 3);
        all.getAdapter().getView(2, null, all).findViewById(R.id.linear_myques_detail_dianzan).performClick();
        idle();
        // One 法豆 is 100 fen, which uses up the remaining 100-fen balance, leaving 0.
        again.findViewById(R.id.iv_one_payfadou_first).performClick();
        again.findViewById(R.id.linear_dashang_queding).performClick();
        waitUntil(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            assertEquals("100", store.reply(later).reward);
            assertEquals(0, store.user(u.userid).balanceFen);
        }
    }


    @Test
    public void chatWithLawyer() throws Exception {
        Store.User u = login();
        String conid = question(u, "合同被对方单方面解除");
        String reid = server.lawyerReply(conid, "9001", "请把合同发给我看看");
        server.lawyerChat(reid, "您好，合同是哪天签的？");
        // 500 fen pays for exactly one extra block of messages later, leaving a balance of 0.
        synchronized (server.store()) { u.balanceFen = 500; } // a balance paid earlier: only tests may set one
        // The cloud recording holds WAV bytes under an mp3 extension; only its path is checked
        // later.
        Store.FileRow cloudTape = cloudFile(u, "tape", "mp3", wav(8000));
        File phoneTape = new File(Environment.getExternalStorageDirectory(), "Music/会议.mp3");
        phoneTape.getParentFile().mkdirs();
        Files.write(phoneTape.toPath(), wav(8000));
        // The provider reads this static path when queried, so it is set before the provider is
        // registered under the "media" authority.
        MediaProvider.sAudio = phoneTape.getAbsolutePath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowAudioRecord.setSource(new Microphone());

        // my lawyers; a push marks the thread unread and the next load shows the red point
        Activity main = home();
        main.findViewById(R.id.my_laywer).performClick();
        ActivityController<? extends Activity> lawyersScreen = next(main);
        Activity lawyers = lawyersScreen.get();
        assertFalse(closesOnVolumeKey(lawyers));
        AdapterView<?> rows = (AdapterView<?>) lawyers.findViewById(R.id.listV_mylawyer_could);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("王律师", text(row, R.id.txtV_lawyer_name));
        assertEquals("您好，合同是哪天签的？", text(row, R.id.txtV_lawyer_content));
        assertEquals(View.GONE, row.findViewById(R.id.item_mylawyer_point).getVisibility());
        // The REDPOINT broadcast with isAdd "1" marks this question's thread unread; the point
        // shows only after the list reloads.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.yyhh.zhenzheng.REDPOINT").putExtra("isAdd", "1").putExtra("conid", conid));
        shadowOf(Looper.getMainLooper()).idle();
        // Pulling up on the swipe container triggers the reload that picks up the unread mark.
        pullUp(lawyers.findViewById(R.id.layout_mylawyer_swipe_container));
        waitUntil(() -> rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_mylawyer_point).getVisibility() == View.VISIBLE);

        clickRow(rows, 0);
        ActivityController<? extends Activity> chatScreen = next(lawyers);
        Activity chat = chatScreen.get();
        AdapterView<?> msgs = (AdapterView<?>) chat.findViewById(R.id.listview);
        waitUntil(() -> msgs.getAdapter() != null && msgs.getAdapter().getCount() == 1);
        assertEquals("王律师", text(chat, R.id.navi_title));
        // A lawyer thread starts with three free questions.
        assertEquals("还可咨询3个问题", text(chat, R.id.chat_wenti_shuliang));
        assertFalse(closesOnVolumeKey(chat));

        // text
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("是去年三月签的");
        chat.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> msgs.getAdapter().getCount() == 2);

        // hold to talk for over a second
        chat.findViewById(R.id.imagebutton_yuyin).performClick();
        View talk = chat.findViewById(R.id.linear_change);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Microphone delivers samples at real-time pace, so waiting for the chat's own timer to
        // pass 1.2 s gives a recording over one second.
        waitUntil(() -> recodeTime(chat) >= 1.2f);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil(() -> msgs.getAdapter().getCount() == 3);

        // a photo from the camera uses up the free messages
        chat.findViewById(R.id.imagebutton_chat_photo).performClick();
        // Item 1 of the photo dialog is the camera; the app passes a file URI in EXTRA_OUTPUT, and
        // the test writes a JPEG there as a camera app would.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(picture.getPath()).toPath(), jpeg());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitUntil(() -> msgs.getAdapter().getCount() == 4);
        TextView send = (TextView) chat.findViewById(R.id.btn_send);
        // Text, voice and photo use the three free messages, so the send button turns into 支付.
        assertEquals("支付", send.getText().toString());

        // pay 5 元 of the balance for 3 more
        send.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linear_zhifu_chat).getVisibility());
        // Confirming pays 5 元 from the 500-fen balance and the button returns to 发送.
        chat.findViewById(R.id.linear_chat_zhifu_queding).performClick();
        waitUntil(() -> "发送".equals(send.getText().toString()));

        // a recording on the phone, then one in the cloud
        chat.findViewById(R.id.imagebutton_chat_yinpin).performClick();
        // Item 0 of the audio dialog opens the phone-recording list, which MediaProvider fills
        // with its one row.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity local = next(chat).get();
        clickRow((AdapterView<?>) local.findViewById(R.id.listview_native_yinpin), 0);
        giveResult(chat, local);
        waitUntil(() -> msgs.getAdapter().getCount() == 5);
        chat.findViewById(R.id.imagebutton_chat_yinpin).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Activity cloud = next(chat).get();
        AdapterView<?> tapes = (AdapterView<?>) cloud.findViewById(R.id.listV_cloud_record);
        waitUntil(() -> tapes.getAdapter() != null && tapes.getAdapter().getCount() == 1);
        clickRow(tapes, 0);
        giveResult(chat, cloud);
        waitUntil(() -> msgs.getAdapter().getCount() == 6);

        // the lawyer answers; the push reloads the conversation once
        server.lawyerChat(reid, "收到，我看一下");
        // The push reloads the conversation; the wait also checks that the new lawyer message is
        // the seventh row, so a double reload would fail the count.
        NotifyUtil.notyfyChat(conid, "收到，我看一下");
        waitUntil(() -> msgs.getAdapter().getCount() == 7
                && "收到，我看一下".equals(((ChatMsgEntity) msgs.getAdapter().getItem(6)).getMessage()));

        // Ending the chat must leave neither the chat screen nor the lawyer list with receivers,
        // as the next two checks expect.
        chat.findViewById(R.id.end_chat).performClick();
        waitUntil(() -> "终止回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, receiversAfterClose(chatScreen));
        assertEquals(0, receiversAfterClose(lawyersScreen));

        Store store = server.store();
        synchronized (store) {
            // Only the user's messages are counted: text, voice, photo, phone tape and cloud tape
            // make 5.
            List<Store.ChatMsg> sent = new ArrayList<>();
            for (Store.ChatMsg m : store.chats(reid)) {
                if (!m.fromLawyer) {
                    sent.add(m);
                }
            }
            assertEquals(5, sent.size());
            assertEquals("是去年三月签的", sent.get(0).content);
            // Types as stored: "2" for voice, "1" for photo, "3" for a recording file.
            assertEquals("2", sent.get(1).type);
            assertTrue(Float.parseFloat(sent.get(1).tapelong) >= 1);
            // The voice upload is located under the server's uploads folder from the part of its
            // URL after "/uploads/"; it must be bigger than 8000 bytes.
            assertTrue(new File(server.dataDir(), "uploads/" + sent.get(1).content.split("/uploads/")[1]).length() > 8000);
            assertEquals("1", sent.get(2).type);
            assertEquals("3", sent.get(3).type);
            // The phone recording is uploaded byte for byte, so its size matches the file written
            // in Music.
            assertEquals(phoneTape.length(), new File(server.dataDir(), "uploads/" + sent.get(3).content.split("/uploads/")[1]).length());
            assertEquals("3", sent.get(4).type);
            assertTrue(sent.get(4).content.endsWith(cloudTape.path));
            Store.Reply rp = store.reply(reid);
            // One payment bought three more messages; the two recordings used two of them, so
            // surpcount is 1.
            assertEquals(1, rp.paycount);
            assertEquals(1, rp.surpcount);
            assertTrue(rp.finished);
            assertEquals(0, store.user(u.userid).balanceFen);
        }
    }


    @Test
    public void refusedInputsAndShortfalls() throws Exception {
        Store.User u = login();
        Context app = RuntimeEnvironment.getApplication();

        // J36: a question under five characters is refused and nothing is sent
        Activity form = start(new Intent(app, BarrAdviMyActivity.class).putExtra("naviTitle", "其他").putExtra("", 12)).get();
        ((EditText) form.findViewById(R.id.edit_barr)).setText("押金纠纷");
        form.findViewById(R.id.tv_barr).performClick();
        assertEquals("咨询问题不能少于五个字", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // J37: a question nobody answered yet opens once, without re-requesting; a reward beyond the balance is refused
        String quiet = question(u, "遗产如何分配");
        Activity empty = start(new Intent(app, MyQuesXianQinActivity.class).putExtra("conid", quiet)).get();
        // The question text fills in even with no replies; the checks below expect an empty list,
        // no spinner and no 暂无数据 toast.
        waitUntil(() -> "遗产如何分配".equals(text(empty, R.id.xq_newrong)));
        assertEquals(0, ((AdapterView<?>) empty.findViewById(R.id.lv_que_detail_main)).getAdapter().getCount());
        assertFalse(((SwipeRefreshLayout) empty.findViewById(R.id.layout_que_detail_swipe_container)).isRefreshing());
        assertFalse("暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // a question the server does not have: 暂无数据 once, and no request again
        int toasts = ShadowToast.shownToastCount();
        // Question "0" is not in the store, so the screen should show 暂无数据 exactly once.
        start(new Intent(app, MyQuesXianQinActivity.class).putExtra("conid", "0"));
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // A short pause and an idle give any repeated request time to show a second toast, which
        // the next assertion would catch.
        Thread.sleep(300);
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

        String conid = question(u, "借款不还怎么起诉");
        String reid = server.lawyerReply(conid, "9002", "准备借条和转账记录");
        Activity detail = start(new Intent(app, MyQuesXianQinActivity.class).putExtra("conid", conid)).get();
        AdapterView<?> replies = (AdapterView<?>) detail.findViewById(R.id.lv_que_detail_main);
        waitUntil(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        replies.getAdapter().getView(0, null, replies).findViewById(R.id.linear_myques_detail_dianzan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming a reward with a zero balance is refused with 余额不足, and the reply keeps
        // isreward "0".
        detail.findViewById(R.id.linear_dashang_queding).performClick();
        waitUntil(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

        // J38: an empty text and a voice message under a second are not sent
        ShadowAudioRecord.setSource(new Microphone());
        Activity chat = start(new Intent(app, WeixinChatDemoActivity.class).putExtra("reid", reid)
                .putExtra("lawname", "李律师").putExtra("replayer", "9002").putExtra("conid", conid)).get();
        waitUntil(() -> "还可咨询3个问题".equals(text(chat, R.id.chat_wenti_shuliang)));
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.imagebutton_yuyin).performClick();
        View talk = chat.findViewById(R.id.linear_change);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Releasing as soon as the timer starts gives a recording far under one second.
        waitUntil(() -> recodeTime(chat) > 0);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        ViewGroup warning = (ViewGroup) ShadowToast.getLatestToast().getView();
        // The warning toast uses its own view; its second child holds the message text.
        assertEquals("时间太短  录音失败", ((TextView) warning.getChildAt(1)).getText().toString());
        // Tapping the voice button again switches back to the text box.
        chat.findViewById(R.id.imagebutton_yuyin).performClick();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        AdapterView<?> msgs = (AdapterView<?>) chat.findViewById(R.id.listview);
        // Only "在吗" reaches the thread: the empty text and the short recording were never sent.
        waitUntil(() -> msgs.getAdapter().getCount() == 1);

        Store store = server.store();
        synchronized (store) {
            assertTrue(store.consultations.stream().noneMatch(c -> c.coninfo.equals("押金纠纷")));
            assertEquals("0", store.reply(reid).isreward);
            assertEquals(0, store.user(u.userid).balanceFen);
            assertEquals(1, store.chats(reid).size());
            assertEquals("在吗", store.chats(reid).get(0).content);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher's tabs, the first-start guide already seen. */
    private static Activity home() throws Exception {
        // Without clearing the first-start flag, launch() would open the guide instead of the
        // tabs.
        SPUtil.putBoolen(RuntimeEnvironment.getApplication(), AppConfig.SP_KEY_IS_FIRST_START, false);
        return launch().get();
    }

    /** A volume key pressed on the screen; true where the screen closed for it. */
    private static boolean closesOnVolumeKey(Activity screen) {
        // Only the key-down event is sent; the screen must react to that alone to count as
        // closing.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        return screen.isFinishing();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Builds a fresh row view for the position, so the click does not depend on what the list
        // has laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Hands what a picker finished with back to the activity that started it for a result. */
    private static void giveResult(Activity caller, Activity picker) {
        // The picker must already have finished; its result code and intent are then delivered as
        // the framework would on return.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A question the user asked earlier (asking is J36's test). */
    private static String question(Store.User u, String text) {
        Store store = server.store();
        Store.Consultation c = new Store.Consultation();
        synchronized (store) {
            // The new id comes from the store, so it cannot clash with ids the server hands out.
            c.conid = store.newId();
            c.userid = u.userid;
            c.coninfo = text;
            // Seeded questions use contype "4" with an empty place and image, so only their text
            // matters to these tests.
            c.contype = "4";
            c.place = "";
            c.conimg = "";
            c.contime = Store.now();
            store.consultations.add(c);
        }
        return c.conid;
    }

    private static Store.Lawyer lawyer(String lawid) {
        Store store = server.store();
        synchronized (store) {
            // Read under the store's lock because server threads update lawyer balances.
            return store.lawyers.get(lawid);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Store.Consultation consultationOf(Store.User u) {
        Store store = server.store();
        synchronized (store) {
            for (Store.Consultation c : store.consultations) {
                // Returns the user's first question in store order; tests that call it have only
                // one.
                if (c.userid.equals(u.userid)) {
                    return c;
                }
            }
        }
        // Throwing AssertionError makes a missing question fail the test with the user id in the
        // message.
        throw new AssertionError("no consultation of " + u.userid);
    }

    /** A file the user keeps in the cloud (uploading is another job's). */
    private static Store.FileRow cloudFile(Store.User u, String kind, String ext, byte[] bytes) throws Exception {
        Store store = server.store();
        Store.FileRow f = new Store.FileRow();
        synchronized (store) {
            // newId returns a string; parsing assumes it is numeric and would throw
            // NumberFormatException otherwise.
            f.id = Integer.parseInt(store.newId());
            f.userid = u.userid;
            f.kind = kind;
            f.ext = f.oExt = ext;
            f.title = kind + f.id;
            f.size = bytes.length;
            f.createtime = Store.now();
            // With kind "photo", user "7" and id 12 the path is "photo/7/12.jpg", stored under the
            // server's uploads folder below.
            f.path = kind + "/" + u.userid + "/" + f.id + "." + ext;
            store.files(kind).put(f.id, f);
        }
        File file = new File(server.dataDir(), "uploads/" + f.path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return f;
    }

    /** Pulls a list up past its end (load more). */
    private static void pullUp(View swipe) {
        // A 200-pixel upward drag, from y 300 to y 100, with no time between steps.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** How long the chat has been recording, as its hold-to-talk timer counts. */
    private static float recodeTime(Activity chat) {
        try {
            // The chat's timer is a private field, read by reflection; a rename makes the test
            // fail with AssertionError.
            Field f = WeixinChatDemoActivity.class.getDeclaredField("recodeTime");
            f.setAccessible(true);
            return f.getFloat(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The phone's microphone: a 440 Hz tone, 8000 samples a second, delivered at that pace. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The sample count runs across calls, so the sine wave continues without a jump between
         * reads.
         */
        private long mSamples;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++, mSamples++) {
                // Sample n is 8000 times sin(2π·440·n/8000), a 440 Hz tone at about a quarter of
                // full 16-bit scale.
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * mSamples / 8000.0));
            }
            try {
                // Sleeping size/8000 seconds keeps delivery at real time: 1600 samples take 200
                // ms.
                Thread.sleep(size * 1000L / 8000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    /** The phone's media library: one recording in MediaStore.Audio; a scanned file keeps its file: URI. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; tests set the path before
         * registering it.
         */
        static String sAudio;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row whatever its arguments, so the phone-audio list
            // has exactly one recording.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            c.addRow(new Object[]{1, "会议", sAudio});
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Returns a file: URI for the path passed as arg, under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations are not used by these tests and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A WAV file of the given number of silent 8 kHz samples. */
    private static byte[] wav(int samples) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes samples×2 zero bytes as 16-bit signed little-endian mono at 8 kHz: 8000 samples
        // give one second, 16000 data bytes plus the WAV header.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[samples * 2]),
                new AudioFormat(8000, 16, 1, true, false), samples), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 60×40 all-black RGB image, encoded as JPEG, enough for the app to handle as a real
        // photo.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
