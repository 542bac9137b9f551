/*
 * Checks the ad actions from end to end: checkAd answers from the host's listener, playAd reports
 * success or failure to the page, and the ads of a round are counted with its score and with the
 * end of the launch.
 */
package com.dalnonor.game.mvp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.AudioManager;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest extends SdkTestSupport {
    @Test
    public void checkAdAsksTheHostAndAnswersThePage() {
        launchGame();
        assertEquals(AudioManager.STREAM_MUSIC, page.get().getVolumeControlStream());
        callNative("cb1", "checkAd", "[3]");
        // The listener answers [true,false] for ad type 3, and the page passes that back under
        // cb1.
        assertEquals("javascript:bmh.dispatchMessageFromNative('cb1', '[true,false]')", lastLoaded());
    }

    @Test
    public void playedAdsCountInTheRoundAndTheLaunch() {
        launchGame();
        callNative("cb1", "submitUserAction", "[1]");
        waitFor(() -> presenter().hasSession());
        callNative("cb2", "playAd", "[0]");
        assertEquals("javascript:bmh.dispatchMessageFromNative('cb2', '[10003,null]')", lastLoaded());
        adFails = true;
        callNative("cb3", "playAd", "[1]");
        // The failure reason is JSON inside a single-quoted JS literal, which is why the quotes
        // around it are backslashed.
        assertEquals("javascript:bmh.dispatchMessageFromNative('cb3', '[-1,\\\"没有广告\\\"]')", lastLoaded());
        callNative("cb4", "submitRanking", "[50]");
        // After one played ad and one failed ad, the score line carries ads 1/0/0.
        waitFor(() -> server.getLog().contains("submitScore device-1234/1001 50 ads 1/0/0"));
        // adType 0 is logged as video with code 0 and data true; the failed adType 1 is logged as
        // fullscreen with code 1 and data false.
        waitFor(() -> server.getLog().stream().anyMatch(line -> line.matches("event \\{adType=video, code=0, data=true, .*type=ad}")));
        waitFor(() -> server.getLog().stream().anyMatch(line -> line.matches("event \\{adType=fullscreen, code=1, data=false, .*type=ad}")));

        page.pause().stop().destroy();
        // Cleared so that stopSdk does not tear the page down a second time.
        page = null;
        waitFor(() -> server.getLog().stream().anyMatch(line -> line.matches("endOpenGame \\d+ device-1234/1001 ads 1/0/0")));
        // Once the page has closed, no saved user data is left behind.
        assertNull(SPUtils.getInstance().getString("savedUserGameData", null));
    }
}
