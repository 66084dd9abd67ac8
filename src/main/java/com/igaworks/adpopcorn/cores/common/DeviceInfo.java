/*
 * Static helpers that read display, telephony, WiFi, connectivity and settings state from Android
 * system services, build an HMAC-MD5 hex digest, and derive a device identifier. getDeviceId
 * prefers the telephony device id and falls back to getWifiMacAddress, passing either one through
 * AESGetPuid.encrypt. Most methods catch their own failures, log through the shared Logger or
 * print the stack trace, and return a fallback such as "", null, 0 or false instead of throwing.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.igaworks.core.AESGetPuid;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceInfo {

    /**
     * Failures are logged at level 0, which Logger writes to the error log whether or not debug
     * mode is on.
     */
    private static Logger logger = new Logger();

    public static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    /**
     * Signs value with key using HMAC-MD5, turning both strings into bytes in the platform default
     * charset. toHex returns the 16-byte result as 32 lowercase hex characters.
     */
    public static String hmacMd5(String key, String value)
            throws InvalidKeyException, NoSuchAlgorithmException {

        // get an hmac_md5 key from the raw key bytes
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(),
                "HmacMD5");

        // get an hmac_md5 Mac instance and initialize with the signing key
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(signingKey);

        // compute the hmac on input data bytes
        byte[] rawHmac = mac.doFinal(value.getBytes());

        return toHex(rawHmac);
    }

    private static String toHex(byte[] bytes) {
        StringBuffer localStrBuffer = new StringBuffer();

        int oneByte;
        for (int i = 0; i < bytes.length; i++) {

            // Maps the signed byte to 0..255: -1 becomes 255 ("ff") and -16 becomes 240 ("f0").
            oneByte = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];

            // Pads values below 16 so each byte takes two characters: 10 gives "0a", not "a".
            if (oneByte < 16)
                localStrBuffer.append("0");

            localStrBuffer.append(Integer.toString(oneByte, 16));
        }

        return localStrBuffer.toString();
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Returns the encrypted telephony id when one exists, or else the already encrypted WiFi
        // MAC. It returns "" when neither is available or encryption throws.
        if (tm != null && tm.getDeviceId() != null) {
            try {
                deviceId = AESGetPuid.encrypt(tm.getDeviceId());
            } catch (Exception aesE) {
                logger.log("[ADPOPCORN]", "Get AES Puid Error", 0);
                aesE.printStackTrace();
            }
        } else {
            String wifimac = getWifiMacAddress(context);
            deviceId = wifimac != null ? wifimac : "";
        }

        return deviceId;
    }

    /**
     * Mobile is tested first, so a device with both networks up reports "mobile". A null context
     * or manager, or an exception, returns "unKnown"; when no network is connected or connecting,
     * the result is "unknown".
     */
    public static String getConnectionType(Context context) {
        String result = "unKnown";

        try {
            if (context == null) {
                return "unKnown";
            } else {
                ConnectivityManager conManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                if (conManager == null) {
                    return "unKnown";
                } else {
                    // 1번째 정보를 가지고 있음 ( 모바일 통신망 )
                    NetworkInfo mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    // 2번째 정보를 가지고 있음 ( WiFI망 )
                    NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (mobile != null
                            && (mobile.getState() == NetworkInfo.State.CONNECTED
                            || mobile.getState() == NetworkInfo.State.CONNECTING)) {
                        result = "mobile";
                    } else if (wifi != null
                            && (wifi.getState() == NetworkInfo.State.CONNECTED
                            || wifi.getState() == NetworkInfo.State.CONNECTING)) {
                        result = "wifi";
                    } else {
                        result = "unknown";
                    }
                }
            }
        } catch (Exception e) {
            logger.log("[ADPOPCORN]", "Get Custom Network Info Error", 0);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the TelephonyManager network type code, or 0 if the service cannot be read.
     */
    public static int getTelephonyNetworkType(Context context) {
        int networkType = 0;

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            networkType = telephonyManager.getNetworkType();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }

    /**
     * Returns "" when there is no connection info, no MAC, or encryption throws; otherwise it
     * returns the encrypted MAC string.
     */
    public static String getWifiMacAddress(Context context) {
        String wifimac = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifiManager.getConnectionInfo();

            if (info == null) {
                wifimac = "";
            } else {
                wifimac = info.getMacAddress() == null ? "" : AESGetPuid.encrypt(info.getMacAddress());
            }
        } catch (Exception e) {
            logger.log("[ADPOPCORN]", "Get AES Puid Error", 0);
            e.printStackTrace();
            wifimac = "";
        }
        return wifimac;
    }

    /**
     * Unlike the string getters above, failure here yields null rather than "".
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return androidId;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivity == null) {
                return false;
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (connectivity != null && info.isConnected()) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (SecurityException e) {
            // A SecurityException, as thrown when the network-state permission is missing, counts
            // as connected; any other exception counts as not connected.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
