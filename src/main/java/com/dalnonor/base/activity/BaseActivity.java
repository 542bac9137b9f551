/*
 * Subclasses supply the layout id and the initView, createPresenter and initData steps, and
 * onCreate runs them in a fixed order once the window and view binding are set up. The presenter
 * is therefore usable from initData on, but not earlier.
 */
package com.dalnonor.base.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonor.game.sdk.BasePresenter;
import com.dalnonor.game.sdk.BaseView;

import butterknife.ButterKnife;

/**
 * 页面基类：窗口设置、布局、绑定控件，然后 initView、创建 presenter、initData。
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {
    /**
     * Null until onCreate assigns it, so initView must not touch it.
     */
    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set.
        configureWindow();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView(savedInstanceState);
        // The presenter is made after initView, which reads the ids it needs.
        presenter = createPresenter();
        initData();
    }

    /**
     * Does nothing by default, and onCreate ignores the returned value.
     */
    protected int configureWindow() {
        return 0;
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract P createPresenter();

    public abstract void initData();

    @Override
    public Activity getActivity() {
        return this;
    }
}
