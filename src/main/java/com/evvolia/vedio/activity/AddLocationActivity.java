/*
 * Lets the user pick a place near them and returns its address to the caller. On start it asks the
 * Tencent location SDK for one fresh fix and sends those coordinates to a reverse-geocoding web
 * service, which lists nearby points of interest. Typing a keyword runs a nearby-place search
 * instead, and clearing the box goes back to the geocoder list around the position stored in
 * AppConfig. OkHttp replies arrive on a worker thread and reach a main-thread Handler as Messages,
 * each tagged with the search counter so that only the reply to the latest input is shown. Picking
 * an item returns result 2 with "addr", and the no-location row returns result 3.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.adapter.AddLocationAdapter;
import com.evvolia.vedio.custom.ItemDecoration;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AddLocationActivity extends AbsActivity {
    private EditText searchedit;
    private TextView nolocation;
    private  Handler handler;
    private RecyclerView addrlist;
    private MapView mMapView;
    private TencentMap mTencentMap;
    /** Counts the keywords typed; a reply asked for before the latest one is dropped. */
    private int search;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_location;
    }
    @Override
    protected void main() {
        setTitle("添加位置");
        searchedit = findViewById(R.id.searchedit);
        nolocation = findViewById(R.id.noshow);
        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit bumps the counter before any request, so the empty-text branch also
                // invalidates replies still in flight. Example: typing "a" then "ab" tags two
                // requests 1 and 2; if the reply for 1 arrives last, 1 != 2 and the handler drops
                // it.
                final int asked = ++search;
                if(s.length()>0){
                    // Searches a radius of 1200 around the position stored in AppConfig, not the
                    // fresh fix, for up to 200 results in one page ordered by distance. The
                    // keyword is URL-encoded so that characters such as spaces or & cannot break
                    // the query string.
                    String url = AppConfig.MAP_HOST+"/ws/place/v1/search?boundary=nearby("+ AppConfig.getInstance().getLat() +"," + AppConfig.getInstance().getLng()
                            +",1200)&keyword="+Uri.encode(s.toString())
                            +"&page_size=200&page_index=1&orderby=_distance&key=YOUR_TENCENT_MAP_KEY";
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
                            // This runs on OkHttp's worker thread, so no views are touched here.
                            // The parsed "data" array goes to the handler as what=1, with the tag
                            // captured when the edit happened.
                            JSONObject jsonObject = JSON.parseObject(response.body().string());
                            Log.d("--search",JSON.toJSONString(jsonObject));
                            String poi = jsonObject.getString("data");
                            JSONArray pois = JSON.parseArray(poi);
                            // A missing "data" field gives null; the reply is then ignored and the
                            // current list stays on screen.
                            if (pois == null) {
                                return;
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = pois;
                            msg.arg1 = asked;
                            handler.sendMessage(msg);
                        }
                    });
                }else{
                    // With an empty box, the geocoder list around the stored position is shown
                    // again, tagged with the count just bumped.
                    getpoilist(String.valueOf(AppConfig.getInstance().getLat()),String.valueOf(AppConfig.getInstance().getLng()));
                }

            }
        });
        //请求腾讯根据定位获取数据
        TencentLocationManager.getInstance(this).requestSingleFreshLocation(new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                // The location object is turned into JSON and parsed back so that its latitude and
                // longitude can be read as strings for the URL.
                Log.d("--",JSON.toJSONString(location));
                JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(location));
                String latitude = jsonObject.getString("latitude");
                String longitude = jsonObject.getString("longitude");
                // The reply is tagged with the counter's value at this moment, so any keyword
                // typed afterwards makes it stale.
                getpoilist(latitude,longitude);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        }, Looper.getMainLooper());
        // The handler is created in main() on the UI thread, so handleMessage runs there and may
        // update the RecyclerView. what=0 carries geocoder results and what=1 keyword results;
        // each is shown only while arg1 still equals search.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0 && msg.arg1==search){
                    JSONArray poilist = (JSONArray) msg.obj;
                    addrlist = findViewById(R.id.addrlist);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(AddLocationActivity.this, LinearLayoutManager.VERTICAL, false);
                    ItemDecoration itemDecoration = new ItemDecoration(AddLocationActivity.this, Color.parseColor("#33666666"), 1f, 1f);
                    // The third argument tells the adapter that the list came from the geocoder
                    // (0) rather than from the keyword search (1).
                    AddLocationAdapter adapter = new AddLocationAdapter(AddLocationActivity.this,poilist,0);
                    // Each reply builds a fresh layout manager and adapter, but the divider
                    // decoration is added only once; adding it on every reply would stack extra
                    // dividers.
                    if (addrlist.getItemDecorationCount() == 0) {
                        addrlist.addItemDecoration(itemDecoration);
                    }
                    addrlist.setLayoutManager(layoutManager);
                    addrlist.setAdapter(adapter);
                    adapter.setAddLocationItemClick(new AddLocationAdapter.AddLocationItemClick() {
                        @Override
                        public void itemclick(String addr) {
                            Log.d("--",addr);
                            // Returns result code 2 with the chosen address string under "addr".
                            setResult(2,new Intent().putExtra("addr",addr));
                            finish();
                        }
                    });
                }
                if(msg.what==1 && msg.arg1==search){
                    JSONArray pois = (JSONArray) msg.obj;
                    addrlist = findViewById(R.id.addrlist);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(AddLocationActivity.this, LinearLayoutManager.VERTICAL, false);
                    ItemDecoration itemDecoration = new ItemDecoration(AddLocationActivity.this, Color.parseColor("#33666666"), 1f, 1f);
                    AddLocationAdapter adapter = new AddLocationAdapter(AddLocationActivity.this,pois,1);
                    if (addrlist.getItemDecorationCount() == 0) {
                        addrlist.addItemDecoration(itemDecoration);
                    }
                    addrlist.setLayoutManager(layoutManager);
                    addrlist.setAdapter(adapter);
                    adapter.setAddLocationItemClick(new AddLocationAdapter.AddLocationItemClick() {
                        @Override
                        public void itemclick(String addr) {
                            Log.d("--",addr);
                            setResult(2,new Intent().putExtra("addr",addr));
                            finish();
                        }
                    });
                }
            }
        };
        nolocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 3 puts a boolean false under "addr" instead of a string, so the caller
                // must check the result code before reading the extra.
                setResult(3,new Intent().putExtra("addr",false));
                finish();
            }
        });
    }
    public void getpoilist(String lat,String lng){
        // Reads the counter without bumping it, so the reply is shown unless a keyword is typed
        // before it arrives.
        final int asked = search;
        // Reverse-geocodes the given coordinates with get_poi=1, so the reply also lists nearby
        // points of interest under result.pois.
        String url = AppConfig.MAP_HOST+"/ws/geocoder/v1/?location="+lat +"," +lng
                +"&key=YOUR_TENCENT_MAP_KEY&get_poi=1";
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

                JSONObject jsonObject = JSON.parseObject(response.body().string());
                JSONObject result = JSON.parseObject(jsonObject.getString("result"));
                // Without a "result" object there is nothing to list, and no message is sent.
                if (result == null) {
                    return;
                }
                String poi = result.getString("pois");
                JSONArray pois = JSON.parseArray(poi);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = pois;
                msg.arg1 = asked;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setTitle(String title) {
        View view = findViewById(R.id.titlebar);
        TextView textView = view.findViewById(R.id.titleView);
        ImageView button = view.findViewById(R.id.btn_back);
        textView.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call is made only when this activity is a registered subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
