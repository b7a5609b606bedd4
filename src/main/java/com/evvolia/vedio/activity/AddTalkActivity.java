/*
 * Lets the user pick a topic for a video, or create one when a search finds nothing, and returns
 * its title to the caller as result 0 under "talk". Searches go page by page to the server's
 * Topic.videoFindTopic service. Replies come back on OkHttp threads and are posted to a
 * main-thread Handler, which appends them to one shared TalksAdapter. A new query, from typing or
 * from pull-to-refresh, resets the page, clears the adapter and bumps a counter; load-more only
 * advances the page. As a result, late replies to an earlier query are dropped and later pages are
 * appended.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.adapter.TalksAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AddTalkActivity extends AbsActivity {
    private EditText searchtalk;
    private RecyclerView talklist;
    private Handler handler;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rebuilt on every reply and passed to the adapter as that page's items.
     */
    private List<JSONObject> list;
    private TalksAdapter talksAdapter;
    private TextView addtalk,title,talktitle;
    private RelativeLayout rlitem;
    /**
     * Latest text from the search box, shown in the add-topic row when a search returns nothing.
     */
    private String notitle;
    private final List datas = new ArrayList<>();
    /**
     * Server page number, sent as p; set back to 1 by any new query and incremented by load-more.
     */
    private int page = 1;
    /** Counts the searches that start the list anew; a reply to an earlier one is dropped. */
    private int search;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_talk;
    }

    @Override
    protected void main() {
        setTitle("添加话题");
        title = findViewById(R.id.title);
        talklist = findViewById(R.id.talklist);
        refreshLayout = findViewById(R.id.talkrefreshlayout);
        searchtalk = findViewById(R.id.edittalk);
        addtalk = findViewById(R.id.addtalk);
        talktitle = findViewById(R.id.title1);
        rlitem = findViewById(R.id.rlitem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AddTalkActivity.this, LinearLayoutManager.VERTICAL, false);
        talksAdapter = new TalksAdapter(this);
        talklist.setLayoutManager(layoutManager);
        talklist.setAdapter(talksAdapter);
        searchtalk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                notitle = s.toString();
                // count is the number of characters just inserted, so any deletion hides the
                // header and the add-topic row until the next reply decides again.
                if(count<=0){
                    title.setVisibility(View.GONE);
                    rlitem.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("--",s.toString());
                if(s.length()<=0) {
                    title.setVisibility(View.GONE);
                    rlitem.setVisibility(View.GONE);
                }

                else if(s.length()>0) {
                    // Each edit starts a new query: the page goes back to 1, the list is cleared
                    // and the counter is bumped before the request captures it. Example: typing
                    // "ab" sends queries 1 and 2; the reply for 1 no longer matches and is
                    // dropped.
                    page = 1;
                    talksAdapter.clear();
                    search++;
                    searchtalk(s.toString());
                }

            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only replies to the current query are applied. Load-more replies carry the same
                // counter and are appended after the earlier pages.
                if(msg.what==0 && msg.arg1==search){
                    JSONArray infolist = (JSONArray) msg.obj;
                    list = new ArrayList<JSONObject>();
                    for(Object item:infolist) {
                        JSONObject jsonObject = (JSONObject) item;
                        list.add(jsonObject);
                    }
                    talksAdapter.add(list);
                    // The click listener is set again on every reply; a pick returns result 0 with
                    // the topic title.
                    talksAdapter.setTalkAdapterItemClick(new TalksAdapter.TalkAdapterItemClick() {
                        @Override
                        public void itemclick(String talk) {
                            setResult(0,new Intent().putExtra("talk",talk));
                            finish();
                        }
                    });
                    // This checks the adapter's total, not this page, so only a query with no
                    // results at all shows the add-topic row. Example: page 1 has 10 items and
                    // page 2 returns none; the count is 10, so the list and header stay.
                    if(talksAdapter.getItemCount()<=0){
                        talklist.setVisibility(View.VISIBLE);
                        title.setVisibility(View.GONE);
                        rlitem.setVisibility(View.VISIBLE);
                        talktitle.setText(notitle);
                        addtalk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the box's text at click time, not the notitle value
                                // captured when the row was shown.
                                addtalk(searchtalk.getText().toString());
                            }
                        });
                    }
                    else {
                        talklist.setVisibility(View.VISIBLE);
                        title.setVisibility(View.VISIBLE);
                        rlitem.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The initial load sends a single space as the title so the list fills before anything is
        // typed. The counter is still 0 here, which matches the tag.
        searchtalk(" ");
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    page = 1;
                    talksAdapter.clear();
                    search++;
                    // Refresh re-runs the current text as a new query. finishRefresh is called at
                    // once, so the spinner stops before the reply arrives.
                    searchtalk(searchtalk.getText().toString());
                    refreshLayout.finishRefresh();
                }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more asks for the next page of the same text without bumping the counter,
                // so its reply is appended to what is already shown.
                page++;
                searchtalk(searchtalk.getText().toString());
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        View view = findViewById(R.id.titlebar);
        TextView textView = view.findViewById(R.id.titleView);
        ImageView button = view.findViewById(R.id.btn_back);
        textView.setText(title);
        textView.setBackgroundColor(Color.parseColor("#000000"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addtalk(String talk){
        // Checks the search box rather than the talk argument; the only caller passes the box's
        // text, so the two agree.
        if (TextUtils.isEmpty(searchtalk.getText().toString())) {
            ToastUtils.showShort("请输入话题");
        } else {
            // Creates the topic through Topic.addTopic with the user's uid and token, and the
            // title is URL-encoded.
            String url = AppConfig.HOST+"/api/public/?service=Topic.addTopic&uid=" + AppConfig.getInstance().getUid() + "&token=" + AppConfig.getInstance().getToken() + "&title=" + Uri.encode(talk);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    ToastUtils.showShort("网络请求失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject data = JSON.parseObject(response.body().string()).getJSONObject("data");
                    // A non-zero code inside data means the server refused; its msg is shown and
                    // the activity stays open.
                    if (data.getIntValue("code") != 0) {
                        ToastUtils.showShort(data.getString("msg"));
                        return;
                    }
                    setResult(0,new Intent().putExtra("talk",searchtalk.getText().toString()));
                    finish();
                }
            });
        }
    }
    private void searchtalk(String talk){
        // Captures the counter before the request so the handler can tell whether this reply
        // belongs to the current query.
        final int asked = search;
        String url = AppConfig.HOST+"/api/public/?service=Topic.videoFindTopic&uid="+ AppConfig.getInstance().getUid() +"&token="+AppConfig.getInstance().getToken()
                +"&title="+Uri.encode(talk)+"&p="+page;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpClient mOkHttpClient= new OkHttpClient();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              Log.d("--",e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText=response.body().string();
                if(responseText != null) {
                    JSONObject json = JSON.parseObject(responseText);
                    JSONObject resp = JSON.parseObject(json.getString("data"));
                    JSONArray infolist = JSONArray.parseArray(resp.getString("info"));
                    // An empty page also shows the server's msg as a toast. Both branches still
                    // post the array so the handler can decide whether to offer the add-topic row.
                    if(infolist.size()<=0){
                        String msg = resp.getString("msg");
                        ToastUtils.showShort(msg);
                        Message msgs = Message.obtain();
                        msgs.what = 0;
                        msgs.obj = infolist;
                        msgs.arg1 = asked;
                        handler.sendMessage(msgs);
                    }
                    else {
                        Message msgs = Message.obtain();
                        msgs.what = 0;
                        msgs.obj = infolist;
                        msgs.arg1 = asked;
                        handler.sendMessage(msgs);
                    }
                }
            }
        });

    }

}
