/*
 * Runs MainActivity under Robolectric's native graphics mode, prints the visible text of each
 * fragment that has a view and saves a PNG of the window. print walks the view tree: it prints
 * visible non-empty TextViews, expands a ListView through its adapter so rows off screen are
 * included, and within a ViewPager follows only the child at the pager's scroll offset. The
 * screenshot draws the decor view into an ARGB_8888 bitmap of its laid-out size.
 */
package com.pellatro.moa.millionsofallies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartExample`. Starts MainActivity against the stand-in server, prints the text
 * each page shows and writes a screenshot to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Host.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that were never shown have no view and are skipped.
            if (page.getView() != null) {
                System.out.println("== " + page.getClass().getSimpleName());
                print(page.getView());
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; the PNG goes to target, which must
        // already exist for FileOutputStream to open the file.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("screenshot: target/main.png");
    }

    /** Prints the shown texts: every row of a list, only the page a pager shows. */
    private static void print(View view) {
        // A view that is gone or invisible is skipped together with everything under it.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView is not a ListView or ViewGroup, so it prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // A pager child counts as shown when its left edge equals the pager's horizontal
                // scroll, so only the current page is printed.
                if (!(group instanceof ViewPager) || group.getChildAt(i).getLeft() == group.getScrollX()) {
                    print(group.getChildAt(i));
                }
            }
        }
    }
}
