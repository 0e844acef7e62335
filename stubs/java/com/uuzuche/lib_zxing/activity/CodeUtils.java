// Stand-in for the ZXing Android helper library's CodeUtils: makes a QR code Bitmap with
// ZXing core, with an optional logo in its centre.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CodeUtils {
    private CodeUtils() {
    }

    /** A width x height QR code of text, or null when text is empty or can't be encoded. */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // the highest correction level, so the code still reads with the logo over its centre
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // the matrix is larger than asked when the code does not fit in width x height
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (w != width || h != height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
            float logoWidth = width / 5f;
            float logoHeight = logoWidth * logo.getHeight() / logo.getWidth();
            float left = (width - logoWidth) / 2f;
            float top = (height - logoHeight) / 2f;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new RectF(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
