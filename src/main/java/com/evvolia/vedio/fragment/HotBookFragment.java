/*
 * Lists books returned by a keyword search and supports pull-to-refresh and, after a search,
 * page-by-page loading. initData sends a GET with key, uid, token and the current page, and maps
 * data.info to BooksInfo objects on OkHttp's thread. It then posts message 0 with the list, or
 * message 2 on any failure. The main-thread handler replaces or extends the adapter's list
 * according to isLoadMore. Keywords arrive as "hotbook" OttoEvents, which are received only
 * between onStart and onStop.
 */
package com.evvolia.vedio.fragment;

import android.app.Activity;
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
import com.evvolia.vedio.activity.BookInfoActivity;
import com.evvolia.vedio.adapter.HotBookAdapter;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.bean.VideoBean;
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

public class HotBookFragment extends AbsFragment implements HotBookAdapter.ActionListener{
    private HotBookAdapter hotBookAdapter;
    private RecyclerView hotbooklist;
    private Handler handler;
    private BooksInfo booksInfo;
    public static final String KEY_BOOK_INFO = "book_info";
    private SmartRefreshLayout refreshView;
    /**
     * Current keyword; it starts empty, so the first load in main asks with an empty key.
     */
    public String title="";
    /**
     * Page number kept as a string and converted with parseInt whenever it moves up or down.
     */
    private String page ="1";
    /**
     * Chooses whether the next successful reply is appended (true) or replaces the list (false).
     */
    private boolean isLoadMore = false;
    /**
     * Copied from the last "hotbook" event; while false, load-more sends no request.
     */
    private boolean isSearch = false;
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
        return R.layout.fragment_hot_book;
    }

    @Override
    protected void main() {
        refreshView = mRootView.findViewById(R.id.refreshlayout);
        hotbooklist = mRootView.findViewById(R.id.hotbooklist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false);
        hotBookAdapter = new HotBookAdapter(getContext());
        //绑定适配器
        hotbooklist.setLayoutManager(linearLayoutManager);
        hotbooklist.setAdapter(hotBookAdapter);
        hotBookAdapter.setActionListener(this);

        refreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down returns to page 1 in replace mode.
                page = "1";
                isLoadMore = false;
                initData(title);
            }
        });
        refreshView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if(isSearch){
                    // For example, page "1" becomes "2" before the request; if that request fails,
                    // the handler sets it back to "1".
                    page = String.valueOf(Integer.parseInt(page)+1);
                    isLoadMore =true;
                    initData(title);
                }else{
                    // Outside a search the load-more spinner is closed at once and the page is
                    // left as it was.
                    refreshView.finishLoadmore();
                }
            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    // Message 0 is built only by initData's success path, so obj is a
                    // List<BooksInfo>.
                    List<BooksInfo> data = (List<BooksInfo>)msg.obj;
                    if(isLoadMore){
                        refreshView.finishLoadmore();
                        hotBookAdapter.add(data);
                    }else{
                        refreshView.finishRefresh();
                        // Clearing before adding keeps page 1 from stacking on top of earlier
                        // results.
                        hotBookAdapter.clear();
                        hotBookAdapter.add(data);
                    }
                }
                if(msg.what==2){
                    // The request failed or its reply was unreadable: end the spinner and take back
                    // the page that load-more counted.
                    if(isLoadMore){
                        page = String.valueOf(Integer.parseInt(page)-1);
                        refreshView.finishLoadmore();
                    }else{
                        refreshView.finishRefresh();
                    }
                    ToastUtils.showShort("网络请求失败");
                }
            }
        };
        initData(title);
    }
    //进入书籍详情
    @Override
    public void onSelect(int position, BooksInfo bean) {
        VideoBean videoBean = new VideoBean();
        videoBean.setBooksInfo(bean);
        // The book is wrapped in a VideoBean because that is what the detail screen takes.
        // mContext must be an Activity for this cast to succeed.
        BookInfoActivity.startBookInfoActivity((Activity) mContext, videoBean);
    }
    //接收搜索消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OttoEvent event) {
        Log.e("--书籍",event.toString());
        // Events of other types are ignored, so other fragments can share OttoEvent on the same
        // bus.
        if("hotbook".equals(event.getType())) {
            title = event.getKeyword();
            isSearch = event.isIssearch();
            // A new search starts again at page 1 and replaces the current results.
            page = "1";
            isLoadMore = false;
            initData(title);
        }
    }
    public void initData(String title){
        // The parameter shadows the field. The page comes from the field, so callers must set page
        // before calling.
        String url = AppConfig.HOST+"/api/public/?service=Books.searchBooks&key="+title+"&uid="+AppConfig.getInstance().getUid()+"&token="+AppConfig.getInstance().getToken()+"&p="+page;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Called on an OkHttp thread; the empty message 2 lets the handler end the spinner
                // on the main thread.
                handler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status, a body that is not JSON or one without data.info counts as a
                // failed request.
                try {
                    String data = response.body().string();
                    Log.e("--",data);

                    JSONObject jsonObject = JSON.parseObject(data);
                    // "data" and "info" are read as strings and parsed again. The array is
                    // serialized back to text so fastjson can bind each element to BooksInfo.
                    JSONObject re = JSON.parseObject(jsonObject.getString("data"));
                    JSONArray jsonArray = JSON.parseArray(re.getString("info"));
                    List<BooksInfo> list=JSON.parseArray(jsonArray.toString(),BooksInfo.class);

                    Message message = new Message();
                    message.what = 0;
                    message.obj = list;
                    handler.sendMessage(message);
                    Log.d("--书籍",jsonObject.toJSONString());
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with onStart's register, so searches posted while the fragment is stopped are not
        // received.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
