/*
 * Shows text as a short toast through the utilcode ToastUtils helper.
 */
package com.evvolia.vedio.utils;

import com.blankj.utilcode.util.ToastUtils;

public class ToastUtil {
    public static void show(String text) {
        ToastUtils.showShort(text);
    }
}
