/*
 * Shows a new SubjectFragment in the box container of activity_subject, replacing whatever that
 * container held, through one committed fragment transaction.
 */
package com.evvolia.vedio.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvolia.vedio.R;
import com.evvolia.vedio.fragment.SubjectFragment;

/**
 * 专题
 */
public class SubjectActivity extends AbsActivity {
    @Override
    protected void main() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.box,new SubjectFragment());
        transaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject;
    }
}
