/*
 * Holds a score and a reward amount with setters that return this so calls can be chained; the
 * fields are protected so ScoreReward can override the setters with its own return type.
 */
package com.dalnonor.game.sdk;

/**
 * 奖励分数
 */
public class RewardScore {
    
    /**
     * 积分
     */
    protected long score;
    
    /**
     * 收获
     */
    protected long reward;

    public long getScore() {
        return score;
    }

    public long getReward() {
        return reward;
    }

    /**
     * 设置积分
     */
    public RewardScore setScore(long score) {
        this.score = score;
        return this;
    }

    /**
     * 设置收获
     */
    public RewardScore setReward(long reward) {
        this.reward = reward;
        return this;
    }
}
