/*
 * Stand-in for ShareSDK's signed-in user record (a sign-in service, not rebuilt).
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final String mPlatformName;
    private final String mUserId;
    private final String mUserName;
    private final String mUserIcon;
    private final Map<String, String> mValues = new HashMap<>();

    public PlatformDb(String platformName, String userId, String userName, String userIcon) {
        mPlatformName = platformName;
        mUserId = userId;
        mUserName = userName;
        mUserIcon = userIcon;
    }

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String get(String key) {
        return mValues.get(key);
    }

    public String getPlatformNname() {
        return mPlatformName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }
}
