/*
 * Shows a month calendar of the user's check-in days and lets the user pick a book, a reading
 * status and a short remark, then send a check-in. main wires the views, loads the current month's
 * sign list through getchecklist and registers with EventBus; a month change or a "refresh" event
 * loads the list again. onActivityResult fills booksInfo and bookid from SelectBookActivity, and
 * check needs both, together with readStatus, which the three status rows set. Replies arrive on
 * OkHttp threads; the counts, decorators and share dialog are posted with runOnUiThread.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.evvolia.vedio.AppConfig;
import com.evvolia.vedio.R;
import com.evvolia.vedio.bean.BooksInfo;
import com.evvolia.vedio.dialog.ShareDialog;
import com.evvolia.vedio.glide.ImgLoader;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckInActivity extends AbsActivity {
    private MaterialCalendarView calendarView;
    private TextView done,ing,start,ct1,ct2,ct3,select,bookname,bookauthor,copyright,hintnum,num,num1,num2;
    private final boolean isChecked;
    /**
     * Passed to startActivityForResult and matched in onActivityResult, so only the book picker's
     * result fills booksInfo.
     */
    private static final int SELECT_BOOK_REQUEST_CODE = 3000;
    private BooksInfo booksInfo;
    private ImageView bookimg;
    /**
     * bookid is copied from booksInfo when a book is chosen and sent by check; readStatus holds
     * "1", "2" or "3" for the start, ongoing and done rows, and starts at "1".
     */
    private String bookid,readStatus;
    private EditText editshare;
    private RelativeLayout rlstart,rling,rldone,check;
    /**
     * Set once in main and never moved, so onEvent always reloads the month that was current when
     * the screen opened, even if another month is being shown.
     */
    private Calendar calendar;
    public CheckInActivity() {
        isChecked = false;
    }
    @Override
    protected void main() {
        setTitle("日历");
        select = findViewById(R.id.select);
        check = findViewById(R.id.check);
        bookimg = findViewById(R.id.bookimage);
        bookname = findViewById(R.id.bookname);
        bookauthor = findViewById(R.id.author);
        copyright = findViewById(R.id.copyright);
        editshare = findViewById(R.id.editshare);
        hintnum = findViewById(R.id.hintnum);
        num = findViewById(R.id.num);
        num1 = findViewById(R.id.num1);
        num2 = findViewById(R.id.num2);
        ct1 = findViewById(R.id.ct1);
        ct2 = findViewById(R.id.ct2);
        ct3 = findViewById(R.id.ct3);
        start = findViewById(R.id.readstart);
        ing = findViewById(R.id.ing);
        done = findViewById(R.id.done);
        rlstart = findViewById(R.id.rlstart);
        rling = findViewById(R.id.rling);
        rldone = findViewById(R.id.rldone);
        calendarView = findViewById(R.id.calendar);
        // Seven labels, one per day column, starting with the Sunday column.
        calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});
        calendarView.setLeftArrowMask(getResources().getDrawable(R.mipmap.calendar_left));
        calendarView.setRightArrowMask(getResources().getDrawable(R.mipmap.calendar_right));
        // Today starts selected; the days from the sign list are selected the same way, so a
        // selection is how a check-in day is marked.
        calendarView.setDateSelected(CalendarDay.today(), true);
        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                Log.d("--",date.toString());
            }
        });
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // CalendarDay months count from 0 here, so month index 2 becomes the string Y-3-1,
                // the first day of that month, which is the format getchecklist sends.
                getchecklist(date.getYear()+"-"+(date.getMonth()+1)+"-1");
            }
        });
        // Draws today_circle_background on today's cell whatever the sign list says.
        calendarView.addDecorator(new TodayDecorator());
        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates) {
            }
        });
        // A View keeps a single click listener, so the listener set on check below is the one that
        // runs.
        findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CheckInActivity.this, SelectBookActivity.class), SELECT_BOOK_REQUEST_CODE);
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // booksInfo is set only in onActivityResult, so until a book is picked a toast is
                // shown and nothing is sent.
                if (booksInfo != null){
                    check();
                }else {
                    ToastUtils.showShort("请选择书籍");
                }
            }
        });
        //默认读书开始
        calendar = Calendar.getInstance();
        // Calendar.MONTH also counts from 0, hence the +1, giving the same Y-M-1 string as a month
        // change.
        int month = calendar.get(Calendar.MONTH)+1;
        Log.d("--",calendar.get(Calendar.YEAR)+"-"+month+"-"+"1");
        getchecklist(calendar.get(Calendar.YEAR)+"-"+month+"-"+"1");//获取签到列表
        // The starting state matches a click on rlstart: status "1", its caption in the highlight
        // color.
        start.setEnabled(true);
        ct1.setTextColor(Color.parseColor("#FFC600"));
        ing.setEnabled(false);
        done.setEnabled(false);
        readStatus = "1";
        // The three rows act as one choice: each click enables only its own status view, stores
        // its code in readStatus, colors its own caption and greys the other two.
        rlstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ing.setEnabled(false);
                done.setEnabled(false);
                start.setEnabled(true);
                readStatus = "1";
                ct1.setTextColor(Color.parseColor("#FFC600"));
                ct2.setTextColor(Color.parseColor("#666666"));
                ct3.setTextColor(Color.parseColor("#666666"));
            }
        });
        rling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.setEnabled(false);
                done.setEnabled(false);
                ing.setEnabled(true);
                readStatus = "2";
                ct2.setTextColor(Color.parseColor("#FFC600"));
                ct1.setTextColor(Color.parseColor("#666666"));
                ct3.setTextColor(Color.parseColor("#666666"));
            }
        });
        rldone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.setEnabled(false);
                ing.setEnabled(false);
                done.setEnabled(true);
                readStatus = "3";
                ct3.setTextColor(Color.parseColor("#FFC600"));
                ct2.setTextColor(Color.parseColor("#666666"));
                ct1.setTextColor(Color.parseColor("#666666"));
            }
        });
        editshare.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 60, e.g. "12/60"; the counter does not stop typing
                // past 60.
                hintnum.setText(editable.length()+"/60");
            }
        });
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data from this request code is taken; the book comes from the book_info
        // extra.
        if (requestCode == SELECT_BOOK_REQUEST_CODE && data!=null) {
             booksInfo = data.getParcelableExtra("book_info");
            bookid = booksInfo.getId();
            ImgLoader.display(booksInfo.getCover_url(), bookimg);
            bookname.setText(booksInfo.getTitle());
            bookauthor.setText(booksInfo.getAuthor());
            copyright.setText(booksInfo.getPress());
            Log.d("--",booksInfo.getTitle());
        }
    }
    /**
     * Runs on the main thread; only the string "refresh" reloads the sign list, any other posted
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent( String str) {
        if ("refresh".equals(str)){
            int month = calendar.get(Calendar.MONTH)+1;
            getchecklist(calendar.get(Calendar.YEAR)+"-"+month+"-"+"1");
        }//获取签到列表
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in;
    }

    /**
     * Asks for one month's check-ins, time being that month's first day as Y-M-1. Each
     * sign_in_time in info.list is selected on the calendar, today gets the signed background if
     * it appears, and the three counts are set. A network failure leaves the screen as it was.
     */
    public void getchecklist(String time){
        OkHttpClient okHttpClient = new OkHttpClient();
        String Url = AppConfig.HOST+"/api/public/?service=Sign.signList&uid="+ AppConfig.getInstance().getUid()+"&time="+time;
        Request request = new Request.Builder().url(Url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String  resultJsonData = response.body().string();
                Log.d("--签到列表", resultJsonData);
                final String dataStr = JSON.parseObject(resultJsonData).getString("data");
                // With no data or a non-zero code the method returns and the calendar and counts
                // keep what they showed before.
                if (dataStr == null || JSON.parseObject(dataStr).getIntValue("code") != 0) {
                    return;
                }
                String infoStr = JSON.parseObject(dataStr).getString("info");
                final JSONObject infojo = JSON.parseObject(infoStr);
                JSONArray arr = JSON.parseArray(infojo.getString("list"));
                for( Object b : arr){
                    String listStr = JSON.parseObject(b.toString()).getString("sign_in_time");
                    // sign_in_time is split on "-" into year, month and day, in that order; CalendarDay
                    // counts months from 0.
                    List<String> timeList = Arrays.asList(listStr.split("-"));
                    Log.d("--",timeList.toString());
                    // For sign_in_time Y-05-07 the parts are Y, 05 and 07, giving CalendarDay
                    // month 4, day 7.
                    calendarView.setDateSelected(CalendarDay.from(Integer.parseInt(timeList.get(0)), Integer.parseInt(timeList.get(1)) - 1, Integer.parseInt(timeList.get(2))), true);
                    // The whole date is compared with today's: TodaySignedDecorator marks today when today is signed.
                    if (CalendarDay.from(Integer.parseInt(timeList.get(0)), Integer.parseInt(timeList.get(1)) - 1, Integer.parseInt(timeList.get(2))).equals(CalendarDay.today())){
                        // Each matching entry adds one more TodaySignedDecorator to the calendar.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                calendarView.addDecorator(new TodaySignedDecorator());
                            }
                        });
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // getString gives null when the key is absent or null in the reply, and
                        // the count then reads "0"; the same holds for the other two counts.
                        if (infojo.getString("total_sign_num") == null){
                            num.setText("0");
                        }else {
                            num.setText(infojo.getString("total_sign_num"));
                        }
                        if (infojo.getString("continuity_sign_num") == null){
                            num1.setText("0");
                        }else {
                            num1.setText(infojo.getString("continuity_sign_num"));
                        }
                        if (infojo.getString("total_book_num") == null){
                            num2.setText("0");
                        }else {
                            num2.setText(infojo.getString("total_book_num"));
                        }

                    }
                });

            }
        });
    }
    /**
     * Sends a check-in for bookid with readStatus and the remark, encoded with Uri.encode. If info
     * in the reply parses as an object, the share dialog opens; any other info is shown as a
     * toast, and so is a network failure.
     */
    public void check(){
        OkHttpClient okHttpClient = new OkHttpClient();
        // Uri.encode keeps characters such as & or spaces in the remark from splitting the query
        // string.
        String Url = AppConfig.HOST+"/api/public/?service=Sign.setSign&uid="+ AppConfig.getInstance().getUid()
                +"&book_id="+bookid+"&status="+readStatus+"&remark="+Uri.encode(editshare.getText().toString());
        Request request = new Request.Builder().url(Url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.showShort("网络请求失败");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String  resultJsonData = response.body().string();
                String dataStr = JSON.parseObject(resultJsonData).getString("data");
                final JSONObject dataJo = JSON.parseObject(dataStr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // info is an object after a successful check-in and a message string
                        // otherwise, so isJson chooses between the share dialog and a toast.
                        if (isJson(dataJo.getString("info"))){
                            ShareDialog dialog =new ShareDialog(CheckInActivity.this);
                            // The dialog is shown first and filled afterwards; save is called only
                            // after every setter has run.
                            dialog.show();
                            dialog.setReadStatus(readStatus);
                            dialog.setUserInfo(AppConfig.getInstance().getUserBean());
                            dialog.setBookInfo(booksInfo);
                            // info is parsed a second time to read total_user_num; the whole info
                            // string is also passed on through setCheckInfo.
                            dialog.setUserNum(JSON.parseObject(dataJo.getString("info")).getString("total_user_num"));
                            dialog.setShareMa(AppConfig.HOST+"/share.png");
                            dialog.setCheckInfo(dataJo.getString("info"));
                            dialog.setShareWords(editshare.getText().toString());
                            dialog.save();
                        }else {
                            ToastUtils.showShort(dataJo.getString("info"));
                        }

                    }
                });
                Log.d("--",resultJsonData);
            }
        });
    }
    /**
     * Returns true when fastjson parses content as an object without an exception and false when
     * any exception is thrown.
     */
    public boolean isJson(String content){
        try {
            JSONObject.parseObject(content);
            return true;
        }catch (Exception e){
            return false;
        }
    }
    @Override
    public void setTitle(String text) {
        View actionBar = findViewById(R.id.titlebar);
        TextView titleView = actionBar.findViewById(R.id.titleView);
        ImageView btnBack = actionBar.findViewById(R.id.btn_back);
        btnBack.setImageResource(R.mipmap.nav_icon_back);
        titleView.setText(text);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setBackgroundColor(Color.parseColor("#ffffff"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Highlights today's date with a circle background
     */
    private class TodayDecorator implements DayViewDecorator {
        private final CalendarDay today;
        private final Drawable backgroundDrawable;
        public TodayDecorator() {
            // today is fixed when the decorator is built, so if the screen stays open past
            // midnight the circle stays on the earlier day.
            today = CalendarDay.today();
            backgroundDrawable = getResources().getDrawable(R.drawable.today_circle_background);
        }
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return today.equals(day);
        }
        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(backgroundDrawable);
        }

    }
    /**
     * Marks today's date as checked in
     */
    private class TodaySignedDecorator implements DayViewDecorator {
        private final CalendarDay today;
        private final Drawable backgroundDrawable;

        public TodaySignedDecorator() {
            today = CalendarDay.today();
            backgroundDrawable = getResources().getDrawable(R.drawable.today_checked_bg);

        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return today.equals(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(backgroundDrawable);
        }

    }
}
