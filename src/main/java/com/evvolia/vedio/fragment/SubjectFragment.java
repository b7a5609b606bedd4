/*
 * Hosts a tabbed pager of ranking pages and turns it into a search view while the search box holds
 * text. main() builds three pages (subject, book and user ranking) with a TabLayout bound to the
 * ViewPager. A text watcher rebuilds the shared page list and title array 300 ms after each edit:
 * four pages when text is present, three when the box is empty. Page selection and those rebuilds
 * post OttoEvent objects on the default EventBus, and their type, keyword and search flags tell
 * the child pages what to load. The inner adapter reads mFragmentList and titles directly, so
 * those two fields have to change together and keep equal lengths.
 */
package com.evvolia.vedio.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evvolia.vedio.R;
import com.evvolia.vedio.custom.ViewPagerIndicator;
import com.evvolia.vedio.event.OttoEvent;
import com.evvolia.vedio.utils.BusProvider;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SubjectFragment extends AbsFragment implements  ViewPager.OnPageChangeListener{
    private LinearLayout llbox,titlebox;
    private FrameLayout fbox;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private TextView clear,t1,t2,t3,t4,sortTime,sortHot;
    private EditText searchedit;
    /**
     * Tab labels indexed by page position in getPageTitle; the array's length has to equal
     * mFragmentList's size, or a tab lookup runs past its end.
     */
    private String[] titles;
    private String[] stitles;
    private TabLayout tabLayout;
    private ViewPager mViewPager;
    /**
     * Backing list the adapter reads on every getItem and getCount call. It is replaced, not only
     * cleared, on each mode switch. Its size (3 or 4) is also how onPageSelected tells ranking
     * mode from search mode.
     */
    private List<Fragment> mFragmentList;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private HotSubjectFragment hotSubjectFragment;
    private HotBookFragment hotBookFragment;
    private HotVideoFragment hotVideoFragment;
    private UserRankingFragment userRankingFragment;
    private View line1,line2,line3,line4;
    private ViewPagerIndicator viewPagerIndicator;
    /**
     * Index of the last selected page, written by onPageSelected.
     */
    private int currentPosition=0;
    public SubjectFragment() {

    }
    private final int position=0;
    /**
     * Current search text, sent as the keyword in search-mode events and reset to empty when the
     * box is cleared.
     */
    private String key="";
    boolean isSearch=false;
    @Override
    public void onStart() {
        super.onStart();
        // Registers with the BusProvider bus on each start; the events this class posts go through
        // EventBus.getDefault() instead.
        BusProvider.getBus().register(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subject;
    }
    /**
     * Builds the ranking-mode pager. The adapter uses the child fragment manager, so the pages are
     * nested in this fragment. The tabs take their labels from getPageTitle once
     * setupWithViewPager binds them.
     */
    protected void main() {
        llbox=mRootView.findViewById(R.id.llbox);
        fbox=mRootView.findViewById(R.id.mainbox);
        titlebox=mRootView.findViewById(R.id.titlebox);

        sortTime=mRootView.findViewById(R.id.timeSort);
        sortHot=mRootView.findViewById(R.id.hotSort);


        titles=new String[]{"主题榜","书籍榜","用户榜"};
        stitles=new String[]{"主题","书籍","视频","用户"};
        clear=mRootView.findViewById(R.id.clear);
        tabLayout = mRootView.findViewById(R.id.tabs);
        mViewPager = mRootView.findViewById(R.id.viewPager);
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        hotSubjectFragment=new HotSubjectFragment();
        hotBookFragment = new HotBookFragment();
        // Created here but left out of the three-page list; only the search-mode rebuild puts a
        // video page into the pager.
        hotVideoFragment = new HotVideoFragment();
        userRankingFragment = new UserRankingFragment();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(hotSubjectFragment);
        mFragmentList.add(hotBookFragment);
        mFragmentList.add(userRankingFragment);
        mViewPager.setAdapter(myFragmentPagerAdapter);

        // Has to follow setAdapter, since the tabs are generated from the adapter's count and
        // titles at binding time.
        tabLayout.setupWithViewPager(mViewPager);
        //设置第一页为被选中的选项卡
        setFirstCurrentItem();
        // The listener is added after the initial selection, so setFirstCurrentItem above does not
        // reach onPageSelected.
        mViewPager.addOnPageChangeListener(this);
        searchedit=mRootView.findViewById(R.id.searchedit);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box fires the text watcher with an empty Editable, which switches
                // the pager back to ranking mode.
                searchedit.setText("");
            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });



        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("--", s.toString());
            }
            @Override
            public void afterTextChanged(final Editable s) {
               // Each change schedules its own run 300 ms later. The runnable reads the live
               // Editable when it fires, so during fast typing several runs can all see the latest
               // text and each rebuild the pager.
               Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                            // Non-empty text switches to search mode with four pages; for example,
                            // typing "abc" gives the four search tabs and a first event with
                            // keyword "abc".
                            if (s.length()>0){

                                key=s.toString();
                                isSearch=true;
                                // Titles are swapped before the adapter is reattached, so
                                // getPageTitle has four labels for the four pages.
                                titles=new String[]{"主题","书籍","视频","用户"};
                                // Emptying the list and notifying the adapter drops the old pages
                                // before the field points at a fresh list. The adapter reads the
                                // field, not a copy, so it sees the new list once that is
                                // assigned.
                                mFragmentList.clear();
                                mViewPager.removeAllViews();
                                mViewPager.removeAllViewsInLayout();
                                myFragmentPagerAdapter.update();
                                mFragmentList = new ArrayList<>();
                                hotSubjectFragment=new HotSubjectFragment();
                                hotBookFragment = new HotBookFragment();
                                hotVideoFragment = new HotVideoFragment();
                                userRankingFragment = new UserRankingFragment();
                                mFragmentList.add(hotSubjectFragment);
                                mFragmentList.add(hotBookFragment);
                                mFragmentList.add(hotVideoFragment);
                                mFragmentList.add(userRankingFragment);
                                // Reattaching the adapter makes the pager rebuild its pages from
                                // the new list.
                                mViewPager.setAdapter(myFragmentPagerAdapter);
                                tabLayout.setupWithViewPager(mViewPager);
                                //设置第一页为被选中的选项卡
                                setFirstCurrentItem();

                                // The search event goes out a further 300 ms after the rebuild, so
                                // the new pages get that time to be created first. It targets the
                                // first page ("hottalk") with the search and sort-display flags on
                                // and sort "2".
                                Handler mhandler = new Handler();
                                mhandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            OttoEvent ottoEvent = new OttoEvent();
                                            ottoEvent.setType("hottalk");
                                            ottoEvent.setKeyword(key);
                                            ottoEvent.setIssearch(true);
                                            ottoEvent.setShowsort(true);
                                            ottoEvent.setIsfirst(false);
                                            ottoEvent.setSort("2");

                                            EventBus.getDefault().post(ottoEvent);
                                        }
                                }, 300);
                            }else if (s.length()==0){

                                isSearch=false;
                                key="";
                                titles=new String[]{"主题榜","书籍榜","用户榜"};
                                mFragmentList.clear();
                                mViewPager.removeAllViews();
                                myFragmentPagerAdapter.update();
                                mFragmentList = new ArrayList<>();
                                hotSubjectFragment=new HotSubjectFragment();
                                hotBookFragment = new HotBookFragment();
                                userRankingFragment = new UserRankingFragment();
                                mFragmentList.add(hotSubjectFragment);
                                mFragmentList.add(hotBookFragment);
                                mFragmentList.add(userRankingFragment);
                                mViewPager.setAdapter(myFragmentPagerAdapter);
                                tabLayout.setupWithViewPager(mViewPager);
                                //设置第一页为被选中的选项卡
                                setFirstCurrentItem();


                                OttoEvent ottoEvent = new OttoEvent();
                                ottoEvent.setType("hottalk");
                                ottoEvent.setKeyword(key);
                                ottoEvent.setIssearch(false);
                                ottoEvent.setShowsort(false);
                                ottoEvent.setIsfirst(false);
                                ottoEvent.setSort("2");

                                EventBus.getDefault().post(ottoEvent);
                            }
                    }
                },300);
            }
        });
    }

    //设置第一页为被选中的选项卡
    private void setFirstCurrentItem() {
        // The null guard covers calls made before main() has looked up the pager; true asks for a
        // smooth scroll to page 0.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0,true);
        }
    }
    /**
     * Replaces whatever the mainbox container holds with the given fragment, using the child
     * fragment manager; commit() schedules the transaction rather than running it at once.
     */
    public void initFragment(Fragment fragment) {
        manager = getChildFragmentManager();
        transaction=manager.beginTransaction();
        transaction.replace(R.id.mainbox,fragment);
        transaction.commit();
    }

    /**
     * State pager adapter that hands out the prebuilt fragments from mFragmentList instead of
     * creating them, so getItem returns the same instance for a position until the list is
     * replaced.
     */
    class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public Context context;
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        //ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        public void update(){
            // Called after the list changes, so the pager checks getCount and its pages again.
            notifyDataSetChanged();
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition=position;
        Log.e("--postion",""+position);
        if (mFragmentList.size()==4){
            Log.e("--",""+isSearch);
            if (position==0){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hottalk");
                ottoEvent.setKeyword(key);
                ottoEvent.setIssearch(true);
                ottoEvent.setShowsort(true);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }
            if (position==1){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hotbook");
                ottoEvent.setKeyword(key);
                ottoEvent.setIssearch(true);
                ottoEvent.setShowsort(true);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }
            if (position==2){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hotvideo");
                ottoEvent.setKeyword(key);
                ottoEvent.setIssearch(true);
                ottoEvent.setShowsort(true);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }
            if (position==3){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hotuser");
                ottoEvent.setKeyword(key);
                ottoEvent.setIssearch(true);
                ottoEvent.setShowsort(true);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }

        }else
        if (mFragmentList.size()==3){
            Log.e("--",""+isSearch);
            if (position==0){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hottalk");
                ottoEvent.setKeyword("");
                ottoEvent.setIssearch(false);
                ottoEvent.setShowsort(false);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }
            if (position==1){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hotbook");
                ottoEvent.setKeyword("");
                ottoEvent.setIssearch(false);
                ottoEvent.setShowsort(false);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }

            if (position==2){
                OttoEvent ottoEvent = new OttoEvent();
                ottoEvent.setType("hotuser");
                ottoEvent.setKeyword("");
                ottoEvent.setIssearch(false);
                ottoEvent.setShowsort(false);
                ottoEvent.setIsfirst(false);
                ottoEvent.setSort("2");
                EventBus.getDefault().post(ottoEvent);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
