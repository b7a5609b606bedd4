/*
 * Stand-in for a ShareSDK platform (a sign-in service, not rebuilt): showUser answers on the main
 * thread with ShareSDK's signed-in user, or an error when there is none.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final String mName;
    private PlatformActionListener mListener;
    private PlatformDb mDb;

    Platform(String name) {
        mName = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDb = ShareSDK.signedInUser(mName);
                if (mDb == null) {
                    mListener.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException(mName + " client not installed"));
                } else {
                    mListener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        });
    }

    public PlatformDb getDb() {
        return mDb;
    }
}
