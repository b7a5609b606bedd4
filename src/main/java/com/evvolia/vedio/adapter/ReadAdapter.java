/*
 * Lists books as reading rows with a cover, title, author, video count and usage count. Each row
 * has a button that opens video recording, and a tap on the row opens the book's detail screen.
 * Rows are added by addData, which reports only the new range, and removed by clear.
 */
package com.evvolia.vedio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.activity.BookInfoActivity;
import com.evvolia.vedio.activity.VideoRecordActivity;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.bean.VideoBean;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ReadAdapter extends RecyclerView.Adapter<ReadAdapter.ReadHolder> {

    public Context context;
    public List<BooksInfo> list = new ArrayList<>();

    public ReadAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ReadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_read_item, parent, false);
        return new ReadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReadHolder holder, int position) {
        BooksInfo bean = list.get(position);
        holder.title.setText(bean.getTitle());
        holder.author.setText(bean.getAuthor());
        // With 8 videos this reads "已有8视频".
        holder.vnum.setText("已有" + bean.getVideo_num() + "视频");
        holder.hotnum.setText(bean.getUse_nums());

        holder.createv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// 跳转录制页面
                // Starts recording with a bare intent; the book bound to this row is not passed
                // along.
                context.startActivity(new Intent(context, VideoRecordActivity.class));

            }
        });

        // The cover loads as a bitmap through Glide after the text is set.
        Glide.with(context).load(bean.getCover_url()).asBitmap().into(holder.bookimg);
        Log.e("--", bean.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {  //打开书籍详情
            @Override
            public void onClick(View v) {
                // BookInfoActivity takes a VideoBean, so the book is wrapped in an otherwise empty
                // one. The cast needs the adapter to be built with an Activity context; any other
                // Context throws ClassCastException here.
                VideoBean videoBean = new VideoBean();
                videoBean.setBooksInfo(bean);
                BookInfoActivity.startBookInfoActivity((Activity) context, videoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ReadHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView author;
        TextView vnum;
        TextView hotnum;
        ImageView bookimg;
        TextView createv;


        public ReadHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.bookname);
            author = itemView.findViewById(R.id.author);
            vnum = itemView.findViewById(R.id.vnum);
            hotnum = itemView.findViewById(R.id.hotnum);
            bookimg = itemView.findViewById(R.id.bookimg);
            createv = itemView.findViewById(R.id.createv);
        }
    }

    /**
     * The start index is worked out after appending: 4 rows plus 3 gives size 7, so items from 7 -
     * 3 = 4 are reported inserted.
     */
    public void addData(List<BooksInfo> l) {
        list.addAll(l);
        notifyItemRangeInserted(list.size() - l.size(), l.size());
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
