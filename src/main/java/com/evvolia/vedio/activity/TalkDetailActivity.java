/*
 * Shows one topic, named by the title extra: a header with the topic title, video count, the
 * starter's avatar and name and a usage count, above a three-column grid of the topic's videos.
 * Pull to refresh and load more set page and isLoadMore and then call getdetail, which fetches one
 * page. The video list comes back through handler, which replaces or extends the adapter's data,
 * while the header is set with runOnUiThread. Tapping a grid item opens VideoPlayActivity with its
 * position and the current page.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.adapter.TalkDetailAdapter;
import com.evvolia.vedio.adapter.TopicViedeosAdapter;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.glide.ImgLoader;
import com.evvolia.vedio.interfaces.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 话题详情页
 */
public class TalkDetailActivity extends AbsActivity implements OnItemClickListener<VideoBean> {
    private TextView tTitle,vnum,uname,unum;
    private ImageView avatar;
    private TopicViedeosAdapter mAdapter;
    private RecyclerView recyclerView;
    private String title;
    private Handler handler;
    private SmartRefreshLayout refreshLayout;
    private JSONArray videos;
    /**
     * The page sent as p, starting at 1: refresh resets it to 1, load more adds 1, and a failed
     * load more takes 1 away.
     */
    private int page =1 ;
    /**
     * getdetail reads isLoadMore when it starts a request, so each reply is marked with the mode
     * its request had; isRefresh is set but not read here.
     */
    private boolean isLoadMore,isRefresh;
    private TalkDetailAdapter talkDetailAdapter;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView videolist;
    @Override
    protected void main() {
        setTitle("话题");
        tTitle = findViewById(R.id.title);
        vnum = findViewById(R.id.vnum);
        uname = findViewById(R.id.uname);
        avatar = findViewById(R.id.avatar);
        unum = findViewById(R.id.unum);
        videolist = findViewById(R.id.videolist);
        refreshLayout = findViewById(R.id.talkrefresh);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        Log.e("--",String.valueOf(title));
        // With no title no request is made here, but autoRefresh below still calls getdetail.
        if (title!=null){
            getdetail(title);
        }
        // Three videos per row.
        gridLayoutManager = new GridLayoutManager(this,3);
        talkDetailAdapter = new TalkDetailAdapter(this);
        videolist.setLayoutManager(gridLayoutManager);
        videolist.setAdapter(talkDetailAdapter);
        talkDetailAdapter.setTalkDetailItemClick(new TalkDetailAdapter.TalkDetailItemClick() {
            @Override
            public void itemclick(int pos, VideoBean bean) {
                Log.d("--",pos+JSON.toJSONString(bean));
                // Opens the player with the key "detail", the tapped position and the page reached
                // so far.
                VideoPlayActivity.forwardVideoPlay(TalkDetailActivity.this,"detail", pos, page, bean.getUserinfo(),bean.getIsattent());
            }
        });
        // Results arrive from OkHttp threads. This Handler applies them on the thread that built
        // it, in arrival order: a load-more page (arg1 1) appends, any other clears the list and then adds.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Type 0 is the only message handled; its obj is the page's list of VideoBean.
                if (msg.what == 0 ){
                    List<VideoBean> list =(List<VideoBean>) msg.obj;
                    if (msg.arg1 == 1){
                        talkDetailAdapter.addData(list);
                    }else {
                        talkDetailAdapter.clear();
                        talkDetailAdapter.addData(list);
                    }
                }
            }
        };
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The next page is requested and its videos are appended when the reply comes.
                page= page+1;
                isLoadMore=true;
                isRefresh=false;
                getdetail(title);
                // The loading indicator is closed at once, before the reply arrives.
                refreshLayout.finishLoadmore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Back to page 1; the reply clears the grid and refills it.
                page=1;
                isLoadMore=false;
                isRefresh=true;
                getdetail(title);
                refreshLayout.finishRefresh();
            }
        });
        // Triggers onRefresh, so page 1 is loaded when the screen opens.
        refreshLayout.autoRefresh();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_talk_detail;
    }
    @Override
    public void setTitle(String text) {
        View actionBar = findViewById(R.id.actionbar);
        TextView titleView = actionBar.findViewById(R.id.titleView);
        titleView.setText(text);
        titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
        ImageView btnBack = actionBar.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(VideoBean bean, int position) {
        // Nothing opens without a refresh layout, a bean or the bean's user info.
        if (refreshLayout==null||bean==null||bean.getUserinfo()==null){
            return;
        }
        //点击进入视频详情
        VideoPlayActivity.forwardVideoPlay(this, String.valueOf(position), position, page, bean.getUserinfo(),bean.getIsattent());
    }
    /**
     * Requests one page of the topic, with title URL-encoded. The videos go to the handler, marked
     * as a load-more page or not as the request was, and the header fields are set on the UI thread.
     * A failed load-more gives its page number back; an error reply is not shown.
     */
    private void getdetail(String title){
        // Taken at call time, because isLoadMore may change before this request's reply arrives.
        final boolean loadMore = isLoadMore;
        OkHttpClient okHttpClient = new OkHttpClient();
        String Url = AppConfig.HOST+"/api/public/?service=Topic.topicInfo&uid="+ AppConfig.getInstance().getUid()+
                "&token="+AppConfig.getInstance().getToken()+"&topic="+Uri.encode(title)+"&p="+page;
        Request request = new Request.Builder().url(Url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (loadMore) {
                    // Gives the page back: if loading page 3 fails, page returns to 2 and the next
                    // load more asks for 3 again.
                    page--;
                }
                ToastUtils.showShort("网络请求失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String  resultJsonData = response.body().string();
                Log.e("--",resultJsonData);
                String dataStr = JSON.parseObject(resultJsonData).getString("data");
                // A missing data, a non-zero code or a missing info ends the reply with no
                // message, and the grid and header stay as they were.
                if (dataStr == null || JSON.parseObject(dataStr).getIntValue("code") != 0 || JSON.parseObject(dataStr).getString("info") == null) {
                    return;
                }
                String infoStr = JSON.parseObject(dataStr).getString("info");
                final JSONObject infojo = JSON.parseObject(infoStr);
                // The video_list array is mapped straight into VideoBean objects.
                List<VideoBean> vlist = JSON.parseArray(infojo.getString("video_list"), VideoBean.class);
                Log.e("--主题视频", vlist.toString());
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = vlist;
                // arg1 is 1 for a load-more page, which the handler appends, and 0 otherwise,
                // which replaces the list.
                msg.arg1 = loadMore ? 1 : 0;
                handler.sendMessage(msg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The topic title is shown with a leading "#".
                        tTitle.setText("#"+infojo.getString("title"));
                        vnum.setText(infojo.getString("video_num")+"个视频");
                        //头像
                        ImgLoader.display(infojo.getString("avatar"), avatar);
                        uname.setText(infojo.getString("user_nicename")+"·发起");
                        unum.setText(infojo.getString("use_nums"));

                    }
                });
            }
        });
    }

}
