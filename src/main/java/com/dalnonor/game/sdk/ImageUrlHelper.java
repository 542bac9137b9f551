/*
 * Makes image paths absolute against the game server.
 */
package com.dalnonor.game.sdk;

import com.blankj.utilcode.util.StringUtils;

public class ImageUrlHelper {
    /**
     * A path on the game server gets the server's URL in front; a full URL stays as it is.
     */
    public static String getFullUrl(String path) {
        // Null, blank and already absolute values are returned untouched.
        if (StringUtils.isTrimEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return GameLauncher.getInstance().getServerUrl() + (path.startsWith("/") ? "" : "/") + path;
    }
}
