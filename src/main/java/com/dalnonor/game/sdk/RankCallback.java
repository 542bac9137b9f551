package com.dalnonor.game.sdk;

import java.util.List;

/**
 * 游戏列表的 MVP 回调接口
 */
public interface RankCallback extends BaseView {
    
    /**
     * 游戏列表结果回调
     * @param success 是否成功
     * @param isLoadMore 是否是加载更多
     * @param message 错误信息
     * @param gameList 游戏列表
     */
    void onGameListResult(boolean success, boolean isLoadMore, String message, List<GameInfo> gameList);
}
