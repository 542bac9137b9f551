/*
 * Wraps fire-and-forget requests to the event, message and endOpenGame endpoints. Every call
 * queues on GameDataApi's single request thread and shares one answer object.
 */
package com.dalnonor.game.sdk;

import com.google.gson.JsonElement;

/**
 * Sends the page's events, its error messages and the end of a launch to the game server.
 * Nothing waits for the answers; failures are only logged.
 */
public class GameSessionUtil {
    /**
     * It has no state, so one instance serves every request. Refusals and failures reach Answer's
     * default onFail, which only logs.
     */
    private static final GameDataApi.Answer IGNORE_ANSWER = new GameDataApi.Answer() {
        @Override
        void onData(JsonElement data) {
        }
    };

    /**
     * @param gamePath 游戏页面的路径
     * @param startTime 页面打开的时间
     */
    public static void dispatchEvent(String gamePath, String startTime, String type, String data) {
        // Null arguments are left out of the form; for example, a null data sends only gamePath,
        // page and type.
        GameDataApi.request("event", IGNORE_ANSWER, "gamePath", gamePath, "page", startTime, "type", type, "data", data);
    }

    public static void dispatchEventWithArgs(String gamePath, String startTime, String type, String adType, String code, String data) {
        GameDataApi.request("event", IGNORE_ANSWER, "gamePath", gamePath, "page", startTime, "type", type,
                "adType", adType, "code", code, "data", data);
    }

    public static void dispatchAdEvent(String gamePath, String startTime, String adTypeName, String adType, boolean success) {
        // The name goes as adType, the numeric type as code, and success as data, sent as "true"
        // or "false".
        GameDataApi.request("event", IGNORE_ANSWER, "gamePath", gamePath, "page", startTime, "type", "ad",
                "adType", adTypeName, "code", adType, "data", success);
    }

    public static void postMessage(String gamePath, String message) {
        GameDataApi.request("message", IGNORE_ANSWER, "gamePath", gamePath, "message", message);
    }

    public static void endOpenGame(OpenGameConfig config) {
        // Sends the launch id with the three ad counts that OpenGameConfig inherits from
        // AdTracker.
        GameDataApi.request("endOpenGame", IGNORE_ANSWER, "openGameId", config.getOpenGameId(),
                "videoAdCount", config.getVideoAdCount(),
                "fullscreenAdCount", config.getFullscreenAdCount(),
                "interactionAdCount", config.getInteractionAdCount());
    }
}
