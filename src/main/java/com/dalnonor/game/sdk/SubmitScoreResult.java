/*
 * Parsed with GsonUtils from the data of a successful submitScore answer. Each field keeps its
 * default (false, null or 0) when the server omits its key.
 */
package com.dalnonor.game.sdk;

import java.util.List;

/**
 * 成绩提交结果，也原样回传给 H5 页面
 */
public class SubmitScoreResult {
    private boolean gotReward;
    private String rewardMessage;
    private List<Long> rewardIds;
    private long submitScore;
    private long reward;

    public boolean isGotReward() {
        return gotReward;
    }

    public String getRewardMessage() {
        return rewardMessage;
    }

    public List<Long> getRewardIds() {
        return rewardIds;
    }

    public long getSubmitScore() {
        return submitScore;
    }

    public long getReward() {
        return reward;
    }
}
