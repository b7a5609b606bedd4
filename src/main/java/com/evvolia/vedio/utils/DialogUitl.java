/*
 * Builds a plain dialog that shows a padded waiting text during third-party authorization. It is
 * not cancelable, so back presses and outside taps leave it open and the caller must dismiss it.
 */
package com.evvolia.vedio.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class DialogUitl {
    /** 第三方授权时的等待框 */
    public static Dialog loginAuthDialog(Context context) {
        Dialog dialog = new Dialog(context);
        TextView textView = new TextView(context);
        textView.setText("授权中...");
        textView.setPadding(60, 40, 60, 40);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
        return dialog;
    }
}
