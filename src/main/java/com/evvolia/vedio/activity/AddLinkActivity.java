/*
 * Lets the user enter a link and an optional code and hands both back to the caller as the
 * activity result. A "link" extra in the incoming intent pre-fills the field. A text watcher
 * switches the submit button between two backgrounds as the field empties or fills, and submit
 * refuses an empty link.
 */
package com.evvolia.vedio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvolia.vedio.R;
import com.evvolia.vedio.utils.ToastUtil;

public class AddLinkActivity extends AbsActivity {
    /**
     * Two input fields: the link, which must be non-empty to submit, and a code field whose text
     * is returned as is, even when empty.
     */
    EditText editlink,code;
    Button submit;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_link;
    }

    @Override
    protected void main() {
        setTitle("添加链接");
        editlink = findViewById(R.id.editlink);
        code = findViewById(R.id.showcode);
        submit = findViewById(R.id.submit);
        Intent intent = getIntent();
        String link = intent.getStringExtra("link");
        // The pre-fill runs before the watcher is attached, so a pre-filled link does not switch
        // the button background; only later edits do.
        if(link!=null){
            editlink.setText(link);
        }

        editlink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    submit.setBackground(getResources().getDrawable(R.drawable.button_fabu_circle_coner));
                }
                else {
                    submit.setBackground(getResources().getDrawable(R.drawable.button_fabu_circle_coner_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(editlink.getText())){
                    ToastUtil.show("请输入链接");
                }
                else {
                    // Returns result code 1 with the extras "link" and "code", which the caller
                    // reads from the returned intent.
                    setResult(1,new Intent().putExtra("link",editlink.getText().toString()).putExtra("code",code.getText().toString()));
                    finish();
                }
            }
        });


    }


    @Override
    public void setTitle(String title) {
        View view = findViewById(R.id.titlebar);
        TextView textView = view.findViewById(R.id.titleView);
        ImageView button = view.findViewById(R.id.btn_back);
        textView.setText(title);
        // Gives the title a black background and makes the back arrow close the screen without
        // setting any result.
        textView.setBackgroundColor(Color.parseColor("#000000"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
