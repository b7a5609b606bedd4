/*
 * Collects the parts of a new video post and sends them in one request. Each control opens a child
 * page with its own request code, and onActivityResult stores what comes back in the fields below.
 * publish() checks that a recording and a title exist, then passes everything to
 * HttpUtil.setVideo.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.adapter.AddTalkAdapter;
import com.evvolia.vedio.http.HttpCallback;
import com.evvolia.vedio.http.HttpUtil;
import com.evvolia.vedio.utils.ToastUtil;

/**
 * 录制并发布视频：录像交给系统相机，话题、链接和位置分别由 AddTalkActivity、AddLinkActivity、
 * AddLocationActivity 选择
 */
public class VideoRecordActivity extends AbsActivity implements View.OnClickListener {
    /**
     * These request codes let onActivityResult tell the four child pages apart.
     */
    private static final int REQUEST_RECORD = 1;
    private static final int REQUEST_TALK = 2;
    private static final int REQUEST_LINK = 3;
    private static final int REQUEST_LOCATION = 4;
    private AddTalkAdapter mTalkAdapter;
    private EditText mTitle;
    private TextView mLink;
    private TextView mLocation;
    /**
     * Content URI of the recording as text; it stays null until the camera returns one, and
     * publish() treats null as nothing recorded.
     */
    private String mVideo;
    /**
     * Empty strings, not null, mean "not chosen" and are sent as they are with the post.
     */
    private String mLinkUrl = "";
    private String mCode = "";
    private String mAddr = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_record;
    }

    @Override
    protected void main() {
        setTitle("发布视频");
        mTitle = findViewById(R.id.edittitle);
        mLink = findViewById(R.id.addlink);
        mLocation = findViewById(R.id.addlocation);
        RecyclerView talks = findViewById(R.id.talks);
        talks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mTalkAdapter = new AddTalkAdapter(this);
        talks.setAdapter(mTalkAdapter);
        findViewById(R.id.record).setOnClickListener(this);
        findViewById(R.id.addtalk).setOnClickListener(this);
        mLink.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.record) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
        } else if (id == R.id.addtalk) {
            startActivityForResult(new Intent(this, AddTalkActivity.class), REQUEST_TALK);
        } else if (id == R.id.addlink) {
            // Passes the current link so the link page can show it; it is empty on the first
            // visit.
            startActivityForResult(new Intent(this, AddLinkActivity.class).putExtra("link", mLinkUrl), REQUEST_LINK);
        } else if (id == R.id.addlocation) {
            startActivityForResult(new Intent(this, AddLocationActivity.class), REQUEST_LOCATION);
        } else if (id == R.id.publish) {
            publish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below reads the Intent, so a result with no data, such as a cancelled pick,
        // changes nothing.
        if (data == null) {
            return;
        }
        // The camera reports success with RESULT_OK. The other pages use their own result codes: 1
        // for a chosen link, 2 for a chosen place, 3 for clearing the place. The talk page is
        // matched only by the presence of the talk extra.
        if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && data.getData() != null) {
            mVideo = data.getData().toString();
        } else if (requestCode == REQUEST_TALK && data.getStringExtra("talk") != null) {
            // Each returned talk is added to the horizontal list, which later supplies the topic
            // text for publish.
            mTalkAdapter.addTalk(data.getStringExtra("talk"));
        } else if (requestCode == REQUEST_LINK && resultCode == 1) {
            mLinkUrl = data.getStringExtra("link");
            mCode = data.getStringExtra("code");
            mLink.setText(mLinkUrl);
        } else if (requestCode == REQUEST_LOCATION && resultCode == 2) {
            mAddr = data.getStringExtra("addr");
            mLocation.setText(mAddr);
        } else if (requestCode == REQUEST_LOCATION && resultCode == 3) {
            mAddr = "";
            mLocation.setText("添加位置");
        }
    }

    /**
     * The checks run in order, so a missing recording is reported before a missing title; only a
     * server code of 0 closes the page.
     */
    private void publish() {
        if (mVideo == null) {
            ToastUtil.show("请先录制视频");
            return;
        }
        if (TextUtils.isEmpty(mTitle.getText())) {
            ToastUtil.show("请填写标题");
            return;
        }
        HttpUtil.setVideo(mTitle.getText().toString(), mVideo, mTalkAdapter.getTalks(), mLinkUrl, mCode, mAddr, new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    ToastUtil.show("发布成功");
                    finish();
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }
}
