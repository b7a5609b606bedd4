/*
 * Tests the topic, link and place pickers against the stub server, each returning its choice
 * through the result intent, and the record page that collects them. The last test captures a
 * video, gathers topics, a link and a place through answer(), deletes one topic with key presses,
 * publishes, and then finds the video on the server to check every stored field.
 */
package com.evvolia.vedio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvolia.vedio.activity.AddLinkActivity;
import com.evvolia.vedio.activity.AddLocationActivity;
import com.evvolia.vedio.activity.AddTalkActivity;
import com.evvolia.vedio.activity.VideoRecordActivity;

import org.junit.Test;

/** The topic, link and place pickers, and the record page that joins them. */
public class PickerTest extends AppTest {

    /**
     * Waits until the list has an adapter holding count items, then lays it out so the rows exist
     * as clickable children.
     */
    private static RecyclerView loaded(Activity activity, int listId, int count) {
        RecyclerView list = activity.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        column(list, R.id.title);
        return list;
    }

    @Test
    public void topicPickerReturnsAMatchOrCreatesAnUnknownTopic() throws Exception {
        AddTalkActivity picker = start(AddTalkActivity.class, null);
        loaded(picker, R.id.talklist, 6);
        ((EditText) picker.findViewById(R.id.edittalk)).setText("史");
        ((EditText) picker.findViewById(R.id.edittalk)).setText("悬");
        // Lets replies to both typed searches arrive before the list is read, so only the second
        // query's result remains.
        settle();
        RecyclerView list = loaded(picker, R.id.talklist, 1);
        // The single match shows how many videos use the topic.
        assertEquals(asList("2个影片"), column(list, R.id.num));
        list.getChildAt(0).performClick();
        // Tapping a match returns its title under the "talk" extra.
        assertEquals("悬疑", shadowOf(picker).getResultIntent().getStringExtra("talk"));

        AddTalkActivity adder = start(AddTalkActivity.class, null);
        loaded(adder, R.id.talklist, 6);
        ((EditText) adder.findViewById(R.id.edittalk)).setText("新话题");
        // A topic with no match reveals the add row, which carries the typed text.
        waitUntil(() -> adder.findViewById(R.id.rlitem).getVisibility() == View.VISIBLE);
        assertEquals("新话题", text(adder, R.id.title1));
        adder.findViewById(R.id.addtalk).performClick();
        waitUntil(adder::isFinishing);
        assertEquals("新话题", shadowOf(adder).getResultIntent().getStringExtra("talk"));
        // The created topic now exists on the server; the title query is the topic text,
        // percent-encoded as UTF-8.
        assertEquals("新话题", api("service=Topic.videoFindTopic&title=%E6%96%B0%E8%AF%9D%E9%A2%98").getJSONArray("info").getJSONObject(0).getString("title"));
    }

    @Test
    public void linkPickerNeedsALinkAndReturnsItWithItsCode() {
        AddLinkActivity picker = start(AddLinkActivity.class, null);
        // An empty link is refused locally, and the page stays open.
        picker.findViewById(R.id.submit).performClick();
        assertEquals("请输入链接", toast());
        ((EditText) picker.findViewById(R.id.editlink)).setText("https://book.example/1");
        ((EditText) picker.findViewById(R.id.showcode)).setText("8888");
        picker.findViewById(R.id.submit).performClick();
        // The link picker answers with result code 1 and returns the link and its code as extras.
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals("https://book.example/1", shadowOf(picker).getResultIntent().getStringExtra("link"));
        assertEquals("8888", shadowOf(picker).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void placePickerListsNearbyPlacesSearchesAndReturnsTheAddress() {
        // startApp waits for the server's config before the place page opens.
        startApp();
        AddLocationActivity picker = start(AddLocationActivity.class, null);
        RecyclerView list = picker.findViewById(R.id.addrlist);
        // Seven places are listed near the location fix that AppTest sets.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        assertEquals("天安门城楼", column(list, R.id.name).get(0));
        // A near place shows its distance in metres, while the farther search match below shows it
        // in kilometres.
        assertEquals("136m", column(list, R.id.distance).get(0));

        ((EditText) picker.findViewById(R.id.searchedit)).setText("书店");
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(asList("王府井书店"), column(list, R.id.name));
        assertEquals("1.15km", column(list, R.id.distance).get(0));
        list.getChildAt(0).performClick();
        // Picking a place answers with result code 2 and the row's address.
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals(column(list, R.id.addr).get(0), shadowOf(picker).getResultIntent().getStringExtra("addr"));

        AddLocationActivity none = start(AddLocationActivity.class, null);
        none.findViewById(R.id.noshow).performClick();
        // The "don't show" choice answers with result code 3.
        assertEquals(3, shadowOf(none).getResultCode());
    }

    @Test
    public void recordedVideoIsPublishedWithTopicsLinkAndPlace() throws Exception {
        VideoRecordActivity record = start(VideoRecordActivity.class, null);
        // Publishing before any video is recorded is refused locally.
        record.findViewById(R.id.publish).performClick();
        assertEquals("请先录制视频", toast());
        record.findViewById(R.id.record).performClick();
        Intent capture = nextStarted(record);
        // Recording goes through the system video capture intent.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The content URI returned here is what gets published as the video's href.
        shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/42")));

        // Three existing topics are picked by search, then a fourth is created, giving four topics
        // before the deletion.
        for (String topic : asList("悬", "诗", "史")) {
            record.findViewById(R.id.addtalk).performClick();
            answer(record, AddTalkActivity.class, picker -> {
                loaded(picker, R.id.talklist, 6);
                ((EditText) picker.findViewById(R.id.edittalk)).setText(topic);
                loaded(picker, R.id.talklist, 1).getChildAt(0).performClick();
            });
        }
        record.findViewById(R.id.addtalk).performClick();
        answer(record, AddTalkActivity.class, picker -> {
            ((EditText) picker.findViewById(R.id.edittalk)).setText("读书笔记");
            waitUntil(() -> picker.findViewById(R.id.rlitem).getVisibility() == View.VISIBLE);
            picker.findViewById(R.id.addtalk).performClick();
        });
        RecyclerView talks = record.findViewById(R.id.talks);
        // Only lays out the topic rows so that the second one exists as a child view.
        column(talks, R.id.etalk).get(1);
        // Two delete presses in the second topic's field remove that topic, leaving three.
        talks.getChildAt(1).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        talks.getChildAt(1).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        // Runs the main looper briefly so the removal is applied before the rows are read again.
        idle(300);
        assertEquals(asList("#悬疑", "#历史", "#读书笔记"), column(talks, R.id.etalk));
        // getTalks puts a "|" before each topic, so the same joined string is what the server
        // stores.
        assertEquals("|悬疑|历史|读书笔记", ((com.evvolia.vedio.adapter.AddTalkAdapter) talks.getAdapter()).getTalks());
        record.findViewById(R.id.addlink).performClick();
        answer(record, AddLinkActivity.class, picker -> {
            ((EditText) picker.findViewById(R.id.editlink)).setText("https://book.example/2");
            picker.findViewById(R.id.submit).performClick();
        });
        record.findViewById(R.id.addlocation).performClick();
        // Takes the first nearby place; only a non-empty address is checked after publishing.
        answer(record, AddLocationActivity.class, picker -> {
            RecyclerView list = picker.findViewById(R.id.addrlist);
            waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            column(list, R.id.name);
            list.getChildAt(0).performClick();
        });
        ((EditText) record.findViewById(R.id.edittitle)).setText("我的悬疑书单");
        record.findViewById(R.id.publish).performClick();
        // A finished page means the publish request succeeded.
        waitUntil(record::isFinishing);

        // Finds the video by searching for the start of its title, percent-encoded as UTF-8.
        JSONObject video = api("service=Video.searchVideo&key=%E6%88%91%E7%9A%84%E6%82%AC%E7%96%91").getJSONArray("info").getJSONObject(0);
        assertEquals("|悬疑|历史|读书笔记", video.getString("topic"));
        assertEquals("content://media/external/video/media/42", video.getString("href"));
        assertEquals("https://book.example/2", video.getString("link"));
        assertTrue(video.getString("addr").length() > 0);
    }
}
