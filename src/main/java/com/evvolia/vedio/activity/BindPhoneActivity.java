/*
 * Binds a mobile number to the current user in two server calls. getcode asks the server to send a
 * verification code to the typed number, and bind sends the number together with that code and the
 * user's uid. Both requests carry a signature computed from the phone field's text at send time
 * and the app's decrypted sign. After each code request a countdown disables the get-code button
 * for 60 seconds. A successful bind closes the screen.
 */
package com.evvolia.vedio.activity;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.utils.MD5Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BindPhoneActivity extends AbsActivity {
    private EditText editphone;
    private EditText editcode;
    /**
     * Doubles as the countdown display: MyCountDown rewrites its text on every tick and restores a
     * retry label when it ends.
     */
    private TextView getcode;
   private TextView bind;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void main() {
        super.main();
        setTitle("绑定手机");
        editphone=findViewById(R.id.edit_phone);
        editcode=findViewById(R.id.edit_code);
        getcode=findViewById(R.id.btn_get_code);
        bind=findViewById(R.id.bind);
        getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Only emptiness is checked here; the format of the number is left to the server.
                 if(TextUtils.isEmpty(editphone.getText().toString()))
                 {
                     ToastUtils.showShort("请输入手机号");
                 }
                 else{
                     getcode();
                     // The countdown starts as soon as the request is queued, whatever the server
                     // answers. It lasts 60000 ms and ticks every 1000 ms.
                     new MyCountDown(60000, 1000).start();

                 }
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  if(TextUtils.isEmpty(editcode.getText().toString()))
                  {
                      ToastUtils.showShort("请输入验证码");
                  }
                  else {
                      // bind reads both the phone and the code fields at send time, so editing the
                      // phone after requesting a code sends the new number.
                      bind();
                  }
            }
        });
    }

    @Override
    public void setTitle(String myTitle) {
        // Dark text on a white bar, unlike BindActivity's light title. The back icon is set here
        // explicitly and closes the screen.
        View mView = findViewById(R.id.titlebar);
        TextView textView = mView.findViewById(R.id.titleView);
        textView.setText(myTitle);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setBackgroundColor(Color.parseColor("#ffffff"));
        ImageView imageView=mView.findViewById(R.id.btn_back);
        imageView.setImageResource(R.mipmap.nav_icon_back);
          imageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  finish();
              }
          });
    }
    /**
     * Inner (non-static) class so it can reach the getcode button of its activity.
     */
    public class MyCountDown extends CountDownTimer {

        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, e.g. 45500 ms left shows "45s". The button
            // stays disabled while the ticks run.
            getcode.setText(millisUntilFinished/1000+"s");
            getcode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getcode.setEnabled(true);
            getcode.setText("重新获取");
        }
    }
    private void getcode()
    {
        // Signature order: MD5(number), a salt piece, the plain number, another salt piece, the
        // decrypted sign, a final salt piece; the whole string is hashed again with MD5. bind
        // builds exactly the same string, so the code request and the bind request carry equal
        // signatures for the same number.
        String docstring=(MD5Util.getMD5(editphone.getText().toString())+"#SIGN_SALT_A"+editphone.getText().toString()+"SIGN_SALT_B"+ AppConfig.getInstance().getConfig().getDecryptSign()+"SIGN_SALT_C");
        String signs=MD5Util.getMD5(docstring);
        String url=AppConfig.HOST;
        url=url+"/api/public/?service=Login.getBindingCode&mobile="+editphone.getText().toString()+"&signature="+signs;
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort("网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                  String str=response.body().string();
                  Log.d("--",str);
                  String data=JSON.parseObject(str).getString("data");
                  // As in the bind call, the result sits in an object nested under "data"; code 0
                  // there means the SMS was sent.
                  if(JSON.parseObject(data).getIntValue("code")==0)
                  {
                      ToastUtils.showShort("验证码发送成功");
                  }
                  else {
                      ToastUtils.showShort(JSON.parseObject(data).getString("msg"));
                  }
            }
        });
    }

    private void bind()
    {
        // Same signature as getcode. The verification code isn't part of it, and the code and uid
        // go only as query parameters.
        String docstring=(MD5Util.getMD5(editphone.getText().toString())+"#SIGN_SALT_A"+editphone.getText().toString()+"SIGN_SALT_B"+ AppConfig.getInstance().getConfig().getDecryptSign()+"SIGN_SALT_C");
        String signs=MD5Util.getMD5(docstring);
        String url=AppConfig.HOST;
        url=url+"/api/public/?service=User.userBinding&mobile="+editphone.getText().toString()+"&code="+editcode.getText().toString()+"&signature="+signs+"&uid="+AppConfig.getInstance().getUid();
        OkHttpClient client=new OkHttpClient();
        Request request=new Request.Builder().url(url).get().build();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort("网络请求失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                  String str=response.body().string();
                  String data=JSON.parseObject(str).getString("data");
                String msg=JSON.parseObject(data).getString("msg");
                  // The code arrives as a string and is parsed, so a non-numeric value throws
                  // inside this callback.
                  Integer code=Integer.parseInt(JSON.parseObject(data).getString("code"));
                  if(code==0)
                  {
                      ToastUtils.showShort("绑定成功");
                      // Closing the screen returns to the caller, whose resume handling then
                      // reloads the bind state.
                      finish();
                  }
                      else {
                          ToastUtils.showShort(msg);
                  }
                Log.d("--绑定手机",str);
            }
        });
    }
}
