/*
 * Each public method names one server endpoint and wraps the caller's callback in an Answer.
 * request queues the exchange on a single background thread, which builds the form, posts it,
 * parses the JSON and picks onData, onRefused or onFail. It then posts that choice to the main
 * thread. Answer's defaults send a refusal on to onFail, and onFail only logs, so each method
 * overrides just the outcomes its callback reports. The server URL is read from GameLauncher at
 * each request.
 */
package com.dalnonor.game.sdk;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 游戏服务端接口。Each request is a form POST to {serverUrl}/api/{name} naming the player by
 * DeviceIdUtil.getUuid(); the server answers {"code": 0, "data": ...}, or another code and "msg"
 * when it refuses. Requests run one after another on a background thread, and the answers are
 * posted to the main thread.
 */
public class GameDataApi {
    /**
     * One daemon thread: requests run strictly in the order queued. A slow one, up to ten seconds
     * to connect plus ten to read, holds up the rest, and the thread never keeps the process alive
     * by itself.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "game-server");
        thread.setDaemon(true);
        return thread;
    });

    abstract static class Answer {
        abstract void onData(JsonElement data);

        /**
         * A code other than 0 is handled like a failure unless a subclass overrides this.
         */
        void onRefused(String message) {
            onFail(message);
        }

        void onFail(String error) {
            LogUtils.w("游戏服务请求失败：" + error);
        }
    }

    /**
     * @param keysAndValues the form's names and values in turn; null values are left out
     */
    static void request(final String name, final Answer answer, final Object... keysAndValues) {
        // Network, parsing and choosing the outcome all happen off the main thread; only the
        // chosen Runnable runs on it.
        EXECUTOR.execute(() -> {
            Runnable result;
            try {
                JsonObject body = post(name, keysAndValues);
                // Missing code or msg keys, non-JSON bodies and HTTP errors all throw and land in
                // the catch. They therefore reach onFail, not onRefused.
                if (body.get("code").getAsInt() == 0) {
                    result = () -> answer.onData(body.get("data"));
                } else {
                    result = () -> answer.onRefused(body.get("msg").getAsString());
                }
            } catch (Exception e) {
                // String.valueOf turns a null message into "null".
                result = () -> answer.onFail(String.valueOf(e.getMessage()));
            }
            new Handler(Looper.getMainLooper()).post(result);
        });
    }

    private static JsonObject post(String name, Object[] keysAndValues) throws Exception {
        // uuid is always the first field of the form.
        StringBuilder form = new StringBuilder("uuid=").append(URLEncoder.encode(DeviceIdUtil.getUuid(), "UTF-8"));
        // Arguments come in name/value pairs; for example, ("gameId", 1001, "data", null) adds
        // only &gameId=1001. Names are not URL-encoded, so they must be form-safe, and an odd
        // count throws, which becomes onFail.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                form.append('&').append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
            }
        }
        URL url = new URL(GameLauncher.getInstance().getServerUrl() + "/api/" + name);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // HttpURLConnection throws here for an error status, which request reports through
            // onFail.
            try (InputStream in = connection.getInputStream()) {
                return GsonUtils.getGson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
            }
        } finally {
            // Runs even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * 开局，得到本轮的会话 id
     */
    public void openGame(long boardId, final OpenGameCallback callback) {
        request("startRound", new Answer() {
            @Override
            void onData(JsonElement data) {
                // The session id arrives as a JSON number. A refusal also reaches this onFail
                // through Answer's default onRefused.
                callback.onSuccess(data.getAsLong());
            }

            @Override
            void onFail(String error) {
                callback.onFail(error);
            }
        }, "gameId", boardId);
    }

    /**
     * 提交成绩与本轮的广告次数
     */
    public void submitScore(long boardId, long score, long sessionId, AdTracker tracker, final SubmitScoreCallback callback) {
        request("submitScore", new Answer() {
            @Override
            void onData(JsonElement data) {
                callback.onSuccess(GsonUtils.fromJson(data.toString(), SubmitScoreResult.class));
            }

            @Override
            void onRefused(String message) {
                // Only this method keeps a refusal apart from a failure: a refusal goes to
                // onError, network or parsing problems go to onFail.
                callback.onError(message);
            }

            @Override
            void onFail(String error) {
                callback.onFail(error);
            }
        }, "gameId", boardId, "score", score, "sessionId", sessionId,
                "videoAdCount", tracker.getVideoAdCount(),
                "fullscreenAdCount", tracker.getFullscreenAdCount(),
                "interactionAdCount", tracker.getInteractionAdCount());
    }

    /**
     * 获取用户游戏数据；没有时为 null
     */
    public void fetchUserGameData(long boardId, final UserDataCallback callback) {
        request("userGameData", new Answer() {
            @Override
            void onData(JsonElement data) {
                // Both a missing data key and JSON null give null; otherwise data must be a JSON
                // string.
                callback.onSuccess(data == null || data.isJsonNull() ? null : data.getAsString());
            }

            @Override
            void onFail(String error) {
                callback.onFail(error);
            }
        }, "gameId", boardId);
    }

    public void saveUserGameData(long boardId, String gameData, final SaveCallback callback) {
        request("saveUserGameData", new Answer() {
            @Override
            void onData(JsonElement data) {
                callback.onComplete();
            }

            @Override
            void onFail(String error) {
                // Logs, then completes anyway, so onComplete is called after success, refusal and
                // failure alike.
                super.onFail(error);
                callback.onComplete();
            }
        }, "gameId", boardId, "data", gameData);
    }

    /**
     * 用户的最高分与本榜的最高分
     */
    public void fetchHighScore(long boardId, final HighScoreCallback callback) {
        request("highScore", new Answer() {
            @Override
            void onData(JsonElement data) {
                JsonObject highScore = data.getAsJsonObject();
                // With no onFail override, a refusal or failure is only logged and the callback is
                // never called.
                callback.onResult(highScore.get("score").getAsLong(), highScore.get("maxScore").getAsLong());
            }
        }, "gameId", boardId);
    }

    public void fetchRankList(long boardId, final RankListCallback callback) {
        // As with fetchHighScore, a failure here is only logged and the callback is not called.
        request("rankList", new Answer() {
            @Override
            void onData(JsonElement data) {
                // The TypeToken keeps the element type, so each item becomes a RankUserInfo rather
                // than a map.
                List<RankUserInfo> list = GsonUtils.fromJson(data.toString(), new TypeToken<List<RankUserInfo>>() {
                }.getType());
                callback.onResult(list);
            }
        }, "gameId", boardId);
    }

    public interface OpenGameCallback {
        void onSuccess(long sessionId);

        void onFail(String error);
    }

    public interface SubmitScoreCallback {
        void onSuccess(SubmitScoreResult result);

        /**
         * 服务端拒绝
         */
        void onError(String error);

        /**
         * 无法连接服务端
         */
        void onFail(String error);
    }

    public interface UserDataCallback {
        void onSuccess(String data);

        void onFail(String error);
    }

    public interface SaveCallback {
        void onComplete();
    }

    public interface HighScoreCallback {
        void onResult(long score, long maxScore);
    }

    public interface RankListCallback {
        void onResult(List<RankUserInfo> data);
    }
}
