/*
 * Binds a list of video items to a RecyclerView item layout that shows each item's thumbnail and
 * play count. The backing list and the inflater come from RefreshAdapter, and this adapter only
 * supplies view creation and binding; every bind also writes the item to the debug log as JSON.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.custom.RefreshAdapter;
import com.evvolia.vedio.glide.ImgLoader;

public class TopicViedeosAdapter extends RefreshAdapter<VideoBean> {


    public TopicViedeosAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Vh(mInflater.inflate(R.layout.talk_detail_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        VideoBean bean=mList.get(position);
        ((Vh) vh).setData(mList.get(position), position);
        Log.d("--", JSON.toJSONString(mList.get(position)));
        Log.d("--talkdetail", JSON.toJSONString(bean));

    }
    /**
     * Holds the cover image and play count views, looked up once when the item layout is inflated
     * so that binding a recycled row on scroll can reuse them.
     */
    class Vh extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView playnum;
        public Vh(View itemView) {
            super(itemView);
            cover=itemView.findViewById(R.id.cover);
            playnum=itemView.findViewById(R.id.vnum);
        }

        /**
         * Loads the thumbnail through ImgLoader into the cover view and writes the item's view
         * count into the play count text.
         */
        void setData(VideoBean bean, int position) {

            ImgLoader.display(bean.getThumb(), cover);
            playnum.setText(bean.getViews());

        }
    }
}
