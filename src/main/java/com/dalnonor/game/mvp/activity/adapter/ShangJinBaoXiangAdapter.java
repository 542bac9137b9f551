/*
 * Binds a game's reward summary to a row: icon, name, player count, total reward, and four score
 * milestones, each drawn as a treasure box beside a shared progress bar. Each milestone's score
 * fills its text, and its received flag picks an open or grey box and may move the bar forward.
 */
package com.dalnonor.game.mvp.activity.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlHelper;
import com.dalnonor.game.sdk.RewardItem;
import com.dalnonor.game.sdk.ScoreReward;
import com.dalnonor.game.utils.AmountFormat;

import java.util.List;

public class ShangJinBaoXiangAdapter extends BaseQuickAdapter<RewardItem, BaseViewHolder> {
    public ShangJinBaoXiangAdapter(int id, List<RewardItem> datas) {
        super(id, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RewardItem rewardItem) {
        ImageView img_ticon = (ImageView) baseViewHolder.getView(R.id.shangjin_img_tubiao);
        ProgressBar progressBar = (ProgressBar) baseViewHolder.getView(R.id.shangjin_progress);
        ImageView img_bx1 = (ImageView) baseViewHolder.getView(R.id.shangjin_img_box1);
        ImageView img_bx2 = (ImageView) baseViewHolder.getView(R.id.shangjin_img_box2);
        ImageView img_bx3 = (ImageView) baseViewHolder.getView(R.id.shangjin_img_box3);
        ImageView img_bx4 = (ImageView) baseViewHolder.getView(R.id.shangjin_img_box4);
        TextView tv_sj = (TextView) baseViewHolder.getView(R.id.shangjin_tv_money);
        TextView tv_sj1 = (TextView) baseViewHolder.getView(R.id.shangjin_tv_money1);
        TextView tv_sj2 = (TextView) baseViewHolder.getView(R.id.shangjin_tv_money2);
        TextView tv_sj3 = (TextView) baseViewHolder.getView(R.id.shangjin_tv_money3);
        TextView tv_sj4 = (TextView) baseViewHolder.getView(R.id.shangjin_tv_money4);

        ImageLoader.load(img_ticon,ImageUrlHelper.getFullUrl(rewardItem.getGameHomeIcon()));

        baseViewHolder.setText(R.id.shangjin_tv_title, rewardItem.getGameName());
        baseViewHolder.setText(R.id.shangjin_tv_PeopleNum, rewardItem.getPlayingUserCount() + "参与");
        tv_sj.setText(AmountFormat.format(rewardItem.getGlobalTotalReward()));
        // The four fixed get calls need at least four entries; a shorter list throws
        // IndexOutOfBoundsException, and entries past the fourth are not shown.
        List<ScoreReward> scoreRewards = rewardItem.getScoreRewards();
        // The milestone score, not a reward amount, is what passes through AmountFormat here.
        tv_sj1.setText(AmountFormat.format(scoreRewards.get(0).getScore()));
        tv_sj2.setText(AmountFormat.format(scoreRewards.get(1).getScore()));
        tv_sj3.setText(AmountFormat.format(scoreRewards.get(2).getScore()));
        tv_sj4.setText(AmountFormat.format(scoreRewards.get(3).getScore()));

        // Reset first because the bar is reused across rows; with nothing received it stays at 0.
        progressBar.setProgress(0);

        // The checks run in order and each received stage overwrites the bar, so the highest
        // received index wins: received at 0 and 2 but not 1 gives 65, not 40.
        if (scoreRewards.get(0).isReceived()) {
            progressBar.setProgress(10);
            img_bx1.setImageResource(R.drawable.box_open);
        } else {
            img_bx1.setImageResource(R.drawable.box_hui);
        }
            // Later stages are separate if blocks, not nested under the first, so a stage can show
            // open even when an earlier one is grey.
            if (scoreRewards.get(1).isReceived()) {
                progressBar.setProgress(40);
                img_bx2.setImageResource(R.drawable.box_open);
            } else {
                img_bx2.setImageResource(R.drawable.box_hui);
            }
            if (scoreRewards.get(2).isReceived()) {
                progressBar.setProgress(65);
                img_bx3.setImageResource(R.drawable.box_open);
            } else {
                img_bx3.setImageResource(R.drawable.box_hui);
            }
            if (scoreRewards.get(3).isReceived()) {
                progressBar.setProgress(100);
                img_bx4.setImageResource(R.drawable.box_open);
            } else {
                img_bx4.setImageResource(R.drawable.box_hui);
            }

    }

}
