/*
 * Book record parsed from the server's JSON and passed between pages as a Parcelable. All seven
 * fields are Strings, the two counts included. The parcel constructor reads them back in exactly
 * the order writeToParcel writes them.
 */
package com.evvolia.vedio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书籍信息，作为 "book_info" 在页面间传递
 */
public class BooksInfo implements Parcelable {
    private String id;
    private String title;
    private String author;
    private String press;
    private String cover_url;
    private String video_num;
    private String use_nums;

    /**
     * No-argument constructor that lets JSON parsing create an instance and then call the setters.
     */
    public BooksInfo() {
    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every later field.
     */
    protected BooksInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        author = in.readString();
        press = in.readString();
        cover_url = in.readString();
        video_num = in.readString();
        use_nums = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the parcel
        // constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(press);
        dest.writeString(cover_url);
        dest.writeString(video_num);
        dest.writeString(use_nums);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this field; Android calls createFromParcel when getParcelableExtra
     * rebuilds a book.
     */
    public static final Creator<BooksInfo> CREATOR = new Creator<BooksInfo>() {
        @Override
        public BooksInfo createFromParcel(Parcel in) {
            return new BooksInfo(in);
        }

        @Override
        public BooksInfo[] newArray(int size) {
            return new BooksInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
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
