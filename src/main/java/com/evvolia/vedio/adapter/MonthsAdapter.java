/*
 * Renders a caller-supplied list of fastjson objects as date cells, each showing its "date" string
 * and enabled or disabled by its "select" flag.
 */
package com.evvolia.vedio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvolia.vedio.R;

import java.util.List;

public class MonthsAdapter extends RecyclerView.Adapter<MonthsAdapter.DateHolder> {

    public Context context;
    /**
     * Held by reference, not copied; changes the caller makes show up only after it notifies this
     * adapter.
     */
    public List<JSONObject> list;

    public MonthsAdapter(Context context, List<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.clockin_month_item, parent, false);
        return new DateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        JSONObject jsonObject = list.get(position);
        Log.e("--日期", jsonObject.toJSONString());
        if (jsonObject != null) {
            String date = jsonObject.getString("date");
            boolean select = jsonObject.getBoolean("select");
            // The selection is carried by the enabled state, not by text colour, so the cell's
            // look depends on how the layout styles enabled and disabled text.
            holder.title.setEnabled(select);
            holder.title.setText(date);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the date label of one cell.
     */
    class DateHolder extends RecyclerView.ViewHolder {
        TextView title;

        public DateHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.date);
        }
    }

}
