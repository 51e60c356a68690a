package com.dorsadex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 图片压缩
 */
public class BitmapHelper {

    /**
     * JPEG quality used for the compressed copy of a picture file.
     */
    private static final int FILE_QUALITY = 80;

    /**
     * Decodes srcPath scaled down by a power of two to about outWidth x outHeight, writes it as a
     * JPEG into the cache dir and returns that file's path. When the source cannot be decoded or
     * the copy cannot be written, srcPath itself is returned so the original is uploaded.
     * No caller sets the last flag (all pass false) and it changes nothing.
     */
    public static String compressBitmap(Context context, String srcPath, int outHeight, int outWidth, boolean flag) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.e("error", "压缩图片失败，无法读取：" + srcPath);
            return srcPath;
        }
        int inSampleSize = 1;
        while (outWidth > 0 && outHeight > 0
                && options.outWidth / (inSampleSize * 2) >= outWidth
                && options.outHeight / (inSampleSize * 2) >= outHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            Log.e("error", "压缩图片失败，无法解码：" + srcPath);
            return srcPath;
        }

        File outFile = new File(context.getCacheDir(), "compress" + new Date().getTime() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, FILE_QUALITY, out)) {
                return srcPath;
            }
            return outFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales bitmap to w x h when its size differs, then re-encodes it as JPEG at quality (0-100)
     * and returns the decoded result.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, int w, int h, int quality) {
        Bitmap scaled = bitmap;
        if (bitmap.getWidth() != w || bitmap.getHeight() != h) {
            scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
