/*
 * Binds RankUser items to the row layout passed to the constructor, filling in position, avatar,
 * nickname and score.
 */
package com.dalnonor.game.mvp.dialog.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnonor.game.R;
import com.dalnonor.game.sdk.ImageLoader;
import com.dalnonor.game.sdk.ImageUrlHelper;
import com.dalnonor.game.sdk.RankUser;

import java.util.List;

/**
 * One ranked player a row: rank, avatar, nickname and score.
 */
public class DialogGameWebViewRankingAdapter extends BaseQuickAdapter<RankUser, BaseViewHolder> {
    public DialogGameWebViewRankingAdapter(int id, List<RankUser> datas) {
        super(id, datas);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RankUser rankUser) {
        // The rank is the item's list position plus one, so the first item shows "1". indexOf
        // compares by identity because RankUser has no equals, and it scans the list for every
        // bound row.
        baseViewHolder.setText(R.id.item_ranking_tv_rank, String.valueOf(getData().indexOf(rankUser) + 1));
        // Relative avatar paths get the server's address in front through ImageUrlHelper.
        ImageLoader.loadCircle((ImageView) baseViewHolder.getView(R.id.item_ranking_iv_avatar), 0,
                ImageUrlHelper.getFullUrl(rankUser.getAvatar()));
        baseViewHolder.setText(R.id.item_ranking_tv_nickname, rankUser.getNickname());
        baseViewHolder.setText(R.id.item_ranking_tv_score, String.valueOf(rankUser.getScore()));
    }
}
