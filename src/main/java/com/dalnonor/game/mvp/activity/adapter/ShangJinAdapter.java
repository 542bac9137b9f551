/*
 * Binds each score reward to a list row: the formatted reward amount, a title built from the
 * required score, and a progress image plus claim button that show whether the reward was
 * received.
 */
package com.dalnonor.game.mvp.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.ScoreReward;
import com.dalnonor.game.utils.AmountFormat;

import java.util.List;

public class ShangJinAdapter extends BaseQuickAdapter<ScoreReward, BaseViewHolder> {
    public ShangJinAdapter(int id, List<ScoreReward> datas) {
        super(id, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ScoreReward scoreReward) {

        ImageView img_Progress = (ImageView) baseViewHolder.getView(R.id.item_shangjinfragment_progress);
        ImageView img_isGet = (ImageView) baseViewHolder.getView(R.id.item_shangjinfragment_img_isGet);
        TextView tv_title = (TextView) baseViewHolder.getView(R.id.item_shangjinfragment_tv_title);
        // Taps on the claim image are reported through the adapter's item-child click listener
        // rather than handled here.
        baseViewHolder.addOnClickListener(R.id.item_shangjinfragment_img_isGet);

        baseViewHolder.setText(R.id.tv_Reward, AmountFormat.format(scoreReward.getReward()));

        tv_title.setText("游戏内达到" + scoreReward.getScore() + "分");

        // Both branches set the image and the enabled state, so a recycled row never keeps the
        // previous reward's look.
        if (scoreReward.isReceived()) {
            img_Progress.setImageResource(R.drawable.progress_01_light);
            img_isGet.setImageResource(R.drawable.btn_yiwancheng);
            img_isGet.setEnabled(false);
        } else {
            img_Progress.setImageResource(R.drawable.progressbar_bg);
            img_isGet.setImageResource(R.drawable.btn_quwancheng);
            img_isGet.setEnabled(true);
        }
    }
}
