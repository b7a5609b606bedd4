/*
 * Profile page for another user. The uid passed to forwardOtherUser goes to the user-home request,
 * and the first info entry of a successful reply is parsed as a UserRanking to fill the avatar,
 * name and counts.
 */
package com.evvolia.vedio.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.UserRanking;
import com.evvolia.vedio.glide.ImgLoader;
import com.evvolia.vedio.http.HttpCallback;
import com.evvolia.vedio.http.HttpUtil;
import com.evvolia.vedio.utils.ToastUtil;

/**
 * 他人主页
 */
public class OtherUserActivity extends AbsActivity {

    public static void forwardOtherUser(Context context, String uid) {
        context.startActivity(new Intent(context, OtherUserActivity.class).putExtra("uid", uid));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_user;
    }

    @Override
    protected void main() {
        setTitle("主页");
        HttpUtil.getUserHome(getIntent().getStringExtra("uid"), new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Any non-zero code shows the server message and leaves the views as laid out.
                if (code != 0) {
                    ToastUtil.show(msg);
                    return;
                }
                // A UserRanking is a UserBean plus the two counts, so one parse covers every field
                // shown.
                UserRanking user = JSON.parseObject(info[0], UserRanking.class);
                ImgLoader.display(user.getAvatar(), findViewById(R.id.head));
                ((TextView) findViewById(R.id.nickname)).setText(user.getUser_nicename());
                ((TextView) findViewById(R.id.vnum)).setText(user.getVideo_num() + "个视频");
                ((TextView) findViewById(R.id.usenum)).setText(user.getUse_nums());
            }
        });
    }
}
