/*
 * Decodes image files into bitmaps. decodeScaledFile reads the image size first, subsamples during
 * decoding, then stretches the result to exactly the requested size. decodeFileSimple decodes an
 * existing file once, with ALPHA_8 preferred. Both return null when decoding fails.
 */
package com.tallerel.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tallerel.framework.utils.FileUtil;

public class BitmapUtil {

    public static Bitmap decodeScaledFile(String path, int width, int height) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        float bmWidth = options.outWidth;// 本来位图的宽
        float bmHeight = options.outHeight;// 本来位图的高

        // Subsampling applies only when both sides exceed the target, and it uses the smaller
        // ratio. Example: 4000x3000 into 1000x1000 gives 3000*1000, which is not above 4000*1000,
        // so inSampleSize = floor(3000/1000) = 3.
        if (bmHeight > height && bmWidth > width) {

            if (bmHeight * width > bmWidth * height) {

                inSampleSize = (int) Math.floor(bmWidth / width);
            } else {
                inSampleSize = (int) Math.floor(bmHeight / height);
            }

        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        bitmap = BitmapFactory.decodeFile(path, options);

        if (null != bitmap) {
            // Stretches to exactly width x height, whatever the source aspect ratio.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;

    }

    public static Bitmap decodeFileSimple(String path) {
        Bitmap bitmap = null;
        if (FileUtil.isFileExist(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ALPHA_8;
            options.inDither = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        return bitmap;

    }
}
