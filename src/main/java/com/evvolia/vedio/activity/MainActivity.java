/*
 * Home page: shows ClockInFragment in main_box and opens SubjectActivity from the subject tab.
 * Each creation also starts two background requests whose results are stored in AppConfig. Until
 * those callbacks run, AppConfig.getConfig() stays null and the location stays at 0,0, so code
 * that reads them must allow for that.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.ConfigBean;
import com.evvolia.vedio.fragment.ClockInFragment;
import com.evvolia.vedio.http.HttpCallback;
import com.evvolia.vedio.http.HttpUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;

/**
 * 首页：打卡页，底部进入专题页；启动时取服务端配置和一次定位
 */
public class MainActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void main() {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_box, new ClockInFragment()).commit();
        findViewById(R.id.tab_subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SubjectActivity.class));
            }
        });
        HttpUtil.getConfig(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Only a successful reply with at least one info entry replaces the config; any
                // other reply keeps the previous value, which may be null.
                if (code == 0 && info.length > 0) {
                    AppConfig.getInstance().setConfig(JSON.parseObject(info[0], ConfigBean.class));
                }
            }
        });
        // Asks for one fresh fix, delivered on the main thread's Looper, and stores it only when
        // error is 0.
        TencentLocationManager.getInstance(this).requestSingleFreshLocation(new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int error, String reason) {
                if (error == 0) {
                    AppConfig.getInstance().setLocation(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        }, Looper.getMainLooper());
    }
}
