/*
 * Returns a per-device identifier that is looked up once and then reused from the default SPUtils
 * store under "UUID_TAG". getUuid returns the cached value when present; otherwise fetchDeviceId
 * tries the telephony device ID, then on API 26 and up the IMEI and the MEID, then the ANDROID_ID
 * setting, and caches the first non-empty result. When no source yields a value, a
 * RuntimeException is thrown instead of returning an empty ID.
 */
package com.dalnonor.game.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;

/**
 * 设备ID工具类
 */
public class DeviceIdUtil {

    public static String getUuid() {
        String uuid = SPUtils.getInstance().getString("UUID_TAG");
        // An empty or missing cache entry triggers a fresh lookup, which can throw; a cached value
        // returns without touching the activity.
        if (TextUtils.isEmpty(uuid)) {
            uuid = fetchDeviceId();
        }
        return uuid;
    }
    
    /**
     * 获取设备ID并缓存
     */
    private static String fetchDeviceId() {
        Context context = ActivityProvider.getCurrentActivity();
        if (context == null) {
            LogUtils.e("获取IMEI失败！");
            throw new RuntimeException("获取IMEI失败！");
        }

        String deviceId = null;
        TelephonyManager tm = null;

        // 方法1: TelephonyManager.getDeviceId()
        try {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here, such as a SecurityException when the phone-state permission is
            // missing, is swallowed; tm keeps its value if only getDeviceId failed, so the API 26
            // fallbacks still run.
            deviceId = tm.getDeviceId();
        } catch (Exception ignored) {
        }

        // 方法2: API 26+ 获取 IMEI/MEID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && tm != null) {
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = tm.getImei();
                } catch (Exception ignored) {
                }
            }
            if (TextUtils.isEmpty(deviceId)) {
                try {
                    deviceId = tm.getMeid();
                } catch (Exception ignored) {
                }
            }
        }

        // 方法3: Settings.System ANDROID_ID
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception ignored) {
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            throw new RuntimeException("获取信息失败！");
        }
        SPUtils.getInstance().put("UUID_TAG",deviceId);
        return deviceId;
    }
}
