/*
 * Keeps one shared snapshot of the device's network state and answers connectivity queries from
 * it. setContext must be called first. refreshState then reads the active network from
 * ConnectivityManager and, for a connected non-Wi-Fi network, the cellular type from
 * TelephonyManager. Quality level and type name are derived from these cached values in the order
 * Wi-Fi, 5G, 4G, 3G, so they stay stale until the next refresh. Wi-Fi control and network name
 * lookups query the system services on each call instead.
 */
package com.seldezo.platform;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.seldezo.util.StringUtils;
import com.seldezo.utils.NetworkInfo;

public class NetworkInfoImpl implements NetworkInfo {
    private Context context;
    /**
     * -1 stands for no active network or no known cellular type.
     */
    private int networkType = -1;
    private int telephonyNetworkType = -1;
    private boolean connected = false;
    
    private NetworkInfoImpl() {
    }
    
    private int getTelephonyNetworkType() {
        int res = -1;
        // Asked only for a connected network that is neither Wi-Fi nor Ethernet, so it relies on
        // connected and networkType being updated first.
        if (context != null && connected && !isWifi()) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null)
                return res;
            try {
                // An exception leaves the result at -1.
                res = tm.getNetworkType();
            }
            catch (Throwable ignored) {
            }
        }
        return res;
    }
    
    private static final NetworkInfoImpl instance = new NetworkInfoImpl();
    
    public static NetworkInfoImpl getInstance() {
        return instance;
    }
    
    @Override
    public boolean isConnected() {
        return connected;
    }
    
    private boolean is3G() {
        if (!isWifi()) {
            switch (telephonyNetworkType) {
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            }
        }
        return false;
    }
    
    private boolean is4G() {
        if ((networkType == ConnectivityManager.TYPE_WIMAX) ||
                (telephonyNetworkType == TelephonyManager.NETWORK_TYPE_LTE)) {
            return true;
        }
        return false;
    }

    private boolean is5G() {
        // NETWORK_TYPE_NR is checked only from API level 29 (Q), so older devices never report 5G.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (telephonyNetworkType == TelephonyManager.NETWORK_TYPE_NR) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isWifi() {
        // Ethernet counts as Wi-Fi here, giving it Wi-Fi quality and naming.
        return (networkType == ConnectivityManager.TYPE_WIFI) ||
                (networkType == ConnectivityManager.TYPE_ETHERNET);
    }
    
    public void setContext(Context ctx) {
        context = ctx;
    }

    public void refreshState() {
        Context ctx = context;
        if (ctx != null) {
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo networkInfo = null;
            try {
                // A thrown exception is treated like having no active network.
                networkInfo = cm != null ? cm.getActiveNetworkInfo() : null;
            }
            catch (Throwable ignored) {
            }

            if (networkInfo != null) {
                connected = networkInfo.isConnected();
                networkType = networkInfo.getType();
                // Must follow the two lines above, because getTelephonyNetworkType reads connected
                // and networkType.
                telephonyNetworkType = getTelephonyNetworkType();
            } else {
                connected = false;
                networkType = -1;
                telephonyNetworkType = -1;
            }
        }
    }

    @Override
    public void setWifiConnection(boolean connect) {
        Context ctx = context;
        if (ctx != null) {
            // Failures are ignored and nothing is returned, so the caller learns nothing about the
            // outcome.
            WifiManager wm = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                try {
                    if (connect)
                        wm.reconnect();
                    else
                        wm.disconnect();
                }
                catch (Throwable e) {
                }
            }
        }
    }

    @Override
    public void setWifiEnabled(boolean enabled) {
        Context ctx = context;
        if (ctx != null) {
            WifiManager wm = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                try {
                    wm.setWifiEnabled(enabled);
                }
                catch (Throwable e) {
                }
            }
        }
    }
    
    @Override
    public String getNetworkName() {
        Context ctx = context;
        if (ctx == null)
            return null;

        if (isWifi()) {
            try {
                WifiManager wm = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();
                // An SSID that is empty after quote removal returns null directly, without falling
                // back to the operator name. The operator lookup is reached only when not on
                // Wi-Fi, when no connection info exists, or when the Wi-Fi lookup threw.
                if (wi != null)
                    return StringUtils.nullIfEmpty(StringUtils.removeQuotes(wi.getSSID()));
            }
            catch (Throwable ignored) {
            }
        }
        
        try {
            TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null ? StringUtils.nullIfEmpty(tm.getNetworkOperatorName()) : null;
        }
        catch (Throwable ignored) {
            return null;
        }
    }
    
    @Override
    public boolean isWifiOn() {
        Context ctx = context;
        if (ctx == null)
            return false;
        WifiManager wm = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing manager or a failing state query counts as on. Only DISABLING and DISABLED
        // return false, so ENABLING and unknown states also count as on.
        if (wm == null)
            return true; 
        int state;
        try {
            state = wm.getWifiState();
        }
        catch (Throwable e) {
            return true; 
        }
        switch (state) {
        case WifiManager.WIFI_STATE_DISABLING:
        case WifiManager.WIFI_STATE_DISABLED:
            return false;
        }
        return true;
    }
    
    @Override
    public int getQualityLevel() {
        // Example: a cellular network whose telephony type is LTE skips the Wi-Fi and 5G checks
        // and scores 40. HSPA scores 20, and no network gives 0.
        if (isWifi())
            return 80;
        if (is5G())
            return 60;
        if (is4G())
            return 40;
        if (is3G())
            return 20;
        return 0;
    }
    
    @Override
    public String getNetworkTypeName() {
        if (!isConnected())
            return "None";

        if (isWifi())
            return "WiFi";

        if (is5G())
            return "5G";

        if (is4G())
            return "4G";

        if (is3G())
            return "3G";

        // Any connected non-Wi-Fi network not matched above, including unknown cellular types, is
        // reported as 2G.
        return "2G";
    }
}
