/*
 * Checks the work the page does against the game server. A launch fetches user data and starts the
 * page with an intent that carries the game and an openGameId. A round begun by submitUserAction
 * and closed by submitRanking earns rewards and fills the rank list. Failures either toast or
 * offer a retry. Saved data, error reports and play reports reach the server log.
 */
package com.dalnonor.game.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.ConsoleMessage;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.SdkTestSupport;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest extends SdkTestSupport {
    @Test
    public void launchOpensTheGameOnTheServerAndStartsThePage() {
        GameInfo game = new GameInfo().setGameId(1001).setGameName("跳一跳").setGameUrl(server.getUrl() + "/game/index.html");
        GameWebViewActivity.launch(host, game);
        // The second launch comes while the first is still fetching, so it only toasts that the
        // game is starting.
        GameWebViewActivity.launch(host, game);
        assertEquals("游戏启动中，请稍候...", latestToast());
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(1001L, intent.getLongExtra("gameId", 0));
        assertEquals("跳一跳", intent.getStringExtra("gameName"));
        assertEquals(game.getGameUrl(), intent.getStringExtra("url"));
        // openGameId comes back from the server as a positive number.
        assertTrue(intent.getLongExtra("openGameId", 0) > 0);
        // The fetched user data is stored as savedUserGameData; this server answers with an empty
        // object.
        assertEquals("{}", SPUtils.getInstance().getString("savedUserGameData"));
        // The page is built so that stopSdk can destroy it and wait for endOpenGame.
        page = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup();
    }

    @Test
    public void failedFetchToastsAndFreesTheLaunch() {
        // The test server does not serve this address, so the fetch fails.
        GameLauncher.getInstance().init(host.getApplication(), "http://127.0.0.1:1", gameListener);
        GameInfo game = new GameInfo().setGameId(1001).setGameUrl(server.getUrl() + "/game/index.html");
        GameWebViewActivity.launch(host, game);
        waitFor(() -> String.valueOf(latestToast()).startsWith("获取用户游戏数据失败"));
        // Reset so that the wait below sees only the second launch's toast.
        ShadowToast.reset();
        // A launch still under way would only toast that it is starting.
        GameWebViewActivity.launch(host, game);
        waitFor(() -> String.valueOf(latestToast()).startsWith("获取用户游戏数据失败"));
        // Neither launch starts the page.
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void roundThenSubmitEarnsTiersAndAnswersThePage() {
        launchGame();
        callNative("cb1", "submitUserAction", "[1]");
        // The answer to a round is an empty array.
        waitFor(() -> lastLoaded().equals("javascript:bmh.dispatchMessageFromNative('cb1', '[]')"));
        callNative("cb2", "submitRanking", "[350]");
        waitFor(() -> lastLoaded().contains("cb2"));
        assertEquals("成绩提交成功：350", latestToast());
        assertEquals("恭喜获得赏金 40", latestDialogText());
        // The host's listener gets the game, the reward ids [1, 2], the score and a total reward
        // of 40.
        assertEquals("[1001 跳一跳 [1, 2] 350 40]", rewards.toString());
        // The answer to the page reports the reward as gotReward true.
        assertTrue(lastLoaded().contains("\\\"gotReward\\\":true"));
        waitFor(() -> presenter().getRankList().size() == 1);
        assertEquals(350, presenter().getRankList().get(0).getScore());

        callNative("cb3", "getHighScore", "[]");
        waitFor(() -> lastLoaded().contains("'cb3'"));
        // After a single submitted round of 350, both score and maxScore are 350.
        assertTrue(lastLoaded().contains("{\\\"score\\\":350,\\\"maxScore\\\":350}"));
    }

    @Test
    public void submitThatCannotReachTheServerOffersRetry() {
        launchGame();
        callNative("cb1", "submitUserAction", "[1]");
        waitFor(() -> presenter().hasSession());
        // Pointing the SDK at an unreachable address makes the next submit fail.
        GameLauncher.getInstance().init(host.getApplication(), "http://127.0.0.1:1", gameListener);
        callNative("cb2", "submitRanking", "[120]");
        waitFor(() -> String.valueOf(latestDialogText()).contains("是否重试"));
        // The real server is restored before the retry, so the retried submit goes through.
        GameLauncher.getInstance().init(host.getApplication(), server.getUrl(), gameListener);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "成绩提交成功：120".equals(latestToast()));

        // A submit whose failure comes after the page was closed offers no retry.
        callNative("cb3", "submitUserAction", "[1]");
        waitFor(() -> presenter().hasSession());
        GameLauncher.getInstance().init(host.getApplication(), "http://127.0.0.1:1", gameListener);
        // The page is finished before the submit fails, so no retry dialog may come up.
        page.get().finish();
        callNative("cb4", "submitRanking", "[80]");
        // The test waits on this call's failure toast before checking that no retry dialog was
        // shown.
        callNative("cb5", "getLocalData", "[]");
        waitFor(() -> String.valueOf(latestToast()).startsWith("获取用户游戏数据失败"));
        GameLauncher.getInstance().init(host.getApplication(), server.getUrl(), gameListener);
        assertFalse(String.valueOf(latestDialogText()).contains("是否重试"));
    }

    @Test
    public void refusedSubmitToasts() {
        launchGame();
        callNative("cb1", "submitRanking", "[120]");
        // No submitUserAction came first, so no round was open and the server refuses round 0.
        waitFor(() -> "成绩提交失败：无效的游戏局：0".equals(latestToast()));
    }

    @Test
    public void savedDataComesBackAndReportsReachTheServer() {
        launchGame();
        // The saved value is a JSON string inside the JSON parameter array, which is why its
        // quotes are escaped twice.
        callNative("cb1", "saveLocalData", "[\"{\\\"level\\\":\\\"3\\\"}\"]");
        callNative("cb2", "getLocalData", "[]");
        waitFor(() -> lastLoaded().contains("'cb2'") && lastLoaded().contains("level") && lastLoaded().contains("3"));

        callNative("cb3", "reportGameError", "[\"{\\\"gameUrl\\\":\\\"/game/index.html\\\",\\\"errorStack\\\":\\\"TypeError at game.js:3\\\"}\"]");
        callNative("cb4", "reportPlayAction", "[\"{\\\"action\\\":\\\"level\\\",\\\"actionData\\\":\\\"3\\\",\\\"gameAction\\\":\\\"win\\\",\\\"gameActionData\\\":\\\"9\\\"}\"]");
        waitFor(() -> server.getLog().contains("message {gamePath=/game/index.html, message=TypeError at game.js:3}"));
        // The play report's action, actionData, gameAction and gameActionData show up in the event
        // as type, adType, code and data.
        waitFor(() -> server.getLog().stream().anyMatch(line -> line.matches("event \\{adType=3, code=win, data=9, gamePath=/game/index.html, page=\\d+, type=level}")));

        shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage("Uncaught TypeError", "game.js", 7, ConsoleMessage.MessageLevel.ERROR));
        // A console error is reported with its line number and source appended as (7:game.js).
        waitFor(() -> server.getLog().contains("message {gamePath=/game/index.html, message=Uncaught TypeError, (7:game.js)}"));
    }
}
