/*
 * One video as parsed from the server, holding its poster as a nested UserBean and the BooksInfo
 * that BookInfoActivity opens. VideoPlayActivity reads the title, href and userinfo. All counts
 * and flags are kept as Strings.
 */
package com.evvolia.vedio.bean;

/**
 * 视频
 */
public class VideoBean {
    private String title;
    private String thumb;
    /**
     * Stream address that VideoPlayActivity hands to VideoView through Uri.parse.
     */
    private String href;
    private String likes;
    private String views;
    private String topic;
    private String isattent;
    /**
     * The same parse builds the nested objects from the matching JSON keys, userinfo and
     * booksInfo.
     */
    private UserBean userinfo;
    private BooksInfo booksInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getIsattent() {
        return isattent;
    }

    public void setIsattent(String isattent) {
        this.isattent = isattent;
    }

    public UserBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserBean userinfo) {
        this.userinfo = userinfo;
    }

    public BooksInfo getBooksInfo() {
        return booksInfo;
    }

    public void setBooksInfo(BooksInfo booksInfo) {
        this.booksInfo = booksInfo;
    }
}
