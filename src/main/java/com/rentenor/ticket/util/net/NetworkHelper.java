/*
 * Labels the device's connection as "wifi", a normalized mobile APN token, or "unknown".
 * getNetworkType prefers the active network and otherwise falls back to the first connected entry
 * in the full list.
 */
package com.rentenor.ticket.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkHelper {
    private Context context = null;

    public NetworkHelper(Context c) {
        this.context = c;
    }

    public final String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //检查网络连接
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        //当前网络未连接时，查找任意已连接的网络
        if (cm != null && !(info != null && info.isConnected())) {
            // This scan runs only when the active network is missing or not connected, and it
            // stops at the first connected entry.
            NetworkInfo[] is = cm.getAllNetworkInfo();
            if (is != null) {
                for (int i = 0; i < is.length; i++) {
                    if (is[i] != null && is[i].isConnected()) {
                        info = is[i];
                        break;
                    }
                }
            }
        }

        String netMode = "unknown";
        // "unknown" is returned when no connected network is found.
        if (info == null) {
            return "unknown";
        }

        int nType = info.getType();
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netMode = "wifi";
        } else {
            if (info.getExtraInfo() != null) {
                // For non-Wi-Fi types, the lower-cased extra info, which for mobile data is
                // usually the APN name, becomes the starting label.
                netMode = info.getExtraInfo().toLowerCase();
            } else {
                netMode = "unknown";
            }
            // 修正netmode,更正为统一的模式
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                // Checks run in this order and the first contained token wins, so a label
                // containing "uninet" becomes exactly "uninet". A label with no known token stays
                // as the lower-cased extra info.
                if (netMode.contains("cmwap")) {
                    netMode = "cmwap";// 中国移动
                } else if (netMode.contains("cmnet")) {
                    netMode = "cmnet";
                } else if (netMode.contains("uniwap")) {
                    netMode = "uniwap";// 中国联通
                } else if (netMode.contains("uninet")) {
                    netMode = "uninet";
                } else if (netMode.contains("3gwap")) {
                    netMode = "3gwap";// 3G
                } else if (netMode.contains("3gnet")) {
                    netMode = "3gnet";
                } else if (netMode.contains("ctwap")) {
                    netMode = "ctwap";// 中国电信
                } else if (netMode.contains("ctnet")) {
                    netMode = "ctnet";
                }
            } else {
                // Any connected type that is neither Wi-Fi nor mobile is also reported as "wifi",
                // which lets DownloadManager2's Wi-Fi check pass.
                netMode = "wifi";
            }
        }

        return netMode;
    }
}
