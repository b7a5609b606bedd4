/*
 * Shows ranked hot topics (HotTalk) as rows with a rank label, title, video count and usage count,
 * fed through add and clear, with row taps sent to the ActionListener. In normal mode the rank
 * label shows the topic's number in a colour picked by list position; after setSearch it shows "#"
 * instead on every row. The constructor builds the same two-step star animation as the book list:
 * a 300 ms shrink that swaps the star image and chains into a 300 ms grow, with RefreshView
 * scrolling locked in between.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.HotTalk;
import com.evvolia.vedio.custom.RefreshAdapter;
import com.evvolia.vedio.custom.RefreshView;

import java.util.ArrayList;
import java.util.List;

public class HotTalkAdapter extends RefreshAdapter<HotTalk> {
    private final List<HotTalk> list = new ArrayList<>();
    private RefreshView mRefreshView;
    private ImageView mStarView;
    private ActionListener mActionListener;
    private long mLastClickTime;
    private final int mCollectResult = 0;
    /**
     * Switches the rank label to search style; only setSearch changes it, and only to true, so an
     * adapter in search mode stays in that mode.
     */
    private boolean issearch = false;
    private final Animation mAnimation1;
    private final Animation mAnimation2;

    public HotTalkAdapter(Context context) {
        super(context);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Scales from 1 to 0.5 about the centre; its reverse follows in mAnimation2.
        mAnimation1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation1.setDuration(300);
        mAnimation1.setInterpolator(interpolator);
        mAnimation2 = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation2.setDuration(300);
        mAnimation2.setInterpolator(interpolator);
        mAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mRefreshView != null) {
                    mRefreshView.setScrollEnable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only if a star view is set; the image then changes at the smallest point
                // and the grow half begins.
                if (mStarView != null) {
                    mStarView.setImageResource(R.mipmap.icon_collect_unselected);
                    mStarView.startAnimation(mAnimation2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Re-enables the scrolling that the shrink's start turned off.
                if (mRefreshView != null) {
                    mRefreshView.setScrollEnable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.hot_talk_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * All binding happens in this payload overload; the first payload, if any, is forwarded,
     * otherwise null.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        final HotTalk bean = list.get(position);
        ((Vh) holder).setData(bean, position, payload);
        // Replaced on every bind, so a tap reports the position and bean of the current bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionListener.onSelect(position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView level;
        TextView title;
        TextView vnum;
        TextView hnum;


        public Vh(View itemView) {
            super(itemView);
            level = itemView.findViewById(R.id.level);
            title = itemView.findViewById(R.id.title);
            vnum = itemView.findViewById(R.id.vnum);
            hnum = itemView.findViewById(R.id.hnum);
        }

        void setData(HotTalk bean, int position, Object payload) {

            // Search mode is checked on each bind, so the full refresh in setSearch is what
            // applies it to rows already on screen.
            if (issearch) {
                level.setText("#");
                level.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // The label text comes from the bean's number, but its colour comes from the
                // adapter position: positions 0 to 4 each get their own colour and every later row
                // shares one, so position 2 gets the third colour whatever its number says.
                level.setText(bean.getNumber());
                if (position == 0) {
                    level.setTextColor(Color.parseColor("#FF4A4A"));
                } else if (position == 1) {
                    level.setTextColor(Color.parseColor("#FFA54A"));
                } else if (position == 2) {
                    level.setTextColor(Color.parseColor("#FFCE4A"));
                } else if (position == 3) {
                    level.setTextColor(Color.parseColor("#F9FF4A"));
                } else if (position == 4) {
                    level.setTextColor(Color.parseColor("#EDFF4A"));
                } else {
                    level.setTextColor(Color.parseColor("#B2B5C7"));
                }

            }

            title.setText(bean.getTitle());
            vnum.setText(bean.getVideo_num() + "个视频");
            hnum.setText(bean.getUse_nums());
        }
    }

    public void setRefreshView(RefreshView view) {
        mRefreshView = view;
    }

    public interface ActionListener {
        void onSelect(int position, HotTalk bean);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Notifies only the added span: 3 rows plus 4 new ones reports 4 items inserted at index 3.
     */
    public void add(List<HotTalk> list) {
        int start = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Full refresh because every visible rank label changes.
     */
    public void setSearch() {
        issearch = true;
        notifyDataSetChanged();
    }
}
