/*
 * Immutable answer from a host's checkAd: whether an ad is available and whether it may be
 * clicked, both fixed at construction.
 */
package com.dalnonor.game.opensdk;

public class CheckAdSuccessResult {
    private final boolean hasAd;
    private final boolean canClick;

    public CheckAdSuccessResult(boolean hasAd, boolean canClick) {
        this.hasAd = hasAd;
        this.canClick = canClick;
    }

    public boolean isHasAd() {
        return hasAd;
    }

    public boolean isCanClick() {
        return canClick;
    }
}
