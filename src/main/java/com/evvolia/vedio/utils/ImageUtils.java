/*
 * Renders views off-screen. One helper forces a view to an exact size and lays it out at the
 * origin. The other draws an already laid-out view into a bitmap and writes it as a JPEG file.
 * Calling the first beforehand gives a never-shown view the nonzero size that the second needs.
 */
package com.evvolia.vedio.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** 按给定宽高测量并布局 view */
    public static void layoutView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** 把 view 画成图片，存为外部存储根目录下的 name.jpg */
    public static void viewSaveToImage(View view, String name) {
        // A zero-sized view produces no file and no error, and Bitmap.createBitmap would throw on
        // a zero dimension.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + name + ".jpg")) {
            // JPEG quality is 90 out of 100, and any alpha in the ARGB bitmap is lost in this
            // format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Write failures are only printed, so the caller gets no signal.
            e.printStackTrace();
        }
    }
}
