/*
 * Keeps one count per ad type, starting at zero, that a caller bumps once per played ad; type 2
 * has no counter. submitScore and endOpenGame send the three counts, and reset puts them all back
 * to zero.
 */
package com.dalnonor.game.sdk;

/**
 * 广告播放次数：视频 (0)、全屏 (1)、插屏 (3)
 */
public class AdTracker {
    private int videoAdCount;
    private int fullscreenAdCount;
    private int interactionAdCount;

    public void onPlayVideoAd() {
        videoAdCount++;
    }

    public void onPlayFullscreenAd() {
        fullscreenAdCount++;
    }

    public void onPlayInteractionAd() {
        interactionAdCount++;
    }

    public void reset() {
        videoAdCount = 0;
        fullscreenAdCount = 0;
        interactionAdCount = 0;
    }

    public int getVideoAdCount() {
        return videoAdCount;
    }

    public int getFullscreenAdCount() {
        return fullscreenAdCount;
    }

    public int getInteractionAdCount() {
        return interactionAdCount;
    }
}
