/*
 * Holds two swipeable tabs, a reading page and a calendar page, under an indicator, plus a button
 * that opens CheckInActivity. Before the layout is returned, it colours the status bar black and
 * lets content draw beneath it. main creates both child fragments once, puts them in a list whose
 * order matches the indicator titles, and serves that list through a FragmentPagerAdapter.
 */
package com.evvolia.vedio.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvolia.vedio.R;
import com.evvolia.vedio.activity.CheckInActivity;
import com.evvolia.vedio.custom.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class ClockInFragment extends AbsFragment implements View.OnClickListener {

    private ViewPagerIndicator mIndicator;
    private  String  readingString;
    private String calendarString;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private ReadingFragment readingFragment;
    private CalendarFragment calendarFragment;
    private RelativeLayout clockin;

    @Override
    protected int getLayoutId() {

        // The status-bar colour calls exist only from API 21, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getActivity().getWindow();    //获取window对象

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    //清除透明状态栏
            // Content is laid out under the status bar while the window draws the bar background,
            // which setStatusBarColor then paints black.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);    //布局延伸到状态栏下方
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);      //由window绘制系统栏背景

            window.setStatusBarColor(Color.parseColor("#000000")); //设置状态栏颜色
        }
        return R.layout.fragment_clock_in;
    }

    @Override
    protected void main() {
        readingString = "在读";
        calendarString = "日历";
        clockin =mRootView.findViewById(R.id.clockin);
        clockin.setOnClickListener(this);
        readingFragment =new ReadingFragment();
        calendarFragment = new CalendarFragment();

        mIndicator = mRootView.findViewById(R.id.indicator);
        mIndicator.setBottomLineColor("#FFC600");
        mIndicator.setVisibleChildCount(3);
        // Title order must match mFragmentList order: index 0 is the reading page and index 1 is
        // the calendar.
        String[] titles = new String[]{readingString, calendarString};
        mIndicator.setTitles(titles);
        mViewPager = mRootView.findViewById(R.id.viewPager);

        mFragmentList = new ArrayList<>();
        mFragmentList.add(readingFragment);
        mFragmentList.add(calendarFragment);
        // The child fragment manager is used because the pages live inside this fragment. getItem
        // returns the same two instances made in main.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        mIndicator.setViewPager(mViewPager);

    }

    @Override
    public void onClick(View view) {
        // Only the clockin view is given this listener, so other ids are ignored.
        if(view.getId() == R.id.clockin){
            startActivity(new Intent(getContext(), CheckInActivity.class));
        }
    }
}
