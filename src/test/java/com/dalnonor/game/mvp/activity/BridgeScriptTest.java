/*
 * Checks the script that the page injects in front of the game's first .js file. The script is
 * served only once through the WebView client's shouldInterceptRequest and fills localStorage from
 * the saved user data. It is also wired to bmh_core, so a bmh.callNative call and the page's
 * answer make a full round trip. Nashorn runs the script with a minimal window and localStorage.
 */
package com.dalnonor.game.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.dalnonor.game.SdkTestSupport;
import com.dalnonor.game.sdk.WebGameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.script.ScriptEngine;

/**
 * Runs the script that the page puts in front of the game's first .js file in a JS engine that
 * stands in for the WebView's.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeScriptTest extends SdkTestSupport {
    /** What the WebView's bmh_core hands the game: the page's JsBridge. */
    public class Core {
        /**
         * Forwards to the test's callNative, so calls from the script go through the page's real
         * bridge.
         */
        public void callNative(String callbackId, String action, String params) {
            BridgeScriptTest.this.callNative(callbackId, action, params);
        }
    }

    @Test
    public void injectedScriptFillsLocalStorageAndAnswersReachTheGame() throws Exception {
        launchGame();
        // The quotes, the backslash and the % check the escaping on the way into the script.
        String value = "小明 \"it's\" a\\b 100%";
        // This is the same value as JSON, with each quote and backslash escaped.
        WebGameController.saveUserData("{\"name\":\"小明 \\\"it's\\\" a\\\\b 100%\"}");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(webView, server.getUrl() + "/game/game.js");
        String script = new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(script.contains("var score = 0;"));
        // A second request for the same file is not intercepted, so the script is put in only
        // once.
        assertNull(client.shouldInterceptRequest(webView, server.getUrl() + "/game/game.js"));

        ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
        js.put("bmh_core", new Core());
        // The engine has no browser globals, so this gives the script a window and a localStorage
        // whose setItem records into items.
        js.eval("var window = this; var items = {}; window.localStorage = { setItem: function (k, v) { items[k] = v; } };");
        js.eval(script);
        assertEquals(value, js.eval("items.name"));
        // This is the device id set in startSdk.
        assertEquals("device-1234", js.eval("window.android3316UserId"));

        js.eval("bmh.callNative('saveLocalData', [items.name]);"
                + "bmh.callNative('getLocalData', [], function (data) { answer = data; });");
        // The script gave the getLocalData call the id cb2, so the test waits for the page's
        // answer under that id.
        waitFor(() -> lastLoaded().startsWith("javascript:bmh.dispatchMessageFromNative('cb2'"));
        // Running the answer in the engine hands the data to the callback, which sets answer.
        js.eval(lastLoaded().substring("javascript:".length()));
        assertEquals(value, js.eval("answer"));
    }

    @Test
    public void noSavedDataWarnsAndClosesThePage() {
        launchGame();
        // With no saved data, the intercepted request brings up an error dialog instead of the
        // script.
        WebGameController.clearSavedUserData();
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, server.getUrl() + "/game/game.js");
        assertEquals("获取游戏数据错误，请重新打开!", latestDialogText());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button closes the page.
        assertTrue(page.get().isFinishing());
    }
}
