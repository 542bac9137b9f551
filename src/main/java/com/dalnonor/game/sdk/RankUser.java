/*
 * Plain holder for one row of the ranking list. It does not override equals, so the ranking
 * adapter's indexOf finds rows by identity.
 */
package com.dalnonor.game.sdk;

/**
 * 排行榜用户
 */
public class RankUser {
    /**
     * May be a server-relative path; the adapter resolves it with ImageUrlHelper.
     */
    private String avatar;
    private long id;
    private String nickname;
    private long score;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
