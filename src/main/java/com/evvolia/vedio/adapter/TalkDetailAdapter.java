/*
 * Shows the videos under one topic as covers with view counts, and hands a tapped video to the
 * TalkDetailItemClick listener. addData appends a page, stores the full list in VideoStorge under
 * "detail", then reports just the new range.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.glide.ImgLoader;
import com.evvolia.vedio.utils.VideoStorge;

import java.util.ArrayList;
import java.util.List;

public class TalkDetailAdapter extends RecyclerView.Adapter<TalkDetailAdapter.TalkDetailHoler> {

    /**
     * Private and final; only addData and clear change it.
     */
    private final List<VideoBean> list = new ArrayList<>();
    private final Context context;
    private TalkDetailItemClick talkDetailItemClick;

    public TalkDetailAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TalkDetailHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.talk_detail_item, parent, false);
        return new TalkDetailHoler(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TalkDetailHoler holder, int position) {
        VideoBean videoBean = list.get(position);
        ImgLoader.display(videoBean.getThumb(), holder.cover);
        holder.vnum.setText(videoBean.getViews());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends this bind's position and bean; the listener has to be set before any row
                // is tapped.
                talkDetailItemClick.itemclick(position, videoBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TalkDetailHoler extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView vnum;

        public TalkDetailHoler(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            vnum = itemView.findViewById(R.id.vnum);
        }
    }

    public interface TalkDetailItemClick {
        void itemclick(int position, VideoBean videoBean);
    }

    public void setTalkDetailItemClick(TalkDetailItemClick itemClick) {
        talkDetailItemClick = itemClick;
    }

    /**
     * The insert start is computed after addAll: 6 held plus 6 added gives size 12 and start 6.
     * The store happens before the notify, so the stored list already holds the new page when the
     * view updates.
     */
    public void addData(List<VideoBean> list) {
        this.list.addAll(list);
        VideoStorge.getInstance().put("detail", this.list);
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
