/*
 * Shows which sign-in methods are bound to the current user's account (a mobile number and a
 * Wechat login) and starts binding either one. Every action begins with getbaseinfo, which fetches
 * the user's base info with the stored uid and token. Its type argument decides what the reply
 * does: "normal" only refreshes the two status labels, "mobile" opens BindPhoneActivity when no
 * phone is bound, and "wx" starts third-party authorization when Wechat isn't bound. A successful
 * authorization runs from thirdLogin through onThirdAuthSuccess to loginByThird, which sends a
 * signed bind request and then refreshes the labels.
 */
package com.evvolia.vedio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.http.HttpCallback;
import com.evvolia.vedio.utils.DialogUitl;
import com.evvolia.vedio.utils.MD5Util;
import com.evvolia.vedio.utils.SharedSdkUitl;
import com.evvolia.vedio.utils.ToastUtil;
import com.lzy.okgo.OkGo;

import java.io.IOException;

public class BindActivity extends AbsActivity {
    /**
     * Created at the end of main; thirdLogin returns without doing anything while this is still
     * null.
     */
    private SharedSdkUitl mSharedSdkUitl;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void main() {
        super.main();
        setTitle("绑定账号");
        // First fill of the mobile and Wechat status labels when the screen is built.
        getbaseinfo("normal");
        findViewById(R.id.rlmobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // The tap doesn't open the phone screen directly: the server is asked first, and
             // BindPhoneActivity opens only when mobile_type comes back as 0.
             getbaseinfo("mobile");
            }
        });
        findViewById(R.id.rlwx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorization starts only after the server reports openid_type other than 1, so
                // an already bound account just gets a toast.
                getbaseinfo("wx");
            }
        });
        mSharedSdkUitl = new SharedSdkUitl();
    }
    /**
     * Always asks SharedSdkUitl for the "wx" platform and shows a modal auth dialog meanwhile. The
     * dialog is dismissed only in onShareFinish; the success, error and cancel handlers just show
     * a toast, and only onSuccess goes on to binding.
     */
    private void thirdLogin() {
            if (mSharedSdkUitl == null) {
                return;
            }
            final Dialog dialog = DialogUitl.loginAuthDialog(BindActivity.this);
            dialog.show();
            mSharedSdkUitl.login("wx",new SharedSdkUitl.ShareListener() {
                @Override
                public void onSuccess(Platform platform) {
                    ToastUtil.show(getString(R.string.login_auth_success));
                    onThirdAuthSuccess(platform);
                }

                @Override
                public void onError(Platform platform) {
                    ToastUtil.show(getString(R.string.login_auth_failure));
                }

                @Override
                public void onCancel(Platform platform) {
                    ToastUtil.show(getString(R.string.login_auth_cancle));
                }

                @Override
                public void onShareFinish() {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

    }
    /**
     * Picks the id sent to the server by platform name: for Wechat the "unionid" value stored in
     * the platform's db, for QQ the platform user id. Any other platform name sends no request.
     */
    private void onThirdAuthSuccess(Platform platform) {
        if (platform == null) {
            return;
        }
        final PlatformDb platformDb = platform.getDb();
        String userNiceName = platformDb.getUserName();
        String avatar = platformDb.getUserIcon();
        if (platformDb.getPlatformNname().equals(Wechat.NAME)) {
            String openId = platformDb.get("unionid");
            loginByThird(openId, userNiceName, avatar);
        } else if (platformDb.getPlatformNname().equals(QQ.NAME)) {
            String openId = platformDb.getUserId();
            loginByThird(openId, userNiceName, avatar);
        }

    }
    /**
     * The signature is the MD5 of a string joined in this exact order: MD5(openId), fixed salt
     * pieces with "wx" among them, the decrypted sign from the app config, and a final salt piece.
     * Changing any piece or its order gives a different signature. The openid, type=wx and the
     * current uid travel as query parameters.
     */
    private void loginByThird(String openId, final String userNiceName, final String avatar) {
        String docstring=(MD5Util.getMD5(openId)+"#SIGN_SALT_A"+"wxSIGN_SALT_B"+ AppConfig.getInstance().getConfig().getDecryptSign()+"SIGN_SALT_C");
        String signs=MD5Util.getMD5(docstring);
        String url=AppConfig.HOST+"/";
        url=url+"/api/public/?service=User.userByThird&openid="+openId+"&type=wx&signature="+signs+"&uid="+AppConfig.getInstance().getUid();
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
                // The reply is nested: the top-level "data" field holds another JSON object, and
                // its "code" and "msg" decide the outcome.
                String data=JSON.parseObject(str).getString("data");
                JSONObject obj=JSON.parseObject(data);
                String code=obj.getString("code");
               Log.d("--",obj.toJSONString());
                // Code 0 means the account is now bound, so the labels are refreshed with a
                // "normal" base-info request; any other code shows the server's msg.
                if(Integer.parseInt(code)==0)
                {
                    ToastUtils.showShort("绑定成功");
                    getbaseinfo("normal");
                }
                else {
                    ToastUtils.showShort(obj.getString("msg"));
                }


            }
        });

    }
    /**
     * Refreshes the labels each time the screen comes back to the front, for example after
     * BindPhoneActivity finishes on a successful bind.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getbaseinfo("normal");
    }

    @Override
    public void setTitle(String myTitle) {
        // Writes the title into the custom title bar of this layout: white text on a transparent
        // background, with the back button closing the screen.
        View mView = findViewById(R.id.titlebar);
        TextView textView = mView.findViewById(R.id.titleView);
        ImageView imageView = mView.findViewById(R.id.btn_back);
        textView.setText(myTitle);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundColor(Color.parseColor("#00000000"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
    }
    /**
     * info[0] is parsed as the base-info object, and mobile_type and openid_type are read as
     * integer strings. A non-zero code shows msg and returns before any label or navigation
     * change. Example: with type "wx" and openid_type "1" only a toast appears; with "0"
     * thirdLogin starts. With type "mobile" and mobile_type "0" the phone screen opens.
     */
    private void getbaseinfo( final String type){
        OkGo.get(AppConfig.HOST+"//api/public?service=User.getBaseInfo")
                .headers("Connection", "close")
                .params("uid", AppConfig.getInstance().getUid())
                .params("token", AppConfig.getInstance().getToken())
                .tag("getBaseInfo")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        Log.d("--info", JSON.toJSONString(info));
                        if (code != 0) {
                            ToastUtils.showShort(msg);
                            return;
                        }
                       JSONObject baseInfo= JSON.parseObject(info[0]);
                        String mobile= baseInfo.getString("mobile_type");
                        String wx=baseInfo.getString("openid_type");
                        if(type=="mobile")
                        {
                            if(Integer.parseInt(mobile)==0)
                            {
                                 startActivity(new Intent(BindActivity.this,BindPhoneActivity.class));
                            }
                            else {
                                ToastUtils.showShort("手机已绑定");
                            }
                        }
                        if(type=="wx")
                        {
                            if(Integer.parseInt(wx)==1)
                            {
                                ToastUtils.showShort("微信已绑定");
                            }else {
                                thirdLogin();
                            }
                        }
                        if(type=="normal")
                        {
                            // A bound phone shows the number itself from the "mobile" field
                            // instead of a fixed bound text.
                            if(Integer.parseInt(mobile)==1)
                            {
                                ((TextView)findViewById(R.id.bindtypem)).setText(baseInfo.getString("mobile"));
                            }
                            else {
                                ((TextView)findViewById(R.id.bindtypem)).setText("未绑定");
                            }
                            // Wechat has no visible id, so only the bound or unbound text is
                            // shown.
                            if(Integer.parseInt(wx)==1)
                            {
                                ((TextView)findViewById(R.id.bindtype)).setText("已绑定");
                            }
                            else {
                                ((TextView)findViewById(R.id.bindtype)).setText("未绑定");
                            }
                        }
                    }
                });
    }
    private void bindwx(String unionid)
    {

    }
}
