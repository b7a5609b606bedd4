/*
 * Base fragment. onCreateView keeps the host activity as mContext and inflates the subclass layout
 * into mRootView. onViewCreated then calls main(), so subclasses can find their views through
 * mRootView there.
 */
package com.evvolia.vedio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 所有 Fragment 的基类：加载 getLayoutId() 到 mRootView，视图建好后调用 main()
 */
public abstract class AbsFragment extends Fragment {
    protected Context mContext;
    protected View mRootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        main();
    }

    protected abstract int getLayoutId();

    protected abstract void main();
}
