/*
 * Holds app-wide state in one instance created when the class loads. Login data lives in the
 * private "user" preferences, so it survives a restart. The server configuration and the last
 * location are kept only in memory and start as null and 0.0. MainActivity fills the config and
 * location after its startup requests, and HttpUtil reads the uid and token for every request.
 */
package com.evvolia.vedio;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.evvolia.vedio.bean.ConfigBean;
import com.evvolia.vedio.bean.UserBean;

import cn.jpush.im.android.api.jmrtc.JMRTCInternalUse;

/**
 * 登录用户、服务端配置、定位和服务器地址
 */
public class AppConfig {
    /** 接口服务器地址，所有接口都以它开头 */
    public static String HOST = "https://api.example";
    /** 地图服务地址 */
    public static String MAP_HOST = "https://apis.map.qq.com";

    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final AppConfig sInstance = new AppConfig();
    private ConfigBean mConfig;
    private double mLat;
    private double mLng;

    public static AppConfig getInstance() {
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        // Looks the preferences up again through the application context on each call instead of
        // keeping a Context field.
        return JMRTCInternalUse.getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** 保存登录用户 */
    public void setLoginInfo(String uid, String token, UserBean userBean) {
        getPrefs().edit().putString("uid", uid).putString("token", token)
                .putString("userBean", JSON.toJSONString(userBean)).apply();
    }

    public String getUid() {
        // Returns "" until setLoginInfo has run, and HttpUtil then sends that empty value as the
        // uid.
        return getPrefs().getString("uid", "");
    }

    public String getToken() {
        return getPrefs().getString("token", "");
    }

    public UserBean getUserBean() {
        // Falls back to "{}", so before login this returns a UserBean with every field null rather
        // than null itself.
        return JSON.parseObject(getPrefs().getString("userBean", "{}"), UserBean.class);
    }

    public ConfigBean getConfig() {
        return mConfig;
    }

    public void setConfig(ConfigBean config) {
        mConfig = config;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLocation(double lat, double lng) {
        mLat = lat;
        mLng = lng;
    }
}
