/*
 * One shared instance keeps the server URL and the host listener that init stores. GameDataApi,
 * AdManager and ImageUrlHelper read them back, so init must run before any of them. openGame asks
 * the server for a launch id and answers on the main thread.
 */
package com.dalnonor.game.sdk;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.dalnonor.game.opensdk.GameListener;
import com.google.gson.JsonElement;

/**
 * SDK 入口：宿主 App 先调用 init，然后每次启动游戏在服务端开一个 open-game id
 */
public class GameLauncher {
    private static final GameLauncher instance = new GameLauncher();
    private String serverUrl;
    private GameListener gameListener;

    public static GameLauncher getInstance() {
        return instance;
    }

    /**
     * @param serverUrl 游戏服务端地址，如 http://127.0.0.1:8090
     * @param listener  宿主的广告与赏金回调
     */
    public void init(Application application, String serverUrl, GameListener listener) {
        // Starts utilcode, which ActivityProvider's top-activity lookup relies on.
        Utils.init(application);
        this.serverUrl = serverUrl;
        this.gameListener = listener;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    public void openGame(long gameId, final LaunchCallback callback) {
        GameDataApi.request("openGame", new GameDataApi.Answer() {
            @Override
            void onData(JsonElement data) {
                // The data must be a JSON number. A refusal or a network failure ends in
                // onLaunchFail, because the default onRefused falls through to this onFail.
                callback.onLaunchSuccess(data.getAsLong());
            }

            @Override
            void onFail(String error) {
                callback.onLaunchFail(error);
            }
        }, "gameId", gameId);
    }

    public interface LaunchCallback {
        void onLaunchSuccess(long openGameId);

        void onLaunchFail(String message);
    }
}
