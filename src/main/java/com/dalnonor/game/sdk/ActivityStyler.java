/*
 * Applies full-screen window settings to an activity from a bit set of flags.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ActivityStyler {
    /**
     * 隐藏状态栏
     */
    public static final int HIDE_STATUS_BAR = 1;
    /**
     * 隐藏导航栏
     */
    public static final int HIDE_NAVIGATION = 2;

    /**
     * Flags combine by OR: 3 hides both bars, 1 only the status bar, 0 changes nothing, and other
     * bits are ignored.
     */
    public static void apply(Activity activity, int flags) {
        if ((flags & HIDE_STATUS_BAR) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if ((flags & HIDE_NAVIGATION) != 0) {
            // Immersive sticky lets a swipe show the navigation bar briefly before it hides again.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
}
