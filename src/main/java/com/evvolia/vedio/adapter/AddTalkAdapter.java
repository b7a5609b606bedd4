package com.evvolia.vedio.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.evvolia.vedio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows each topic tag in its own EditText with a "#" prefix; talks holds the tags without the
 * prefix.
 */
public class AddTalkAdapter extends RecyclerView.Adapter<AddTalkAdapter.AddTaklHolder>{
    public Context context;
    public List<String> talks = new ArrayList<String>();
    public boolean addtype = true;
    public TalkAdapterItemClick talkAdapterItemClick;
    public AddTalkAdapter(Context context) {
        this.context = context;
    }

    public JSONArray jsonArray;
    public class AddTaklHolder extends RecyclerView.ViewHolder {
        EditText editText;

        public AddTaklHolder(@NonNull View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.etalk);
        }
    }
    @NonNull
    @Override
    public AddTaklHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_talk_item, parent,false);
        return  new AddTalkAdapter.AddTaklHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddTalkAdapter.AddTaklHolder holder, int position) {
        String edittext = talks.get(position);
        edittext = "#"+edittext;
        // The length filter caps the text at its current length, so typing cannot lengthen the
        // tag; it can only be shortened or removed. It is set first, as it applies to setText too.
        holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(edittext.length())});
        holder.editText.setText(edittext);
        // Puts the cursor before the last character: "#abc" has length 4, so the selection is 3.
        holder.editText.setSelection(edittext.length() - 1);
        holder.editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN){
                        // the delete key removes the whole tag
                        remove(holder.getAdapterPosition());
                    }
                }
                // Returning false lets the EditText handle the delete key as well.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return talks.size();
    }

    public void addTalk(String s){
        addtype = true;
        Log.e("--", talks.contains(s) + "");
        // A tag already in the list is never added a second time.
        if(talks.size() > 0 && !talks.contains(s)){
            notifyDataSetChanged();
        }

        if(!talks.contains(s)){
            talks.add(s);
            notifyDataSetChanged();
        }
    }
    /**
     * Removes the tag now at position 300 ms later, on a Handler tied to the calling thread's Looper,
     * so call this from a Looper thread such as the main thread. The tag is removed by its text, so
     * a repeated call for the same position removes no other tag. A position of -1 is ignored.
     */
    public  void remove(int position){
        try {
            String talk = position >= 0 && position < talks.size() ? talks.get(position) : null;
            Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    if(talks.remove(talk)) {
                        notifyDataSetChanged();
                    }
                    Log.d("--", "删除"+position);
                }
            };
            handler.postDelayed(runnable, 300);
        }catch (Exception e) {
            Log.d("--", e.toString());
        }
    }

    /**
     * Joins the tags, each with a leading separator: ["a", "b"] gives "|a|b".
     */
    public String getTalks() {
        String s = "";
        Iterator<String> iterator = talks.iterator();
        while(iterator.hasNext()) {
            s = s + "|" + iterator.next();
        }
        Log.e("--get Talks", s);
        return s;
    }

    public void setTalkAdapterItemClick(TalkAdapterItemClick talkAdapterItemClick) {
        this.talkAdapterItemClick = talkAdapterItemClick;
    }

    public interface TalkAdapterItemClick{
        public void itemclick(String talkname);
    }
}
