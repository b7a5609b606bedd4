/*
 * Exercises SubjectActivity against the stub server's data. It covers the three ranking pages
 * (topics, books, users), their taps into detail screens, and the refresh failure paths. It also
 * covers search mode: typing a word swaps the pager to four result pages, and clearing the word
 * returns to the three rankings. Helpers fetch a page's root view by fragment class. They poll a
 * list until it holds an exact number of rows, then read one text view from each row.
 */
package com.evvolia.vedio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvolia.vedio.activity.BookInfoActivity;
import com.evvolia.vedio.activity.OtherUserActivity;
import com.evvolia.vedio.activity.SubjectActivity;
import com.evvolia.vedio.activity.VideoPlayActivity;
import com.evvolia.vedio.fragment.HotBookFragment;
import com.evvolia.vedio.fragment.HotSubjectFragment;
import com.evvolia.vedio.fragment.HotVideoFragment;
import com.evvolia.vedio.fragment.UserRankingFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.List;

/** The subject page: the three rankings and the four search pages. */
public class SubjectTest extends AppTest {

    private SubjectActivity openSubject() {
        SubjectActivity activity = start(SubjectActivity.class, null);
        idle(100);
        return activity;
    }

    /**
     * getView is called on the looked-up fragment directly, so that fragment must already exist
     * when this runs.
     */
    private View page(SubjectActivity activity, Class<? extends androidx.fragment.app.Fragment> type) {
        return fragment(activity.getSupportFragmentManager(), type).getView();
    }

    /**
     * The wait is for exactly count items, so an earlier or partial load does not satisfy it. Only
     * then is the text of view id read from each row.
     */
    private static List<String> rows(View page, int listId, int id, int count) {
        RecyclerView list = page.findViewById(listId);
        waitUntil(() -> list.getAdapter().getItemCount() == count);
        return column(list, id);
    }

    /** Types word, lets the pages be rebuilt and their first lists arrive, then lets the search event go. */
    private void search(SubjectActivity activity, String word) {
        ((EditText) activity.findViewById(R.id.searchedit)).setText(word);
        idle(350);
        // Waiting for six rows on both first pages makes sure that the rebuilt topic and book
        // pages have loaded before the second idle.
        rows(page(activity, HotSubjectFragment.class), R.id.hotsublist, R.id.title, 6);
        rows(page(activity, HotBookFragment.class), R.id.hotbooklist, R.id.title, 6);
        idle(350);
    }

    @Test
    public void topicRankingSortsByHeatAndReloadsByTime() {
        SubjectActivity activity = openSubject();
        View page = page(activity, HotSubjectFragment.class);
        // Six rows is one stub-server page (PAGE is 6), so a longer list still shows exactly six
        // on its first load.
        assertEquals(asList("读书", "历史", "美食", "悬疑", "科幻", "电影"), rows(page, R.id.hotsublist, R.id.title, 6));
        RecyclerView list = page.findViewById(R.id.hotsublist);
        // In ranking mode the level column carries the 1-based rank. In search mode it shows #
        // instead (see the search test).
        assertEquals(asList("1", "2", "3", "4", "5", "6"), column(list, R.id.level));
        assertEquals("9个视频", column(list, R.id.vnum).get(0));
        assertEquals("980", column(list, R.id.hnum).get(0));

        page.findViewById(R.id.timeSort).performClick();
        // The tap triggers a reload, so the test waits for the new first title. Reading the list
        // at once could still see the heat order.
        waitUntil(() -> column(list, R.id.title).get(0).equals("电影"));
        // This order contains topics that were not in the heat top six (旅行, 诗词). So the list is
        // fetched again rather than re-sorted in place.
        assertEquals(asList("电影", "美食", "旅行", "科幻", "诗词", "历史"), column(list, R.id.title));
    }

    /** Pulls page's list to refresh; the spinner must end and the failure be told. */
    private static void refreshFails(View page) {
        com.scwang.smart.refresh.layout.SmartRefreshLayout layout = page.findViewById(R.id.refreshlayout);
        // Clearing earlier toasts makes sure that the message matched below comes from this
        // refresh.
        org.robolectric.shadows.ShadowToast.reset();
        // autoRefresh returns false while a refresh cannot start, so waitUntil keeps calling it
        // until one begins.
        waitUntil(layout::autoRefresh);
        waitUntil(() -> !layout.isRefreshing() && "网络请求失败".equals(toast()));
    }

    @Test
    public void rankingsEndTheirSpinnerWhenTheServerFails() {
        SubjectActivity activity = openSubject();
        rows(page(activity, HotSubjectFragment.class), R.id.hotsublist, R.id.title, 6);
        // Nothing listens on port 1 of the loopback address, so every request fails to connect and
        // takes the error path.
        AppConfig.HOST = "http://127.0.0.1:1";
        refreshFails(page(activity, HotSubjectFragment.class));
        refreshFails(page(activity, HotBookFragment.class));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // With ViewPager's default of one offscreen page, the user ranking (page 2) only exists
        // once the pager has moved next to it.
        refreshFails(page(activity, UserRankingFragment.class));
        // Here the server is reached, but no path under /none matches one of its routes. It
        // therefore answers HTTP 404 with ret 404, and the spinner must still end with the same
        // failure toast.
        AppConfig.HOST = server.baseUrl() + "/none";
        refreshFails(page(activity, UserRankingFragment.class));
    }

    @Test
    public void bookRankingOpensTheTappedBook() {
        SubjectActivity activity = openSubject();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        View page = page(activity, HotBookFragment.class);
        assertEquals(asList("红楼梦", "活着", "三体", "明朝那些事儿", "平凡的世界", "围城"), rows(page, R.id.hotbooklist, R.id.title, 6));

        ((RecyclerView) page.findViewById(R.id.hotbooklist)).getChildAt(1).performClick();
        // Row 1 is 活着, so the book screen must show that title, its author and its video count.
        BookInfoActivity book = start(BookInfoActivity.class, nextStarted(activity));
        assertEquals("活着", text(book, R.id.title));
        assertEquals("余华", text(book, R.id.author));
        assertEquals("1个视频", text(book, R.id.vnum));
    }

    @Test
    public void userRankingOpensTheTappedUser() {
        SubjectActivity activity = openSubject();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle(100);
        View page = page(activity, UserRankingFragment.class);
        // Only four users come back, fewer than one six-row page, so this is the whole list.
        assertEquals(asList("爱看书的小红", "读书人小明", "历史迷老王", "诗词爱好者阿青"), rows(page, R.id.userlist, R.id.nickname, 4));
        assertEquals("4个视频", column(page.findViewById(R.id.userlist), R.id.vnum).get(0));

        ((RecyclerView) page.findViewById(R.id.userlist)).getChildAt(2).performClick();
        // Row 2 is 历史迷老王. The profile loads after the screen starts, hence the wait on the
        // nickname.
        OtherUserActivity user = start(OtherUserActivity.class, nextStarted(activity));
        waitUntil(() -> text(user, R.id.nickname).equals("历史迷老王"));
        assertEquals("4个视频", text(user, R.id.vnum));
        // The id 99 belongs to no user. The stub server answers User.getUserHome for an unknown
        // touid with 用户不存在, and the screen must show that as a toast.
        OtherUserActivity.forwardOtherUser(activity, "99");
        start(OtherUserActivity.class, nextStarted(activity));
        waitUntil(() -> "用户不存在".equals(toast()));
    }

    @Test
    public void searchShowsFourMatchingPagesAndClearingReturnsToRankings() {
        SubjectActivity activity = openSubject();
        // One character is enough as the keyword, because the stub server matches by substring.
        search(activity, "史");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Search mode shows four tabs, and the third one is the video results.
        assertEquals(4, tabs.getTabCount());
        assertEquals("视频", tabs.getTabAt(2).getText().toString());
        View topics = page(activity, HotSubjectFragment.class);
        assertEquals(asList("历史"), rows(topics, R.id.hotsublist, R.id.title, 1));
        // In search results the rank column shows # instead of a number, and the llbox container
        // becomes visible.
        assertEquals("#", column(topics.findViewById(R.id.hotsublist), R.id.level).get(0));
        assertEquals(View.VISIBLE, topics.findViewById(R.id.llbox).getVisibility());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        assertEquals(asList("人类简史"), rows(page(activity, HotBookFragment.class), R.id.hotbooklist, R.id.title, 1));
        pager.setCurrentItem(2);
        assertEquals(asList("故宫里的历史故事", "明朝那些事儿精讲", "人类简史导读", "红楼梦人物谱"), rows(page(activity, HotVideoFragment.class), R.id.videolist, R.id.title, 4));
        rows(page(activity, UserRankingFragment.class), R.id.userlist, R.id.nickname, 4);
        pager.setCurrentItem(3);
        // On the fourth page only the one nickname containing 史 matches.
        assertEquals(asList("历史迷老王"), rows(page(activity, UserRankingFragment.class), R.id.userlist, R.id.nickname, 1));

        activity.findViewById(R.id.clear).performClick();
        idle(400);
        // Clearing the box drops back to three tabs. The third tab is the user ranking again, and
        // numeric ranks replace #.
        assertEquals(3, tabs.getTabCount());
        assertEquals("用户榜", tabs.getTabAt(2).getText().toString());
        assertEquals("1", rows(page(activity, HotSubjectFragment.class), R.id.hotsublist, R.id.level, 6).get(0));
    }

    @Test
    public void videoResultsSortPageAndPlay() {
        SubjectActivity activity = openSubject();
        search(activity, "读书");
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        View page = page(activity, HotVideoFragment.class);
        // A full six-row first page means more may follow. The load-more below reaches 10, so four
        // more videos match on page 2.
        assertEquals(asList("白夜行里的人性", "三体读后感", "明朝那些事儿精讲", "人类简史导读", "红楼梦人物谱", "读书笔记：活着"),
                rows(page, R.id.videolist, R.id.title, 6));
        RecyclerView list = page.findViewById(R.id.videolist);
        assertEquals("#悬疑#读书", column(list, R.id.talktext).get(0));
        assertEquals("爱看书的小红", column(list, R.id.nickname).get(0));

        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) page.findViewById(R.id.refresh)).autoLoadMore();
        // 10 is the 6 rows from page 1 plus the 4 remaining results from page 2.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        page.findViewById(R.id.sortt).performClick();
        // The sort toggle reloads from the first page, so there are six rows again with a
        // different first video.
        assertEquals("读书会现场", rows(page, R.id.videolist, R.id.title, 6).get(0));
        list.getChildAt(1).performClick();
        // Row 1 in the re-sorted list must open the player on that same video.
        VideoPlayActivity play = start(VideoPlayActivity.class, nextStarted(activity));
        assertEquals("一分钟读书法", text(play, R.id.title));
    }
}
