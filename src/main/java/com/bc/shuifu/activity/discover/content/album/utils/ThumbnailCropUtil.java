/*
 * Turns a local image file into a fixed-size thumbnail: it reads only the bounds, picks a
 * power-of-two sample size, decodes, scales the result to cover the target and crops the centre.
 */
package com.bc.shuifu.activity.discover.content.album.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 本地图片缩略图：按目标尺寸缩小解码，再居中裁剪成目标宽高显示。
 */
public class ThumbnailCropUtil {

    /**
     * 把 path 指向的图片裁成 width x height 的缩略图显示在 imageView 上。
     * 宽或高不大于 0 时只缩小解码，不裁剪；文件无法解码时不改变 imageView。
     */
    public static void CropImage(Context context, String path, int width, int height, ImageView imageView) {
        if (path == null || imageView == null) {
            return;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        // A non-positive width becomes a third of the screen width and a non-positive height takes
        // the resulting width, so the image is still cropped.
        if (width <= 0 || height <= 0) {
            int screen = context.getResources().getDisplayMetrics().widthPixels / 3;
            width = width > 0 ? width : screen;
            height = height > 0 ? height : width;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 4000x3000 file for 120x120 stops at sample 16, because halving again would
        // leave 93 rows, below 120.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        // 按比例缩放到能盖住目标区域，再从中间截取
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        Bitmap cropped = Bitmap.createBitmap(scaled, (w - Math.min(w, width)) / 2,
                (h - Math.min(h, height)) / 2, Math.min(w, width), Math.min(h, height));
        imageView.setImageBitmap(cropped);
    }
}
