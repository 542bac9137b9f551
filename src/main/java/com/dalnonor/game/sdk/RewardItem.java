package com.dalnonor.game.sdk;

/**
 * 奖励
 */
public class RewardItem extends BaseReward<RewardItem> {
    
}
