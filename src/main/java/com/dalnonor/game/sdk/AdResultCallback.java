/*
 * Outcome of playAd: onSuccess when the ad played, onFail with a message otherwise.
 */
package com.dalnonor.game.sdk;

import com.dalnonor.game.opensdk.PlayAdSuccessResult;

public interface AdResultCallback {
    void onSuccess(PlayAdSuccessResult result);

    void onFail(String errorMsg);
}
