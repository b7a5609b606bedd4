/*
 * User record that AppConfig.setLoginInfo stores as JSON and getUserBean reads back. It is also
 * nested in each VideoBean as userinfo, and UserRanking extends it.
 */
package com.evvolia.vedio.bean;

/**
 * 用户
 */
public class UserBean {
    private String id;
    private String avatar;
    private String user_nicename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }
}
