/*
 * Shows one book passed in as a Parcelable extra. The static starter takes the book out of a
 * VideoBean, and main() reads it back under the same key to fill the cover, title, author, press
 * and counts.
 */
package com.evvolia.vedio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.fragment.HotBookFragment;
import com.evvolia.vedio.glide.ImgLoader;

/**
 * 书籍详情
 */
public class BookInfoActivity extends AbsActivity {

    public static void startBookInfoActivity(Activity activity, VideoBean videoBean) {
        // The book travels as a Parcelable, written and rebuilt by BooksInfo's field-by-field
        // parcel code.
        activity.startActivity(new Intent(activity, BookInfoActivity.class).putExtra(HotBookFragment.KEY_BOOK_INFO, videoBean.getBooksInfo()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_info;
    }

    @Override
    protected void main() {
        setTitle("书籍详情");
        BooksInfo book = getIntent().getParcelableExtra(HotBookFragment.KEY_BOOK_INFO);
        ImgLoader.display(book.getCover_url(), findViewById(R.id.bookimg));
        ((TextView) findViewById(R.id.title)).setText(book.getTitle());
        ((TextView) findViewById(R.id.author)).setText(book.getAuthor());
        ((TextView) findViewById(R.id.press)).setText(book.getPress());
        ((TextView) findViewById(R.id.vnum)).setText(book.getVideo_num() + "个视频");
        ((TextView) findViewById(R.id.hnum)).setText(book.getUse_nums());
    }
}
