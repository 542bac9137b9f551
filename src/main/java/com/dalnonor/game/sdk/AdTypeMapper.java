/*
 * Turns a numeric ad type into a short English name.
 */
package com.dalnonor.game.sdk;

public class AdTypeMapper {
    /**
     * 广告类型名：0 视频，1 全屏，3 插屏
     */
    public static String getAdTypeName(int adType) {
        // Any other value, such as 2, gives "unknown".
        switch (adType) {
            case 0:
                return "video";
            case 1:
                return "fullscreen";
            case 3:
                return "interaction";
            default:
                return "unknown";
        }
    }
}
