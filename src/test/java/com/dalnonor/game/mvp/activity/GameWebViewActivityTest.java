package com.dalnonor.game.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dalnonor.game.R;
import com.dalnonor.game.sdk.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewActivityTest {
    @Test
    public void pageLoadsTheGameUrl() {
        GameLauncher.getInstance().init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameWebViewActivity.class)
                .putExtra("gameId", 1L).putExtra("url", "http://127.0.0.1:9/game/index.html");
        GameWebViewActivity activity = Robolectric.buildActivity(GameWebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((FrameLayout) activity.findViewById(R.id.fl)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/game/index.html", shadowOf(webView).getLastLoadedUrl());
    }
}
