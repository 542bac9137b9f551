/*
 * Shows a message in a centered, content-sized dialog that closes from its cancel button or back,
 * but not from an outside touch; one shared static instance is reused.
 */
package com.dalnonor.game.mvp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnonor.base.dialog.BaseDialog;
import com.dalnonor.game.R;

public class DaBangResultDialog extends BaseDialog {

    private static DaBangResultDialog instance = new DaBangResultDialog();

    public static DaBangResultDialog getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dabang_result;
    }

    @BindView(R.id.dialog_dabang_tv_title)
    TextView dialog_dabang_tv_title;
    String message;

    @OnClick(R.id.tv_quxiao)
    public void onClick(View view){
        if (view.getId() == R.id.tv_quxiao) {
            dismiss();
        }
    }
    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        // The message is copied only when the view is built, so setMessage must come first; later
        // calls do not change a title already shown.
        dialog_dabang_tv_title.setText(message);
    }

    public void setMessage(String message) {
        // Null is ignored, leaving the previous message in place on the shared instance.
        if(null==message)
            return;
        this.message = message;
    }

    @Override
    protected void initData(Bundle arguments) {
        setCancelable(true);//是否可以停掉
        setOutsideCancelable(false);
        setGravity(Gravity.CENTER);
        // The dialog and its window may be absent at this point, hence the null checks before
        // sizing.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
