package com.dalnonor.game.sdk;

import java.util.List;

/**
 * 用户回调接口
 */
public interface UserGameCallback extends BaseView {
    /**
     * 会话结果回调
     */
    void onSessionResult(boolean success, String message, long sessionId);
    
    /**
     * 游戏数据结果回调
     */
    void onDataResult(boolean success, String message, GameDataResult result);
    
    /**
     * 奖励数据结果回调
     */
    void onRewardResult(boolean success, String message, RewardResult result);
    
    /**
     * 列表结果回调 (获取列表)
     */
    void onListResult(boolean success, String message, List<String> list);
}
