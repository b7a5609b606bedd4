/*
 * Adds the two String counts shown on another user's page to the fields inherited from UserBean.
 */
package com.evvolia.vedio.bean;

/**
 * 用户榜：用户及其视频数和热度
 */
public class UserRanking extends UserBean {
    private String video_num;
    private String use_nums;

    public String getVideo_num() {
        return video_num;
    }

    public void setVideo_num(String video_num) {
        this.video_num = video_num;
    }

    public String getUse_nums() {
        return use_nums;
    }

    public void setUse_nums(String use_nums) {
        this.use_nums = use_nums;
    }
}
