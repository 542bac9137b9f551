/*
 * Binds an activity and an ad type to the host's listener, so callers can check and then play an
 * ad without passing them again. Every call goes straight to the GameListener, and its answer
 * comes back only through the given callback.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.media.AudioManager;

import com.dalnonor.game.opensdk.GameListener;

/**
 * Checks and plays one type of ad (0 视频, 1 全屏, 3 插屏) through the host's GameListener.
 */
public class AdPlayer {
    private final Activity activity;
    private final int adType;
    private final AdContext adContext;

    public AdPlayer(Activity activity, int adType, AdContext adContext) {
        this.activity = activity;
        this.adType = adType;
        this.adContext = adContext;
    }

    /**
     * Readies the page for the ads it plays: their sound follows the media volume keys.
     */
    public static void attach(Activity activity) {
        // While this activity is in front, the volume keys then change the media stream.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void check(GameListener.CheckAdCallback callback) {
        adContext.getGameListener().checkAd(activity, adType, callback);
    }

    public void play(boolean isLandscape, AdResultCallback callback) {
        adContext.getGameListener().playAd(activity, adType, isLandscape, callback);
    }
}
