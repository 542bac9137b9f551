/*
 * Gives SDK code the activity currently on top without holding a reference to it, relying on
 * utilcode's tracking that GameLauncher.init starts.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

public class ActivityProvider {
    /**
     * The activity on top, as utilcode tracks it since Utils.init.
     */
    public static Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }
}
