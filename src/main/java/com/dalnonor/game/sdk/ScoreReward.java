/*
 * Extends RewardScore with a description and a received flag, and overrides the inherited setters
 * to return ScoreReward so a chain such as setScore(10).setDescription(text) keeps the subclass
 * type. The getScore and getReward overrides read the same protected fields as the parent.
 */
package com.dalnonor.game.sdk;

/**
 * 分数奖励
 */
public class ScoreReward extends RewardScore {
    
    /**
     * 描述
     */
    private String description;
    
    /**
     * 是否已领取
     */
    private boolean received;

    public String getDescription() {
        return description;
    }

    public boolean isReceived() {
        return received;
    }

    @Override
    public long getScore() {
        return score;
    }

    @Override
    public long getReward() {
        return reward;
    }

    public ScoreReward setDescription(String description) {
        this.description = description;
        return this;
    }

    public ScoreReward setReceived(boolean isReceived) {
        this.received = isReceived;
        return this;
    }

    @Override
    public ScoreReward setScore(long score) {
        this.score = score;
        return this;
    }

    @Override
    public ScoreReward setReward(long reward) {
        this.reward = reward;
        return this;
    }
}
