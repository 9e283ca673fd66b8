/*
 * Holds a static helper that formats a network interface's hardware address as text.
 */
package btc.iescalamot.btcfaucet;

import java.net.NetworkInterface;

public class Utils {

    //Returns the MAC address of the named network interface as AA:BB:CC:DD:EE:FF,
    //or "" when the interface doesn't exist or has no MAC address
    public static String getMACAddress(String interfaceName) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(interfaceName);
            byte[] mac = (ni == null) ? null : ni.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // "%02X" keeps leading zeros and upper case, so byte 0x0A prints "0A", and a
                // negative byte prints as its unsigned two digits, such as "FF".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
