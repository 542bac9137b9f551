/*
 * Shows a rules list in a centered, full-width dialog whose acknowledge button stays disabled, and
 * the dialog uncancelable, for about four seconds while the button counts down. The caller must
 * supply the rule strings and the dialog reference before creation, since onCreate and initView
 * read them. Pressing the button dismisses through that reference and records a flag in shared
 * preferences.
 */
package com.dalnonor.game.mvp.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.base.dialog.BaseDialog;
import com.dalnonor.game.R;
import com.dalnonor.game.mvp.dialog.adapter.DialogRuleAdapter;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class DaBangDialog extends BaseDialog {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog and its window may be null, so each is checked before forcing full width,
        // content height and centered gravity.
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.gravity = Gravity.CENTER;
                    window.setAttributes(layoutParams);
                }
            }
        }
    }

    private DialogRuleAdapter ruleAdapter;
    private List<String> ruleTexts = new ArrayList<>();
    /**
     * Holds the dialog that onCreate, the timer and onClick act on; it is null until
     * setOuterDialog is called, so that call must come first.
     */
    private DaBangDialog outerDialog;

    @BindView(R.id.recyclerview_rule)
    RecyclerView recyclerview_rule;
    @BindView(R.id.dialog_dabang_tv_MeKnow)
    TextView meKnow;

    @OnClick(R.id.dialog_dabang_tv_MeKnow)
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_dabang_tv_MeKnow) {
            outerDialog.dismiss();
            // The flag is written only on this button path; cancelling with back or an outside
            // touch after the countdown skips it.
            SPUtils.getInstance().put("isOneOpen_TF",true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outerDialog.setOutsideCancelable(false);
        outerDialog.setCancelable(false);
        // Ticks every 500 ms over 4000 ms; the label shows whole seconds left, truncated by
        // integer division.
        new CountDownTimer(4000L, 500) {
            //millisInFuture    总时长
            //countDownInterval 间隔时间

            @Override
            public void onTick(long millisUntilFinished) {
                meKnow.setText("我知道了(" + (millisUntilFinished / 1000) + ")");
                meKnow.setEnabled(false);
                // Under one second remaining the quotient is 0, so onFinish is called from here at
                // once, ahead of the timer's own finish call.
                if(millisUntilFinished/1000<1) {
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                meKnow.setText("我知道了");
                outerDialog.setOutsideCancelable(true);
                outerDialog.setCancelable(true);
                meKnow.setEnabled(true);
            }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_dabang_rule;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_rule.setLayoutManager(linearLayoutManager);
        // The adapter gets the current ruleTexts reference, so setRuleTexts has to run before
        // this; a later call swaps the field without the adapter seeing it.
        ruleAdapter = new DialogRuleAdapter(R.layout.item_dialog_rule, ruleTexts);
        recyclerview_rule.setAdapter(ruleAdapter);
        ruleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData(Bundle arguments) {

    }

    public void setRuleTexts(List<String> ruleTexts) {
        this.ruleTexts = ruleTexts;
    }

    public void setOuterDialog(DaBangDialog outerDialog) {
        this.outerDialog = outerDialog;
    }
}
