/*
 * Shape of each item in the rankList answer, parsed by Gson, so the field names must match the
 * server's JSON keys. It uses headImgUrl, userId and nickName where RankUser uses avatar, id and
 * nickname.
 */
package com.dalnonor.game.sdk;

/**
 * 服务端返回的排行榜用户
 */
public class RankUserInfo {
    private String headImgUrl;
    private long userId;
    private String nickName;
    private long score;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getScore() {
        return score;
    }
}
