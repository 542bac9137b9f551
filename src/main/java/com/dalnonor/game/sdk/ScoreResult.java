/*
 * Immutable pair of the player's best score and the board's best, fixed at construction.
 */
package com.dalnonor.game.sdk;

/**
 * 最高分，回传给 H5 页面
 */
public class ScoreResult {
    private final long score;
    private final long maxScore;

    public ScoreResult(long score, long maxScore) {
        this.score = score;
        this.maxScore = maxScore;
    }
}
