/*
 * Runs an HTML5 game inside a full-screen WebView and connects it to native ad, score, ranking and
 * storage services through a WebGameController presenter. launch() fetches the user's saved game
 * data, opens a game session, and only then starts the activity with the ids in the extras;
 * initView builds the WebView from those extras and initData loads the page. The WebViewClient
 * prepends a presenter-built script to the first .js response of each page load, guarded by the
 * presenter's scriptInjected flag, which page start and reload reset. The page calls in through
 * the "bmh_core" JavaScript interface, and the presenter answers through the WebGameView
 * callbacks, which all end in sendToH5. Leaving or refreshing asks for confirmation while a score
 * session is still open.
 */
package com.dalnonor.game.mvp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnonor.base.activity.BaseActivity;
import com.dalnonor.base.core.LollipopFixedWebView;
import com.dalnonor.game.R;
import com.dalnonor.game.mvp.dialog.GameWebViewRankingDialog;
import com.dalnonor.game.opensdk.CheckAdSuccessResult;
import com.dalnonor.game.sdk.AdContext;
import com.dalnonor.game.sdk.AdManager;
import com.dalnonor.game.sdk.AdPlayer;
import com.dalnonor.game.sdk.ActivityStyler;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.GameLauncher;
import com.dalnonor.game.sdk.GameSessionUtil;
import com.dalnonor.game.sdk.OpenGameConfig;
import com.dalnonor.game.sdk.RankUser;
import com.dalnonor.game.sdk.SubmitScoreResult;
import com.dalnonor.game.sdk.ScoreResult;
import com.dalnonor.game.sdk.WebGameController;
import com.dalnonor.game.utils.JsStringEncoder;
import com.dalnonor.game.utils.ParamReader;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

public class GameWebViewActivity extends BaseActivity<WebGameController> implements WebGameController.WebGameView {
    /**
     * Bound to the thread that creates the activity; it carries the delayed reset of launching,
     * and onDestroy drops anything still pending.
     */
    private Handler handler = new Handler();
    @BindView(R.id.refreshBt)
    ImageView refreshBt;
    @BindView(R.id.closeBt)
    ImageView closeBt;
    @BindView(R.id.fl)
    FrameLayout fl;
    /**
     * Built in code with the application context instead of inflated, then added to fl; onDestroy
     * sets it to null, which JsBridge checks before doing any work.
     */
    LollipopFixedWebView webView;
    private long gameId;
    private long openGameId;
    private String startTime;
    /**
     * Game page URL from the "url" extra. When it is empty initData finishes at once; it is also
     * the base for isGameOrigin and the first choice in runScript.
     */
    private String url = "";
    /**
     * Time of the back press that last showed the exit toast; a second press within 2000 ms
     * leaves.
     */
    private long lastBackTime;
    private String gameName;
    private int gameMode;
    /**
     * Static, so one guard covers every launch in the process; volatile so a write from a callback
     * is seen by later reads on other threads. It is cleared on fetch or launch failure, 1500 ms
     * into initData, and in onDestroy.
     */
    private static volatile boolean launching;

    @Override
    public void onBackPressed() {
        handleBackPress(false);
    }

    @Override
    protected void onDestroy() {
        // Drops the user data that launch stored statically with saveUserData before starting this
        // activity.
        WebGameController.clearSavedUserData();
        handler.removeCallbacksAndMessages(null);
        // The view is detached, blanked and stripped of both clients before destroy, so page
        // scripts and client callbacks stop reaching this activity; the field is nulled last.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            fl.removeAllViews();
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.clearMatches();
            webView.clearHistory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // The session opened by launch is ended only when an open-game id greater than zero was
        // passed in.
        OpenGameConfig config = presenter.getOpenGameConfig();
        if (config.getOpenGameId() > 0) {
            GameSessionUtil.endOpenGame(config);
        }
        super.onDestroy();
        // Cleared after teardown so the next launch() call is accepted.
        launching = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
        // one; onResume resumes them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();// 重新激活 JS 定时器。
    }

    @OnClick({R.id.refreshBt, R.id.closeBt})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.refreshBt) {
            // Refresh goes through confirmAndRun, so an open score session asks before reloading.
            confirmAndRun(new Runnable() {
                @Override
                public void run() {
                    reloadGame();
                }
            });
        } else if (id == R.id.closeBt) {
            // Passing true makes the close button finish directly when no confirmation is needed,
            // instead of asking for a second press.
            handleBackPress(true);
        }
    }

    public static void launch(Activity activity, GameInfo gameInfo) {
        // A second call while a launch is still pending only shows a toast and returns.
        if (launching) {
            ToastUtils.showShort("游戏启动中，请稍候...");
            return;
        }
        launching = true;
        long id = gameInfo.getGameId();
        int mode = gameInfo.getGameMode();
        String gameUrl = gameInfo.getGameUrl();
        // Two async steps in order: fetch the user's game data, then open a game session; the
        // activity starts only after both succeed. On success launching stays true until
        // initData's delayed reset or onDestroy.
        WebGameController.requestGameData(id, new WebGameController.FetchGameDataCallback() {
            @Override
            public void onSuccess(String userGameData) {
                GameLauncher.getInstance().openGame(id, new GameLauncher.LaunchCallback() {
                    @Override
                    public void onLaunchSuccess(long openId) {
                        Intent intent = new Intent(activity, GameWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("gameMode", mode);
                        bundle.putLong("gameId", id);
                        bundle.putString("gameName", gameInfo.getGameName());
                        bundle.putLong("openGameId", openId);
                        // Stored statically before startActivity so the presenter can read it
                        // later; onDestroy clears it.
                        WebGameController.saveUserData(userGameData);
                        // "url" is added only when non-empty; without it initData finishes the new
                        // activity straight away.
                        if (!StringUtils.isEmpty(gameUrl)) {
                            bundle.putString("url", gameUrl);
                        }
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onLaunchFail(String message) {
                        launching = false;
                        ToastUtils.showLong("游戏启动失败：" + message);
                    }
                });
            }

            @Override
            public void onFail(String message) {
                launching = false;
                ToastUtils.showLong("获取用户游戏数据失败：" + message);
            }
        });
    }

    // 重置状态并重新加载游戏页面
    private void reloadGame() {
        // Clearing the flag lets the reloaded page's first .js receive the injected script again;
        // the presenter's session is ended before the reload.
        presenter.setScriptInjected(false);
        presenter.endSession();
        webView.reload();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_web_view;
    }

    @Override
    protected int configureWindow() {
        // Window features have to be requested before the content view is set, so this runs in the
        // window setup step.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return 0;
    }

    @Override
    public void initData() {
        // launching is released 1500 ms after the page starts loading rather than at once, so
        // repeated taps stay blocked while the activity is coming up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launching = false;
            }
        }, 1500);
        // No URL means no game; finishing here still runs onDestroy's cleanup.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
        // Start time kept as epoch milliseconds in text form and handed to the presenter through
        // getStartTime.
        startTime = String.valueOf(System.currentTimeMillis());
        presenter.reportEvent("open", null);
        presenter.refreshRankList();
        AdPlayer.attach(this);
    }

    /**
     * Called from JsBridge on the UI thread; it shows whatever rank list the presenter holds at
     * that moment, which initData asked it to refresh.
     */
    public void showRankingDialog() {
        if (presenter == null) {
            return;
        }
        List<RankUser> list = presenter.getRankList();
        GameWebViewRankingDialog dialog = GameWebViewRankingDialog.getInstance();
        dialog.setRankings(list);
        dialog.show(getSupportFragmentManager(), "showRankDialog");
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public WebGameController createPresenter() {
        // The ids come from fields that initView fills from the extras; read before that, they are
        // still 0.
        return new WebGameController(gameId, openGameId, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // WebView remote debugging is turned on only for debug builds on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.isAppDebug()) {
            if (AdPlayer.class.getSimpleName().equals("AdPlayer")) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        ActivityStyler.apply(this, 3);
        webView = new LollipopFixedWebView(getApplicationContext());
        fl.addView(webView);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("gameId")) {
                    gameId = bundle.getLong("gameId");
                }
                if (bundle.containsKey("gameName")) {
                    gameName = bundle.getString("gameName");
                }
                if (bundle.containsKey("gameMode")) {
                    gameMode = bundle.getInt("gameMode");
                }
                if (bundle.containsKey("openGameId")) {
                    openGameId = bundle.getLong("openGameId");
                }
                if (bundle.containsKey("userGameData")) {
                    bundle.getString("userGameData");
                }
            }
            // Read outside the bundle checks; getStringExtra gives null when absent, and
            // TextUtils.isEmpty in initData treats null as empty.
            url = intent.getStringExtra("url");
        }
        webView.setBackgroundColor(Color.BLACK);
        // Mode 1 locks the screen to sensor landscape; any other mode keeps the default
        // orientation.
        if (gameMode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        webView.setWebViewClient(new WebViewClient() {
            // Per-client flag set by showLoadError and cleared by its retry button; while it is
            // true onPageFinished keeps the view hidden.
            private boolean loadFailed = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("游戏，onPageFinished" + url);
                if (loadFailed) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new page load resets the flag so that page's first script gets the prefix.
                presenter.setScriptInjected(false);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                int errorCode = webResourceError.getErrorCode();
                // Load errors are shown as a failure dialog only before the first .js has been
                // served with the script; after that they go to default handling.
                if (!presenter.isScriptInjected()) {
                    if (errorCode == 404 || errorCode == 500 || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_TIMEOUT) {
                        showLoadError(view);
                        return;
                    }
                }
                super.onReceivedError(view, request, webResourceError);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // shouldInterceptRequest runs on a WebView background thread. Both overloads
                // (String URL and WebResourceRequest) route to interceptJs and fall back to normal
                // loading when it returns null.
                if (!presenter.isScriptInjected()) {
                    WebResourceResponse scriptResponse = interceptJs(url);
                    if (scriptResponse != null) {
                        return scriptResponse;
                    }
                    return super.shouldInterceptRequest(view, url);
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            // 在第一个 .js 资源前拼接注入脚本
            private synchronized WebResourceResponse interceptJs(String url) {
                // Checked again inside the synchronized method because several requests can arrive
                // at once; only the first matching .js gets the prefix.
                if (presenter.isScriptInjected()) {
                    return null;
                }
                try {
                    URL target = new URL(url);
                    String path = target.getPath();
                    if (path != null && path.trim().toLowerCase().endsWith(".js")) {
                        String script = presenter.buildInjectedScript();
                        // The response streams the script bytes first, then the original file read
                        // directly through URL.openStream, so the page sees one file with the
                        // script in front.
                        SequenceInputStream inputStream = new SequenceInputStream(new ByteArrayInputStream(script.getBytes("UTF-8")), target.openStream());
                        // The flag is set only after the stream was built; any exception
                        // (malformed URL, I/O failure) falls through to null, the WebView loads
                        // the file normally, and a later .js can try again.
                        presenter.setScriptInjected(true);
                        return new WebResourceResponse("text/javascript", "UTF-8", inputStream);
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (!presenter.isScriptInjected()) {
                    if (errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_TIMEOUT) {
                        showLoadError(view);
                        return;
                    }
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (!presenter.isScriptInjected()) {
                    WebResourceResponse scriptResponse = interceptJs(request.getUrl().toString());
                    if (scriptResponse != null) {
                        return scriptResponse;
                    }
                    return super.shouldInterceptRequest(view, request);
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            // Skips the dialog when the activity is gone or finishing, otherwise hides the WebView
            // and shows a non-cancelable dialog: retry clears loadFailed and reloads, cancel
            // finishes the activity.
            private void showLoadError(final WebView view) {
                Activity activity = getActivity();
                if (isActivityUnusable(activity)) {
                    return;
                }
                loadFailed = true;
                view.setVisibility(View.GONE);
                new AlertDialog.Builder(activity).setTitle("加载失败")
                        .setTitle("加载失败，是否重试？")
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                loadFailed = false;
                                reloadGame();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load every navigation.
                return false;
            }
        });
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(final ConsoleMessage message) {
                if (message != null) {
                    LogUtils.i("游戏，控制台打印：" + message.message() + ", 行号：" + message.lineNumber());
                    if (message.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        runScript(new Consumer<String>() {
                            @Override
                            public void accept(String gameUrl) {
                                presenter.postMessage(gameUrl, message.message() + String.format(", (%s:%s)", message.lineNumber(), message.sourceId()));
                            }
                        });
                    }
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastUtils.showShort(message);
                return true;
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setBuiltInZoomControls(false);// 设置内置的缩放控件。
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);// 是否使用预览加载方式。
        webSetting.setSupportMultipleWindows(false);// 设置是否支持多窗口。如果设置为true，主程序要实现 onCreateWindow(WebView, boolean, boolean, Message)
        webSetting.setAppCacheEnabled(true);
        String mCacheDir = getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(mCacheDir);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置 缓存模式
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        // Exposed to the page as window.bmh_core; pages call bmh_core.callNative(callbackId,
        // action, jsonArray), and JsBridge checks the page origin before acting.
        webView.addJavascriptInterface(new JsBridge(), "bmh_core");
    }

    /**
     * True for null, destroyed (checked only from API 17, where isDestroyed exists),
     * config-changing or finishing activities; callers skip dialogs and work in that case. The
     * WebViewClient's showLoadError also uses it.
     */
    public static boolean isActivityUnusable(Activity activity) {
        if (activity == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
                || activity.isChangingConfigurations() || activity.isFinishing()) {
            Log.w("H5GameService", "activity is destroyed!");
            return true;
        }
        return false;
    }

    @Override
    public void onAdCheckResult(String callbackId, CheckAdSuccessResult result) {
        // The page receives a two-element array, e.g. [true,false] for an ad that exists but
        // cannot be clicked.
        sendToH5(callbackId, result.isHasAd(), result.isCanClick());
    }

    @Override
    public void onAdPlayed(String callbackId, int code, String message) {
        sendToH5(callbackId, code, message);
        LogUtils.d("游戏播放：" + callbackId, code, message);
    }

    @Override
    public void onRewardGranted(final String callbackId, final SubmitScoreResult result) {
        // The dialog and the listener notice happen only when a reward was earned. If the activity
        // is unusable at that point the method returns before sendToH5, so the page's callback is
        // not answered.
        if (result.isGotReward()) {
            if (isActivityUnusable(this)) {
                return;
            }
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage(result.getRewardMessage())
                    .setPositiveButton("确定", null).setCancelable(false).show();
            AdManager.withContext(this, new Consumer<AdContext>() {
                @Override
                public void accept(AdContext adContext) {
                    adContext.getGameListener().onFinishShangJinTask(gameId, gameName, result.getRewardIds(), result.getSubmitScore(), result.getReward());
                }
            });
        }
        sendToH5(callbackId, result);
    }

    @Override
    public void onHighScoreResult(String callbackId, long score, long maxScore) {
        sendToH5(callbackId, new ScoreResult(score, maxScore));
    }

    @Override
    public void notifyH5(String callbackId, String msg) {
        sendToH5(callbackId, msg);
    }

    @Override
    public void onOpenGameResult(boolean success, String message, final String callbackId, final long sessionId) {
        // On failure only a toast appears and the page's callback is never answered; on success
        // the callback gets an empty argument list.
        if (!success) {
            ToastUtils.showLong("开局失败，本轮游戏成绩将无法提交：" + message);
        } else {
            sendToH5(callbackId);
        }
    }

    @Override
    public void runScript(final Consumer<String> consumer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = GameWebViewActivity.this.url;
                if (StringUtils.isTrimEmpty(url)) {
                    url = webView.getUrl();
                }
                if (StringUtils.isTrimEmpty(url)) {
                    url = webView.getOriginalUrl();
                }
                try {
                    consumer.accept(new URL(url).getPath());
                } catch (MalformedURLException e) {
                }
            }
        });
    }

    private boolean isGameOrigin(String pageUrl) {
        if (StringUtils.isTrimEmpty(url) || StringUtils.isTrimEmpty(pageUrl)) {
            return false;
        }
        try {
            URL game = new URL(url);
            URL page = new URL(pageUrl);
            int gamePort = game.getPort() == -1 ? game.getDefaultPort() : game.getPort();
            int pagePort = page.getPort() == -1 ? page.getDefaultPort() : page.getPort();
            return game.getProtocol().equalsIgnoreCase(page.getProtocol())
                    && game.getHost().equalsIgnoreCase(page.getHost())
                    && gamePort == pagePort;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * The args are serialized as one JSON array, passed through JsStringEncoder, and delivered to
     * the page's bmh.dispatchMessageFromNative. For example, sendToH5("c1", 0, "ok") encodes
     * [0,"ok"] and runs dispatchMessageFromNative('c1', '<encoded>'). post queues the call on the
     * UI thread, so callers may be on any thread.
     */
    private void sendToH5(final String callbackId, final Object... args) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    String params = String.format("'%s', '%s'", callbackId, JsStringEncoder.encode(GsonUtils.toJson(args)));
                    LogUtils.d("游戏，传输给H5游戏参数：" + params);
                    webView.loadUrl("javascript:bmh.dispatchMessageFromNative(" + params + ")");
                }
            });
        } catch (Exception e) {
            // Reached, for example, when webView is already null after onDestroy and post throws;
            // the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * With an open session in a supported game, the task waits for the user to confirm; otherwise
     * it runs at once, and nothing happens when the activity is unusable.
     */
    private void confirmAndRun(final Runnable task) {
        if (isActivityUnusable(this)) {
            return;
        }
        // 假如此次游戏成绩还没提交的话，需要询问是否刷新。
        if (presenter.isSupported() && presenter.hasSession()) {
            new AlertDialog.Builder(this).setTitle("成绩没有提交")
                    .setMessage("您的本轮游戏成绩尚未提交，是否刷新？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            task.run();
                        }
                    }).setNegativeButton("取消", null).setCancelable(false).show();
        } else {
            task.run();
        }
    }

    /**
     * Supported game with an open session: a confirm dialog. Otherwise emphaticExit finishes at
     * once, while a back press needs a second press; unsupported games also remind the user to
     * submit scores first.
     */
    public void handleBackPress(boolean emphaticExit) {
        if (isActivityUnusable(this)) {
            return;
        }
        // 假如此次游戏成绩还没提交的话，需要询问是否退出游戏。
        if (presenter.isSupported()) {
            if (presenter.hasSession()) {
                new AlertDialog.Builder(this).setTitle("成绩没有提交")
                        .setMessage("您的本轮游戏成绩尚未提交，是否退出？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calls the superclass directly, because this class's
                                // onBackPressed would route back here and show the dialog again.
                                GameWebViewActivity.super.onBackPressed();
                            }
                        }).setNegativeButton("取消", null).setCancelable(false).show();
            } else {
                if (emphaticExit) {
                    finish();
                } else {
                    showExitToast("再按一次退出");
                }
            }
        } else {
            if (emphaticExit) {
                finish();
            } else {
                showExitToast("         再按一次退出，\n记得提交成绩后再退出哦！");
            }
        }
    }

    private void showExitToast(String message) {
        // First press at t=10000 records the time and shows the toast; a press at 11500 (1500 ms
        // later) leaves, while one at 12500 (2500 ms later) shows the toast again and resets the
        // time.
        if ((System.currentTimeMillis() - lastBackTime) < 2000) {
            super.onBackPressed();
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.showShort(message);
        }
    }

    /**
     * 调用H5游戏接口的格式，callNative(callbackId, methodName, params);
     */
    class JsBridge {
        /**
         * @param action  游戏方法名
         */
        @JavascriptInterface
        public void callNative(String callbackId, final String action, final String msg) {
            // JavascriptInterface methods run on a WebView background thread, so all work is
            // posted to the UI thread.
            if (presenter == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls are dropped once the view is gone or the current page's origin differs
                    // from the launch URL's.
                    if (webView == null || !isGameOrigin(webView.getUrl())) {
                        return;
                    }
                    try {
                        // msg must be a JSON array of parameters. If parsing fails the list stays
                        // empty, and any action that reads list.get(0) then throws, which the
                        // outer catch reports as a toast.
                        List list = new ArrayList();
                        try {
                            if (!TextUtils.isEmpty(msg)) {
                                list = GsonUtils.fromJson(msg, List.class);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LogUtils.d("游戏，H5回调原生, callId:" + callbackId + "," + action + msg);
                        // A null action makes the switch throw, which is also caught below.
                        switch(action) {
                            case "checkAd":// 广告是否存在
                                int checkAdType = ParamReader.readInt(list.get(0), "无效广告类型(checkAd)");
                                presenter.checkAd(callbackId, checkAdType);
                                break;
                            case "playAd":
                                int playAdType = ParamReader.readInt(list.get(0), "无效广告类型(playAd)");
                                presenter.playGameAd(callbackId, playAdType);
                                break;
                            case "submitRanking":
                                long score = ParamReader.readLong(list.get(0), "无效成绩");
                                presenter.submitScore(callbackId, score);
                                break;
                            case "getHighScore":
                                presenter.fetchHighScore(callbackId);
                                break;
                            case "showRanking":
                                showRankingDialog();
                                break;
                            case "submitUserAction":
                                int actionType = ParamReader.readInt(list.get(0), "无效行为类型");
                                // Only type 1 starts a game session; other types are accepted and
                                // ignored.
                                if (actionType == 1) {// 开局
                                    presenter.startGame(callbackId);
                                }
                                break;
                            case "saveLocalData":
                                String userGameData = ParamReader.readString(list.get(0));
                                // The game id comes from the activity, not from the page.
                                presenter.saveGameData(gameId, userGameData);
                                break;
                            case "getLocalData":
                                // 游戏中获取用户游戏数据
                                presenter.fetchUserData(callbackId, gameId);
                                break;
                            case "reportGameError":
                                String errorInfo = ParamReader.readString(list.get(0));
                                // The first parameter is itself a JSON object in string form, e.g.
                                // "{\"gameUrl\":\"/g\",\"errorStack\":\"...\"}", parsed into a
                                // map.
                                Map<String, String> errorMap = GsonUtils.fromJson(errorInfo, Map.class);
                                String errorGameUrl = ParamReader.readString(errorMap.get("gameUrl"));
                                String errorStack = ParamReader.readString(errorMap.get("errorStack"));
                                presenter.postMessage(errorGameUrl, errorStack);
                                break;
                            case "reportPlayAction":
                                String playAction = ParamReader.readString(list.get(0));
                                // Same nested-JSON form as reportGameError, with the keys action,
                                // actionData, gameAction and gameActionData.
                                Map<String, String> reportMap = GsonUtils.fromJson(playAction, Map.class);
                                String currentAction = ParamReader.readString(reportMap.get("action"));
                                String currentActionData = ParamReader.readString(reportMap.get("actionData"));
                                String gameAction = ParamReader.readString(reportMap.get("gameAction"));
                                String gameActionData = ParamReader.readString(reportMap.get("gameActionData"));
                                presenter.reportEventWithArgs(currentAction, currentActionData, gameAction, gameActionData);
                                break;
                            default:
                                // Unknown actions show a toast, and the page's callback is not
                                // answered.
                                ToastUtils.showShort("不支持的接口：" + action);
                                break;
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or handling a call becomes a toast with the
                        // exception message and is logged.
                        ToastUtils.showShort("参数回调错误：" + e.getMessage());
                        Log.e(GameWebViewActivity.class.getSimpleName(), e.getMessage(), e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
