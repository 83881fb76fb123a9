/*
 * Converts between Bitmap and Base64 text. Encoding compresses the image to PNG, and decoding goes
 * through BitmapFactory. ImageActivity uses the pair to upload the store picture and to restore
 * it.
 */
package com.melvodor.cafeboss.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与 Base64 字符串互转
 */
public class ImageUtil {

    /** 图片转 Base64（PNG） **/
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; large photos produce long
        // strings.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Base64 转图片；空或无法解码时返回 null **/
    public static Bitmap stringtoBitmap(String str) {
        if (str == null || str.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            // Bad Base64 throws IllegalArgumentException, which is caught below, and
            // decodeByteArray returns null for bytes that are not an image; both cases give null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
