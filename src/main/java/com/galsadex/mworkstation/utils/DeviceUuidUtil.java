package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A stable id of this device, made once (from ANDROID_ID, else random) and kept in preferences.
 */
public class DeviceUuidUtil {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /** The ANDROID_ID that many devices of one old Android release share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static String uuid;

    public DeviceUuidUtil(Context context) {
        synchronized (DeviceUuidUtil.class) {
            if (uuid == null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                uuid = prefs.getString(PREFS_DEVICE_ID, null);
                if (uuid == null) {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    uuid = (TextUtils.isEmpty(androidId) || SHARED_ANDROID_ID.equals(androidId)
                            ? UUID.randomUUID()
                            : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))).toString();
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid).apply();
                }
            }
        }
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
