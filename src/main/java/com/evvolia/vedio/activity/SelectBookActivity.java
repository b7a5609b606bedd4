/*
 * Lists books from page 1 of a search with an empty key and returns the tapped one to the caller.
 * The result Intent carries the BooksInfo under HotBookFragment.KEY_BOOK_INFO with RESULT_OK.
 * Leaving with back returns no data.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evvolia.vedio.R;
import com.evvolia.vedio.adapter.HotBookAdapter;
import com.evvolia.vedio.adapter.SelectBookAdapter;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.fragment.HotBookFragment;
import com.evvolia.vedio.http.HttpCallback;
import com.evvolia.vedio.http.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择书籍，选中的书以 "book_info" 返回
 */
public class SelectBookActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_book;
    }

    @Override
    protected void main() {
        setTitle("选择书籍");
        RecyclerView booklist = findViewById(R.id.booklist);
        final SelectBookAdapter adapter = new SelectBookAdapter(this);
        adapter.setActionListener(new HotBookAdapter.ActionListener() {
            @Override
            public void onSelect(int position, BooksInfo bean) {
                // Finishing right after setResult ends the pick on the first tap.
                setResult(RESULT_OK, new Intent().putExtra(HotBookFragment.KEY_BOOK_INFO, bean));
                finish();
            }
        });
        booklist.setLayoutManager(new LinearLayoutManager(this));
        booklist.setAdapter(adapter);
        // Each info entry is parsed as one BooksInfo and added in server order; an empty info
        // array adds nothing.
        HttpUtil.searchBooks("", 1, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                List<BooksInfo> books = new ArrayList<>();
                for (String book : info) {
                    books.add(JSON.parseObject(book, BooksInfo.class));
                }
                adapter.add(books);
            }
        });
    }
}
