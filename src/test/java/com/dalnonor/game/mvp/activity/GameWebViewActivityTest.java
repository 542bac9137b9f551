/*
 * Checks that a launched page loads the game URL from its intent into the WebView.
 */
package com.dalnonor.game.mvp.activity;

import static org.junit.Assert.assertEquals;

import com.dalnonor.game.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameWebViewActivityTest extends SdkTestSupport {
    @Test
    public void pageLoadsTheGameUrl() {
        launchGame();
        // The URL is still the last load because no bridge call has run yet.
        assertEquals(server.getUrl() + "/game/index.html", lastLoaded());
    }
}
