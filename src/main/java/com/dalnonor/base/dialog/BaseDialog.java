/*
 * Subclasses give the layout and fill it in initView and initData. Outside-touch cancelling and
 * gravity are kept in fields and pushed onto the dialog whenever it exists, so the setters may be
 * called before or after the dialog is shown.
 */
package com.dalnonor.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 对话框基类：加载 getLayoutId() 的布局，然后 initView、initData。
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * Defaults: cancel on an outside touch, centred.
     */
    private boolean outsideCancelable = true;
    private int gravity = Gravity.CENTER;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData(Bundle arguments);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        // getArguments is null when no arguments were set, so initData must accept null.
        initData(getArguments());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this point, so values set before showing take effect here.
        applyDialogSettings();
    }

    /**
     * Kept until the dialog exists, then applied to it.
     */
    public void setOutsideCancelable(boolean outsideCancelable) {
        this.outsideCancelable = outsideCancelable;
        applyDialogSettings();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyDialogSettings();
    }

    private void applyDialogSettings() {
        Dialog dialog = getDialog();
        // Before the dialog is created, the values simply stay in the fields until
        // onActivityCreated applies them.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
    }
}
