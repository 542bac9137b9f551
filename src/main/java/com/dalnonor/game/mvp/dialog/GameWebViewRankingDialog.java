/*
 * Shows a ranking list of users in a dialog that an outside touch does not close; a single static
 * instance is reused, and rankings can be pushed in before or after its view exists.
 */
package com.dalnonor.game.mvp.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonor.base.dialog.BaseDialog;
import com.dalnonor.game.R;
import com.dalnonor.game.mvp.dialog.adapter.DialogGameWebViewRankingAdapter;
import com.dalnonor.game.sdk.RankUser;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class GameWebViewRankingDialog extends BaseDialog {
    private static GameWebViewRankingDialog instance = new GameWebViewRankingDialog();

    public static GameWebViewRankingDialog getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_game_web_view_ranking;
    }

    @Override
    protected void initData(Bundle arguments) {
    }

    @OnClick(R.id.dialog_game_web_view_ranking_close_iv)
    public void clickView(View v) {
        if (v.getId() == R.id.dialog_game_web_view_ranking_close_iv) {
            dismiss();
        }
    }

    /**
     * The adapter keeps this same list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<RankUser> rankings = new ArrayList<>();

    @BindView(R.id.dialog_game_web_view_ranking_rv)
    RecyclerView recyclerView;
    private DialogGameWebViewRankingAdapter adapter;

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        setOutsideCancelable(false);
        // If binding found no list view, the adapter stays null and setRankings only updates the
        // data.
        if (recyclerView == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DialogGameWebViewRankingAdapter(R.layout.item_dialog_game_web_view_ranking, rankings);
        recyclerView.setAdapter(adapter);
    }

    public void setRankings(List<RankUser> rankings) {
        // Null leaves the current rankings untouched; an empty list clears them.
        if (rankings == null) {
            return;
        }
        this.rankings.clear();
        this.rankings.addAll(rankings);
        // Before initView has built the adapter there is nothing to notify; the list is read when
        // the adapter is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
