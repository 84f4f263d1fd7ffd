/*
 * Abstract base that fixes the order in which a subclass builds its screen, and adds a shared
 * progress dialog and page tracking. onCreateView gets the layout from rootView, then runs
 * bindView, initData and setListeners on it, so a subclass can rely on its views being found
 * before its data and listeners are set up. onResume and onPause report page start and end to
 * Umeng analytics, and lifecycle steps are logged.
 */
package com.obdafen.sc.scteacher.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obdafen.sc.scteacher.dialog.CustomProgressDialog;
import com.obdafen.sc.scteacher.utils.LogUtil;

/**
 * 填充Fragment，定义一些公用的
 */
public abstract class BaseFragment extends Fragment {

    public ImageView ivShow;
    public TextView tvMsg;
    public LinearLayout llEmptyView;
    private CustomProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LogUtil.ui("--->fragment: "+this.getClass().getSimpleName()+" onActivityCreated()");
        View view = rootView(inflater);
        bindView(view);
        initData();
        setListeners();
        return view;
    }

    /**
     * 返回布局
     */
    public abstract View rootView(LayoutInflater inflater);

    /**
     * findViewById 注解
     */
    public abstract void bindView(View view);
    /**
     * 提供初始化数据
     */
    public abstract void initData();

    /**
     * setListeners
     */
    public abstract void setListeners();

    @Override
    public void onDestroy() {
        LogUtil.ui("--->fragment: "+this.getClass().getSimpleName()+" onDestroy()");
        super.onDestroy();
    }

    /**
     * Each call builds a new dialog and keeps only that one in progressDialog, so
     * dissmissProgressDialog closes just the most recent one.
     */
    public void showProgressDialog(Context context, String message) {
        progressDialog = new CustomProgressDialog(context, message);
        progressDialog.show();
    }

    public void dissmissProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is built the same way in onPause, so Umeng can pair this start with the
        // matching end.
        MobclickAgent.onPageStart("--->fragment: "+this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.ui("--->fragment: "+this.getClass().getSimpleName()+" onPause()");
        MobclickAgent.onPageEnd("--->fragment: "+this.getClass().getSimpleName());
    }
}
