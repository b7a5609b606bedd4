/*
 * Shows VideoBean search results as tiles with a cover, author avatar and nickname, title, like
 * count and a line of topics. Rows come in through addData, which also publishes the whole
 * accumulated list to VideoStorge under "videos". A tap on a tile goes to the ItemClick set by
 * setItemClick.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.utils.VideoStorge;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class HotVideoAdapter extends RecyclerView.Adapter<HotVideoAdapter.VideoHolder> {
    public Context context;
    /**
     * Public and mutable; addData and clear are the paths that also notify the view.
     */
    public List<VideoBean> list = new ArrayList<>();
    public ItemClick itemClick;
    public List<String> talks;

    public HotVideoAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_hot_video_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
        VideoBean bean = list.get(position);
        // Expects every bean to carry userinfo, since its nickname and avatar are read without a
        // check.
        holder.nickname.setText(bean.getUserinfo().getUser_nicename());
        holder.title.setText(bean.getTitle());
        // Both images load through Glide as bitmaps into their views, cover first, then avatar.
        Glide.with(context).load(bean.getThumb()).asBitmap().into(holder.coverimg);
        Glide.with(context).load(bean.getUserinfo().getAvatar()).asBitmap().into(holder.head);
        // A fresh listener per bind captures this bind's position and bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick.itemclick(position, bean);
            }
        });

        holder.hotnum.setText(bean.getLikes());


        // Topics are stored as "|a|b"; the leading bar is dropped before splitting. The bar is
        // escaped because split takes a regex, and limit 0 drops trailing empty pieces. Each piece
        // gets a leading '#' and no separator, so "|a|b" gives "#a#b" and an empty topic gives "#".
        String[] split = bean.getTopic().replaceFirst("^\\|", "").split("\\|", 0);
        // Rebuilt empty on each bind and held by the adapter, so it reflects only the row bound
        // last.
        talks = new ArrayList<>();
        String t = "";
        for (int i = 0; i < split.length; i++) {
            t += "#" + split[i];
        }

        holder.talk.setText(t);
        Log.e("--", talks.toString());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Appends, refreshes everything, then stores the full list, not just the new page, under
     * "videos".
     */
    public void addData(List<VideoBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
        VideoStorge.getInstance().put("videos", this.list);
    }

    /**
     * Always issues a full refresh, even when the list was already empty.
     */
    public void clear() {
        if (list.size() > 0) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the tile's views; talkbox is looked up, but binding writes topics only to talk.
     */
    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView coverimg;
        RoundedImageView head;
        TextView nickname;
        TextView hotnum;
        TextView title;
        FlexboxLayout talkbox;
        TextView talk;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            coverimg = itemView.findViewById(R.id.videocover);
            head = itemView.findViewById(R.id.head);
            nickname = itemView.findViewById(R.id.nickname);
            hotnum = itemView.findViewById(R.id.num);
            title = itemView.findViewById(R.id.title);
            talkbox = itemView.findViewById(R.id.talkbox);
            talk = itemView.findViewById(R.id.talktext);
        }

    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {

        void itemclick(int position, VideoBean bean);

    }
}
