/*
 * Tests the two tabs of the clock-in page against the stub server. The reading shelf shows
 * per-shelf counts and rows, switches shelves, pages and reloads, and reports a failed request.
 * The year calendar marks signed days per month for the picked year. The last test checks the
 * error toast and that both fragments leave EventBus when the activity is destroyed.
 */
package com.evvolia.vedio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.activity.BookInfoActivity;
import com.evvolia.vedio.activity.MainActivity;
import com.evvolia.vedio.activity.VideoRecordActivity;
import com.evvolia.vedio.fragment.CalendarFragment;
import com.evvolia.vedio.fragment.ReadingFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The clock-in page's two tabs: the reading shelf and the year calendar. */
public class ClockInTest extends AppTest {

    @Test
    public void readingShelfShowsCountsAndSwitchesShelves() {
        MainActivity main = start(MainActivity.class, null);
        View page = fragment(main.getSupportFragmentManager(), ReadingFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.readlist);
        // Waits for the six rows of the reading shelf and for the count to arrive, since they come
        // from separate replies.
        waitUntil(() -> list.getAdapter().getItemCount() == 6 && text(page, R.id.num).length() > 0);
        // The three counts are for books being read, wanted and done.
        assertEquals(asList("7", "1", "1"), asList(text(page, R.id.ingnum), text(page, R.id.wantnum), text(page, R.id.donenum)));
        assertEquals(asList("活着", "三体", "平凡的世界", "围城", "红楼梦", "白夜行"), column(list, R.id.bookname));
        // The first row reports how many videos already exist for its book.
        assertEquals("已有1视频", column(list, R.id.vnum).get(0));

        // Switches to the wanted shelf, which holds one book.
        page.findViewById(R.id.tvw).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(asList("唐诗三百首"), column(list, R.id.bookname));
        list.getChildAt(0).performClick();
        assertEquals(BookInfoActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The row's own create button starts recording, while a tap elsewhere on the row opens the
        // book info page.
        list.getChildAt(0).findViewById(R.id.createv).performClick();
        assertEquals(VideoRecordActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void readingShelfReloadsFromItsFirstPageAndTellsAFailure() {
        MainActivity main = start(MainActivity.class, null);
        View page = fragment(main.getSupportFragmentManager(), ReadingFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.readlist);
        com.scwang.smart.refresh.layout.SmartRefreshLayout layout = page.findViewById(R.id.readrefreshlayout);
        waitUntil(() -> list.getAdapter().getItemCount() == 6);
        // Loading more appends the next page, which holds one book: 6 + 1 = 7.
        layout.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 7);
        // A "refresh" event makes the shelf reload from its first page, replacing the rows rather
        // than appending to them.
        EventBus.getDefault().post("refresh");
        waitUntil(() -> list.getAdapter().getItemCount() == 6);

        // Nothing listens on port 1, so the next refresh fails to connect.
        AppConfig.HOST = "http://127.0.0.1:1";
        // autoRefresh is retried until it reports that a refresh started.
        waitUntil(layout::autoRefresh);
        // Both the end of the refresh spinner and the failure toast are required.
        waitUntil(() -> !layout.isRefreshing() && "网络请求失败".equals(toast()));
    }

    /** The day cells of month (1 to 12) on the calendar page. */
    private static List<View> days(View page, int month) {
        // Lays out the year grid and then the chosen month's day list, using column only for
        // layout so the cells exist as children.
        RecyclerView grid = page.findViewById(R.id.gridCalendar);
        column(grid, R.id.title);
        // Months are 1-based, while the grid's children are 0-based.
        RecyclerView cells = grid.getChildAt(month - 1).findViewById(R.id.monthlist);
        column(cells, R.id.date);
        List<View> days = new java.util.ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            days.add(cells.getChildAt(i));
        }
        return days;
    }

    /**
     * Taps the year label whose text matches, then waits until the grid adapter holds that year; a
     * year that is not listed times out.
     */
    private static void pickYear(View page, String year) {
        ViewGroup years = page.findViewById(R.id.yearlist);
        for (int i = 0; i < years.getChildCount(); i++) {
            if (((TextView) years.getChildAt(i)).getText().toString().equals(year)) {
                years.getChildAt(i).performClick();
            }
        }
        waitUntil(() -> ((RecyclerView) page.findViewById(R.id.gridCalendar)).getAdapter() != null
                && ((com.evvolia.vedio.adapter.CalendarAdapter) ((RecyclerView) page.findViewById(R.id.gridCalendar)).getAdapter()).year == Integer.parseInt(year));
    }

    @Test
    public void yearCalendarMarksSignedDaysOfThePickedYear() {
        MainActivity main = start(MainActivity.class, null);
        View page = fragment(main.getSupportFragmentManager(), CalendarFragment.class).getView();
        // Waits for the initial yearly count before switching years.
        waitUntil(() -> text(page, R.id.count).length() > 0);

        pickYear(page, "2024");
        assertEquals("本年度累计打卡 第0天", text(page, R.id.count));
        List<View> february = days(page, 2);
        // Day cells are padded before the first day: four blanks plus 29 days, so the cell for day
        // 1 sits at index 4.
        assertEquals(4 + 29, february.size());
        assertEquals("1", ((TextView) february.get(4)).getText().toString());

        pickYear(page, "2026");
        // The second picked year has six signed days in the server data.
        assertEquals("本年度累计打卡 第6天", text(page, R.id.count));
        List<View> march = days(page, 3);
        // This month has no padding, so index 6 is day 7 and index 9 is day 10.
        assertEquals("1", ((TextView) march.get(0)).getText().toString());
        // Day 7 is signed and enabled, while day 10 is not.
        assertTrue(march.get(6).isEnabled());
        assertFalse(march.get(9).isEnabled());
    }

    @Test
    public void calendarTellsAnErrorReplyAndThePagesLeaveTheBusWhenDestroyed() {
        // Keeps the controller so that the activity can be destroyed later in the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ReadingFragment reading = fragment(main.get().getSupportFragmentManager(), ReadingFragment.class);
        CalendarFragment calendar = fragment(main.get().getSupportFragmentManager(), CalendarFragment.class);
        // Waits for the first load so that the failure below comes only from the year tap.
        waitUntil(() -> text(calendar.getView(), R.id.count).length() > 0);
        // An extra path segment on the host makes the calendar's next request fail.
        AppConfig.HOST = server.baseUrl() + "/none";
        ((ViewGroup) calendar.getView().findViewById(R.id.yearlist)).getChildAt(1).performClick();
        waitUntil(() -> "网络请求失败".equals(toast()));

        // Destroying the activity must unregister both fragments from EventBus; otherwise, events
        // would still reach the dead pages.
        main.destroy();
        assertFalse(EventBus.getDefault().isRegistered(reading));
        assertFalse(EventBus.getDefault().isRegistered(calendar));
    }
}
