/*
 * Adds the remaining time and the player's rank to the shared reward data; like its base class, it
 * has no setters.
 */
package com.dalnonor.game.sdk;

/**
 * 打榜游戏
 */
public class RankingGame extends BaseReward<RankingGame> {
    /**
     * 剩余时间，秒
     */
    private long timeLeft;
    /**
     * 我的排名，9999 为未上榜
     */
    private int myRank;

    public long getTimeLeft() {
        return timeLeft;
    }

    public int getMyRank() {
        return myRank;
    }
}
