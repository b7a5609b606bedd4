/*
 * Opens TalkDetailActivity with a topic title passed as the title extra, and polls until both its
 * video list and its header have loaded. The tests then check the header fields and that load-more
 * appends the next page. They also check that an unknown topic leaves the list empty, and that a
 * tapped row plays its video in VideoPlayActivity.
 */
package com.evvolia.vedio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.activity.TalkDetailActivity;
import com.evvolia.vedio.activity.VideoPlayActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A topic's page and the video played from it. */
public class TalkDetailTest extends AppTest {

    private TalkDetailActivity openTopic() {
        TalkDetailActivity activity = start(TalkDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkDetailActivity.class).putExtra("title", "读书"));
        RecyclerView list = activity.findViewById(R.id.videolist);
        // Both conditions are polled together so that neither the six-row first page nor the
        // header is read before it arrives.
        waitUntil(() -> list.getAdapter().getItemCount() == 6 && text(activity, R.id.title).length() > 0);
        return activity;
    }

    @Test
    public void topicDetailShowsHeaderAndAppendsTheNextPage() {
        TalkDetailActivity activity = openTopic();
        assertEquals("#读书", text(activity, R.id.title));
        assertEquals("9个视频", text(activity, R.id.vnum));
        assertEquals("读书人小明·发起", text(activity, R.id.uname));
        assertEquals("980", text(activity, R.id.unum));

        RecyclerView list = activity.findViewById(R.id.videolist);
        ((SmartRefreshLayout) activity.findViewById(R.id.talkrefresh)).autoLoadMore();
        // 9 is the six first-page videos plus three from page 2, which matches the 9个视频 shown in
        // the header.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        assertEquals(9, column(list, R.id.vnum).size());

        TalkDetailActivity unknown = start(TalkDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalkDetailActivity.class).putExtra("title", "没有的话题"));
        settle();
        // A title that no topic has must leave the list empty once pending work has settled.
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.videolist)).getAdapter().getItemCount());
    }

    @Test
    public void tappedVideoPlaysFromTheStoredList() {
        TalkDetailActivity activity = openTopic();
        RecyclerView list = activity.findViewById(R.id.videolist);
        column(list, R.id.vnum);
        list.getChildAt(2).performClick();
        VideoPlayActivity play = start(VideoPlayActivity.class, shadowOf(activity).getNextStartedActivity());
        // The third row's video must be the one handed to the player's VideoView, checked here
        // through its Robolectric shadow.
        assertEquals("/video/4.mp4", shadowOf((VideoView) play.findViewById(R.id.videoview)).getVideoURIString());
        assertEquals("周末读书时光", text(play, R.id.title));
        assertEquals("读书人小明", text(play, R.id.nickname));
    }
}
