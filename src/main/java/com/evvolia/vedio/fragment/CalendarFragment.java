/*
 * Shows a year's sign-in record as a two-column grid of twelve month cells, with a scrollable year
 * picker above it. main builds the picker and the handler, then requests the current year.
 * getdatelist sends the request on OkHttp's worker thread and passes the raw body to handler as
 * message 0. The handler runs on the main thread, reads data.info for the yearly total and the
 * list of sign_in_time values, and then rebuilds the grid. A "refresh" string posted on EventBus
 * reloads whichever year the label shows; the subscription is added in main and removed in
 * onDestroy.
 */
package com.evvolia.vedio.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.adapter.CalendarAdapter;

import java.io.IOException;
import java.util.ArrayList;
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

public class CalendarFragment extends AbsFragment {

    private RecyclerView gridCalendar;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Month labels "1" to "12" handed to every CalendarAdapter; main appends to this final list
     * without clearing it first.
     */
    private final List<String> months = new ArrayList<>();
    private Handler handler;
    private TextView count;
    /**
     * Replaced on each successful reply with that year's sign_in_time strings, in server order.
     */
    private List<String> dates;
    private LinearLayout ylist;
    private RelativeLayout yselect;
    private NestedScrollView ybox;
    private TextView year;
    /**
     * Calendar year read when main runs; the picker counts down from it and the first request uses
     * it.
     */
    private int years;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar;
    }

    @Override
    protected void main() {
        /**打卡次数*/
        count =mRootView.findViewById(R.id.count);
        /**年列表*/
        ylist = mRootView.findViewById(R.id.yearlist);
        /**选择年点击*/
        yselect = mRootView.findViewById(R.id.yselect);
        /**年框*/
        ybox = mRootView.findViewById(R.id.ybox);
        /**选择年*/
        year = mRootView.findViewById(R.id.year);
        for (int i = 0; i<12; i++) {
            months.add((i+1)+"");
        }
        //获取当前年份
        years = Calendar.getInstance().get(Calendar.YEAR);
        year.setText(String.valueOf(years));
        // Adds 110 entries, newest first: for a current year Y the list runs Y, Y-1, … down to
        // Y-109.
        for(int i = years; i > years-110; i--){
            TextView textView = new TextView(getContext());
            // Each entry is 80 px tall and centred horizontally in the vertical year list.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,80);
            linearParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setWidth(180);
            textView.setMaxWidth(linearParams.width);
            textView.setMaxHeight(50);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setText(String.valueOf(i));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setLayoutParams(linearParams);
            ylist.addView(textView);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getdatelist(textView.getText()+"-1-1");
                    year.setText(textView.getText().toString());
                    ybox.setVisibility(View.GONE);
                }
            });
        }

        // The no-argument Handler binds to the Looper of the thread running main, the main thread
        // here, so handleMessage may touch views.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    // An error body, or one without data.info.list, is told as a failed request.
                    try {
                        String body = msg.obj.toString();
                        // The "data" and "info" fields are read as strings and parsed again, so
                        // nested objects and JSON text inside strings are both accepted.
                        JSONObject object = JSON.parseObject(body);
                        String dataStr = object.getString("data");
                        JSONObject data = JSON.parseObject(dataStr);
                        String infoStr = data.getString("info");
                        JSONObject info = JSON.parseObject(infoStr);
                        String sign_total = info.getString("sign_total");
                        count.setText("本年度累计打卡 第"+sign_total+"天");
                        String listStr = info.getString("list");
                        JSONArray json = JSON.parseArray(listStr);

                        // A fresh list per reply, so dates from a year shown earlier are never
                        // merged into the current one.
                        dates= new ArrayList<>();
                        for(int i=0; i<json.size();i++){
                            JSONObject jsonObject = json.getJSONObject(i);
                            String sign_in_time = jsonObject.getString("sign_in_time");
                            dates.add(sign_in_time);
                        }
                        // Each reply creates a new GridLayoutManager and adapter, and both replace
                        // whatever the grid held before.
                        gridCalendar = mRootView.findViewById(R.id.gridCalendar);
                        // Two columns lay the twelve months out as six rows.
                        linearLayoutManager = new GridLayoutManager(getContext(), 2);
                        CalendarAdapter adapter = new CalendarAdapter(getContext(), months,dates);
                        // The adapter's year comes from the label, which this class only fills
                        // with digits, so parseInt receives a year number.
                        adapter.year = Integer.parseInt(year.getText().toString());
                        gridCalendar.setLayoutManager(linearLayoutManager);
                        gridCalendar.setAdapter(adapter);
                    } catch (RuntimeException e) {
                        ToastUtils.showShort("网络请求失败");
                    }
                }
            }
        };

        // The reply is handed over through handler, so it is created before the first request.
        getdatelist(years+"-"+(1)+"-1");

        // Tapping the year selector shows or hides the box holding the year list.
        yselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(ybox.getVisibility() == View.VISIBLE){
                   ybox.setVisibility(View.GONE);
               }else{
                   ybox.setVisibility(View.VISIBLE);
               }
            }
        });
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * data is appended as the time parameter, in the form year-1-1. The call is asynchronous and
     * returns at once; the reply comes back through handler.
     */
    public void getdatelist(String data){
        String url = AppConfig.HOST+"/api/public/?service=Sign.signDateList&uid="+ AppConfig.getInstance().getUid()+"&time="+data;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only shows a toast, and the grid keeps its previous content.
                ToastUtils.showShort("网络请求失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status reaches here. The body can be read only once, and the handler's
                // parse decides whether the reply is usable.
                String data = response.body().string();
                Log.e("--打卡列表",data);
                Message message = new Message();
                message.what = 0;
                message.obj = data;
                // onResponse runs on an OkHttp thread, so the body goes to the main thread as
                // message 0, the only code the handler acts on.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Runs on the main thread, so it can read the label. It reloads the year shown, so a year
     * picked from the list survives a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String data) {
        if("refresh".equals(data)){
           Log.e("--签到","刷新");
           getdatelist(year.getText()+"-"+1+"-1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register call in main; after this point "refresh" events no longer reach the
        // fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
