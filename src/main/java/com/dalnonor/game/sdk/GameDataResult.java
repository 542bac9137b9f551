package com.dalnonor.game.sdk;

/**
 * 用户游戏数据结果
 */
public class GameDataResult {
}
