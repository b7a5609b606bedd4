/*
 * Initialises the utility library once with the Application, when the process starts.
 */
package com.evvolia.vedio;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class AppContext extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
