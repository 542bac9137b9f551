/*
 * Reward data for one game, readable through getters only. The class has no setters, so its fields
 * keep their defaults unless they are filled from outside it, for example by JSON parsing.
 */
package com.dalnonor.game.sdk;

import java.util.List;

/**
 * 游戏的奖励信息
 */
public class BaseReward<T> {
    private String gameHomeIcon;
    private String gameName;
    private long playingUserCount;
    private long globalTotalReward;
    private List<ScoreReward> scoreRewards;

    public String getGameHomeIcon() {
        return gameHomeIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public long getPlayingUserCount() {
        return playingUserCount;
    }

    public long getGlobalTotalReward() {
        return globalTotalReward;
    }

    public List<ScoreReward> getScoreRewards() {
        return scoreRewards;
    }
}
