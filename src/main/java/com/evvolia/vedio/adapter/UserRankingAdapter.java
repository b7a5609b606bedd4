/*
 * Shows a ranked list of users, each row with avatar, nickname, video count and usage count, and
 * reports taps to an ActionListener. Rows come from the adapter's own list, which add appends to
 * and clear empties, and getItemCount and binding both read that list rather than the base class's
 * list. The constructor also builds a two-step scale animation for a star icon that pauses
 * scrolling of the attached RefreshView while it runs.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.UserRanking;
import com.evvolia.vedio.custom.RefreshAdapter;
import com.evvolia.vedio.custom.RefreshView;
import com.evvolia.vedio.glide.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class UserRankingAdapter extends RefreshAdapter<UserRanking> {
    private final List<UserRanking> list = new ArrayList<>();

    public UserRankingAdapter(Context context) {
        super(context);
        mCollectResult = 0;
        LinearInterpolator interpolator = new LinearInterpolator();
        // First step: shrinks the view from full size to half, around its own centre, over 300 ms
        // at constant speed.
        mAnimation1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation1.setDuration(300);
        mAnimation1.setInterpolator(interpolator);
        // Second step: grows the view back from half size to full size in the same way.
        mAnimation2 = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation2.setDuration(300);
        mAnimation2.setInterpolator(interpolator);
        // Chains the two steps. Scrolling is turned off when the shrink starts, and the star is
        // swapped to the unselected icon at its smallest and then grown back. The end of the grow
        // turns scrolling on again. Each step checks its view for null, so without a RefreshView
        // or star view that part does nothing.
        mAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mRefreshView != null) {
                    mRefreshView.setScrollEnable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
                if (mRefreshView != null) {
                    mRefreshView.setScrollEnable(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private final int mCollectResult;
    private final Animation mAnimation1;
    private final Animation mAnimation2;

    /**
     * Left empty because RecyclerView binds through the overload that takes payloads, and that
     * overload is overridden below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    private RefreshView mRefreshView;
    private ImageView mStarView;
    private long mLastClickTime;

    @Override
    public Vh onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new Vh(mInflater.inflate(R.layout.user_reanking_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position, List payloads) {
        // Only the first payload is passed on; a full bind, which has an empty payload list,
        // passes null.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        final UserRanking userRanking = list.get(position);
        ((Vh) vh).setData(userRanking, position, payload);
        // A new listener is set on each bind and captures this bind's position and item.
        // setActionListener must be called before any tap, because the listener is used without a
        // null check.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActionListener.onSelect(position, userRanking);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setRefreshView(RefreshView refreshView) {
        mRefreshView = refreshView;
    }


    public interface ActionListener {
        void onSelect(int position, UserRanking bean);
    }

    private ActionListener mActionListener;

    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView head;
        TextView nickname, vnum, usernum;

        public Vh(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.head);
            nickname = itemView.findViewById(R.id.nickname);
            vnum = itemView.findViewById(R.id.vnum);
            usernum = itemView.findViewById(R.id.usenum);
        }

        void setData(UserRanking ranking, int position, Object payload) {
            ImgLoader.display(ranking.getAvatar(), head);
            nickname.setText(ranking.getUser_nicename());
            // A missing video count is shown as zero followed by the count suffix.
            if (ranking.getVideo_num() == null) {
                vnum.setText("0" + "个视频");
            } else {
                vnum.setText(ranking.getVideo_num() + "个视频");
            }
            usernum.setText(ranking.getUse_nums());


        }

    }

    /**
     * Notifies only the appended range: with 10 rows held and 5 added, rows 10 to 14 are reported
     * as inserted. The parameter shadows the field, so this.list is the adapter's own data.
     */
    public void add(List<UserRanking> list) {
        int start = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

}
