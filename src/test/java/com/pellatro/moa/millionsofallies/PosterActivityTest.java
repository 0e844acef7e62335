/*
 * Opens the poster screen for alice and checks the first page's details and its QR code, then the
 * arrows between pages and saving the poster. The QR bitmap is read pixel by pixel and decoded
 * with the ZXing QRCodeReader. Saving is run twice: first into a normal folder, then with a plain
 * file placed where the folder should be.
 */
package com.pellatro.moa.millionsofallies;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pellatro.moa.millionsofallies.activity.PosterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

// NATIVE: real QR pixels; LEGACY fails to decode the file in MediaStore.insertImage
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterActivityTest {

    @Test
    public void pagesWithQrCodeArrowsAndSave() throws Exception {
        Host.setUp();
        Host.login("alice", "alice123");
        PosterActivity activity = Robolectric.buildActivity(PosterActivity.class).setup().get();
        Host.settle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("爱丽丝", ((TextView) page.findViewById(R.id.tv_name)).getText());
        assertEquals("￥250", ((TextView) page.findViewById(R.id.tv_gold)).getText());
        ListView log = page.findViewById(R.id.lv);
        assertEquals(3, log.getAdapter().getCount());
        // Row 0 of the first page's log shows 150.
        assertEquals("150", ((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.tv_gold)).getText());
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_ewm)).getDrawable()).getBitmap();
        // The pixels are read as a square of width w, so this assumes the QR bitmap is as high as
        // it is wide.
        int w = qr.getWidth();
        int[] pixels = new int[w * w];
        qr.getPixels(pixels, 0, w, 0, 0, w, w);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, w, pixels)));
        // The uid in the decoded link is alice's ID, 1001.
        assertEquals("http://localhost:8080/invite?uid=1001", new QRCodeReader().decode(image).getText());

        View left = activity.findViewById(R.id.iv_left);
        View right = activity.findViewById(R.id.img_right);
        // The left arrow is hidden on page 0 and the right arrow on page 2, the last of three
        // pages. From page 0, two right taps reach page 2 and two left taps return to page 0.
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        left.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.GONE, left.getVisibility());

        activity.findViewById(R.id.btn_save).performClick();
        // Saving runs asynchronously, so settle(200) waits at least 200 ms before the toast and
        // the file are checked.
        Host.settle(200);
        assertEquals("海报图已保存至相册，可通过微信或QQ分享给朋友！", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "zzp_sale").listFiles();
        assertEquals(1, saved.length);
        assertEquals(true, saved[0].length() > 0);

        // storage where the folder can't be made: nothing is saved and no success is told
        File folder = saved[0].getParentFile();
        saved[0].delete();
        folder.delete();
        // With a plain file at the folder's path, the folder cannot be created. Toasts are reset
        // first, so a null toast afterwards shows that the second save reported no success.
        folder.createNewFile();
        ShadowToast.reset();
        activity.findViewById(R.id.btn_save).performClick();
        Host.settle(200);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
