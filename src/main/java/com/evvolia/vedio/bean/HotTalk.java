/*
 * Plain data row for a trending topic, filled from the server's JSON through its setters. Its
 * counts are kept as Strings exactly as received, so showing them needs no conversion.
 */
package com.evvolia.vedio.bean;

/**
 * 热门话题
 */
public class HotTalk {
    private String number;
    private String title;
    private String video_num;
    private String use_nums;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
