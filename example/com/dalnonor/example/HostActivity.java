/*
 * Host side of the example: onCreate hands GameLauncher the server URL and this activity as the
 * GameListener. It then asks GameWebViewActivity to launch one game, building the page URL from
 * the same server URL. The listener methods answer the SDK's ad calls at once and only log
 * onFinishShangJinTask reports.
 */
package com.dalnonor.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dalnonor.game.mvp.activity.GameWebViewActivity;
import com.dalnonor.game.opensdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.GameListener;
import com.dalnonor.game.opensdk.PlayAdSuccessResult;
import com.dalnonor.game.sdk.AdResultCallback;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.GameLauncher;

import java.util.List;

/**
 * The host app's part: it starts the SDK with the game server's URL (the setting server.url) and
 * launches game 1001 of the stand-in server's data file. Its ad side is a plain stand-in that has
 * every ad type and plays it at once.
 */
public class HostActivity extends Activity implements GameListener {
    /**
     * Read once when the class loads. With no server.url property set, the default local address
     * is used both for the SDK and for the page URL.
     */
    public static final String SERVER_URL = System.getProperty("server.url", "http://127.0.0.1:8090");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before the launch, because GameDataApi, AdManager and ImageUrlHelper read
        // back the server URL and listener it stores.
        GameLauncher.getInstance().init(getApplication(), SERVER_URL, this);
        GameWebViewActivity.launch(this, new GameInfo().setGameId(1001).setGameName("跳一跳")
                .setGameUrl(SERVER_URL + "/game/index.html"));
    }

    @Override
    public void checkAd(Activity activity, int adType, CheckAdCallback callback) {
        // Every ad type is reported as available and clickable.
        callback.onResult(new CheckAdSuccessResult(true, true));
    }

    @Override
    public void playAd(Activity activity, int adType, boolean isLandscape, AdResultCallback callback) {
        // Reports success at once without showing anything; onFail is never called.
        callback.onSuccess(new PlayAdSuccessResult());
    }

    @Override
    public void onFinishShangJinTask(long gameId, String gameName, List<Long> rewardIds, long score, long reward) {
        Log.i("HostActivity", "赏金任务完成：" + gameName + " " + rewardIds + " " + score + " " + reward);
    }
}
