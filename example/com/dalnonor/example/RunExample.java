/*
 * Drives the whole example inside Robolectric. The host activity starts, and its launch talks to
 * the game server over the network. The intent it starts is then used to build the game page, and
 * that page's WebView is inspected.
 */
package com.dalnonor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalnonor.game.R;
import com.dalnonor.game.mvp.activity.GameWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;

/**
 * Android's part, under Robolectric: gives the device an id, starts the host, then the game page
 * from the intent that the launch sent, and prints what the page loaded and the server answered.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission and a fixed device id are set before the host starts, so
        // anything that reads the device's id during the launch finds one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("example-device");
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent intent = null;
        // Polls up to 500 times with 10 ms sleeps, about five seconds. Each pass runs the main
        // looper so that answers GameDataApi posts from its background thread get delivered, and
        // the loop stops at the first started activity.
        for (int i = 0; i < 500 && intent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(host).getNextStartedActivity();
        }
        if (intent == null) {
            throw new IllegalStateException("the game did not start; is the game server running at " + HostActivity.SERVER_URL + "?");
        }
        // getLongExtra yields 0 when the intent carries no openGameId.
        System.out.println("Launch answered: open-game id " + intent.getLongExtra("openGameId", 0) + ", " + intent.getExtras());
        GameWebViewActivity page = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup().get();
        // Assumes the WebView is the first child of the page's fl container.
        WebView webView = (WebView) ((FrameLayout) page.findViewById(R.id.fl)).getChildAt(0);
        System.out.println("The page loaded " + shadowOf(webView).getLastLoadedUrl());
        // For a url ending in /game/index.html this gives /game/game.js; replace changes every
        // occurrence of index.html in the string.
        String script = intent.getStringExtra("url").replace("index.html", "game.js");
        // Calls the page's WebViewClient directly, as the WebView would for a sub-resource, and
        // closes the returned stream afterwards.
        try (InputStream in = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, script).getData()) {
            System.out.println("Its first script, with the bridge in front:\n" + new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
