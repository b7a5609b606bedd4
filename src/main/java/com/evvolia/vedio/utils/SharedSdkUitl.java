/*
 * Starts a third-party sign-in through ShareSDK and relays the outcome to the caller's
 * ShareListener. The type picks the platform, and a wrapping PlatformActionListener is attached
 * before showUser starts the request. Each outcome calls one of onSuccess, onError or onCancel,
 * always followed by onShareFinish, so the caller can close a waiting dialog in one place.
 */
package com.evvolia.vedio.utils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 第三方登录，"wx" 为微信，其余为 QQ
 */
public class SharedSdkUitl {

    public void login(String type, final ShareListener listener) {
        // Only the exact string "wx" selects WeChat; any other value, null included, selects QQ.
        Platform platform = ShareSDK.getPlatform("wx".equals(type) ? Wechat.NAME : QQ.NAME);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                // The response map res is dropped, so the listener reads user data from the
                // Platform object itself.
                listener.onSuccess(platform);
                listener.onShareFinish();
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                listener.onError(platform);
                listener.onShareFinish();
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onCancel(platform);
                listener.onShareFinish();
            }
        });
        // The listener is attached before this call so that this request's outcome reaches it.
        platform.showUser(null);
    }

    public interface ShareListener {
        void onSuccess(Platform platform);

        void onError(Platform platform);

        void onCancel(Platform platform);

        void onShareFinish();
    }
}
