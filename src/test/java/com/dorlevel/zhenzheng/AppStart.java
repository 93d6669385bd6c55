/*
 * Launches the app the way a phone would, against the replacement server, and when the launcher
 * finishes at once it pages the guide to its fifth page, clicks that page's image and follows to
 * the activity that starts. It then runs the main looper for about a second, prints every visible
 * non-empty text in the current screen's view tree and tries to save the decor view as a PNG under
 * target/.
 */
package com.dorlevel.zhenzheng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevel.zhenzheng.activity.guidepage.GuidePage5Fragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the replacement server, launches the app as a phone does
 * (the Application from the manifest, then the MAIN/LAUNCHER activity), walks through the
 * first-start guide and prints the texts the screen shows. Run with -Dtest=AppStart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("replacement server on port " + server.port());
        Activity screen = launch().get();
        System.out.println("launcher: " + screen.getClass().getName());
        // A launcher that is already finishing has started another screen, which this branch takes
        // for the first-start guide; next throws if nothing was started.
        if (screen.isFinishing()) {
            screen = next(screen).get();
            System.out.println("first start, guide: " + screen.getClass().getName());
            ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewP_guide_page)).setCurrentItem(4, false);
            // Runs the page change so that the fifth page's fragment exists before the fragment
            // list is searched for it.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (f instanceof GuidePage5Fragment) {
                    // Clicking this image on the last guide page is what starts the activity that
                    // the second next call opens.
                    f.getView().findViewById(R.id.imgV_guide_page_3).performClick();
                }
            }
            screen = next(screen).get();
        }
        // About one second (50 × 20 ms) of looper runs, so background answers reach the screen
        // before its texts are read.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        try {
            View root = screen.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a zero width or height, so a view that was never laid
            // out still gets a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start-screen.png");
        } catch (Throwable e) {
            System.out.println("no screenshot on this machine: " + e);
        }
    }

    private static void print(View view) {
        // Returning before the recursion skips the whole subtree of an invisible or gone view, so
        // hidden texts are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
