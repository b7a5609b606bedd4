/*
 * Loads an image from a URL into an ImageView with Glide, tied to the given context or, in
 * display, to the view's own context.
 */
package com.evvolia.vedio.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImgLoader {
    public static void display(String url, ImageView imageView) {
        displayImage(imageView.getContext(), url, imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
