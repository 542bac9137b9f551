/*
 * What a presenter needs from its page: the Activity behind it.
 */
package com.dalnonor.game.sdk;

import android.app.Activity;

public interface BaseView {
    Activity getActivity();
}
