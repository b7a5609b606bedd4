/*
 * Shows place results, each a JSONObject with title, address and _distance keys, as rows of name,
 * address and distance, and reports the tapped row's address through an AddLocationItemClick
 * listener. stype picks the distance unit: 0 prints _distance as given with an m suffix, and 1
 * converts it from metres to kilometres rounded to two decimals.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvolia.vedio.R;

import java.math.BigDecimal;

public class AddLocationAdapter extends RecyclerView.Adapter<AddLocationAdapter.AddLocationHolder>{
    private final Context context;
    private final JSONArray list;
    /**
     * Only 0 and 1 set any text in onBindViewHolder.
     */
    private final int stype;
    private AddLocationItemClick addLocationItemClick;

    public AddLocationAdapter(Context context, JSONArray list, int stype) {
        this.context =  context;
        this.list = list;
        this.stype = stype;
    }
    public class AddLocationHolder extends RecyclerView.ViewHolder {
        TextView addrname;
        TextView addr;
        TextView distance;

        public AddLocationHolder(@NonNull View itemView) {
            super(itemView);
            addrname = itemView.findViewById(R.id.name);
            addr = itemView.findViewById(R.id.addr);
            distance = itemView.findViewById(R.id.distance);
        }
    }

    @NonNull
    @Override
    public AddLocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_location_item, parent,false);
        return new AddLocationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddLocationHolder holder, int position) {
        JSONObject jsonObject = list.getJSONObject(position);
        if(stype == 0){
            holder.addrname.setText(jsonObject.getString("title"));
            holder.addr.setText(jsonObject.getString("address"));
            holder.distance.setText(jsonObject.getString("_distance")+"m");
            Log.d("--", JSON.toJSONString(jsonObject));
        }else if(stype ==1){
            holder.addrname.setText(jsonObject.getString("title"));
            holder.addr.setText(jsonObject.getString("address"));
            // _distance must parse as a number. For example, "1236" gives 1.236, which rounds half
            // up to 1.24 and shows as "1.24km"; "1500" becomes 1.50, but doubleValue drops the
            // trailing zero, so it shows as "1.5km".
            BigDecimal b = new BigDecimal(Double.parseDouble(jsonObject.getString("_distance"))/1000);
            Double dst =b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            holder.distance.setText( dst+"km");
        }

        Log.d("--", JSON.toJSONString(jsonObject));
        // The address is captured on each bind and a new listener is set, so a recycled holder
        // reports the row it now shows.
        String  addrs = jsonObject.getString("address");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAddLocationItemClick must be called before any row is tapped, because the
                // listener is used without a check.
                addLocationItemClick.itemclick(addrs);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public void setAddLocationItemClick(AddLocationItemClick click){
        this.addLocationItemClick = click;
    }
    public interface AddLocationItemClick{
        public void itemclick(String address);
    }
}
