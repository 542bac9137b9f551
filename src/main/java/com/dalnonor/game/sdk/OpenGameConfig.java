/*
 * Adds a launch id to AdTracker's counts, so one object carries everything endOpenGame sends; the
 * setter returns this for chaining.
 */
package com.dalnonor.game.sdk;

/**
 * 一次启动游戏（开局 id）与其全程的广告播放次数
 */
public class OpenGameConfig extends AdTracker {
    private long openGameId;

    public long getOpenGameId() {
        return openGameId;
    }

    public OpenGameConfig setOpenGameId(long openGameId) {
        this.openGameId = openGameId;
        return this;
    }
}
