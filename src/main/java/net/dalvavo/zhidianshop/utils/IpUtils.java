/*
 * Reads the device's network interfaces to report a local IPv4 address and the MAC address of the
 * wlan0 interface. Both methods fall back to a fixed or caller-supplied value, not an exception,
 * when the interfaces cannot be listed or nothing matches.
 */
package net.dalvavo.zhidianshop.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class IpUtils {
    /**
     * 获取本机第一个非回环的IPv4地址，获取不到时返回默认值
     */
    public static String getIpAddress() {
        // Returned unchanged when listing fails or no interface has a non-loopback IPv4 address.
        String ipStr = "192.168.0.0";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddress = networkInterface
                        .getInetAddresses();
                while (enumIpAddress.hasMoreElements()) {
                    InetAddress mInetAddress = enumIpAddress
                            .nextElement();
                    // Stops at the first match in the order the system lists interfaces and
                    // addresses, so with several interfaces that order decides the result.
                    if (mInetAddress instanceof Inet4Address && !mInetAddress.isLoopbackAddress()) {
                        mInetAddress.getHostAddress();
                        ipStr = mInetAddress.getHostAddress();
                        return ipStr;
                    }
                }
            }
        } catch (SocketException ex) {
            return ipStr;
        }
        return ipStr;
    }

    /**
     * 从wlan0网卡读取MAC地址，读取不到或为02:00:00:00:00:00时返回传入的默认值
     */
    public static String getNewMac(String defaultMac) {
        String strMac;
        try {
            // Collections.list copies the enumeration into a list so it can be walked with a
            // for-each loop.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only interfaces named wlan0 are looked at, and the first one found decides the
                // result.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return defaultMac;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits and a colon; bytes 0x0A and 0xFF
                    // give "0A:FF:" before trimming.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    // Drops the trailing colon; an empty hardware address gives "".
                    res1.deleteCharAt(res1.length() - 1);
                }
                strMac = res1.toString();
                // That fixed value is treated as no usable address and replaced by the default.
                if (strMac.equalsIgnoreCase("02:00:00:00:00:00"))
                    strMac = defaultMac;
                return strMac;
            }
        } catch (Exception e) {
            return defaultMac;
        }

        // Reached when no interface is named wlan0.
        return defaultMac;
    }
}
