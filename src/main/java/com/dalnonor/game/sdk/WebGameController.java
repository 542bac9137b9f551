/*
 * Presenter for a page that runs an H5 game in a WebView: it builds the bridge script injected
 * into the page and serves the page's requests to open a session, submit a score, read or save
 * user data, query high scores and check or play ads. Results return to the page through
 * WebGameView callbacks keyed by the page's callbackId, and game events are pushed into the page
 * via view.runScript and GameSessionUtil. startGame stores the server sessionId that submitScore
 * sends; a successful submission clears it and refreshes rankList. adTracker counts ads for the
 * current round: startGame resets it and submitScore hands it off with the score.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.game.mvp.activity.GameWebViewActivity;
import com.dalnonor.game.opensdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.GameListener;
import com.dalnonor.game.opensdk.PlayAdSuccessResult;
import com.dalnonor.game.utils.JsStringEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏的页面控制与接口
 */
public class WebGameController extends BasePresenter<WebGameController.WebGameView> {
    /**
     * WebView 游戏参数
     */
    private OpenGameConfig openGameConfig;

    /**
     * Static, so every controller and the static requestGameData share one API instance.
     */
    static final GameDataApi sharedApi = new GameDataApi();
    
    /**
     * 排行榜
     */
    private List<RankUser> rankList = new ArrayList<>();
    
    /**
     * 广告跟踪器
     */
    private AdTracker adTracker = new AdTracker();
    
    /**
     * 桥接脚本是否已注入
     */
    private volatile boolean scriptInjected = false;

    /**
     * 游戏会话Id
     */
    long sessionId;

    /**
     * Board ID used by the session, score, rank and high-score calls; fetchUserData and
     * saveGameData take their own boardId argument instead.
     */
    long boardId;

    /**
     * Attaches the view first so callbacks can reach it; openGameConfig is created only here and,
     * unlike adTracker, is never replaced, so every ad notification for this controller reaches
     * the same instance.
     */
    public WebGameController(long boardId, long openGameId, WebGameView view) {
        super.attachView(view);
        this.boardId = boardId;
        openGameConfig = new OpenGameConfig().setOpenGameId(openGameId);
    }

    // ==================== Helper Methods ====================
    
    /**
     * 从 SPUtils 加载保存的用户游戏数据，为空时抛出异常
     */
    private String loadSavedUserData() throws IllegalArgumentException {
        // Same key that saveUserData writes and clearSavedUserData removes; null is returned when
        // it is absent.
        String userData = SPUtils.getInstance().getString("savedUserGameData", null);
        // isTrimEmpty also rejects whitespace, e.g. a stored "  " throws just like a missing
        // entry.
        if (StringUtils.isTrimEmpty(userData)) {
            throw new IllegalArgumentException("获取游戏数据失败");
        }
        return userData;
    }
    
    /**
     * 构建本地存储注入脚本
     */
    private String buildLocalStorageScript() throws IllegalArgumentException {
        String userData = loadSavedUserData();
        LogUtils.d("游戏，初始化H5游戏用户数据：" + userData);
        // The saved data is passed through JsStringEncoder before being placed inside a
        // double-quoted JavaScript string argument.
        return "window.initLocalStorageServerData(\"" + JsStringEncoder.encode(userData) + "\");";
    }
    
    /**
     * 从 assets 读取脚本
     */
    private String readAssetScript(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            // Reads line by line and appends a newline after each kept line, so the result ends
            // with a newline.
            while ((line = br.readLine()) != null) {
                // 非调试模式下跳过纯注释行
                if (AppUtils.isAppDebug() || !line.matches("^\\s*//.*")) {
                    sb.append(line).append("\n");
                }
            }
            br.close();
            in.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, is printed and yields null rather than an
            // exception.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    

    /**
     * 清除保存的用户游戏数据
     */
    public static void clearSavedUserData() {
        // After this, buildInjectedScript fails and shows its error dialog until saveUserData
        // stores data again.
        SPUtils.getInstance().remove("savedUserGameData");
    }
    
    /**
     * 校验会话是否有效
     */
    public boolean hasSession() {
        // Zero means no session: startGame sets it on success, and endSession or a successful
        // submission reset it.
        return sessionId != 0;
    }
    
    /**
     * 刷新排行榜数据
     */
    public void refreshRankList() {
        sharedApi.fetchRankList(boardId, new GameDataApi.RankListCallback() {
            @Override
            public void onResult(List<RankUserInfo> data) {
                // The list is cleared and refilled in place, so a caller holding the result of
                // getRankList sees the new entries; empty data leaves it empty.
                rankList.clear();
                for (RankUserInfo info : data) {
                    RankUser userItem = new RankUser();
                    userItem.setAvatar(info.getHeadImgUrl());
                    userItem.setId(info.getUserId());
                    userItem.setNickname(info.getNickName());
                    userItem.setScore(info.getScore());
                    rankList.add(userItem);
                }
            }
        });
    }
    
    /**
     * 结束会话（清除 sessionId）
     */
    public void endSession() {
        sessionId = 0L;
    }
    
    /**
     * 保存用户游戏数据
     */
    public static void saveUserData(String userGameData) {
        if (userGameData == null) {
            // Null is stored as "{}" so loadSavedUserData still finds non-empty data.
            userGameData = "{}";
        }
        SPUtils.getInstance().put("savedUserGameData", userGameData);
    }
    
    /**
     * 发送消息
     */
    public void postMessage(String gameUrl, String message) {
        GameSessionUtil.postMessage(gameUrl, message);
    }
    
    // ==================== 回调接口给页面去实现 ====================
    public interface WebGameView extends BaseView {
        
        /**
         * 获取页面打开的时间
         */
        String getStartTime();
        
        /**
         * 在 H5 页面中执行 JavaScript
         */
        void runScript(Consumer<String> scriptConsumer);
        
        /**
         * 开局结果回调
         */
        void onOpenGameResult(boolean success, String message, String callbackId, long sessionId);
        
        /**
         * 数据查询结果回调
         */
        void onHighScoreResult(String callbackId, long score, long maxScore);
        
        /**
         * 广告播放结果回调
         */
        void onAdPlayed(String callbackId, int code, String message);
        
        /**
         * 广告检查结果回调
         */
        void onAdCheckResult(String callbackId, CheckAdSuccessResult result);
        
        /**
         * 成绩提交成功回调
         */
        void onRewardGranted(String callbackId, SubmitScoreResult result);
        
        /**
         * 回传数据给 H5 页面
         */
        void notifyH5(String callbackId, String data);
    }

    /**
     * 构建注入 H5 页面的脚本
     */
    public String buildInjectedScript() {
        // This activity reads the asset; the error dialog below uses the view's activity instead.
        Activity activity = ActivityProvider.getCurrentActivity();
        try {
            // 读取 JavaScript 桥接代码
            String scriptContent = readAssetScript(activity, getBridgeScriptName());
            
            // 本地存储初始化脚本
            String localStorageScript = buildLocalStorageScript();
            
            // 注入安卓设备UUID
            String userIdScript = "window.android3316UserId='" + DeviceIdUtil.getUuid() + "'";

            // Order is the bridge script, then the call to window.initLocalStorageServerData with
            // the saved data, then the device UUID, each followed by a semicolon and newline.
            return scriptContent + ";\n" + localStorageScript + ";\n" + userIdScript + ";\n";
        } catch (Exception e) {
            // Reached when, for example, no saved user data exists or DeviceIdUtil throws; the
            // dialog runs on the UI thread, is skipped for an unusable activity, and its button
            // finishes the page.
            activity.runOnUiThread(() -> {
                Activity viewActivity = view.getActivity();
                if (GameWebViewActivity.isActivityUnusable(viewActivity)) {
                    return;
                }
                new AlertDialog.Builder(viewActivity)
                        .setTitle("警告")
                        .setMessage("获取游戏数据错误，请重新打开!")
                        .setPositiveButton("确定", (dialogInterface, i) -> viewActivity.finish())
                        .show();

            });
            // An empty string means nothing is injected.
            return "";
        }
    }
    
    /**
     * 获取桥接脚本文件名
     */
    private String getBridgeScriptName() {
        // The debug file is used only in a debug build when this class's simple name equals
        // "WebViewGamePsd"; otherwise the -mix file is read.
        return AppUtils.isAppDebug() && "WebViewGamePsd".equals(WebGameController.class.getSimpleName()) 
               ? "webView_Bridge.js" 
               : "webView_Bridge-mix.js";
    }
    

    /**
     * 开始游戏
     */
    public void startGame(String callbackId) {
        // 通知 H5 页面开局
        view.runScript(gamePath -> GameSessionUtil.dispatchEvent(gamePath, view.getStartTime(), "start", null));

        // The tracker is reset before the session request, so ads played from here on count toward
        // this round.
        adTracker.reset();
        sharedApi.openGame(boardId, new GameDataApi.OpenGameCallback() {
            @Override
            public void onSuccess(long newSessionId) {
                // Stored before notifying the view so hasSession reflects the new session inside
                // onOpenGameResult; on failure the view gets -1 and the previous sessionId stays.
                sessionId = newSessionId;
                view.onOpenGameResult(true, "开局成功", callbackId, newSessionId);
            }

            @Override
            public void onFail(String error) {
                view.onOpenGameResult(false, error, callbackId, -1L);
            }
        });
    }

    /**
     * 提交分数
     */
    public void submitScore(final String callbackId, final long score) {
        // 通知 H5 页面提交的分数
        view.runScript(gamePath -> GameSessionUtil.dispatchEvent(gamePath, view.getStartTime(), "submit", String.valueOf(score)));

        // Swapping in a fresh tracker before the request means ads played while it is in flight
        // count toward the next round; the old tracker travels with this score, including on
        // retry.
        final AdTracker tracker = adTracker;
        adTracker = new AdTracker();
        ScoreSubmitCallback callback = new ScoreSubmitCallback(this, score, callbackId, tracker);
        sharedApi.submitScore(boardId, score, sessionId, tracker, callback);
    }

    /**
     * Keeps everything needed to resend the same score; callback points to this instance, so a
     * retry that fails again reuses it and can show the dialog again.
     */
    static class ScoreSubmitCallback implements GameDataApi.SubmitScoreCallback {
        final WebGameController controller;
        final long score;
        final String callbackId;
        final AdTracker tracker;

        GameDataApi.SubmitScoreCallback callback;

        ScoreSubmitCallback(WebGameController controller, long score, String callbackId, AdTracker tracker) {
            this.controller = controller;
            this.score = score;
            this.callbackId = callbackId;
            this.tracker = tracker;
            callback = this;
        }

        @Override
        public void onError(String error) {
            // Errors only show a toast: there is no retry dialog, and sessionId is kept.
            ToastUtils.showLong("成绩提交失败：" + error);
        }

        @Override
        public void onSuccess(SubmitScoreResult awards) {
            // Cleared before the view check so the session ends even when the page is gone.
            controller.sessionId = 0;
            ToastUtils.showShort("成绩提交成功：" + score);
            if (controller.view == null) return;
            
            controller.view.onRewardGranted(callbackId, awards);
            // The rank list is refreshed after the reward reaches the view.
            controller.refreshRankList();
        }

        @Override
        public void onFail(String error) {
            // The dialog cannot be cancelled by back or outside touch; Confirm retries, Cancel
            // drops the score. A page that is closed by now shows none.
            Activity activity = controller.view == null ? null : controller.view.getActivity();
            if (GameWebViewActivity.isActivityUnusable(activity)) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("警告")
                    .setMessage("您的成绩" + score + "提交失败：" + error + "\n是否重试？")
                    .setPositiveButton("确定", new RetrySubmitListener(this))
                    .setNegativeButton("取消", null)
                    .setCancelable(false)
                    .show();
        }

        class RetrySubmitListener implements DialogInterface.OnClickListener {
            final ScoreSubmitCallback scoreCallback;

            RetrySubmitListener(ScoreSubmitCallback scoreCallback) {
                this.scoreCallback = scoreCallback;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Resends the same score and tracker but reads controller.sessionId at click time,
                // so it sends whatever session is current then, 0 if none.
                sharedApi.submitScore(scoreCallback.controller.boardId,
                        scoreCallback.score,
                        scoreCallback.controller.sessionId,
                        scoreCallback.tracker,
                        scoreCallback.callback
                );
            }
        }
    }

    /**
     * 获取用户数据
     */
    public void fetchUserData(final String callbackId, long boardId) {
        // Uses the boardId argument, not the field. Success hands the raw data to notifyH5;
        // failure shows a toast and sends no reply for this callbackId.
        sharedApi.fetchUserGameData(boardId, new GameDataApi.UserDataCallback() {
            @Override
            public void onSuccess(String data) {
                view.notifyH5(callbackId, data);
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showLong("获取用户游戏数据失败：" + error);
            }
        });
    }

    /**
     * 查询数据并回调给页面
     */
    public void fetchHighScore(final String callbackId) {
        sharedApi.fetchHighScore(boardId, new GameDataApi.HighScoreCallback(){
            @Override
            public void onResult(long score, long maxScore) {
                // When the view is null by the time the result arrives, the result is dropped.
                if (view == null) return;
                view.onHighScoreResult(callbackId, score, maxScore);
            }
        });
    }

    /**
     * 保存用户游戏数据到服务端和本地
     */
    public void saveGameData(long boardId, String gameData) {
        // The server save ignores its completion, and the local copy is written right away
        // whatever the server does, so the next buildInjectedScript sees this data; a null
        // gameData is stored locally as "{}".
        sharedApi.saveUserGameData(boardId, gameData, new GameDataApi.SaveCallback() {
            @Override
            public void onComplete() {
            }
        });
        saveUserData(gameData);
    }

    /**
     * 检查广告
     */
    public void checkAd(String callbackId, int adType) {
        if (view == null) return;
        
        // AdManager.prepare supplies an AdContext to AdCheckConsumer, which checks with a new
        // AdPlayer and forwards the result to onAdCheckResult with the same callbackId.
        Activity activity = view.getActivity();
        AdManager.prepare(activity, new AdCheckConsumer(this, activity, adType, callbackId));
    }

    /**
     * 检查广告是否可用
     */
    static class AdCheckConsumer implements Consumer<AdContext> {
        final WebGameController controller;
        final Activity activity;
        final int adType;
        final String callbackId;

        AdCheckConsumer(WebGameController controller, Activity activity, int adType, String callbackId) {
            this.controller = controller;
            this.activity = activity;
            this.adType = adType;
            this.callbackId = callbackId;
        }

        @Override
        public void accept(AdContext adContext) {
            AdPlayer player = new AdPlayer(activity, adType, adContext);
            player.check(new AdCheckResultCallback(this));
        }

        class AdCheckResultCallback implements GameListener.CheckAdCallback {
            final AdCheckConsumer consumer;

            AdCheckResultCallback(AdCheckConsumer consumer) {
                this.consumer = consumer;
            }

            @Override
            public void onResult(CheckAdSuccessResult result) {
                consumer.controller.view.onAdCheckResult(consumer.callbackId, result);
            }
        }
    }

    public void reportEvent(String type, String data) {
        // Pushes an arbitrary event type and data into the page the same way startGame and
        // submitScore push theirs.
        view.runScript(new Consumer<String>() {
            @Override
            public void accept(String gamePath) {
                GameSessionUtil.dispatchEvent(gamePath, view.getStartTime(), type, data);
            }
        });
    }

    public void reportEventWithArgs(String type, String adType, String code, String data) {
        // Like reportEvent, but also passes the ad type and code as strings.
        view.runScript(new Consumer<String>() {
            @Override
            public void accept(String gamePath) {
                GameSessionUtil.dispatchEventWithArgs(gamePath, view.getStartTime(), type, adType, code, data);
            }
        });
    }

    /**
     * 播放广告
     */
    public void playGameAd(String callbackId, int adType) {
        LogUtils.d("游戏播放：" + callbackId, adType);
        if (view == null) {
            return;
        }

        final Activity activity = view.getActivity();
        // Only SCREEN_ORIENTATION_LANDSCAPE counts; sensor or reverse landscape give false.
        boolean isLandscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        
        AdManager.prepare(activity, new PlayAdConsumer(this, activity, adType, isLandscape, callbackId));
    }

    /**
     * 播放广告
     */
    static class PlayAdConsumer implements Consumer<AdContext> {
        final WebGameController controller;

        final Activity activity;
        final int adType;
        final boolean isLandscape;
        final String callbackId;

        PlayAdConsumer(WebGameController controller, Activity activity, int adType, boolean isLandscape, String callbackId) {
            this.controller = controller;
            this.activity = activity;
            this.adType = adType;
            this.isLandscape = isLandscape;
            this.callbackId = callbackId;
        }

        @Override
        public void accept(AdContext adContext) {
            AdPlayer player = new AdPlayer(activity, adType, adContext);
            player.play(isLandscape, new PlayAdCallback(this));
        }

        class PlayAdCallback implements AdResultCallback {
            final PlayAdConsumer consumer;

            PlayAdCallback(PlayAdConsumer consumer) {
                this.consumer = consumer;
            }

            /**
             * Types 0, 1 and 3 record a video, fullscreen or interaction ad; any other type, e.g.
             * 2, records nothing but is still reported as played.
             */
            @Override
            public void onSuccess(PlayAdSuccessResult result) {
                // 广告播放成功，通知H5页面
                if (consumer.adType == 0) {
                    consumer.controller.notifyVideoAd();
                } else if (consumer.adType == 1) {
                    consumer.controller.notifyFullscreenAd();
                } else if (consumer.adType == 3) {
                    consumer.controller.notifyInteractionAd();
                }

                consumer.controller.view.runScript(new AdSuccessReportConsumer(this));
                // The view gets code 10003 with no message on success; the failure path below
                // reports -1 with the error text.
                consumer.controller.view.onAdPlayed(consumer.callbackId, 10003, null);
            }

            @Override
            public void onFail(String errorMsg) {
                // 广告播放失败
                LogUtils.w(errorMsg);
                
                consumer.controller.view.runScript(new AdFailReportConsumer(this));
                consumer.controller.view.onAdPlayed(consumer.callbackId, -1, errorMsg);
            }

            class AdSuccessReportConsumer implements Consumer<String> {
                final PlayAdCallback callback;

                AdSuccessReportConsumer(PlayAdCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void accept(String gamePath) {
                    // AdTypeMapper gives the type name; the numeric type goes along as a string
                    // and true marks success.
                    String type = AdTypeMapper.getAdTypeName(callback.consumer.adType);
                    GameSessionUtil.dispatchAdEvent(gamePath, callback.consumer.controller.view.getStartTime(), type, String.valueOf(callback.consumer.adType), true);
                }
            }

            class AdFailReportConsumer implements Consumer<String> {
                final PlayAdCallback callback;

                AdFailReportConsumer(PlayAdCallback callback) {
                    this.callback = callback;
                }

                @Override
                public void accept(String gamePath) {
                    // Same report as the success case but with false.
                    String type = AdTypeMapper.getAdTypeName(callback.consumer.adType);
                    GameSessionUtil.dispatchAdEvent(gamePath, callback.consumer.controller.view.getStartTime(), type, String.valueOf(callback.consumer.adType), false);
                }
            }
        }
    }

    /**
     * 记录已播放的广告
     */
    final void notifyVideoAd() {
        // Each notify method counts the ad both in openGameConfig, kept for the controller's life,
        // and in adTracker, which belongs to the current round until submitScore swaps it.
        openGameConfig.onPlayVideoAd();
        adTracker.onPlayVideoAd();
    }

    final void notifyFullscreenAd() {
        openGameConfig.onPlayFullscreenAd();
        adTracker.onPlayFullscreenAd();
    }

    final void notifyInteractionAd() {
        openGameConfig.onPlayInteractionAd();
        adTracker.onPlayInteractionAd();
    }
    
    /**
     * 获取排行榜列表
     */
    public List<RankUser> getRankList() {
        // Returns the live list, not a copy; refreshRankList changes it in place.
        return rankList;
    }
    
    /**
     * 获取桥接脚本是否已注入
     */
    public boolean isScriptInjected() {
        return scriptInjected;
    }
    
    /**
     * 设置桥接脚本是否已注入
     */
    public void setScriptInjected(boolean injected) {
        // scriptInjected is volatile, so a value set on one thread is seen by reads on another.
        this.scriptInjected = injected;
    }
    
    /**
     * 获取开局参数
     */
    public OpenGameConfig getOpenGameConfig() {
        return openGameConfig;
    }

    public interface FetchGameDataCallback {

        void onSuccess(String data);

        void onFail(String s);
    }

    /**
     * Static and needs no controller or view; both outcomes are passed through unchanged, unlike
     * fetchUserData which only toasts failures.
     */
    public static void requestGameData(long boardId, FetchGameDataCallback callback) {
        sharedApi.fetchUserGameData(boardId, new GameDataApi.UserDataCallback() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFail(String s) {
                callback.onFail(s);
            }
        });
    }
    
    /**
     * Always true for this controller.
     */
    public boolean isWebGame() {
        return true;
    }
}
