package net.openvpn.openvpn;

import java.util.regex.Pattern;

/**
 * Stand-in for the VPN engine and its tunnel device, which are not rebuilt here: the tunnel counts
 * as up when the profile has a remote line. It carries no traffic.
 */
public final class VpnEngine {
    public static boolean start(String profile) {
        return profile != null && Pattern.compile("(?m)^\\s*remote(\\s|$)").matcher(profile).find();
    }
}
