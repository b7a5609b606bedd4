/*
 * Base page: onCreate inflates the subclass layout and then calls main(), so subclasses look up
 * their views in main() and not before.
 */
package com.evvolia.vedio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolia.vedio.R;

/**
 * 所有页面的基类：设置 getLayoutId() 的布局后调用 main()
 */
public abstract class AbsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        main();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    /**
     * The layout must include a titlebar view that holds titleView and btn_back; the back button
     * finishes the page.
     */
    public void setTitle(String title) {
        View titleBar = findViewById(R.id.titlebar);
        ((TextView) titleBar.findViewById(R.id.titleView)).setText(title);
        titleBar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
