/*
 * Lays out a year as rows of months, each drawn as a seven-column grid of day cells in which the
 * days listed in yearlist are marked selected. For each row, onBindViewHolder reads the month
 * number from the row's title, finds the weekday of that month's first day in year, and pads the
 * grid with that many blank cells. For positions 0 to 11 it then gathers the day numbers of
 * yearlist dates in that month into the matching per-month list field and adds one cell per day,
 * each a JSONObject holding a date label and a select flag. The finished cell list goes to a new
 * MonthsAdapter on the row's nested RecyclerView.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvolia.vedio.R;
import com.evvolia.vedio.utils.FixGridLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.CalendarHolder> {

    public Context context;
    /**
     * Row titles. The text at each position is read as a month number, so position p is expected
     * to hold month p+1 (for example "3" at position 2); that keeps the weekday offset and the day
     * cells on the same month.
     */
    public List<String> list;
    /**
     * Marked dates as year-month-day strings split on '-'. Only the month and day parts are read,
     * and parseInt drops leading zeros, so "2024-03-05" marks day 5 of March. Each entry needs at
     * least three parts that parse as integers, or binding throws.
     */
    public List<String> yearlist;
    /** The year whose months are laid out. */
    public int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Day numbers marked for each month, one list per month from January to December, filled
     * during binding. They are never cleared here, so each rebind of a month appends its days
     * again; the duplicates leave the contains checks unchanged.
     */
    public List<String> one =  new ArrayList<String>();
    public List<String> two =  new ArrayList<String>();
    public List<String> three =  new ArrayList<String>();
    public List<String> four =  new ArrayList<String>();
    public List<String> five =  new ArrayList<String>();
    public List<String> six =  new ArrayList<String>();
    public List<String> seven =  new ArrayList<String>();
    public List<String> eight =  new ArrayList<String>();
    public List<String> nine =  new ArrayList<String>();
    public List<String> ten =  new ArrayList<String>();
    public List<String> eleven =  new ArrayList<String>();
    public List<String> twelve =  new ArrayList<String>();

    /**
     * Both lists are stored as given and read on every bind, so later changes to them show once
     * the rows rebind.
     */
    public CalendarAdapter(Context context, List<String> list, List<String> yearlist) {
        this.context = context;
        this.list = list;
        this.yearlist = yearlist;
    }
    /**
     * Holds the month title and the nested grid that receives a MonthsAdapter for that month's
     * cells.
     */
    class CalendarHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView monthlist;
        FixGridLayout llmonth;
        public CalendarHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            monthlist = itemView.findViewById(R.id.monthlist);
        }
    }
    @NonNull
    @Override
    public CalendarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row inflates a view that has the month title and the nested month grid.
        View view = LayoutInflater.from(context).inflate(R.layout.clockin_calendar_item_view, parent,false);
        return  new CalendarHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarHolder holder, int position) {
        String  value = list.get(position);
        holder.title.setText(value);
        // Cells in display order: the blank cells first, then day 1 onward.
        List<JSONObject> monthlist =  new ArrayList<JSONObject>();
        // A single-digit month gets a leading zero, so "3" becomes "03", which suits the yyyy-MM
        // pattern below.
        String mn  = value.length() == 1 ? ("0"+ value) : value;
        // The weekday offset and February's day count follow the year being shown.
        String dt = year+"-"+mn;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        // A title that doesn't parse leaves date null, and setTime then throws, so every title
        // must be a month number.
        try {
            date = simpleDateFormat.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Parsing only a year and a month yields the first day of that month. Both the weekday
        // offset and February's length are read from this calendar.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // blank cells before the weekday of the month's first day
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        Log.d("--", w + "");
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so w is 0 to 6 and the grid's first
        // column is Sunday. A month starting on a Wednesday (4) gets three blank cells whose date
        // is " " and whose select is false.
        for(int i =0; i <= w - 1; i ++){
            JSONObject object =  new JSONObject();
            object.put("date"," ");
            object.put("select", false);
            monthlist.add(object);
        }

        //1月
        if(position == 0) {
            // Each month block first scans all of yearlist and keeps the day numbers whose month
            // part equals that block's month. The days are stored as strings without leading
            // zeros, so they match the cell labels built below.
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                // Passing the month through parseInt turns "01" into "1" before the comparison.
                String dateint = String.valueOf(Integer.parseInt(splitdate[1]));
                if(dateint.equals("1")) {
                    one.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--one", JSON.toJSONString(one));
                }
            }
            // m runs from 0 to 30, adding 31 day cells labelled "1" to "31". A day whose label is
            // in one gets select true, so with one holding "5" only the cell for day 5 is
            // selected.
            for(int m = 0; m <= 30; m ++ ){
                if(!one.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date",String.valueOf( m + 1 ));
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date",String.valueOf( m + 1 ));
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            // With seven columns and the blank cells first, each day falls under its weekday: day
            // 1 sits in column w and day 8 sits directly below it.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            // A new adapter and layout manager are built on every bind, so a rebound row always
            // shows the list just built.
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //2月
        if(position == 1){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                // A month part of "02" or "2" both pass after parseInt, and the day is stored as a
                // plain number string such as "14".
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("2")) {
                    two.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--two", JSON.toJSONString(two));
                }
            }
            // 28 cells, or 29 in a leap year.
            for(int m = 0; m < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); m ++ ){
                // A day is selected when its label is in two. If two holds "29", that cell appears
                // only in a leap year, since a non-leap February stops at 28.
                if(!two.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //3月
        if(position == 2){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("3")) {
                    three.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--three", JSON.toJSONString(three));
                }
            }
            // March gets 31 cells; here the count is fixed rather than read from the calendar.
            for(int m = 0; m <= 30; m ++ ){
                if(!three.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //4月
        if(position == 3){
            // As in every block, the scan runs over the whole of yearlist on each bind, so its
            // cost grows with the number of marked dates.
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("4")) {
                    four.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--four", JSON.toJSONString(four));
                }
            }
            // m runs from 0 to 29, so April gets 30 cells. Together with the w blanks the grid
            // holds w + 30 cells; for example, when w is 6 that is 36 cells in six rows.
            for(int m = 0; m <= 29; m ++ ){
                if(!four.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //5月
        if(position == 4){
            // May reads the marks whose month part is 5. "x-05-01" adds "1" to five, which selects
            // the first cell after the blanks.
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("5")) {
                    five.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--five", JSON.toJSONString(five));
                }
            }
            // May gets 31 cells, built the same way as January's.
            for(int m = 0; m <= 30; m ++ ){
                if(!five.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //6月
        if(position == 5){
            // June marks fill six. A mark for day 31 in June never matches a cell, because only 30
            // are built.
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("6")) {
                    six.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--six", JSON.toJSONString(six));
                }
            }
            // June gets 30 cells.
            for(int m = 0; m <= 29; m ++ ){
                if(!six.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //7月
        if(position == 6){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("7")) {
                    seven.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--seven", JSON.toJSONString(seven));
                }
            }
            // July gets 31 cells.
            for(int m = 0; m <= 30; m ++ ){
                // With w of 3, day 7 falls in column 2 of the second row: its index is 3 + 7 - 1 =
                // 9, and 9 % 7 = 2.
                if(!seven.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //8月
        if(position == 7){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                // A month part of "08" passes here as well, because parseInt turns it into 8.
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("8")) {
                    eight.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--eight", JSON.toJSONString(eight));
                }
            }
            // August also gets 31 cells.
            for(int m = 0; m <= 30; m ++ ){
                if(!eight.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            // Each block ends with the same grid setup as January's, so the month grids differ
            // only in their blank count, day count and selected days.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //9月
        if(position == 8){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("9")) {
                    nine.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--nine", JSON.toJSONString(nine));
                }
            }
            // September gets 30 cells.
            for(int m = 0; m <= 29; m ++ ){
                if(!nine.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //10月
        if(position == 9){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                // The comparison is on text, so the month must parse to exactly 10; "010" also
                // passes, because parseInt gives 10.
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("10")) {
                    ten.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--ten", JSON.toJSONString(ten));
                }
            }
            // October gets 31 cells.
            for(int m = 0; m <= 30; m ++ ){
                if(!ten.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
        //11月
        if(position == 10){
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("11")) {
                    eleven.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--eleven", JSON.toJSONString(eleven));
                }
            }
            // November gets 30 cells.
            for(int m = 0; m <= 29; m ++ ){
                // A cell is selected only when eleven holds its label; the select flag is the only
                // difference between the two branches.
                if(!eleven.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }

        //12月
        if(position == 11){
            // December's scan fills twelve, the last of the per-month lists.
            for (int s = 0; s < yearlist.size(); s ++) {
                String date1 =  yearlist.get(s);
                String[] splitdate = date1.split("-");
                if(String.valueOf(Integer.parseInt(splitdate[1])).equals("12")) {
                    twelve.add(String.valueOf(Integer.parseInt(splitdate[2])));
                    Log.e("--twelve", JSON.toJSONString(twelve));
                }
            }
            // December gets 31 cells. This is the last block, so a position of 12 or more builds
            // only the blank cells and sets no adapter on the nested list.
            for(int m = 0; m <= 30; m ++ ){
                if(!twelve.contains(String.valueOf(m+1))){
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", false);
                    monthlist.add(object);
                }else {
                    JSONObject object =  new JSONObject();
                    object.put("date", String.valueOf( m + 1) );
                    object.put("select", true);
                    monthlist.add(object);
                }
            }
            Log.e("--", JSON.toJSONString(monthlist));
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,7);
            MonthsAdapter monthsAdapter = new MonthsAdapter(context,monthlist);
            holder.monthlist.setLayoutManager(gridLayoutManager);
            holder.monthlist.setAdapter(monthsAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows list, not the twelve month blocks.
        return list.size();
    }
}
