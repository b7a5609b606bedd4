/*
 * Shows a paged list of ranked users fetched from the server's Home.userRanking service,
 * optionally filtered by a keyword. initData builds the request from page and title and enqueues
 * it with OkHttp. The background callback parses the reply with fastjson and passes either the
 * user list (what 0) or a failure (what 2) to a main-thread Handler. That Handler appends or
 * replaces rows depending on isLoadMore. Pull-to-refresh, a matching EventBus event and main()
 * itself all load page 1, while load-more advances the page only in search mode.
 */
package com.evvolia.vedio.fragment;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.activity.OtherUserActivity;
import com.evvolia.vedio.adapter.UserRankingAdapter;
import com.evvolia.vedio.bean.UserRanking;
import com.evvolia.vedio.event.OttoEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * User ranking page. It reloads when an OttoEvent of type "hotuser" arrives and opens a user's
 * profile on tap.
 */
public class UserRankingFragment extends AbsFragment implements UserRankingAdapter.ActionListener {
    public static final String KEY_BOOK_INFO = "book_info";
    private RecyclerView userlist;
    private UserRankingAdapter userRankingAdapter;
    public String title = "";
    private SmartRefreshLayout refreshView;
    /**
     * 1-based page sent as the p parameter; load-more increments it before the request.
     */
    private int page=1;
    private Handler handler;
    /**
     * Chooses between appending the reply (load-more) and replacing the list (refresh or a new
     * event).
     */
    private boolean isLoadMore=false;
    /**
     * Set from events; outside search mode, load-more is closed at once without a request.
     */
    private boolean isSearch=false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_ranking;
    }
    private int position;
    @Override
    protected void main() {
        refreshView = mRootView.findViewById(R.id.refreshlayout);
        userlist = mRootView.findViewById(R.id.userlist);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        userRankingAdapter = new UserRankingAdapter(getContext());
        userRankingAdapter.setActionListener(this);
        userlist.setLayoutManager(layoutManager);
        userlist.setAdapter(userRankingAdapter);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                isLoadMore=false;
                initData();
            }
        });
        refreshView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
               if (isSearch){
                   page++;
                   isLoadMore=true;
                   initData();
               }else {
                   refreshView.finishLoadmore();
               }

            }
        });
        // The guard keeps a repeated main() from registering twice; onDestroy undoes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Created without a Looper argument, so it is bound to the thread running main(), the UI
        // thread. initData's callbacks send to it, so it has to exist before the first initData
        // call below.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    List<UserRanking> users=(List<UserRanking>)msg.obj;
                    // Example: with page 1's users on screen, a load-more reply for page 2 is
                    // appended after them, while a refresh reply replaces every row.
                    if (isLoadMore){
                        refreshView.finishLoadmore();
                        userRankingAdapter.add(users);
                    }else {
                        refreshView.finishRefresh();
                        userRankingAdapter.clear();
                        userRankingAdapter.add(users);
                    }

                }
                if (msg.what==2){
                    // The request failed or its reply was unreadable: end the spinner and take back
                    // the page that load-more counted.
                    if (isLoadMore){
                        page--;
                        refreshView.finishLoadmore();
                    }else {
                        refreshView.finishRefresh();
                    }
                    ToastUtils.showShort("网络请求失败");
                }
            }
        };
        initData();
    }
    /**
     * 回调
     *
     * @param userRanking
     */

    @Override
    public void onSelect(int position, UserRanking userRanking) {
        // Only the user's id is passed on to open that user's profile.
        OtherUserActivity.forwardOtherUser(mContext,userRanking.getId());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OttoEvent event) {
        Log.e("--用户",event.toString());
        if ("hotuser"==event.getType()){
            title = event.getKeyword();
            isSearch=event.isIssearch();
            page=1;
            isLoadMore=false;
            initData();
        }
    }
    public void initData(){
        // The keyword goes through Uri.encode; for example, title "a b" on page 2 yields
        // key=a%20b&p=2. uid and token are appended as they are.
        String url=AppConfig.HOST+"/api/public?service=Home.userRanking"
                +"&uid="+AppConfig.getInstance().getUid()
                +"&token="+ AppConfig.getInstance().getToken()
                +"&key="+Uri.encode(title)+"&p="+page;
        // A new client is built for each request.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        okhttp3.Call call = okHttpClient.newCall(request);
        //加入队列 异步操作
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject= JSON.parseObject(response.body().string());
                    Log.e("--",""+jsonObject.toString());

                    // Expects data.info in the body to be a JSON array of UserRanking objects; an
                    // error status, a body that is not JSON or one without data.info counts as a
                    // failed request.
                    JSONArray jsonArrayInfo=JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("info"));
                    // The array is serialized again so fastjson can map it into UserRanking beans.
                    String list = jsonArrayInfo.toString();
                    List<UserRanking> userRankings = JSON.parseArray(list, UserRanking.class);

                    Message message = new Message();
                    message.what = 0;
                    message.obj = userRankings;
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
        // Unregisters only when registered, matching the guarded register in main().
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
