/*
 * Reads the phone's network identity for the camera code. One method scans every network interface
 * for an IPv4 address; the other two read the Wi-Fi address and network name from the system
 * WifiManager. Both Wi-Fi methods go through getWifiInfo, which reaches the system service through
 * the MyApplication instance, so that instance must exist before they are called.
 */
package caro.automation.hwCamera.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import caro.automation.MyApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * The phone's addresses and Wi-Fi name, as the camera SDK is given them.
 */
public class HWNetUtil {

    /**
     * The first IPv4 address that is not the loopback, or "" when there is none.
     */
    public static String getMyIpAddress() {
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            // The null check covers a missing enumeration; the loop then ends and the empty string
            // is returned.
            while (ifaces != null && ifaces.hasMoreElements()) {
                Enumeration<InetAddress> ips = ifaces.nextElement().getInetAddresses();
                while (ips.hasMoreElements()) {
                    InetAddress ip = ips.nextElement();
                    // IPv6 and loopback addresses are skipped, and the first match in enumeration
                    // order wins, so with several interfaces up the result depends on that order.
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The Wi-Fi address in dotted form; the low byte of WifiInfo's int comes first.
     */
    public static String getWifiIpAddress() {
        int i = getWifiInfo().getIpAddress();
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * The name of the connected Wi-Fi without the quotes Android puts around it.
     */
    public static String getWifiSSID() {
        String ssid = getWifiInfo().getSSID();
        // The length check keeps a name made of a single quote character from reaching
        // substring(1, 0), which would throw; an unquoted name is returned as it is.
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static WifiInfo getWifiInfo() {
        WifiManager wifi = (WifiManager) MyApplication.getInstence().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo();
    }
}
