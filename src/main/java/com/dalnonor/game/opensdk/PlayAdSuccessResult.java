package com.dalnonor.game.opensdk;

/**
 * 广告播放成功
 */
public class PlayAdSuccessResult {
}
