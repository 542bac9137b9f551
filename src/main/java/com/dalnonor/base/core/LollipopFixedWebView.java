/*
 * A WebView whose only change is the context given to the superclass constructor, chosen by API
 * level.
 */
package com.dalnonor.base.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView that works around the crash of WebView on Android 5.0-5.1 (API 21-22) when it is made
 * with a context whose resources were changed (AppCompat): it is given a configuration context.
 */
public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(getFixedContext(context));
    }

    private static Context getFixedContext(Context context) {
        // True only for API 21 and 22. On API 23 and later, and below 21, the caller's context is
        // passed through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
