/*
 * Provides logEvent, whose body is empty, so calls to it record nothing.
 */
package com.dalnonor.game.sdk;

public class StatsReporter {
    
    /**
     * 记录事件（空实现）
     */
    public static void logEvent(String category, String action, String label, String value) {
    }
}
