package com.dalnonor.game.sdk;

import java.util.List;

/**
 * 奖励回调接口
 */
public interface RewardCallback extends BaseView {
    
    /**
     * 获取积分结果回调
     */
    void onScoreResult(boolean success, String message, long score);
    
    /**
     * 奖励结果回调
     */
    void onRewardResult(boolean success, String message, RewardItem item);
    
    /**
     * 列表结果回调
     */
    void onListResult(boolean success, String message, List<String> list);
}
