package com.dalnonor.game.sdk;

/**
 * 奖励结果
 */
public class RewardResult {
}
