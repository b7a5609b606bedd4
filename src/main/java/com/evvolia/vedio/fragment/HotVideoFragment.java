/*
 * Shows a two-column grid of videos that HttpUtil.getTopicVideo returns page by page, filtered by
 * a search key and using one of two sort types. Pull-to-refresh, load-more, the two sort labels
 * and a "hotvideo" EventBus event each set page, isLoadMore and key or sortType, then call
 * getVideos. getVideos parses the reply into VideoBean objects and passes them through handler,
 * which either appends them or replaces the list. isLoadMore must be set before each request,
 * because both the reply branch and the error path read it. The EventBus registration made in main
 * is undone in onDestroy.
 */
package com.evvolia.vedio.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.R;
import com.evvolia.vedio.activity.VideoPlayActivity;
import com.evvolia.vedio.adapter.HotVideoAdapter;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.event.OttoEvent;
import com.evvolia.vedio.http.HttpCallback;
import com.evvolia.vedio.http.HttpUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotVideoFragment extends AbsFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public TextView sortT, sortV;

    /**
     * Decides, when a reply or error arrives, whether the grid is appended to or replaced and
     * which spinner is ended; every request path sets it first.
     */
    public Boolean isLoadMore = false, isRefresh = false;
    /**
     * 1-based page sent with each request; load-more raises it, and refresh, sort changes and
     * search events reset it to 1.
     */
    public int page = 1;
    public HotVideoAdapter hotVideoAdapter;
    public GridLayoutManager layoutManager;
    /**
     * Sort type sent to the server: 1 after tapping sortT, 2 after tapping sortV; it starts at 2,
     * which is why sortV is highlighted during setup.
     */
    public int sortType = 2;
    private LinearLayout sortbox;
    /**
     * Keyword reused by refresh, load-more and sort changes; within this class only the hotvideo
     * event replaces it.
     */
    public String key = "";

    private final boolean isSearche = false;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_video;
    }

    @Override
    protected void main() {
        sortT = mRootView.findViewById(R.id.sortt);
        sortV = mRootView.findViewById(R.id.sortv);
        sortbox = mRootView.findViewById(R.id.sortbox);
        refreshLayout = mRootView.findViewById(R.id.refresh);
        recyclerView = mRootView.findViewById(R.id.videolist);
        // Two spans per row, so videos fill a two-column grid.
        layoutManager = new GridLayoutManager(getContext(), 2);
        hotVideoAdapter = new HotVideoAdapter(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(hotVideoAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                // The adapter is emptied at once so the old list disappears while page 1 loads.
                hotVideoAdapter.clear();
                recyclerView.removeAllViews();
                getVideos(key);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getVideos(key);
            }
        });
        hotVideoAdapter.setItemClick(new HotVideoAdapter.ItemClick() {
            @Override
            public void itemclick(int pos, VideoBean video) {
                // Hands the tapped position, the current page counter and the video's user info
                // and follow flag to the player screen.
                VideoPlayActivity.forwardVideoPlay(mContext, "videos", pos, page, video.getUserinfo(), video.getIsattent());
            }
        });

        // Guarded so that a second run of main does not register twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Replies are posted here so that list and spinner updates run on the thread that built
        // the handler, the one running main.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    List<VideoBean> videos = (List<VideoBean>) msg.obj;
                    // Load-more appends the next page below the existing items. Any other reply
                    // (refresh, sort change, search) clears the adapter first, so after a sort
                    // switch sets page 1 and isLoadMore false, the reply replaces the list instead
                    // of adding to it.
                    if (isLoadMore) {
                        refreshLayout.finishLoadmore();
                        hotVideoAdapter.addData(videos);
                    } else {
                        if (!isLoadMore) {
                            hotVideoAdapter.clear();
                            hotVideoAdapter.addData(videos);
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            }
        };
        //排序切换
        sortT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching sort restarts from page 1 with the current key; the tapped label turns
                // yellow and the other turns white.
                sortType = 1;
                page = 1;
                isLoadMore = false;
                sortT.setTextColor(Color.parseColor("#FFC600"));
                sortV.setTextColor(Color.parseColor("#ffffff"));
                hotVideoAdapter.clear();
                recyclerView.removeAllViews();
                getVideos(key);
            }
        });
        sortV.setTextColor(Color.parseColor("#FFC600"));
        sortV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortType = 2;
                page = 1;
                isLoadMore = false;
                sortT.setTextColor(Color.parseColor("#FFffff"));
                sortV.setTextColor(Color.parseColor("#FFC600"));
                hotVideoAdapter.clear();
                recyclerView.removeAllViews();
                getVideos(key);
            }
        });

        if (isfirst) {
            getVideos("");
            isfirst = false;
        }

    }

    /**
     * Runs on the main thread and acts only on events typed "hotvideo", which carry the new
     * keyword and whether to show the sort bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OttoEvent event) {
        Log.e("--视频", event.toString());
        if ("hotvideo".equals(event.getType())) {
            // The adapter is not cleared here; because isLoadMore is false, the reply handler
            // clears it before adding the first page.
            page = 1;
            isLoadMore = false;
            key = event.getKeyword();
            getVideos(key);
            if (event.isShowsort()) {
                sortbox.setVisibility(View.VISIBLE);
            }else {
                sortbox.setVisibility(View.GONE);
            }
        }
    }


    private boolean isfirst = false;

    public Handler handler;

    /**
     * Builds the list from each JSON string in info, in order. An empty array still posts an empty
     * list, and on a refresh that leaves the grid empty.
     */
    public void getVideos(String key) {
        HttpUtil.getTopicVideo(key, sortType, page, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                List<VideoBean> videoBeanList = new ArrayList<>();
                for (int i = 0; i < info.length; i++) {
                    VideoBean video = JSON.parseObject(info[i], VideoBean.class);
                    videoBeanList.add(video);
                }
                Message m = Message.obtain();
                m.what = 0;
                m.obj = videoBeanList;
                // what 0 is the only code the handler acts on.
                handler.sendMessage(m);
                Log.e("--", videoBeanList.toString());
            }

            @Override
            public void onError(Exception e) {
                // End the spinner and take back the page that load-more counted.
                if (isLoadMore) {
                    page--;
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh();
                }
                ToastUtils.showShort("网络请求失败");
            }
        });
    }


    /**
     * Undoes the registration made in main so the bus stops delivering events to a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
