/*
 * Checks how the page guards its exits and reacts to errors. Leaving or refreshing with an
 * unsubmitted round asks first, and without one, back needs two presses. The close button and a
 * missing URL both finish the page. A load error offers a retry, unknown actions and bad
 * parameters toast, and showRanking opens the ranking dialog.
 */
package com.dalnonor.game.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnonor.game.R;
import com.dalnonor.game.SdkTestSupport;
import com.dalnonor.game.mvp.dialog.GameWebViewRankingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageRulesTest extends SdkTestSupport {
    @Test
    public void leavingAsksWhileARoundIsUnsubmitted() {
        launchGame();
        callNative("cb1", "submitUserAction", "[1]");
        waitFor(() -> presenter().hasSession());
        page.get().onBackPressed();
        assertEquals("您的本轮游戏成绩尚未提交，是否退出？", latestDialogText());
        // Declining keeps both the page and the round.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        page.get().findViewById(R.id.refreshBt).performClick();
        assertEquals("您的本轮游戏成绩尚未提交，是否刷新？", latestDialogText());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming the refresh drops the round, so hasSession turns false.
        assertFalse(presenter().hasSession());

        page.get().onBackPressed();
        // With no open round, the first back press only toasts and the second one finishes the
        // page.
        assertEquals("再按一次退出", latestToast());
        assertFalse(page.get().isFinishing());
        page.get().onBackPressed();
        assertTrue(page.get().isFinishing());
    }

    @Test
    public void closeLeavesAndAnEmptyUrlFinishes() {
        launchGame();
        page.get().findViewById(R.id.closeBt).performClick();
        assertTrue(page.get().isFinishing());

        GameWebViewActivity noUrl = Robolectric.buildActivity(GameWebViewActivity.class,
                new Intent(host, GameWebViewActivity.class).putExtra("gameId", 1001L)).setup().get();
        assertTrue(noUrl.isFinishing());
    }

    @Test
    public void loadErrorOffersRetry() {
        launchGame();
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_CONNECT, "unreachable", server.getUrl());
        assertEquals("加载失败，是否重试？", latestDialogText());
    }

    @Test
    public void unknownActionAndBadParameterToast() {
        launchGame();
        callNative("cb1", "openShop", "[]");
        assertEquals("不支持的接口：openShop", latestToast());
        // A score that is not a number is refused with a toast instead of being sent.
        callNative("cb2", "submitRanking", "[\"很多\"]");
        assertEquals("参数回调错误：无效成绩", latestToast());
    }

    @Test
    public void showRankingOpensTheDialogWithTheRankList() {
        launchGame();
        callNative("cb1", "submitUserAction", "[1]");
        waitFor(() -> presenter().hasSession());
        callNative("cb2", "submitRanking", "[350]");
        waitFor(() -> presenter().getRankList().size() == 1);
        callNative("cb3", "showRanking", "[]");
        RecyclerView list = GameWebViewRankingDialog.getInstance().getDialog().findViewById(R.id.dialog_game_web_view_ranking_rv);
        // The dialog lists the rank list that the submitted round filled.
        assertEquals("玩家1234", rowText(list, 0, R.id.item_ranking_tv_nickname));
    }
}
