/*
 * Shows BooksInfo records as book rows in a RecyclerView, each with a cover, title, author, video
 * count and usage count. Callers feed rows through add and clear, and a tap on a row goes to the
 * ActionListener set by setActionListener. The constructor also builds a two-step star animation:
 * the first half shrinks the view and, when it ends, swaps the star image and starts the second
 * half, which grows it back. Scrolling of the RefreshView passed to setRefreshView is switched off
 * for the whole run.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.custom.RefreshAdapter;
import com.evvolia.vedio.custom.RefreshView;
import com.evvolia.vedio.glide.ImgLoader;

import java.util.ArrayList;
import java.util.List;

public class HotBookAdapter extends RefreshAdapter<BooksInfo> {
    /**
     * Backing rows, owned by this adapter; only add and clear change it, and getItemCount and
     * binding read it.
     */
    private final List<BooksInfo> list = new ArrayList<>();
    private RefreshView mRefreshView;
    /**
     * Target of the star animation; the shrink listener acts on it only when it is non-null.
     */
    private ImageView mStarView;
    private ActionListener mActionListener;
    private long mLastClickTime;
    private final int mCollectResult = 0;
    private final Animation mAnimation1;
    private final Animation mAnimation2;

    public HotBookAdapter(Context context) {
        super(context);
        LinearInterpolator interpolator = new LinearInterpolator();
        // Shrinks from full to half size on both axes about the view's centre over 300 ms; the
        // grow animation is its exact reverse, so the pair returns the view to its starting size.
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
                // Scrolling is locked at the start of the shrink and unlocked only at the end of
                // the grow, so it stays off for the full 600 ms.
                if (mRefreshView != null) {
                    mRefreshView.setScrollEnable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mStarView != null) {
                    // The image is swapped while the star is at its smallest, and the grow starts
                    // from there; starting it here is what chains the two halves.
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

    @Override
    public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.hot_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * RecyclerView calls this overload for every bind, so all binding lives here and the
     * two-argument overload stays empty. Only the first payload is passed on, or null when none
     * was sent, as in a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        final BooksInfo bean = list.get(position);
        ((Vh) holder).setData(bean, position, payload);
        // A new listener is set on each bind, so it reports the position and bean of the latest
        // bind of this holder.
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

    /**
     * Holds the row's views, looked up once per inflated row, and remembers the bean and position
     * last shown.
     */
    class Vh extends RecyclerView.ViewHolder {
        ImageView bookimg;
        TextView title;
        TextView author;
        TextView vnum;
        TextView hnum;

        BooksInfo mBean;
        int mPosition;

        public Vh(View itemView) {
            super(itemView);
            bookimg = itemView.findViewById(R.id.bookimg);
            title = itemView.findViewById(R.id.title);
            author = itemView.findViewById(R.id.auther);
            vnum = itemView.findViewById(R.id.vnum);
            hnum = itemView.findViewById(R.id.hnum);
        }

        void setData(BooksInfo bean, int position, Object payload) {
            mBean = bean;
            mPosition = position;

            ImgLoader.displayImage(mContext, bean.getCover_url(), bookimg);
            title.setText(bean.getTitle());
            author.setText(bean.getAuthor());
            // For 12 videos the text reads "12个视频".
            vnum.setText(bean.getVideo_num() + "个视频");
            hnum.setText(bean.getUse_nums());
        }
    }

    public void setRefreshView(RefreshView view) {
        mRefreshView = view;
    }

    public interface ActionListener {
        void onSelect(int position, BooksInfo bean);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * Appends and announces only the new range: with 10 rows and 5 added, items 10 to 14 are
     * reported inserted, so existing rows are not rebound.
     */
    public void add(List<BooksInfo> list) {
        int start = this.list.size();
        this.list.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Empties the rows and asks for a full redraw, since no range remains to report.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
