/*
 * Checks the three list adapters by binding each one to a RecyclerView laid out by hand. The
 * ranking game rows show the player count, the pool and a live countdown. The score reward rows
 * show whether a reward was claimed and pass on the claim click. The reward box row shows how far
 * the claimed tiers reach.
 */
package com.dalnonor.game.mvp.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.dalnonor.game.R;
import com.dalnonor.game.SdkTestSupport;
import com.dalnonor.game.sdk.RankingGame;
import com.dalnonor.game.sdk.RewardItem;
import com.dalnonor.game.sdk.ScoreReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest extends SdkTestSupport {
    /**
     * Kept in a field so that a test can reach rows past the first after row returns.
     */
    private RecyclerView list;

    private View row(RecyclerView.Adapter<?> adapter, int position) {
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        list.measure(0, 0);
        // The layout is 4000 pixels tall so that every row these tests use is bound.
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int imageOf(View row, int id) {
        // Gives the resource id the drawable was created from, so tests can compare it with
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rankingGameRowShowsCountdownAndRank() {
        // The second game has no player count and no pool, and its rank is 9999.
        List<RankingGame> games = GsonUtils.fromJson("[{\"gameName\":\"跳一跳\",\"playingUserCount\":12,\"globalTotalReward\":500,"
                + "\"timeLeft\":3661,\"myRank\":3},{\"gameName\":\"消消乐\",\"timeLeft\":59,\"myRank\":9999}]",
                GsonUtils.getListType(RankingGame.class));
        DaBangGameAdapter adapter = new DaBangGameAdapter(R.layout.item_dabang_game, games);
        View row = row(adapter, 0);
        View second = list.getChildAt(1);
        assertEquals("跳一跳", text(row, R.id.tv_title));
        assertEquals("12", text(row, R.id.playingGame_Count));
        assertEquals("500", text(row, R.id.tv_jiangchi));
        // 3661 seconds left is one hour, one minute and one second.
        assertEquals("倒计时：01:01:01", text(row, R.id.tv_countdown));
        assertEquals("我的排名: 3", text(row, R.id.tv_ranking));
        // A rank of 9999 shows as not ranked.
        assertEquals("-未上榜-", text(second, R.id.tv_ranking));

        // A new list: the recycled row counts down for its new game, and the dropped row stops.
        games.clear();
        games.add(GsonUtils.fromJson("{\"gameName\":\"连连看\",\"timeLeft\":120}", RankingGame.class));
        adapter.notifyDataSetChanged();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Two seconds of looper time run the countdown twice, so 120 seconds shows as 00:01:58.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View shown = list.getChildAt(0);
        assertEquals("倒计时：00:01:58", text(shown, R.id.tv_countdown));
        // Whichever row no longer shows a game has its countdown text cleared.
        assertEquals("", text(shown == row ? second : row, R.id.tv_countdown));
    }

    @Test
    public void scoreRewardRowsShowClaimedStateAndPassTheClaimClick() {
        ShangJinAdapter adapter = new ShangJinAdapter(R.layout.item_shangjin, Arrays.asList(
                new ScoreReward().setScore(100).setReward(10).setReceived(true), new ScoreReward().setScore(300).setReward(30)));
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> clicked.add(position));
        View claimed = row(adapter, 0);
        assertEquals("游戏内达到100分", text(claimed, R.id.item_shangjinfragment_tv_title));
        assertEquals("10", text(claimed, R.id.tv_Reward));
        assertEquals(R.drawable.btn_yiwancheng, imageOf(claimed, R.id.item_shangjinfragment_img_isGet));
        // The button of a claimed reward is disabled.
        assertFalse(claimed.findViewById(R.id.item_shangjinfragment_img_isGet).isEnabled());
        View open = list.getChildAt(1);
        // An open reward shows the progress bar drawable.
        assertEquals(R.drawable.progressbar_bg, imageOf(open, R.id.item_shangjinfragment_progress));
        open.findViewById(R.id.item_shangjinfragment_img_isGet).performClick();
        // The listener gets the position of the clicked row, which is 1.
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void rewardBoxesShowTheHighestClaimedTier() {
        RewardItem item = GsonUtils.fromJson("{\"gameName\":\"跳一跳\",\"playingUserCount\":8,\"globalTotalReward\":200,\"scoreRewards\":["
                + "{\"score\":100,\"received\":true},{\"score\":300},{\"score\":600,\"received\":true},{\"score\":1000}]}", RewardItem.class);
        View row = row(new ShangJinBaoXiangAdapter(R.layout.item_shangjin_baoxiang, Arrays.asList(item)), 0);
        assertEquals("8参与", text(row, R.id.shangjin_tv_PeopleNum));
        // The third money text shows the third tier's score, 600.
        assertEquals("600", text(row, R.id.shangjin_tv_money3));
        // With 100 and 600 claimed out of 100, 300, 600 and 1000, the progress bar reads 65.
        assertEquals(65, ((ProgressBar) row.findViewById(R.id.shangjin_progress)).getProgress());
        assertEquals(R.drawable.box_open, imageOf(row, R.id.shangjin_img_box3));
        // The third box, a claimed tier, shows box_open; the fourth, which is unclaimed and above
        // it, shows box_hui.
        assertEquals(R.drawable.box_hui, imageOf(row, R.id.shangjin_img_box4));
    }
}
