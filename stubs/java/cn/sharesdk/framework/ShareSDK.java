/*
 * Stand-in for the ShareSDK sign-in service (not rebuilt): there is no WeChat or QQ client on this
 * device, so every sign-in reports an error, unless a test's own call to setSignedInUser names the
 * user that the platform signs in.
 */
package cn.sharesdk.framework;

public class ShareSDK {
    private static PlatformDb sSignedInUser;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** For tests only: the user that the platform of db's name signs in; null for none. */
    public static void setSignedInUser(PlatformDb db) {
        sSignedInUser = db;
    }

    static PlatformDb signedInUser(String platformName) {
        return sSignedInUser != null && sSignedInUser.getPlatformNname().equals(platformName) ? sSignedInUser : null;
    }
}
