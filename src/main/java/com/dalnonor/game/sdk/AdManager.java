/*
 * Builds an AdContext from the listener GameLauncher holds and passes it straight to the caller's
 * consumer, synchronously.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;

import androidx.core.util.Consumer;

public class AdManager {
    /**
     * Hands the consumer the ad side of the host that init was given.
     */
    public static void prepare(Activity activity, Consumer<AdContext> consumer) {
        // The listener is read at each call, so it is null if init has not run.
        consumer.accept(new AdContext(GameLauncher.getInstance().getGameListener()));
    }

    public static void withContext(Activity activity, Consumer<AdContext> consumer) {
        prepare(activity, consumer);
    }
}
