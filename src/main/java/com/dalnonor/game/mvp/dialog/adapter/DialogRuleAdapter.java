/*
 * Shows a list of strings, each one in the item_dialog_rule_tv view of the row layout.
 */
package com.dalnonor.game.mvp.dialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnonor.game.R;

import java.util.List;

/**
 * One rule text a row.
 */
public class DialogRuleAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * id is the row layout handed to BaseQuickAdapter.
     */
    public DialogRuleAdapter(int id, List<String> datas) {
        super(id, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String rule) {
        baseViewHolder.setText(R.id.item_dialog_rule_tv, rule);
    }
}
