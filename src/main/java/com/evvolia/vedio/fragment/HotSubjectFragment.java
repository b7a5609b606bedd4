/*
 * Lists discussion topics matching a keyword, ordered by one of two sort codes that the two tab
 * buttons switch between. getData sends a GET with uid, token, keyword, page and sort, and maps
 * data.info to HotTalk objects on OkHttp's thread. It posts message 0 with the list, or message 2
 * on failure; the main-thread handler then refreshes the adapter. "hottalk" OttoEvents set the
 * keyword, sort, search mode and sort-bar visibility. The first load in main happens only while
 * the static isFirst flag is true.
 */
package com.evvolia.vedio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.activity.TalkDetailActivity;
import com.evvolia.vedio.adapter.HotTalkAdapter;
import com.evvolia.vedio.adapter.SelectBookAdapter;
import com.evvolia.vedio.bean.HotTalk;
import com.evvolia.vedio.event.OttoEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotSubjectFragment extends AbsFragment implements HotTalkAdapter.ActionListener {
    private RecyclerView hotsublist;
    private HotTalkAdapter hotTalkAdapter;
    public String title = "";
    private Handler handler;
    private SelectBookAdapter selectBookAdapter;
    private int position;
    public static final String KEY_BOOK_INFO = "book_info";
    private SmartRefreshLayout refreshView;
    private String page ="1";
    private boolean isLoadMore = false;
    private List talkInfos;
    private final boolean isSearch = false;
    private TextView time;
    private TextView hot;
    /**
     * Static, so it is shared by every instance of this class. Only message 1 clears it, after
     * which main in a new instance skips the initial request.
     */
    private static boolean isFirst = true;
    /**
     * Starts at "2", which matches the hot button being highlighted in main.
     */
    private String sort = "2";
    private LinearLayout llbox;
    @Override
    public void onStart() {
        super.onStart();
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_subject;
    }

    @Override
    protected void main() {
        time = mRootView.findViewById(R.id.timeSort);
        hot = mRootView.findViewById(R.id.hotSort);
        refreshView = mRootView.findViewById(R.id.refreshlayout);
        hotsublist = mRootView.findViewById(R.id.hotsublist);
        llbox = mRootView.findViewById(R.id.llbox);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        hotTalkAdapter = new HotTalkAdapter(getContext());
        hotTalkAdapter.setActionListener(this);
        //绑定适配器
        hotsublist.setLayoutManager(linearLayoutManager);
        hotsublist.setAdapter(hotTalkAdapter);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-down reloads page 1 with the current keyword and sort in replace mode.
                    page = "1";
                    isLoadMore = false;
                    getData(title,sort);
            }
        });
        refreshView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                    // Load-more sends no request: it closes the spinner, and the page stays where
                    // it was.
                    refreshView.finishLoadmore();
            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    // Message 0 comes only from getData's success path, so obj is a List<HotTalk>.
                    List<HotTalk> data = (List<HotTalk>)msg.obj;
                    if(isLoadMore){
                        refreshView.finishLoadmore();
                        hotTalkAdapter.add(data);
                    }else{
                        refreshView.finishRefresh();
                        hotTalkAdapter.clear();
                        hotTalkAdapter.add(data);
                    }
                }
             // Clearing the shared flag stops later instances from making their own first request
             // in main.
             if(msg.what == 1){
                 isFirst =false;
             }
             if(msg.what == 2){
                 // The request failed or its reply was unreadable. Load-more never requests here.
                 refreshView.finishRefresh();
                 ToastUtils.showShort("网络请求失败");
             }
            }
        };
        // Choosing time order sets sort "1", goes back to page 1, moves the highlight to this
        // button and reloads.
        time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = "1";
                page = "1";
                isLoadMore = false;
                time.setTextColor(Color.parseColor("#FFC600"));
                hot.setTextColor(Color.parseColor("#FFFFFFFF"));
                getData(title,sort);
            }
        });
        hot.setTextColor(Color.parseColor("#FFC600"));
        // Choosing hot order sets sort "2", the same value as the default, and reloads from page
        // 1.
        hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort = "2";
                page = "1";
                isLoadMore = false;
                time.setTextColor(Color.parseColor("#FFFFFFFF"));
                hot.setTextColor(Color.parseColor("#FFC600"));
                getData(title,sort);
            }
        });
        // When isFirst is false the list stays empty until a refresh, a sort tap or a "hottalk"
        // event.
        if(isFirst){
            getData(title,sort);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OttoEvent event) {
        Log.e("--消息",event.toString());
        // Only "hottalk" events apply here. The keyword and sort are stored first, so later
        // refreshes and sort taps reuse them.
        if("hottalk".equals(event.getType())) {
            title = event.getKeyword();
            page = "1";
            sort = event.getSort();
            getData(event.getKeyword(),event.getSort());
            // setSearch is called only when the event is a search, and nothing in this class
            // undoes it.
            if(event.isIssearch()){
                hotTalkAdapter.setSearch();
            }
            // showsort decides whether the row holding the two sort buttons is visible.
            if(event.isShowsort()){
                llbox.setVisibility(View.VISIBLE);
            }else{
                llbox.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onSelect(int position, HotTalk bean) {
      // The detail screen receives only the topic's title, under the "title" extra.
      startActivity(new Intent(getContext(), TalkDetailActivity.class).putExtra("title",bean.getTitle()));
    }

    public void getData(String title,String sort){
        // The parameters shadow the fields. The page comes from the field, so it must be set
        // before calling.
        String url = AppConfig.HOST+"/api/public/?service=Topic.topicList&uid="+AppConfig.getInstance().getUid()+"&token="+AppConfig.getInstance().getToken()+"&keyword="+title+"&p="+page+"&sort="+sort;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status, a body that is not JSON or one without data.info counts as a
                // failed request.
                try {
                    JSONObject jsonObject = JSON.parseObject(response.body().string());
                    Log.e("--",jsonObject.toString());
                    // "data" and "info" are read as strings and parsed again, and the array is
                    // re-serialized so each element binds to HotTalk.
                    JSONObject re = JSON.parseObject(jsonObject.getString("data"));
                    JSONArray jsonArray = JSON.parseArray(re.getString("info"));
                    List<HotTalk> list=JSON.parseArray(jsonArray.toString(),HotTalk.class);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = list;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }

            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart's register, so "hottalk" events posted while the fragment is stopped
        // are not received.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // 当此Fragment被隐藏或显示时会被调用
        super.onHiddenChanged(hidden);

        // Both branches only log the new hidden state, and no data is reloaded when the page is
        // shown again.
        if (hidden){
            // Fragment被隐藏的处理逻辑
            Log.e("--",""+hidden);

        }else{
            // Fragment被显示的处理逻辑
            Log.e("--",""+hidden);

        }
    }

}
