package com.dalnonor.game.mvp.activity.adapter;

import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlHelper;
import com.dalnonor.game.sdk.RankingGame;
import com.dalnonor.game.utils.AmountFormat;
import com.dalnonor.game.utils.TimeFormat;

import java.util.List;

/**
 * Binds one ranking-game row. Rows are recycled, so each field is set again on every bind.
 */
public class DaBangGameAdapter extends BaseQuickAdapter<RankingGame, BaseViewHolder> {
    public DaBangGameAdapter(int id, List<RankingGame> datas) {
        super(id, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RankingGame rankingGame) {

        ImageView img_ticon = (ImageView) baseViewHolder.getView(R.id.img_tubiao);

        ImageLoader.load(img_ticon, ImageUrlHelper.getFullUrl(rankingGame.getGameHomeIcon()));

        baseViewHolder.setText(R.id.tv_title, rankingGame.getGameName());
        baseViewHolder.setText(R.id.playingGame_Count, String.valueOf(rankingGame.getPlayingUserCount() ));

        TextView tv_jiangchi = (TextView) baseViewHolder.getView(R.id.tv_jiangchi);
        TextView tv_countdown = (TextView) baseViewHolder.getView(R.id.tv_countdown);
        tv_jiangchi.setText(AmountFormat.format(rankingGame.getGlobalTotalReward()));
        // The timer starts only while the countdown text is empty. A row rebound in place that
        // already shows text keeps its running timer, so a second timer is not started; a recycled
        // row was stopped and emptied in onViewRecycled.
        if (StringUtils.isTrimEmpty(tv_countdown.getText().toString())) {
            tv_countdown.setText("倒计时：" + TimeFormat.format(rankingGame.getTimeLeft() * 1000L));
            // getTimeLeft() is in seconds and is scaled with a long literal so the product cannot
            // overflow int. For example, 3600 becomes 3,600,000 ms, ticking once per second.
            tv_countdown.setTag(new CountDownTimer(rankingGame.getTimeLeft() * 1000L, 1000) {
                //millisInFuture    总时长
                //countDownInterval 间隔时间

                @Override
                public void onTick(long millisUntilFinished) {
                    tv_countdown.setText("倒计时：" + TimeFormat.format(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    tv_countdown.setText("倒计时：00:00:00");
                }
            }.start());
        }

        // A rank of 9999 shows the not-ranked label instead of a number.
        if (rankingGame.getMyRank() == 9999) {
            baseViewHolder.setText(R.id.tv_ranking, "-未上榜-");
        } else {
            baseViewHolder.setText(R.id.tv_ranking, "我的排名: " + rankingGame.getMyRank());
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // The row may next show another game, or none: its timer stops and the next bind starts one.
        TextView tv_countdown = (TextView) holder.getView(R.id.tv_countdown);
        if (tv_countdown.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) tv_countdown.getTag()).cancel();
        }
        tv_countdown.setText("");
    }
}
