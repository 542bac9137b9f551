/*
 * Base class for the Robolectric tests. Before each test it grants the phone-state permission,
 * sets a fake device id, starts a GameServer on port 0 from the games list and points GameLauncher
 * at it, using a listener whose checkAd and playAd answer at once. Tests call launchGame to open a
 * GameWebViewActivity, drive the page through callNative as the game's script would, and then read
 * what the page loaded, toasted or showed in a dialog. waitFor keeps running the main looper until
 * the server's answers have come in. After each test, the page, if one was opened, is destroyed,
 * and the server is stopped only once it has logged endOpenGame.
 */
package com.dalnonor.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonor.game.mvp.activity.GameWebViewActivity;
import com.dalnonor.game.opensdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.GameListener;
import com.dalnonor.game.opensdk.PlayAdSuccessResult;
import com.dalnonor.game.sdk.AdResultCallback;
import com.dalnonor.game.sdk.GameInfo;
import com.dalnonor.game.sdk.GameLauncher;
import com.dalnonor.game.sdk.WebGameController;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

/**
 * Runs the stand-in game server on a free port and starts the SDK against it, with a host whose
 * ad side has every ad and plays it at once (or fails, when a test says so).
 */
public abstract class SdkTestSupport {
    protected GameServer server;
    protected AppCompatActivity host;
    protected ActivityController<GameWebViewActivity> page;
    protected WebView webView;
    /**
     * playAd reads this on every call, so a test can set it between ads to make the next play fail
     * with 没有广告.
     */
    protected boolean adFails;
    /**
     * Holds one entry per onFinishShangJinTask call, formatted as "gameId gameName rewardIds score
     * reward", for example "1001 跳一跳 [1, 2] 350 40".
     */
    protected final List<String> rewards = new ArrayList<>();

    protected final GameListener gameListener = new GameListener() {
        @Override
        public void checkAd(Activity activity, int adType, CheckAdCallback callback) {
            // Every ad type is reported as available. The second flag is false only for adType 3,
            // so checkAd [3] answers [true,false].
            callback.onResult(new CheckAdSuccessResult(true, adType != 3));
        }

        @Override
        public void playAd(Activity activity, int adType, boolean isLandscape, AdResultCallback callback) {
            if (adFails) {
                callback.onFail("没有广告");
            } else {
                callback.onSuccess(new PlayAdSuccessResult());
            }
        }

        @Override
        public void onFinishShangJinTask(long gameId, String gameName, List<Long> rewardIds, long score, long reward) {
            rewards.add(gameId + " " + gameName + " " + rewardIds + " " + score + " " + reward);
        }
    };

    @Before
    public void startSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The tests expect this id in server log lines such as submitScore device-1234/1001 and in
        // window.android3316UserId.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-1234");
        // Port 0 lets the server take any free port. getUrl then gives the address that the SDK is
        // pointed at.
        server = new GameServer(0, Paths.get("stubs/server/games.txt"));
        server.start();
        // This is called after start, so getUrl carries the port the server took.
        GameLauncher.getInstance().init(app, server.getUrl(), gameListener);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stopSdk() {
        if (page != null) {
            page.pause().stop().destroy();
            // Destroying the page reports the end of the launch. Waiting for endOpenGame keeps
            // that report from reaching a server that has already stopped.
            waitFor(() -> server.getLog().stream().anyMatch(line -> line.startsWith("endOpenGame")));
        }
        server.stop();
    }

    /** Launches game 1001 as the host does and starts the page from the intent that launch sent. */
    protected GameWebViewActivity launchGame() {
        GameWebViewActivity.launch(host, new GameInfo().setGameId(1001).setGameName("跳一跳").setGameUrl(server.getUrl() + "/game/index.html"));
        // launch starts the activity only after its fetch from the server comes back, so the
        // intent shows up some time later.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup();
        // The WebView is the first child of the fl frame.
        webView = (WebView) ((FrameLayout) page.get().findViewById(R.id.fl)).getChildAt(0);
        return page.get();
    }

    /** The game's call through the bridge, as bmh.callNative makes it. */
    protected void callNative(String callbackId, String action, String params) {
        // Robolectric's WebView takes a javascript: load for the page's URL; a real one keeps the page's.
        ReflectionHelpers.setField(shadowOf(webView), "originalUrl", server.getUrl() + "/game/index.html");
        // bmh_core is the name under which the page registered its bridge object.
        Object bridge = shadowOf(webView).getJavascriptInterface("bmh_core");
        ReflectionHelpers.callInstanceMethod(bridge, "callNative",
                ReflectionHelpers.ClassParameter.from(String.class, callbackId),
                ReflectionHelpers.ClassParameter.from(String.class, action),
                ReflectionHelpers.ClassParameter.from(String.class, params));
        // Drains the main looper so that the work this call queued there has run before the test
        // checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Lays the list out and reads one view of one row. */
    protected static String rowText(RecyclerView list, int row, int id) {
        // A measure followed by a layout with fixed bounds makes the RecyclerView create its rows;
        // without them, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    protected WebGameController presenter() {
        // Reads the activity's private presenter field by reflection.
        return ReflectionHelpers.getField(page.get(), "presenter");
    }

    /** What the page last got: javascript:bmh.dispatchMessageFromNative(...) for an answer. */
    protected String lastLoaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static String latestToast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The message of the last dialog shown, and its title when it has none. */
    protected static String latestDialogText() {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null both when no dialog exists and when the latest dialog has been dismissed.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        // Falls back to the title when the message view is missing or empty.
        return message != null && message.getText().length() > 0 ? message.getText().toString()
                : ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the click's effects, such as a dismiss or a retried request, run before the test
        // goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main thread until the condition holds, as the server's answers come in. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after ten seconds with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so a condition already met by queued work returns without
            // sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives the server's answers time to arrive between looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
