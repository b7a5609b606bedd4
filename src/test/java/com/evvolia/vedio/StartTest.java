/*
 * Drives the app from a cold launch of MainActivity. It waits until the AppConfig singleton holds
 * both a config and a location fix, and checks them against the stub data file and a fixed
 * longitude. It then works the clock-in screen's two-tab indicator and follows the subject tab
 * into SubjectActivity.
 */
package com.evvolia.vedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvolia.vedio.activity.MainActivity;
import com.evvolia.vedio.activity.SubjectActivity;
import com.evvolia.vedio.custom.ViewPagerIndicator;
import com.evvolia.vedio.fragment.ClockInFragment;
import com.evvolia.vedio.fragment.SubjectFragment;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensClockInWithConfigAndFixAndReachesSubjectPage() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Both values arrive asynchronously, so the test polls for them. A latitude of exactly 0
        // counts as "no fix yet".
        waitUntil(() -> AppConfig.getInstance().getConfig() != null && AppConfig.getInstance().getLat() != 0);
        // The expected sign is read from the data file that the stub server loads by default, so
        // this assertion holds whatever that file contains.
        String sign = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), "UTF-8")).getString("decryptSign");
        assertEquals(sign, AppConfig.getInstance().getConfig().getDecryptSign());
        assertEquals(116.3975, AppConfig.getInstance().getLng(), 1e-9);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_box) instanceof ClockInFragment);
        ViewPagerIndicator indicator = main.findViewById(R.id.indicator);
        assertEquals("日历", ((TextView) indicator.getChildAt(1)).getText().toString());
        // Tapping the second indicator child must move the pager to page 1. Tapping the first
        // child then returns to page 0, where the count is polled.
        indicator.getChildAt(1).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        indicator.getChildAt(0).performClick();
        waitUntil(() -> text(main, R.id.ingnum).equals("7"));

        main.findViewById(R.id.tab_subject).performClick();
        // In Robolectric the tab tap only records the started intent, and nextStarted hands that
        // intent to start so that the subject screen is really created.
        SubjectActivity subject = start(SubjectActivity.class, nextStarted(main));
        idle(100);
        assertTrue(subject.getSupportFragmentManager().findFragmentById(R.id.box) instanceof SubjectFragment);
    }
}
