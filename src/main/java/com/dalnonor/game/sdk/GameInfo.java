/*
 * Describes the game to launch. The setters return the same object so calls can chain, as
 * HostActivity does.
 */
package com.dalnonor.game.sdk;

/**
 * 游戏信息
 */
public class GameInfo {
    private long gameId;
    private String gameName;
    private String gameUrl;
    /**
     * 1 为横屏
     */
    private int gameMode;

    public long getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getGameMode() {
        return gameMode;
    }

    public GameInfo setGameId(long gameId) {
        this.gameId = gameId;
        return this;
    }

    public GameInfo setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public GameInfo setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
        return this;
    }
}
