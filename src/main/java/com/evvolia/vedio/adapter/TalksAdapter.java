/*
 * Lists topics held as fastjson objects, showing each one's "title" and its "video_num" as a count
 * line. A tap on a row passes only the topic title to the TalkAdapterItemClick listener. Rows are
 * added with add and removed with clear.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvolia.vedio.R;

import java.util.ArrayList;
import java.util.List;

public class TalksAdapter extends RecyclerView.Adapter<TalksAdapter.TaklHolder> {

    public Context context;
    /**
     * Despite its name this is a plain list of objects, one per row.
     */
    public List<JSONObject> jsonArray = new ArrayList<>();
    public TalkAdapterItemClick talkAdapterItemClick;

    public TalksAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TaklHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_talk_item, parent, false);
        return new TaklHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaklHolder holder, int position) {
        JSONObject jsonObject = jsonArray.get(position);
        holder.title.setText(jsonObject.getString("title"));
        // With a "video_num" of 5 the line reads "5个影片".
        holder.num.setText(jsonObject.getString("video_num") + "个影片");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read again from the object at tap time, not taken from the label.
                talkAdapterItemClick.itemclick(jsonObject.getString("title"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return jsonArray.size();
    }

    public class TaklHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView num;

        public TaklHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            num = itemView.findViewById(R.id.num);
        }
    }

    public interface TalkAdapterItemClick {
        void itemclick(String title);
    }

    public void setTalkAdapterItemClick(TalkAdapterItemClick talkAdapterItemClick) {
        this.talkAdapterItemClick = talkAdapterItemClick;
    }

    /**
     * Remembers the old size first, so 2 rows plus 3 reports 3 items inserted at index 2.
     */
    public void add(List<JSONObject> list) {
        int start = jsonArray.size();
        jsonArray.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Full refresh because every row is gone.
     */
    public void clear() {
        jsonArray.clear();
        notifyDataSetChanged();
    }
}
