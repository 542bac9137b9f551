/*
 * Holds a single score record ID with a setter that returns this for chaining.
 */
package com.dalnonor.game.sdk;

/**
 * 分数记录
 */
public class ScoreRecord {
    /**
     * 分数记录Id
     */
    private long scoreRecordId;

    public long getScoreRecordId() {
        return scoreRecordId;
    }

    public ScoreRecord setScoreRecordId(long id) {
        this.scoreRecordId = id;
        return this;
    }
}
