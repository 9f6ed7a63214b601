package com.drarotia.patrol.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Two bitmap helpers: one subsamples a file while decoding it, the other rescales a bitmap to an
 * exact size.
 */
public class BitmapUtil {

    /**
     * Decodes the file at path, keeping one pixel in scale along each side.
     */
    public static Bitmap getSmallBitmap(String path, int scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoder rounds the sample size down to a power of two, so a 4000x3000 image decoded
        // with scale 4 comes out at 1000x750, and a scale of 3 acts like 2. decodeFile returns
        // null if the file cannot be decoded.
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // Independent factors per axis, so the aspect ratio can change. For example, 1000x750 to
        // 200x150 gives 0.2 and 0.2, and the last argument turns on filtering.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
