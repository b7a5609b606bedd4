/*
 * Message object the subject page sends to each ranking page, carrying the list type, search
 * keyword, sort choice and display flags. Each field has its own setter, so a sender fills one
 * instance before posting it. toString lists all six fields.
 */
package com.evvolia.vedio.event;

/**
 * 专题页发给各个榜单页的消息
 */
public class OttoEvent {
    private String type;
    private String keyword;
    private boolean issearch;
    private boolean showsort;
    private boolean isfirst;
    private String sort;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isIssearch() {
        return issearch;
    }

    public void setIssearch(boolean issearch) {
        this.issearch = issearch;
    }

    public boolean isShowsort() {
        return showsort;
    }

    public void setShowsort(boolean showsort) {
        this.showsort = showsort;
    }

    public void setIsfirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "OttoEvent{type=" + type + ", keyword=" + keyword + ", issearch=" + issearch
                + ", showsort=" + showsort + ", isfirst=" + isfirst + ", sort=" + sort + "}";
    }
}
