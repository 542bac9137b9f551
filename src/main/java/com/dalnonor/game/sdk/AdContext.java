/*
 * Carries the host's GameListener to ad code; the package-private constructor leaves its creation
 * to sdk classes such as AdManager.
 */
package com.dalnonor.game.sdk;

import com.dalnonor.game.opensdk.GameListener;

/**
 * 广告由宿主 App 的 GameListener 提供
 */
public class AdContext {
    private final GameListener gameListener;

    AdContext(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public GameListener getGameListener() {
        return gameListener;
    }
}
