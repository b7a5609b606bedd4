/*
 * Shows the user's reading shelf and check-in counters, loaded with OkHttp GET requests to two
 * Sign service endpoints. getbooks fetches one page of books for the selected shelf type, and
 * getchecklist fetches the sign-in figures for one month. Both post the raw reply text to handler,
 * which parses the data.info object on its own thread and updates the views. Shelf tabs,
 * pull-to-refresh, load-more and a "refresh" EventBus string all adjust type, page and isLoadMore
 * before calling getbooks, and handler reads isLoadMore to choose between appending and replacing.
 * The EventBus registration made in main is dropped in onDestroy.
 */
package com.evvolia.vedio.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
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
import com.evvolia.vedio.adapter.ReadAdapter;
import com.evvolia.vedio.bean.BooksInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadingFragment extends AbsFragment {


    private TextView ingnum, wantnum, donenum;//reading, want to read, finished

    /**
     * Check-in counters filled from total_sign_num, continuity_sign_num and total_book_num; each
     * shows 0 when its field is absent.
     */
    private TextView num, num1, num2;
    /**
     * Tap targets for the three shelves; each selects type 1, 2 or 3 and styles the matching label
     * t1, t2 or t3.
     */
    private LinearLayout tvr, tvw, tvd;
    private TextView t1, t2, t3;
    private RecyclerView readlist;
    private SmartRefreshLayout refreshLayout;
    private ReadAdapter readAdapter;

    /**
     * 1-based page for the shelf list; load-more raises it and every reload path resets it to 1.
     */
    private int page = 1;
    /**
     * Read by handler to choose between append and replace and to pick which spinner to finish; it
     * is set before every getbooks call.
     */
    private boolean isLoadMore = false;


    private List<String> list;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reading;
    }

    @Override
    protected void main() {
        ingnum = mRootView.findViewById(R.id.ingnum);
        wantnum = mRootView.findViewById(R.id.wantnum);
        donenum = mRootView.findViewById(R.id.donenum);
        num = mRootView.findViewById(R.id.num);
        num1 = mRootView.findViewById(R.id.num1);
        num2 = mRootView.findViewById(R.id.num2);
        tvr = mRootView.findViewById(R.id.tvr);
        tvw = mRootView.findViewById(R.id.tvw);
        tvd = mRootView.findViewById(R.id.tvd);
        t1 = mRootView.findViewById(R.id.t1);
        t2 = mRootView.findViewById(R.id.t2);
        t3 = mRootView.findViewById(R.id.t3);
        refreshLayout = mRootView.findViewById(R.id.readrefreshlayout);
        readlist = mRootView.findViewById(R.id.readlist);


        readAdapter = new ReadAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        readlist.setLayoutManager(layoutManager);
        readlist.setAdapter(readAdapter);

        // Taken once here and not updated, so later refresh events still ask for the month in
        // which the fragment was set up.
        calendar = Calendar.getInstance();

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isLoadMore = false;
                page = 1;
                // Pull-to-refresh reloads only the shelf, not the check-in counters.
                getbooks();
            }
        });
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // Asks for the next page; if the reply fails, the what-2 branch takes the page
                // back.
                page++;
                getbooks();
            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An error body, or one without data.info, counts as a failed request: what 2 for the
                // shelf, a toast for the counters.
                if (msg.what == 0) {
                    try {
                        // Each level is read with getString and parsed again, which works whether
                        // data and info arrive as nested objects or as JSON text.
                        JSONObject body = JSON.parseObject((String) msg.obj);
                        JSONObject data = JSON.parseObject(body.getString("data"));
                        JSONObject info = JSON.parseObject(data.getString("info"));

                        // The shelf totals are refreshed on every page reply, not only the first.
                        ingnum.setText(info.getString("readBooksTotal"));
                        wantnum.setText(info.getString("wantBooksTotal"));
                        donenum.setText(info.getString("finalBooksTotal"));

                        JSONArray array = JSON.parseArray(info.getString("list"));
                        // The array is serialised and parsed again so that each entry maps onto
                        // BooksInfo.
                        List<BooksInfo> booksInfos = JSON.parseArray(array.toString(), BooksInfo.class);
                        // Load-more appends under the current items. Any other reply clears the
                        // adapter first, so switching tabs replaces the list.
                        if (isLoadMore) {
                            refreshLayout.finishLoadmore();
                            readAdapter.addData(booksInfos);
                        } else {
                            refreshLayout.finishRefresh();
                            readAdapter.clear();
                            readAdapter.addData(booksInfos);
                        }
                    } catch (RuntimeException e) {
                        // Re-enters this same handler with what 2, so a bad body ends the spinner
                        // and rolls back the page just as a network failure does.
                        sendEmptyMessage(2);
                    }

                }

                if (msg.what == 1) {
                    try {
                        JSONObject body = JSON.parseObject(msg.obj.toString());
                        JSONObject data = JSON.parseObject(body.getString("data"));
                        JSONObject info = JSON.parseObject(data.getString("info"));
                        // A list value that is not a JSON array throws here and sends control to
                        // the catch, which leaves the counters unchanged.
                        JSON.parseArray(info.getString("list"));

                        // Absent counters show 0 rather than keeping the previous text.
                        if (info.getString("total_sign_num") == null) {
                            num.setText("0");
                        } else {
                            num.setText(info.getString("total_sign_num"));
                        }
                        if (info.getString("continuity_sign_num") == null) {
                            num1.setText("0");
                        }else {
                            num1.setText(info.getString("continuity_sign_num"));
                        }
                        if (info.getString("total_book_num") == null) {
                            num2.setText("0");
                        }else {
                            num2.setText(info.getString("total_book_num"));
                        }
                    } catch (RuntimeException e) {
                        // A counter failure only shows a toast; it does not touch the shelf
                        // spinner or the page.
                        ToastUtils.showShort("网络请求失败");
                    }

                }

                if (msg.what == 2) {
                    // End the spinner and take back the page that load-more counted.
                    if (isLoadMore) {
                        page--;
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishRefresh();
                    }
                    ToastUtils.showShort("网络请求失败");
                }

            }
        };


        // The replies are handed over through handler, so it is created before the first request.
        getbooks();
        // Calendar.MONTH counts from 0, so in January this builds year-1-1, the first day of the
        // month, without zero padding.
        getchecklist(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Each tab makes its own label bold and white, greys the other two, then reloads page 1 of
        // its shelf type.
        tvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                t1.setTextColor(Color.parseColor("#ffffff"));
                t2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                t2.setTextColor(Color.parseColor("#666666"));
                t3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                t3.setTextColor(Color.parseColor("#666666"));
                type = 1;
                page = 1;
                isLoadMore = false;
                getbooks();
            }
        });

        tvw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                t1.setTextColor(Color.parseColor("#666666"));
                t2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                t2.setTextColor(Color.parseColor("#ffffff"));
                t3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                t3.setTextColor(Color.parseColor("#666666"));
                type = 2;
                page = 1;
                isLoadMore = false;
                getbooks();
            }
        });

        tvd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                t1.setTextColor(Color.parseColor("#666666"));
                t2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                t2.setTextColor(Color.parseColor("#666666"));
                t3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                t3.setTextColor(Color.parseColor("#ffffff"));
                type = 3;
                page = 1;
                isLoadMore = false;
                getbooks();
            }
        });

    }

    private Calendar calendar;
    /**
     * Shelf type sent as type: 1 for tvr, 2 for tvw, 3 for tvd. It starts at 1, matching the first
     * tab.
     */
    private int type = 1;

    /**
     * Created in main on the thread that runs it. OkHttp callbacks run on its worker threads, so
     * replies are posted here before any view is touched.
     */
    private Handler handler;

    public void getbooks() {
//          uid	    用户uid
//          type	  1：在读 2：想读 3：已读
        String url = AppConfig.HOST+"/api/public/?service=Sign.wantList&uid=" + AppConfig.getInstance().getUid() + "&type=" + type + "&p=" + page;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // enqueue returns at once; the outcome arrives later through one of the two callbacks
        // below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures reuse the what-2 branch, which also rolls back a load-more
                // page.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so an error page also arrives as
                // what 0; handler turns it into what 2 when its parse fails.
                String res = response.body().string();
                Message message = new Message();
                message.what = 0;
                message.obj = res;
                handler.sendMessage(message);
                Log.e("--书籍", JSON.toJSONString(res));
            }
        });
    }


    /**
     * time is a year-month-day string; main and the refresh event both pass the first day of the
     * month taken from calendar.
     */
    public void getchecklist(String time) {
//        uid	 用户uid
//        time	 时间 精确到日

        String url = AppConfig.HOST+"/api/public/?service=Sign.signList&uid=" + AppConfig.getInstance().getUid()+"&time="+time;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort("网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("--签到列表" , res);
                Message message = new Message();
                // what 1 marks check-in replies, keeping them apart from shelf replies that share
                // the same handler.
                message.what = 1;
                message.obj = res;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * Reacts to the plain string "refresh" on the main thread; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String s) {
        if ("refresh".equals(s)) {
            Log.e("--读书", "刷新");
            // Reload from the first page, as a pull to refresh does.
            page = 1;
            isLoadMore = false;
            getbooks();
            // Unlike pull-to-refresh, this also reloads the check-in counters.
            getchecklist(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH) + 1) + "-1" );
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in main so a destroyed fragment no longer receives refresh
        // strings.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
