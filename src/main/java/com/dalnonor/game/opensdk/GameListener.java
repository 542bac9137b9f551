/*
 * The host implements this and hands it to GameLauncher.init. The SDK calls checkAd and playAd
 * through AdPlayer and expects each call to end by invoking its callback.
 */
package com.dalnonor.game.opensdk;

import android.app.Activity;

import com.dalnonor.game.sdk.AdResultCallback;

import java.util.List;

/**
 * 宿主 App 实现：提供广告，接收赏金任务完成的通知
 */
public interface GameListener {
    /**
     * @param adType 0 视频，1 全屏，3 插屏
     */
    void checkAd(Activity activity, int adType, CheckAdCallback callback);

    void playAd(Activity activity, int adType, boolean isLandscape, AdResultCallback callback);

    void onFinishShangJinTask(long gameId, String gameName, List<Long> rewardIds, long score, long reward);

    interface CheckAdCallback {
        void onResult(CheckAdSuccessResult result);
    }
}
