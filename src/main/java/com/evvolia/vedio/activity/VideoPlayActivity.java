/*
 * Plays one video from a list held in VideoStorge. The starter passes only the storage key and an
 * index, and main() looks the VideoBean up again, shows its title and author name, and streams its
 * href in a VideoView.
 */
package com.evvolia.vedio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.UserBean;
import com.evvolia.vedio.bean.VideoBean;
import com.evvolia.vedio.utils.VideoStorge;

/**
 * 播放 VideoStorge 中 key 对应列表里第 position 个视频
 */
public class VideoPlayActivity extends AbsActivity {

    public static void forwardVideoPlay(Context context, String key, int position, int page, UserBean userBean, String isattent) {
        context.startActivity(new Intent(context, VideoPlayActivity.class).putExtra("key", key).putExtra("position", position));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void main() {
        // The list under that key must still be in VideoStorge and contain the index; position
        // defaults to 0 when the extra is missing.
        VideoBean video = VideoStorge.getInstance().get(getIntent().getStringExtra("key")).get(getIntent().getIntExtra("position", 0));
        setTitle(video.getTitle());
        ((TextView) findViewById(R.id.title)).setText(video.getTitle());
        ((TextView) findViewById(R.id.nickname)).setText(video.getUserinfo().getUser_nicename());
        VideoView videoView = findViewById(R.id.videoview);
        videoView.setVideoURI(Uri.parse(video.getHref()));
        videoView.start();
    }
}
