/*
 * Tests the check-in page against the stub server: its month counts and signed days, the book
 * picker it opens, the check-in request with book, status and remark, and the share card that the
 * reply opens. The last test starts from the clock-in page to show that closing the card makes
 * both pages reload their counts.
 */
package com.evvolia.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evvolia.vedio.activity.CheckInActivity;
import com.evvolia.vedio.activity.MainActivity;
import com.evvolia.vedio.activity.SelectBookActivity;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.dialog.ShareDialog;
import com.evvolia.vedio.fragment.ReadingFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The check-in page, the book picker it opens and the share card its reply opens. */
public class CheckInTest extends AppTest {

    /** Picks the book at row through SelectBookActivity, as the select button starts it. */
    private static Intent pickBook(Activity caller, int row) {
        // Runs the picker through answer(): it waits for all six rows, lays them out, taps the
        // chosen row, and returns the result intent that the caller also receives.
        return answer(caller, SelectBookActivity.class, select -> {
            RecyclerView list = select.findViewById(R.id.booklist);
            waitUntil(() -> list.getAdapter().getItemCount() == 6);
            // column is called only for its layout side effect; without it the list has no child
            // views to click.
            column(list, R.id.title);
            list.getChildAt(row).performClick();
        });
    }

    @Test
    public void bookPickerReturnsTheTappedBook() {
        CheckInActivity checkIn = start(CheckInActivity.class, null);
        checkIn.findViewById(R.id.select).performClick();
        // Row 2 is the third book in the list, and its parcelable comes back under the "book_info"
        // extra.
        BooksInfo book = pickBook(checkIn, 2).getParcelableExtra("book_info");
        assertEquals("三体", book.getTitle());
        assertEquals("2", book.getId());
        assertEquals("三体", text(checkIn, R.id.bookname));
    }

    @Test
    public void monthShowsSignsAndCheckInSendsBookStatusAndRemark() {
        CheckInActivity checkIn = start(CheckInActivity.class, null);
        // The month first shown has no signs in the server data.
        waitUntil(() -> text(checkIn, R.id.num).equals("0"));
        MaterialCalendarView calendar = checkIn.findViewById(R.id.calendar);
        // Moving the calendar to another month reloads the counts for that month, which holds
        // three signed days.
        calendar.setCurrentDate(CalendarDay.from(2026, 2, 1));
        waitUntil(() -> text(checkIn, R.id.num).equals("3"));
        assertEquals("3", text(checkIn, R.id.num1));
        assertEquals("2", text(checkIn, R.id.num2));
        // Signed days are shown as selected dates on the calendar.
        assertTrue(calendar.getSelectedDates().contains(CalendarDay.from(2026, 2, 7)));

        checkIn.findViewById(R.id.check).performClick();
        // Checking in without a book is refused locally, so the toast is present immediately.
        assertEquals("请选择书籍", toast());

        checkIn.findViewById(R.id.select).performClick();
        pickBook(checkIn, 1);
        // Picks the done status, which the share card later shows as the first line of its title.
        checkIn.findViewById(R.id.rldone).performClick();
        ((EditText) checkIn.findViewById(R.id.editshare)).setText("读完了");
        // The counter shows typed length against a 60-character limit; three typed characters give
        // 3/60.
        assertEquals("3/60", text(checkIn, R.id.hintnum));
        checkIn.findViewById(R.id.check).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShareDialog card = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals("已完成\n活着", ((android.widget.TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("读完了", ((android.widget.TextView) card.findViewById(R.id.sharewords)).getText().toString());
        // Participant and check-in counts come from the server's check-in reply.
        assertEquals("2人参与", ((android.widget.TextView) card.findViewById(R.id.pnum)).getText().toString());
        assertEquals("4次", ((android.widget.TextView) card.findViewById(R.id.num1)).getText().toString());

        card.dismiss();
        checkIn.findViewById(R.id.check).performClick();
        // A second check-in on the same day is refused by the server.
        waitUntil(() -> "今天已经打卡了".equals(toast()));
    }

    @Test
    public void shareCardSavesItsImageAndClosingReloadsTheClockInPages() {
        MainActivity main = start(MainActivity.class, null);
        View reading = fragment(main.getSupportFragmentManager(), ReadingFragment.class).getView();
        waitUntil(() -> text(reading, R.id.num).equals("0"));
        main.findViewById(R.id.clockin).performClick();
        // The check-in page is started with the intent the clock-in button sent, as the app would
        // start it.
        CheckInActivity checkIn = start(CheckInActivity.class, nextStarted(main));
        checkIn.findViewById(R.id.select).performClick();
        pickBook(checkIn, 0);
        checkIn.findViewById(R.id.check).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog card = ShadowDialog.getLatestDialog();
        // The card shows the nickname that AppTest signed in with.
        assertEquals("读书人小明", ((android.widget.TextView) card.findViewById(R.id.uname)).getText().toString());
        assertEquals("2次", ((android.widget.TextView) card.findViewById(R.id.num1)).getText().toString());

        card.findViewById(R.id.lllocal).performClick();
        // Saving writes exactly one non-empty JPEG under DCIM/Camera in the test's external
        // storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        // The WeChat share is only tapped with no result checked; an exception from it fails the
        // test.
        card.findViewById(R.id.llwx).performClick();

        card.findViewById(R.id.close).performClick();
        // Closing the card makes both the reading page and the check-in page reload, so each now
        // counts one check-in.
        waitUntil(() -> text(reading, R.id.num).equals("1") && text(checkIn, R.id.num).equals("1"));
    }
}
